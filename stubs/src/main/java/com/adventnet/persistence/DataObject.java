// Stand-in for the host framework: rows of one or more tables (keyed by table name or alias),
// read from a query or built to be added or updated through Persistence.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.Iterator;

public interface DataObject {
    boolean isEmpty();

    boolean containsTable(String tableName);

    Iterator<Row> getRows(String tableName) throws DataAccessException;

    Iterator<Row> getRows(String tableName, Criteria criteria);

    Row getRow(String tableName);

    Row getRow(String tableName, Criteria criteria);

    Row getFirstRow(String tableName);

    Object getFirstValue(String tableName, String columnName);

    Iterator<Object> get(String tableName, String columnName);

    void addRow(Row row);

    void updateRow(Row row);
}
