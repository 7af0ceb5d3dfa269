// Stand-in for the host's Security add-on handler, named by its AddOns seed row (see SecurityModuleHandler).
package com.me.securityaddons.standin.addons;

public class SecurityAddOnHandler extends SecurityModuleHandler {
}
