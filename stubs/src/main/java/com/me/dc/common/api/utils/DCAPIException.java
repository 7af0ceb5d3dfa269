// Stand-in for the host framework: a REST API failure raised with an HTTP status, an error code
// and a message (or message arguments); the stand-in keeps the error code and the message.
package com.me.dc.common.api.utils;

import javax.ws.rs.core.Response;

public class DCAPIException extends Exception {

    private final String errorCode;

    public DCAPIException(String errorCode, String message, String[] messageArgs) {
        super(message);
        this.errorCode = errorCode;
    }

    public DCAPIException(Response.Status status, String errorCode, String message) {
        this(errorCode, message, null);
    }

    public DCAPIException(Response.Status status, String errorCode, String message, String[] messageArgs) {
        this(errorCode, message, messageArgs);
    }

    public String getErrorCode() {
        return errorCode;
    }
}
