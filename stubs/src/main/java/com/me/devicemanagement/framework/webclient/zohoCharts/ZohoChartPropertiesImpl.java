// Stand-in for the host framework's default chart properties: a plain base that leaves the properties as given.
package com.me.devicemanagement.framework.webclient.zohoCharts;

import java.util.Properties;

public class ZohoChartPropertiesImpl implements ZohoChartProperties {

    @Override
    public Properties getCustomisedProperties(Properties chartProperties) {
        return chartProperties;
    }
}
