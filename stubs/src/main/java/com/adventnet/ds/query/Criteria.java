// Stand-in for the host framework: a condition on columns, turned into SQL with ? parameters and
// also evaluated in memory against a Row (by column name, numbers compared by value).
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Criteria {
    private final Column column;
    private final Object value;
    private final int comparator;
    private final boolean caseSensitive;
    private final Criteria left;
    private final Criteria right;
    private final boolean isAnd;

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        // Only these four comparator codes are accepted, and any other code throws
        // IllegalArgumentException, whereas the host framework's Criteria also takes comparators
        // such as LIKE and the greater-than and less-than checks.
        if (comparator != QueryConstants.EQUAL && comparator != QueryConstants.NOT_EQUAL
                && comparator != QueryConstants.IN && comparator != QueryConstants.CONTAINS) {
            throw new IllegalArgumentException("Unsupported comparator " + comparator);
        }
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
        this.left = null;
        this.right = null;
        this.isAnd = false;
    }

    private Criteria(Criteria left, Criteria right, boolean isAnd) {
        this.column = null;
        this.value = null;
        this.comparator = -1;
        this.caseSensitive = true;
        this.left = left;
        this.right = right;
        this.isAnd = isAnd;
    }

    public Criteria and(Criteria other) {
        return new Criteria(this, other, true);
    }

    public Criteria or(Criteria other) {
        return new Criteria(this, other, false);
    }

    /** The table (or alias) of the first column the criteria names. */
    public String getFirstTable() {
        return left != null ? left.getFirstTable() : column.getTableAlias();
    }

    /** Adds every table (or alias) the criteria names. */
    public void collectTables(Set<String> tables) {
        if (left != null) {
            left.collectTables(tables);
            right.collectTables(tables);
            return;
        }
        tables.add(column.getTableAlias());
        if (value instanceof Column) {
            tables.add(((Column) value).getTableAlias());
        }
    }

    static List<Object> valueList(Object value) {
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return null;
    }

    /** Appends the condition as SQL; values go to params. */
    public void appendSql(StringBuilder sql, List<Object> params) {
        if (left != null) {
            sql.append('(');
            left.appendSql(sql, params);
            sql.append(isAnd ? " AND " : " OR ");
            right.appendSql(sql, params);
            sql.append(')');
            return;
        }
        String col = column.toSql();
        List<Object> list = valueList(value);
        if (comparator == QueryConstants.IN || list != null) {
            appendIn(sql, params, col, list == null ? List.of(value) : list);
            return;
        }
        boolean upper = !caseSensitive && value instanceof String;
        String lhs = upper ? "UPPER(" + col + ")" : col;
        if (comparator == QueryConstants.CONTAINS) {
            String text = String.valueOf(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            sql.append(lhs).append(upper ? " LIKE UPPER(?) ESCAPE '\\'" : " LIKE ? ESCAPE '\\'");
            params.add("%" + text + "%");
            return;
        }
        boolean equal = comparator == QueryConstants.EQUAL;
        if (value == null) {
            sql.append(col).append(equal ? " IS NULL" : " IS NOT NULL");
        } else if (value instanceof Column) {
            sql.append(col).append(equal ? " = " : " <> ").append(((Column) value).toSql());
        } else {
            sql.append(lhs).append(equal ? " = " : " <> ").append(upper ? "UPPER(?)" : "?");
            params.add(value);
        }
    }

    private void appendIn(StringBuilder sql, List<Object> params, String col, List<Object> values) {
        List<Object> nonNull = new ArrayList<>(values);
        boolean hasNull = nonNull.removeIf(v -> v == null);
        boolean upper = !caseSensitive && !nonNull.isEmpty() && nonNull.stream().allMatch(v -> v instanceof String);
        List<String> parts = new ArrayList<>();
        if (!nonNull.isEmpty()) {
            StringBuilder in = new StringBuilder(upper ? "UPPER(" + col + ")" : col).append(" IN (");
            for (int i = 0; i < nonNull.size(); i++) {
                in.append(i > 0 ? ", " : "").append(upper ? "UPPER(?)" : "?");
                params.add(nonNull.get(i));
            }
            parts.add(in.append(')').toString());
        }
        if (hasNull) {
            parts.add(col + " IS NULL");
        }
        sql.append(parts.isEmpty() ? "1 = 0" : "(" + String.join(" OR ", parts) + ")");
    }

    /** Evaluates the condition against a row, reading columns by name. */
    public boolean matches(Row row) {
        if (left != null) {
            return isAnd ? left.matches(row) && right.matches(row) : left.matches(row) || right.matches(row);
        }
        Object actual = row.get(column.getSourceColumn());
        List<Object> list = valueList(value);
        if (comparator == QueryConstants.IN || list != null) {
            for (Object v : list == null ? List.of(value) : list) {
                if (v == null ? actual == null : same(actual, v)) {
                    return true;
                }
            }
            return false;
        }
        Object expected = value instanceof Column ? row.get(((Column) value).getSourceColumn()) : value;
        if (comparator == QueryConstants.CONTAINS) {
            return actual != null && expected != null && (caseSensitive
                    ? actual.toString().contains(expected.toString())
                    : actual.toString().toUpperCase().contains(expected.toString().toUpperCase()));
        }
        if (expected == null) {
            return (actual == null) == (comparator == QueryConstants.EQUAL);
        }
        if (actual == null) {
            return false;
        }
        return same(actual, expected) == (comparator == QueryConstants.EQUAL);
    }

    private boolean same(Object actual, Object expected) {
        if (actual == null) {
            return false;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
        }
        if (!caseSensitive && actual instanceof String && expected instanceof String) {
            return ((String) actual).equalsIgnoreCase((String) expected);
        }
        return actual.equals(expected) || (actual instanceof Number || expected instanceof Number)
                && actual.toString().equals(expected.toString());
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        appendSql(sql, params);
        return sql + " " + params;
    }
}
