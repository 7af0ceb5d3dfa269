// Stand-in for the host framework's report of where a custom group is used; the module only names the type.
package com.me.devicemanagement.framework.server.customgroup;

public class CGUsageModuleDetails {
}
