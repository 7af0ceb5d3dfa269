// Stand-in for the host framework: the checked failure of the stand-in persistence layer.
package com.adventnet.persistence;

public class DataAccessException extends Exception {
    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
