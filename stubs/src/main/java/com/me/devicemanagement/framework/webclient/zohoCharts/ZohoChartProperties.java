// Stand-in for the host framework's chart-properties type: the module's chart properties implement it. It is
// empty: nothing calls a member through this type.
package com.me.devicemanagement.framework.webclient.zohoCharts;

public interface ZohoChartProperties {
}
