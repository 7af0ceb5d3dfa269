// Stand-in for the host framework's security add-on licence API: the type the host knows the add-on licence
// implementation by (SecurityAddOnLicenseImpl); nothing calls it through this type.
package com.me.devicemanagement.framework.server.license;

public interface SecurityAddonLicenseAPI {
}
