// Stand-in for the host framework: the DataObject; rows kept per table (or alias) in first-seen
// order, with the rows added since the last add/update marked for insert.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataObjectImpl implements DataObject {
    private final Map<String, List<Row>> rows = new LinkedHashMap<>();
    private final Set<Row> added = Collections.newSetFromMap(new IdentityHashMap<>());

    void hold(String tableName, Row row) {
        rows.computeIfAbsent(tableName, t -> new ArrayList<>()).add(row);
    }

    Set<Row> added() {
        return added;
    }

    List<Row> allRows() {
        List<Row> all = new ArrayList<>();
        rows.values().forEach(all::addAll);
        return all;
    }

    private List<Row> rowsOf(String tableName, Criteria criteria) {
        List<Row> result = new ArrayList<>();
        for (Row row : rows.getOrDefault(tableName, List.of())) {
            if (criteria == null || criteria.matches(row)) {
                result.add(row);
            }
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return rows.values().stream().allMatch(List::isEmpty);
    }

    @Override
    public boolean containsTable(String tableName) {
        return !rows.getOrDefault(tableName, List.of()).isEmpty();
    }

    @Override
    public Iterator<Row> getRows(String tableName) {
        return rowsOf(tableName, null).iterator();
    }

    @Override
    public Iterator<Row> getRows(String tableName, Criteria criteria) {
        return rowsOf(tableName, criteria).iterator();
    }

    @Override
    public Row getRow(String tableName) {
        return getRow(tableName, null);
    }

    @Override
    public Row getRow(String tableName, Criteria criteria) {
        List<Row> found = rowsOf(tableName, criteria);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public Row getFirstRow(String tableName) {
        return getRow(tableName, null);
    }

    @Override
    public Object getFirstValue(String tableName, String columnName) {
        Row row = getFirstRow(tableName);
        return row == null ? null : row.get(columnName);
    }

    @Override
    public Iterator<Object> get(String tableName, String columnName) {
        List<Object> values = new ArrayList<>();
        rowsOf(tableName, null).forEach(r -> values.add(r.get(columnName)));
        return values.iterator();
    }

    @Override
    public void addRow(Row row) {
        hold(row.getTableName(), row);
        added.add(row);
    }

    @Override
    public void updateRow(Row row) {
        if (allRows().stream().noneMatch(r -> r == row)) {
            hold(row.getTableName(), row);
        }
    }

    @Override
    public String toString() {
        return "DataObject" + rows;
    }
}
