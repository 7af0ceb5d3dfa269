// Stand-in for the host framework: the SelectQuery the project builds; SqlGenerator writes its SQL.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectQueryImpl implements SelectQuery {
    private final Table baseTable;
    private final Map<String, String> tablesByAlias = new LinkedHashMap<>();
    private final List<Join> joins = new ArrayList<>();
    private final List<Column> selectColumns = new ArrayList<>();
    private final List<SortColumn> sortColumns = new ArrayList<>();
    private Criteria criteria;
    private Range range;
    private boolean distinct;
    private GroupByClause groupByClause;

    public SelectQueryImpl(Table baseTable) {
        this.baseTable = baseTable;
        tablesByAlias.put(baseTable.getTableAlias(), baseTable.getTableName());
    }

    @Override
    public void addJoin(Join join) {
        if (!tablesByAlias.containsKey(join.getBaseTableAlias())) {
            throw new IllegalArgumentException("Join from " + join.getBaseTableAlias() + ", which is not in the query");
        }
        tablesByAlias.put(join.getReferencedTableAlias(), join.getReferencedTableName());
        joins.add(join);
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    @Override
    public void addSelectColumns(List columns) {
        for (Object c : columns) {
            addSelectColumn((Column) c);
        }
    }

    @Override
    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    @Override
    public void addSortColumn(SortColumn sortColumn, int index) {
        sortColumns.add(index, sortColumn);
    }

    @Override
    public Criteria getCriteria() {
        return criteria;
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    /** A copy of the select columns. */
    @Override
    public List getSelectColumns() {
        return new ArrayList<>(selectColumns);
    }

    /** The tables of the query (Table equal by name, with its alias). */
    @Override
    public List getTableList() {
        List<Table> tables = new ArrayList<>();
        tablesByAlias.forEach((alias, name) -> tables.add(new Table(name, alias)));
        return tables;
    }

    @Override
    public void removeSelectColumn(int index) {
        selectColumns.remove(index);
    }

    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public void setRange(Range range) {
        this.range = range;
    }

    @Override
    public void setGroupByClause(GroupByClause groupByClause) {
        this.groupByClause = groupByClause;
    }

    Table getBaseTable() {
        return baseTable;
    }

    Map<String, String> getTablesByAlias() {
        return tablesByAlias;
    }

    List<Join> getJoins() {
        return joins;
    }

    List<Column> selectColumns() {
        return selectColumns;
    }

    List<SortColumn> getSortColumns() {
        return sortColumns;
    }

    Range getRange() {
        return range;
    }

    boolean isDistinct() {
        return distinct;
    }

    GroupByClause getGroupByClause() {
        return groupByClause;
    }

    @Override
    public String toString() {
        return SqlGenerator.select(this, new ArrayList<>());
    }
}
