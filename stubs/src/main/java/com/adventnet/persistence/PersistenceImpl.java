// Stand-in for the host framework: the Persistence over the stand-in H2 database. A select's rows
// are split into one Row per table (or alias), each kept once; get(table, criteria) joins the other
// tables the criteria names along the schema's foreign keys. Writes join the thread's transaction.
package com.adventnet.persistence;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SqlGenerator;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistenceImpl implements Persistence {

    private static <T> T run(StandInDatabase.Work<T> work) throws DataAccessException {
        try {
            return StandInDatabase.run(work);
        } catch (SQLException | RuntimeException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public DataObject get(SelectQuery query) throws DataAccessException {
        return run(c -> {
            List<Object> params = new ArrayList<>();
            String sql = SqlGenerator.select(query, params);
            List<SqlGenerator.Item> items = SqlGenerator.items(query);
            DataObjectImpl dataObject = new DataObjectImpl();
            Map<String, Set<List<Object>>> seen = new HashMap<>();
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                SqlGenerator.bind(ps, params);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Map<String, Row> parts = new LinkedHashMap<>();
                        for (int i = 0; i < items.size(); i++) {
                            SqlGenerator.Item item = items.get(i);
                            if (!item.count) {
                                parts.computeIfAbsent(item.tableAlias, a -> new Row(item.table)).load(item.column, rs.getObject(i + 1));
                            }
                        }
                        parts.forEach((alias, row) -> {
                            if (row.values().values().stream().allMatch(v -> v == null)) {
                                return;
                            }
                            List<String> key = StandInDatabase.primaryKey(row.getTableName());
                            List<Object> identity = new ArrayList<>();
                            if (!key.isEmpty() && row.values().keySet().containsAll(key)) {
                                key.forEach(k -> identity.add(row.values().get(k)));
                            } else {
                                identity.addAll(row.values().values());
                            }
                            if (seen.computeIfAbsent(alias, a -> new HashSet<>()).add(identity)) {
                                dataObject.hold(alias, row);
                            }
                        });
                    }
                }
            }
            return dataObject;
        });
    }

    @Override
    public DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        try {
            if (criteria != null) {
                joinsFor(tableName, criteria).forEach(query::addJoin);
                query.setCriteria(criteria);
            }
        } catch (RuntimeException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
        query.addSelectColumn(Column.getColumn(tableName, "*"));
        return get(query);
    }

    /** Inner joins from the table to the other tables the criteria names, along foreign keys. */
    private static List<Join> joinsFor(String tableName, Criteria criteria) {
        Set<String> wanted = new LinkedHashSet<>();
        criteria.collectTables(wanted);
        Set<String> inQuery = new LinkedHashSet<>();
        inQuery.add(tableName);
        List<Join> joins = new ArrayList<>();
        for (String target : wanted) {
            if (inQuery.contains(target)) {
                continue;
            }
            Map<String, Join> reachedBy = new HashMap<>();
            Map<String, String> previous = new HashMap<>();
            ArrayDeque<String> queue = new ArrayDeque<>(inQuery);
            Set<String> visited = new LinkedHashSet<>(inQuery);
            while (!queue.isEmpty() && !visited.contains(target)) {
                String table = queue.poll();
                for (StandInDatabase.ForeignKey fk : StandInDatabase.foreignKeys(table)) {
                    boolean outgoing = fk.fkTable.equals(table);
                    String other = outgoing ? fk.pkTable : fk.fkTable;
                    if (visited.add(other)) {
                        List<String> from = outgoing ? fk.fkColumns : fk.pkColumns;
                        List<String> to = outgoing ? fk.pkColumns : fk.fkColumns;
                        reachedBy.put(other, new Join(table, other, from.toArray(new String[0]), to.toArray(new String[0]), Join.INNER_JOIN));
                        previous.put(other, table);
                        queue.add(other);
                    }
                }
            }
            if (!visited.contains(target)) {
                throw new IllegalArgumentException("No foreign key path from " + tableName + " to " + target);
            }
            List<Join> path = new ArrayList<>();
            for (String t = target; !inQuery.contains(t); t = previous.get(t)) {
                path.add(0, reachedBy.get(t));
                inQuery.add(t);
            }
            joins.addAll(path);
        }
        return joins;
    }

    @Override
    public DataObject constructDataObject() {
        return new DataObjectImpl();
    }

    @Override
    public DataObject add(DataObject dataObject) throws DataAccessException {
        DataObjectImpl impl = (DataObjectImpl) dataObject;
        return run(c -> {
            insertAdded(c, impl);
            return impl;
        });
    }

    @Override
    public DataObject update(DataObject dataObject) throws DataAccessException {
        DataObjectImpl impl = (DataObjectImpl) dataObject;
        return run(c -> {
            insertAdded(c, impl);
            for (Row row : impl.allRows()) {
                if (!row.changed().isEmpty()) {
                    updateRow(c, row);
                }
            }
            return impl;
        });
    }

    private static void insertAdded(Connection c, DataObjectImpl dataObject) throws SQLException {
        for (Row row : dataObject.allRows()) {
            if (dataObject.added().contains(row)) {
                insert(c, row);
                dataObject.added().remove(row);
            }
        }
    }

    private static void insert(Connection c, Row row) throws SQLException {
        String table = row.getTableName();
        List<String> columns = new ArrayList<>(row.values().keySet());
        List<Object> params = new ArrayList<>(row.values().values());
        List<String> quoted = new ArrayList<>();
        columns.forEach(col -> quoted.add(SqlGenerator.quote(col)));
        String sql = "INSERT INTO " + SqlGenerator.quote(table) + (columns.isEmpty() ? " DEFAULT VALUES"
                : " (" + String.join(", ", quoted) + ") VALUES (" + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")");
        List<String> key = StandInDatabase.primaryKey(table);
        try (PreparedStatement ps = key.isEmpty() ? c.prepareStatement(sql) : c.prepareStatement(sql, key.toArray(new String[0]))) {
            SqlGenerator.bind(ps, params);
            ps.executeUpdate();
            if (!key.isEmpty()) {
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (rs.next()) {
                        for (int i = 0; i < key.size(); i++) {
                            row.load(key.get(i), rs.getObject(i + 1));
                        }
                    }
                }
                reload(c, row, key);
            }
        }
        row.changed().clear();
    }

    /** Reads the inserted row back, so defaults and generated values are in it. */
    private static void reload(Connection c, Row row, List<String> key) throws SQLException {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT * FROM " + SqlGenerator.quote(row.getTableName()) + keyWhere(row, key, params);
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            SqlGenerator.bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.load(rs.getMetaData().getColumnName(i), rs.getObject(i));
                    }
                }
            }
        }
    }

    private static String keyWhere(Row row, List<String> key, List<Object> params) {
        List<String> parts = new ArrayList<>();
        for (String k : key) {
            if (!row.values().containsKey(k)) {
                throw new IllegalStateException("Row of " + row.getTableName() + " has no value for its key column " + k);
            }
            parts.add(SqlGenerator.quote(k) + " = ?");
            params.add(row.values().get(k));
        }
        return " WHERE " + String.join(" AND ", parts);
    }

    private static void updateRow(Connection c, Row row) throws SQLException {
        List<String> key = StandInDatabase.primaryKey(row.getTableName());
        if (key.isEmpty()) {
            throw new IllegalStateException("Table " + row.getTableName() + " has no primary key to update a row by");
        }
        List<Object> params = new ArrayList<>();
        List<String> sets = new ArrayList<>();
        for (String col : row.changed()) {
            sets.add(SqlGenerator.quote(col) + " = ?");
            params.add(row.values().get(col));
        }
        String sql = "UPDATE " + SqlGenerator.quote(row.getTableName()) + " SET " + String.join(", ", sets) + keyWhere(row, key, params);
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            SqlGenerator.bind(ps, params);
            ps.executeUpdate();
        }
        row.changed().clear();
    }

    private static int execute(String sql, List<Object> params) throws DataAccessException {
        return run(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                SqlGenerator.bind(ps, params);
                return ps.executeUpdate();
            }
        });
    }

    @Override
    public int update(UpdateQuery query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        try {
            return execute(SqlGenerator.update(query, params), params);
        } catch (RuntimeException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public int delete(Criteria criteria) throws DataAccessException {
        try {
            String table = criteria.getFirstTable();
            DeleteQuery query = new DeleteQueryImpl(table);
            joinsFor(table, criteria).forEach(query::addJoin);
            query.setCriteria(criteria);
            return delete(query);
        } catch (RuntimeException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public int delete(DeleteQuery query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        try {
            return execute(SqlGenerator.delete(query, params), params);
        } catch (RuntimeException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }
}
