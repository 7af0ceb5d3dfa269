// Stand-in for the host framework: a join from a table already in a query (or its alias) to
// another table (optionally under an alias), on column pairs or on a Criteria.
package com.adventnet.ds.query;

import java.util.List;

public class Join {
    public static final int LEFT_JOIN = 1;
    public static final int INNER_JOIN = 2;

    private final String baseTable;
    private final String referencedTable;
    private final String[] baseColumns;
    private final String[] referencedColumns;
    private final Criteria criteria;
    private final String baseAlias;
    private final String referencedAlias;
    private final int joinType;

    public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
        this(baseTable, referencedTable, baseColumns, referencedColumns, baseTable, referencedTable, joinType);
    }

    public Join(String baseTable, String referencedTable, Criteria criteria, int joinType) {
        this(baseTable, referencedTable, null, null, criteria, baseTable, referencedTable, joinType);
    }

    public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns,
                String baseAlias, String referencedAlias, int joinType) {
        this(baseTable, referencedTable, baseColumns, referencedColumns, null, baseAlias, referencedAlias, joinType);
    }

    private Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns,
                 Criteria criteria, String baseAlias, String referencedAlias, int joinType) {
        if (joinType != LEFT_JOIN && joinType != INNER_JOIN) {
            throw new IllegalArgumentException("Unknown join type " + joinType);
        }
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.baseColumns = baseColumns;
        this.referencedColumns = referencedColumns;
        this.criteria = criteria;
        this.baseAlias = baseAlias == null ? baseTable : baseAlias;
        this.referencedAlias = referencedAlias == null ? referencedTable : referencedAlias;
        this.joinType = joinType;
    }

    public String getBaseTableAlias() {
        return baseAlias;
    }

    public String getReferencedTableName() {
        return referencedTable;
    }

    public String getReferencedTableAlias() {
        return referencedAlias;
    }

    /** The join as SQL: " INNER JOIN "T" "alias" ON ...". */
    void appendSql(StringBuilder sql, List<Object> params) {
        sql.append(joinType == LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ").append(SqlGenerator.quote(referencedTable));
        if (!referencedAlias.equals(referencedTable)) {
            sql.append(' ').append(SqlGenerator.quote(referencedAlias));
        }
        sql.append(" ON ");
        if (criteria != null) {
            criteria.appendSql(sql, params);
            return;
        }
        for (int i = 0; i < baseColumns.length; i++) {
            sql.append(i > 0 ? " AND " : "").append(SqlGenerator.quote(baseAlias)).append('.').append(SqlGenerator.quote(baseColumns[i]))
                    .append(" = ").append(SqlGenerator.quote(referencedAlias)).append('.').append(SqlGenerator.quote(referencedColumns[i]));
        }
    }
}
