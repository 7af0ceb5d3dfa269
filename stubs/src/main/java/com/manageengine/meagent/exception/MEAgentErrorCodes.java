// Stand-in for the agent service's error codes: each carries the code an MEAgentException reports.
package com.manageengine.meagent.exception;

public enum MEAgentErrorCodes {
    INITIATED("409"),
    PRECONDITION_REQUIRE("428"),
    PRECONDITION_FAILED("412"),
    EXTERNAL_ERROR("502");

    private final String errorCode;

    MEAgentErrorCodes(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
