// Stand-in for the host framework: writes the SQL of the stand-in queries for H2. Identifiers are
// double-quoted as written, values are ? parameters; "*" columns are expanded from the table's
// columns in the database, so every result column is known by table alias and column name.
package com.adventnet.ds.query;

import com.adventnet.db.api.StandInDatabase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SqlGenerator {

    /** One result column of a select. */
    public static final class Item {
        /** Table alias and real table; null for a count. */
        public final String tableAlias;
        public final String table;
        /** The table column read (the name a Row holds it under). */
        public final String column;
        /** The name (setColumnName) and alias the result is known by. */
        public final String name;
        public final String alias;
        public final boolean count;
        private final Column source;

        Item(String tableAlias, String table, Column source) {
            this.tableAlias = source.isCount() ? null : tableAlias;
            this.table = source.isCount() ? null : table;
            this.column = source.getSourceColumn();
            this.name = source.getColumnName();
            this.alias = source.getColumnAlias();
            this.count = source.isCount();
            this.source = source;
        }

        String toSql() {
            return source.toSql() + (alias != null ? " AS " + quote(alias) : "");
        }
    }

    private SqlGenerator() {
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static SelectQueryImpl impl(SelectQuery query) {
        return (SelectQueryImpl) query;
    }

    /** The real table behind a table name or alias of the query. */
    private static String tableOf(SelectQuery query, String alias) {
        return impl(query).getTablesByAlias().getOrDefault(alias, alias);
    }

    private static List<Column> expand(SelectQueryImpl q, Column c) {
        List<Column> result = new ArrayList<>();
        if (!"*".equals(c.getSourceColumn())) {
            result.add(c);
            return result;
        }
        for (Map.Entry<String, String> t : q.getTablesByAlias().entrySet()) {
            if (c.getTableAlias() == null || c.getTableAlias().equals(t.getKey())) {
                for (String name : StandInDatabase.columns(t.getValue()).keySet()) {
                    result.add(new Column(t.getKey(), name));
                }
            }
        }
        return result;
    }

    /** The result columns of a select ("*" expanded; no select column means all columns). */
    public static List<Item> items(SelectQuery query) {
        SelectQueryImpl q = impl(query);
        List<Column> columns = q.selectColumns().isEmpty() ? List.of(new Column(null, "*")) : q.selectColumns();
        List<Item> items = new ArrayList<>();
        for (Column c : columns) {
            for (Column e : expand(q, c)) {
                items.add(new Item(e.getTableAlias(), tableOf(q, e.getTableAlias()), e));
            }
        }
        return items;
    }

    private static void appendFromWhere(SelectQueryImpl q, StringBuilder sql, List<Object> params) {
        Table base = q.getBaseTable();
        sql.append(" FROM ").append(quote(base.getTableName()));
        if (!base.getTableAlias().equals(base.getTableName())) {
            sql.append(' ').append(quote(base.getTableAlias()));
        }
        for (Join join : q.getJoins()) {
            join.appendSql(sql, params);
        }
        if (q.getCriteria() != null) {
            sql.append(" WHERE ");
            q.getCriteria().appendSql(sql, params);
        }
    }

    public static String select(SelectQuery query, List<Object> params) {
        SelectQueryImpl q = impl(query);
        StringBuilder sql = new StringBuilder(q.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
        List<Item> items = items(q);
        for (int i = 0; i < items.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(items.get(i).toSql());
        }
        appendFromWhere(q, sql, params);
        if (q.getGroupByClause() != null) {
            List<String> group = new ArrayList<>();
            for (Column c : q.getGroupByClause().getColumns()) {
                expand(q, c).forEach(e -> group.add(e.toSql()));
            }
            if (!group.isEmpty()) {
                sql.append(" GROUP BY ").append(String.join(", ", group));
            }
        }
        if (!q.getSortColumns().isEmpty()) {
            List<String> order = new ArrayList<>();
            q.getSortColumns().forEach(s -> order.add(s.toSql()));
            sql.append(" ORDER BY ").append(String.join(", ", order));
        }
        Range range = q.getRange();
        if (range != null) {
            sql.append(" OFFSET ? ROWS");
            params.add(range.offset());
            if (range.count() > 0) {
                sql.append(" FETCH NEXT ? ROWS ONLY");
                params.add(range.count());
            }
        }
        return sql.toString();
    }

    /** The number of result rows of a query. */
    public static String rowCount(SelectQuery query, List<Object> params) {
        return "SELECT COUNT(*) FROM (" + select(query, params) + ") " + quote("COUNTED");
    }

    /** COUNT of one column over the query's joins and criteria (distinct values for a distinct query). */
    public static String columnCount(SelectQuery query, String tableAlias, String column, List<Object> params) {
        SelectQueryImpl q = impl(query);
        StringBuilder sql = new StringBuilder("SELECT COUNT(").append(q.isDistinct() ? "DISTINCT " : "")
                .append(quote(tableAlias)).append('.').append(quote(column)).append(')');
        appendFromWhere(q, sql, params);
        return sql.toString();
    }

    /** WHERE of an update or delete: rows of the base table chosen by its criteria and joins. */
    private static void appendTarget(SelectQueryImpl q, StringBuilder sql, List<Object> params) {
        String table = q.getBaseTable().getTableName();
        if (q.getJoins().isEmpty()) {
            if (q.getCriteria() != null) {
                sql.append(" WHERE ");
                q.getCriteria().appendSql(sql, params);
            }
            return;
        }
        List<String> key = StandInDatabase.primaryKey(table);
        if (key.isEmpty()) {
            throw new IllegalStateException("Table " + table + " has no primary key to update or delete by a join");
        }
        List<String> columns = new ArrayList<>();
        key.forEach(k -> columns.add(quote(table) + "." + quote(k)));
        String keyList = String.join(", ", columns);
        sql.append(" WHERE ").append(key.size() > 1 ? "(" + keyList + ")" : keyList).append(" IN (SELECT ").append(keyList);
        appendFromWhere(q, sql, params);
        sql.append(')');
    }

    public static String update(UpdateQuery query, List<Object> params) {
        UpdateQueryImpl u = (UpdateQueryImpl) query;
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(u.getQuery().getBaseTable().getTableName())).append(" SET ");
        List<String> sets = new ArrayList<>();
        u.getUpdateColumns().forEach((column, value) -> {
            sets.add(quote(column) + " = ?");
            params.add(value);
        });
        sql.append(String.join(", ", sets));
        appendTarget(u.getQuery(), sql, params);
        return sql.toString();
    }

    public static String delete(DeleteQuery query, List<Object> params) {
        SelectQueryImpl q = ((DeleteQueryImpl) query).getQuery();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(q.getBaseTable().getTableName()));
        appendTarget(q, sql, params);
        return sql.toString();
    }

    public static void bind(PreparedStatement statement, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
    }
}
