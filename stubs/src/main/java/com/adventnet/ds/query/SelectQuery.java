// Stand-in for the host framework: a query built from a base table, joins, columns, a criteria,
// sort columns, a range, distinct and group by; SqlGenerator turns it into SQL.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {
    void addJoin(Join join);

    void addSelectColumn(Column column);

    void addSelectColumns(List columns);

    void addSortColumn(SortColumn sortColumn);

    void addSortColumn(SortColumn sortColumn, int index);

    Criteria getCriteria();

    void setCriteria(Criteria criteria);

    List getSelectColumns();

    List getTableList();

    void removeSelectColumn(int index);

    void setDistinct(boolean distinct);

    void setRange(Range range);

    void setGroupByClause(GroupByClause groupByClause);
}
