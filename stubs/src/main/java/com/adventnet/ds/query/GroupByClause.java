// Stand-in for the host framework: the GROUP BY columns (Columns or GroupByColumns), copied when made.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class GroupByClause {
    private final List<Object> columns;

    public GroupByClause(List columns) {
        this.columns = new ArrayList<>(columns);
    }

    List<Column> getColumns() {
        List<Column> result = new ArrayList<>();
        for (Object c : columns) {
            result.add(c instanceof GroupByColumn ? ((GroupByColumn) c).getColumn() : (Column) c);
        }
        return result;
    }
}
