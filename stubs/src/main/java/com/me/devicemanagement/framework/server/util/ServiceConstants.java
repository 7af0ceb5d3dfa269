// Stand-in for the host framework's service constants: the agent names of the security add-on modules.
package com.me.devicemanagement.framework.server.util;

public class ServiceConstants {

    public static final String[] SECURITY_GROUP = {"ApplicationControl", "BitLocker", "DeviceControl", "EndpointDLP", "BrowserSecurity"};
}
