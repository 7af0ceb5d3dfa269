/*
 * Gives tests one-line access to the database. reset clears the shared state, while sql, column
 * and value each open their own connection, bind the values as positional parameters through
 * prepare and close everything before returning. Any failure is rethrown unchecked with the SQL
 * text as its message, so a failing statement fails the test and names itself.
 */
package com.me.smp.common.testsupport;

import com.adventnet.db.api.StandInDatabase;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Plays the host for a test: a fresh database with the host seed, the admin of customer 1 logged in. */
public final class TestHost {

    private TestHost() {
    }

    public static void reset() {
        // The database is reset first, then the login, cache and scheduler return to their
        // starting state so nothing leaks from an earlier test.
        StandInDatabase.reset();
        HostSession.login(1L, 1L);
        ApiFactoryProvider.getCacheAccessAPI().clear();
        ApiFactoryProvider.getSchedulerAPI().clear();
    }

    /** Runs one statement with its values as parameters. */
    public static int sql(String sql, Object... values) {
        try (Connection c = StandInDatabase.open(); PreparedStatement ps = prepare(c, sql, values)) {
            // Returns the number of rows the statement affected.
            return ps.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** The first column of each row of a query. */
    public static List<Object> column(String sql, Object... values) {
        List<Object> result = new ArrayList<>();
        try (Connection c = StandInDatabase.open(); PreparedStatement ps = prepare(c, sql, values); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Only column 1 is read, so a query must put the wanted value first.
                result.add(rs.getObject(1));
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
        return result;
    }

    public static Object value(String sql, Object... values) {
        List<Object> result = column(sql, values);
        // An empty result gives null rather than an exception, and rows after the first are
        // ignored.
        return result.isEmpty() ? null : result.get(0);
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] values) throws Exception {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameter indexes start at 1, so value i fills placeholder i + 1, and setObject
            // leaves the SQL type to the driver.
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }
}
