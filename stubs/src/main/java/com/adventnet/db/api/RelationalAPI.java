// Stand-in for the host framework: plain SQL access to the stand-in database: connections (the
// thread's transaction when one is open), running a SelectQuery into a DataSet, and its SQL text.
package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SqlGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RelationalAPI {
    private static final RelationalAPI INSTANCE = new RelationalAPI();

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    /** A connection whose close() hands it back (the thread's transaction stays open). */
    public Connection getConnection() throws SQLException {
        return StandInDatabase.borrow();
    }

    public DataSet executeQuery(SelectQuery query, Connection connection) throws SQLException {
        List<Object> params = new ArrayList<>();
        String sql = SqlGenerator.select(query, params);
        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            SqlGenerator.bind(statement, params);
            return new DataSet(statement, statement.executeQuery(), SqlGenerator.items(query));
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
    }

    /** The SQL of the query, values shown as ? parameters. */
    public String getSelectSQL(SelectQuery query) {
        return SqlGenerator.select(query, new ArrayList<>());
    }
}
