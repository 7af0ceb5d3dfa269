// Stand-in for the host framework: database helpers over the stand-in persistence layer (record
// counts, a column's values, one row or value by key).
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SqlGenerator;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBUtil {

    public static List getColumnValuesAsList(Iterator rows, String columnName) {
        List<Object> values = new ArrayList<>();
        while (rows.hasNext()) {
            values.add(((Row) rows.next()).get(columnName));
        }
        return values;
    }

    /** The value of the query's count column when it selects one, else the number of result rows. */
    public static int getRecordCount(SelectQuery query) throws Exception {
        List<Object> params = new ArrayList<>();
        List<SqlGenerator.Item> items = SqlGenerator.items(query);
        boolean counted = items.stream().anyMatch(i -> i.count);
        String sql = counted ? SqlGenerator.select(query, params) : SqlGenerator.rowCount(query, params);
        int index = 1;
        if (counted) {
            while (!items.get(index - 1).count) {
                index++;
            }
        }
        return firstInt(sql, params, index);
    }

    /** COUNT of one column over the query's joins and criteria (distinct values for a distinct query). */
    public static int getRecordCount(SelectQuery query, String tableName, String columnName) throws Exception {
        List<Object> params = new ArrayList<>();
        return firstInt(SqlGenerator.columnCount(query, tableName, columnName, params), params, 1);
    }

    private static int firstInt(String sql, List<Object> params, int index) throws SQLException {
        return StandInDatabase.run(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                SqlGenerator.bind(ps, params);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getInt(index) : 0;
                }
            }
        });
    }

    /** The first row of the table whose column equals the value, or null. */
    public static Row getRowFromDB(String tableName, String columnName, Object value) throws DataAccessException {
        DataObject dataObject = SyMUtil.getPersistence().get(tableName, new Criteria(Column.getColumn(tableName, columnName), value, QueryConstants.EQUAL));
        return dataObject.getFirstRow(tableName);
    }

    public static Object getValueFromDB(String tableName, String columnName, Object value, String returnColumnName) throws DataAccessException {
        Row row = getRowFromDB(tableName, columnName, value);
        return row == null ? null : row.get(returnColumnName);
    }
}
