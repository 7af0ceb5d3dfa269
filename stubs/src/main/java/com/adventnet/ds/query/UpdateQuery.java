// Stand-in for the host framework: an update of one table's rows, chosen by joins and a criteria.
package com.adventnet.ds.query;

public interface UpdateQuery {
    void setCriteria(Criteria criteria);

    void addJoin(Join join);

    void setUpdateColumn(String columnName, Object value);
}
