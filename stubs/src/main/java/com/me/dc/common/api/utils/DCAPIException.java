// Stand-in for the host framework: a REST API failure raised with an HTTP status, an error code
// and a message (or message arguments); the stand-in keeps the message.
package com.me.dc.common.api.utils;

import javax.ws.rs.core.Response;

public class DCAPIException extends Exception {

    public DCAPIException(String errorCode, String message, String[] messageArgs) {
        super(message);
    }

    public DCAPIException(Response.Status status, String errorCode, String message) {
        super(message);
    }

    public DCAPIException(Response.Status status, String errorCode, String message, String[] messageArgs) {
        super(message);
    }
}
