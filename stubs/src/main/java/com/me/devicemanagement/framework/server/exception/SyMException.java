// Stand-in for the host framework: the host's general checked exception.
package com.me.devicemanagement.framework.server.exception;

public class SyMException extends Exception {
    public SyMException(String message) {
        super(message);
    }
}
