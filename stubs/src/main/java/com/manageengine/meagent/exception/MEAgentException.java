// Stand-in for the agent service's exception: carries the code of the MEAgentErrorCodes entry that failed.
package com.manageengine.meagent.exception;

public class MEAgentException extends Exception {

    private final String errorCodeType;

    public MEAgentException(MEAgentErrorCodes errorCode, String message) {
        super(message);
        this.errorCodeType = errorCode.getErrorCode();
    }

    public String getErrorCodeType() {
        return errorCodeType;
    }
}
