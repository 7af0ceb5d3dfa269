/*
 * Names for the vulnerability component, its enabled marker and the endpoint DLP add-on.
 */
package com.me.smp.common.constants;

public class ProductMetaConstants {
    public static final String VMP_COMPONENT = "Vulnerability";
    public static final String VMP_COMPONENT_ENABLED = "Enabled";
    public static final String DLP_ADDON_NAME = "EndpointDLP";
}
