// Stand-in for the host framework: the DeleteQuery; only rows of its own table are deleted
// (joined tables only choose them), see SqlGenerator.delete.
package com.adventnet.ds.query;

public class DeleteQueryImpl implements DeleteQuery {
    private final SelectQueryImpl query;

    public DeleteQueryImpl(String tableName) {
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

    SelectQueryImpl getQuery() {
        return query;
    }
}
