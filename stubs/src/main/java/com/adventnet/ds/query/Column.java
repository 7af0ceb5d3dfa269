// Stand-in for the host framework: a column of a query (table or table alias, column name, optional
// column alias), or "*" for all columns, or a COUNT([DISTINCT]) over a column.
package com.adventnet.ds.query;

public class Column {
    private final String tableAlias;
    private final String sourceColumn;
    private String columnName;
    private String columnAlias;
    private boolean count;
    private boolean distinct;

    public Column(String tableAlias, String columnName) {
        this(tableAlias, columnName, null);
    }

    public Column(String tableAlias, String columnName, String columnAlias) {
        this.tableAlias = tableAlias;
        this.sourceColumn = columnName;
        this.columnName = columnName;
        this.columnAlias = columnAlias;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    public static Column getColumn(String tableAlias, String columnName, String columnAlias) {
        return new Column(tableAlias, columnName, columnAlias);
    }

    private Column copy() {
        Column c = new Column(tableAlias, sourceColumn, columnAlias);
        c.columnName = columnName;
        c.count = count;
        c.distinct = distinct;
        return c;
    }

    public Column count() {
        Column c = copy();
        c.count = true;
        return c;
    }

    public Column distinct() {
        Column c = copy();
        c.distinct = true;
        return c;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    /** The column the SQL reads (setColumnName changes only the name the result is known by). */
    public String getSourceColumn() {
        return sourceColumn;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public boolean isCount() {
        return count;
    }

    /** The column as SQL, every identifier double-quoted. */
    public String toSql() {
        String ref = tableAlias == null ? SqlGenerator.quote(sourceColumn)
                : SqlGenerator.quote(tableAlias) + "." + SqlGenerator.quote(sourceColumn);
        if (count) {
            return "COUNT(" + (distinct ? "DISTINCT " : "") + ref + ")";
        }
        return ref;
    }
}
