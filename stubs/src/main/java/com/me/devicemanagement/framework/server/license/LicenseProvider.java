// Stand-in for the host framework's licence provider: this host holds no licence, so it has no licensed
// counts (null) and no server property.
package com.me.devicemanagement.framework.server.license;

public class LicenseProvider {

    private static final LicenseProvider INSTANCE = new LicenseProvider();

    public static LicenseProvider getInstance() {
        return INSTANCE;
    }

    public String getSecurityEndpointsCount() {
        return null;
    }

    public String getNoOfComutersManaged() {
        return null;
    }

    public boolean isServerPropertyPresent() {
        return false;
    }

    public String getNoOfServersLicense() {
        return null;
    }
}
