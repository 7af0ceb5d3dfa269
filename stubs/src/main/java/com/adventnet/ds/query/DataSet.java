// Stand-in for the host framework: the open result of RelationalAPI.executeQuery; values by column
// alias or name, or by 1-based position (a count comes back as Integer).
package com.adventnet.ds.query;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DataSet {
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final List<SqlGenerator.Item> items;

    public DataSet(PreparedStatement statement, ResultSet resultSet, List<SqlGenerator.Item> items) {
        this.statement = statement;
        this.resultSet = resultSet;
        this.items = items;
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public Object getValue(String name) throws SQLException {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.size(); i++) {
                SqlGenerator.Item item = items.get(i);
                if (name.equals(pass == 0 ? item.alias : item.name)) {
                    return getValue(i + 1);
                }
            }
        }
        throw new SQLException("No column " + name + " in the result");
    }

    public Object getValue(int index) throws SQLException {
        Object value = resultSet.getObject(index);
        return items.get(index - 1).count && value != null ? Integer.valueOf(((Number) value).intValue()) : value;
    }

    public void close() throws SQLException {
        resultSet.close();
        statement.close();
    }

    public boolean isClosed() throws SQLException {
        return resultSet.isClosed();
    }
}
