// Stand-in for the host framework: the UpdateQuery; only rows of its own table change
// (joined tables only choose them), see SqlGenerator.update.
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery {
    private final SelectQueryImpl query;
    private final Map<String, Object> updateColumns = new LinkedHashMap<>();

    public UpdateQueryImpl(String tableName) {
        query = new SelectQueryImpl(Table.getTable(tableName));
    }

    @Override
    public void setCriteria(Criteria criteria) {
        query.setCriteria(criteria);
    }

    @Override
    public void addJoin(Join join) {
        query.addJoin(join);
    }

    @Override
    public void setUpdateColumn(String columnName, Object value) {
        updateColumns.put(columnName, value);
    }

    SelectQueryImpl getQuery() {
        return query;
    }

    Map<String, Object> getUpdateColumns() {
        return updateColumns;
    }
}
