// Stand-in for the host framework's default chart properties: an empty base of the module's chart properties,
// which have their own getCustomisedProperties; nothing calls a member through this type.
package com.me.devicemanagement.framework.webclient.zohoCharts;

public class ZohoChartPropertiesImpl implements ZohoChartProperties {
}
