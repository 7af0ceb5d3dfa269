// Stand-in for the host framework: the REST API error codes the project raises.
package com.me.dc.common.api.response;

public class DCAPIErrorCodes {
    public static final String UAC_UNAUTHORIZED = "UAC0001";
    public static final String RESOURCE_NOT_IN_SCOPE = "RES0001";
    public static final String CONFIG_INVALID_INPUT_DATA = "CFG0001";
    public static final String NO_CONTENT = "COM0004";
}
