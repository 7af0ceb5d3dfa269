// Stand-in for the host framework: one GROUP BY column (the stand-in groups values as stored and
// does not use the flag).
package com.adventnet.ds.query;

public class GroupByColumn {
    private final Column column;

    public GroupByColumn(Column column, boolean caseSensitive) {
        this.column = column;
    }

    Column getColumn() {
        return column;
    }
}
