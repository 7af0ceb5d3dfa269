// Stand-in for the host framework: holds the one H2 database behind the stand-in persistence layer.
// Created on first use from /schema.sql (project tables) and /host-schema.sql (host tables and seed,
// when present); reset() recreates it. A thread may open a JDBC transaction (begin/commit/rollback)
// that the same thread's persistence and RelationalAPI calls join. Table metadata is read from H2.
package com.adventnet.db.api;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInDatabase {

    private static final String URL_PROPERTY = "smp.db.url";
    private static final String DEFAULT_URL = "jdbc:h2:mem:smp;DB_CLOSE_DELAY=-1";
    private static final String[] SCRIPTS = {"/schema.sql", "/host-schema.sql"};
    private static final ThreadLocal<Connection> TRANSACTION = new ThreadLocal<>();
    private static final Map<String, Map<String, Integer>> COLUMNS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> PRIMARY_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, List<ForeignKey>> FOREIGN_KEYS = new ConcurrentHashMap<>();
    private static volatile boolean created;

    /** A foreign key between two tables, read from the database metadata. */
    public static final class ForeignKey {
        public final String fkTable;
        public final List<String> fkColumns = new ArrayList<>();
        public final String pkTable;
        public final List<String> pkColumns = new ArrayList<>();

        ForeignKey(String fkTable, String pkTable) {
            this.fkTable = fkTable;
            this.pkTable = pkTable;
        }
    }

    /** Work run on a connection. */
    public interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    private StandInDatabase() {
    }

    private static String url() {
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    /** Drops every object and recreates the database from the scripts. */
    public static synchronized void reset() {
        try (Connection c = DriverManager.getConnection(url()); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            runScripts(s);
            clearMetadata();
            created = true;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot reset the stand-in database: " + e.getMessage(), e);
        }
    }

    private static void ensureCreated() {
        if (!created) {
            synchronized (StandInDatabase.class) {
                if (!created) {
                    reset();
                }
            }
        }
    }

    private static void runScripts(Statement s) throws Exception {
        for (String script : SCRIPTS) {
            try (InputStream in = StandInDatabase.class.getResourceAsStream(script)) {
                if (in == null) {
                    continue;
                }
                // RUNSCRIPT parses the text itself (comments, quoted semicolons); it reads a file.
                Path tmp = Files.createTempFile("standin", ".sql");
                try {
                    Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
                    s.execute("RUNSCRIPT FROM '" + tmp.toString().replace("'", "''") + "' CHARSET 'UTF-8'");
                } finally {
                    Files.deleteIfExists(tmp);
                }
            }
        }
    }

    private static void clearMetadata() {
        COLUMNS.clear();
        PRIMARY_KEYS.clear();
        FOREIGN_KEYS.clear();
    }

    /** A new connection of its own (auto-commit); the caller closes it. */
    public static Connection open() throws SQLException {
        ensureCreated();
        return DriverManager.getConnection(url());
    }

    /** Starts a transaction on this thread; persistence calls of the thread join it. */
    public static void begin() throws SQLException {
        if (TRANSACTION.get() != null) {
            throw new IllegalStateException("A transaction is already open on this thread");
        }
        Connection c = open();
        c.setAutoCommit(false);
        TRANSACTION.set(c);
    }

    public static void commit() throws SQLException {
        finish(true);
    }

    public static void rollback() throws SQLException {
        finish(false);
    }

    private static void finish(boolean commit) throws SQLException {
        Connection c = TRANSACTION.get();
        if (c == null) {
            throw new IllegalStateException("No transaction is open on this thread");
        }
        TRANSACTION.remove();
        try {
            if (commit) {
                c.commit();
            } else {
                c.rollback();
            }
        } finally {
            c.close();
        }
    }

    public static boolean inTransaction() {
        return TRANSACTION.get() != null;
    }

    /**
     * A connection for a caller that closes it: the thread's transaction connection behind a
     * wrapper whose close() leaves it open, or a new connection.
     */
    public static Connection borrow() throws SQLException {
        Connection tx = TRANSACTION.get();
        if (tx == null) {
            return open();
        }
        return (Connection) Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "close":
                            return null;
                        case "isClosed":
                            return TRANSACTION.get() != tx || tx.isClosed();
                        default:
                            try {
                                return method.invoke(tx, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
    }

    /**
     * Runs work in the thread's transaction when one is open; otherwise on a connection of its
     * own, committed when the work ends and rolled back when it fails.
     */
    public static <T> T run(Work<T> work) throws SQLException {
        Connection tx = TRANSACTION.get();
        if (tx != null) {
            return work.run(tx);
        }
        try (Connection c = open()) {
            c.setAutoCommit(false);
            try {
                T result = work.run(c);
                c.commit();
                return result;
            } catch (SQLException | RuntimeException e) {
                c.rollback();
                throw e;
            }
        }
    }

    /** Column names of a table in table order with their Types; empty when no such table. */
    public static Map<String, Integer> columns(String table) {
        return COLUMNS.computeIfAbsent(table, t -> readMetadata(md -> {
            Map<String, Integer> result = new LinkedHashMap<>();
            try (ResultSet rs = md.getColumns(null, null, t, null)) {
                while (rs.next()) {
                    if (t.equals(rs.getString("TABLE_NAME"))) {
                        result.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
                    }
                }
            }
            return result;
        }));
    }

    public static boolean hasTable(String table) {
        return table != null && !columns(table).isEmpty();
    }

    public static List<String> primaryKey(String table) {
        return PRIMARY_KEYS.computeIfAbsent(table, t -> readMetadata(md -> {
            Map<Integer, String> bySeq = new TreeMap<>();
            try (ResultSet rs = md.getPrimaryKeys(null, null, t)) {
                while (rs.next()) {
                    if (t.equals(rs.getString("TABLE_NAME"))) {
                        bySeq.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
                    }
                }
            }
            return new ArrayList<>(bySeq.values());
        }));
    }

    /** Foreign keys from and to a table. */
    public static List<ForeignKey> foreignKeys(String table) {
        return FOREIGN_KEYS.computeIfAbsent(table, t -> readMetadata(md -> {
            List<ForeignKey> keys = new ArrayList<>();
            try (ResultSet rs = md.getImportedKeys(null, null, t)) {
                readKeys(rs, keys);
            }
            try (ResultSet rs = md.getExportedKeys(null, null, t)) {
                readKeys(rs, keys);
            }
            keys.removeIf(k -> !t.equals(k.fkTable) && !t.equals(k.pkTable));
            return keys;
        }));
    }

    private static void readKeys(ResultSet rs, List<ForeignKey> keys) throws SQLException {
        ForeignKey current = null;
        while (rs.next()) {
            if (current == null || rs.getInt("KEY_SEQ") == 1) {
                current = new ForeignKey(rs.getString("FKTABLE_NAME"), rs.getString("PKTABLE_NAME"));
                keys.add(current);
            }
            current.fkColumns.add(rs.getString("FKCOLUMN_NAME"));
            current.pkColumns.add(rs.getString("PKCOLUMN_NAME"));
        }
    }

    private interface MetadataWork<T> {
        T read(DatabaseMetaData md) throws SQLException;
    }

    private static <T> T readMetadata(MetadataWork<T> work) {
        try {
            return run(c -> work.read(c.getMetaData()));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
