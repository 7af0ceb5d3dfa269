// Stand-in for the host framework: one row of a table; knows the table's columns from the
// database. get() of a column the table lacks throws; a column not selected or set gives null.
package com.adventnet.persistence;

import com.adventnet.db.api.StandInDatabase;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Row {
    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();

    public Row(String tableName) {
        if (!StandInDatabase.hasTable(tableName)) {
            throw new IllegalArgumentException("No table " + tableName);
        }
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    private void check(String columnName) {
        if (!StandInDatabase.columns(tableName).containsKey(columnName)) {
            throw new IllegalArgumentException("Table " + tableName + " has no column " + columnName);
        }
    }

    public Object get(String columnName) {
        check(columnName);
        return values.get(columnName);
    }

    public Long getLong(String columnName) {
        return (Long) get(columnName);
    }

    public void set(String columnName, Object value) {
        check(columnName);
        values.put(columnName, value);
        changed.add(columnName);
    }

    void load(String columnName, Object value) {
        values.put(columnName, value);
    }

    Map<String, Object> values() {
        return values;
    }

    Set<String> changed() {
        return changed;
    }

    @Override
    public String toString() {
        return tableName + values;
    }
}
