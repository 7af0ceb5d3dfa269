// Stand-in for the host framework: a delete of one table's rows, chosen by joins and a criteria.
package com.adventnet.ds.query;

public interface DeleteQuery {
    void setCriteria(Criteria criteria);

    void addJoin(Join join);
}
