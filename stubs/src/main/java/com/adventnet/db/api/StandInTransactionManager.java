// Stand-in for the host's transaction manager: begin/commit/rollback run a JDBC transaction of the stand-in
// database that the same thread's persistence calls join.
package com.adventnet.db.api;

import java.sql.SQLException;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class StandInTransactionManager implements TransactionManager {

    @Override
    public void begin() throws NotSupportedException, SystemException {
        if (StandInDatabase.inTransaction()) {
            throw new NotSupportedException("A transaction is already open on this thread");
        }
        try {
            StandInDatabase.begin();
        } catch (SQLException e) {
            throw systemException(e);
        }
    }

    @Override
    public void commit() throws SystemException {
        end(true);
    }

    @Override
    public void rollback() throws SystemException {
        end(false);
    }

    private void end(boolean commit) throws SystemException {
        try {
            if (commit) {
                StandInDatabase.commit();
            } else {
                StandInDatabase.rollback();
            }
        } catch (SQLException e) {
            throw systemException(e);
        }
    }

    @Override
    public int getStatus() {
        // Reports only STATUS_ACTIVE or STATUS_NO_TRANSACTION, never the other JTA states such as
        // STATUS_MARKED_ROLLBACK.
        return StandInDatabase.inTransaction() ? Status.STATUS_ACTIVE : Status.STATUS_NO_TRANSACTION;
    }

    @Override
    public Transaction getTransaction() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resume(Transaction transaction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRollbackOnly() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransactionTimeout(int seconds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transaction suspend() {
        throw new UnsupportedOperationException();
    }

    private static SystemException systemException(SQLException cause) {
        SystemException exception = new SystemException(cause.getMessage());
        exception.initCause(cause);
        return exception;
    }
}
