// Stand-in for the host framework's chart-properties type: the module's chart properties implement it.
package com.me.devicemanagement.framework.webclient.zohoCharts;

import java.util.Properties;

public interface ZohoChartProperties {

    Properties getCustomisedProperties(Properties chartProperties);
}
