// Stand-in for the host's DeviceControl add-on handler, named by its AddOns seed row (see SecurityModuleHandler).
package com.me.securityaddons.standin.addons;

public class DeviceControlAddOnHandler extends SecurityModuleHandler {
}
