/*
 * Overlays a fixed dashboard style on a chart property set: bar width, pie inner radius and
 * labels, grid colour, area fill and markers, and a hidden legend. It also sets a localized
 * no-data message and font size and drops any HTML-based no-data entries. The incoming object is
 * changed in place and returned.
 */
package com.me.smp.common.dashboard;

import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.zohoCharts.ZohoChartProperties;
import com.me.devicemanagement.framework.webclient.zohoCharts.ZohoChartPropertiesImpl;

import java.util.Properties;
import java.util.logging.Logger;

public class SMPZohoChartPropertiesImpl extends ZohoChartPropertiesImpl implements ZohoChartProperties
{
    /**
     * Errors are logged to the shared "DashboardLogger" log, tagged with this class name and the
     * method name.
     */
    private static Logger logger = Logger.getLogger("DashboardLogger");
    private static String sourceClass = SMPZohoChartPropertiesImpl.class.getName();

    public SMPZohoChartPropertiesImpl() {

    }

    /**
     * Writes into the given object and returns that same instance, overwriting any caller value
     * for these keys; a null argument fails with NullPointerException on the first put.
     */
    public Properties getCustomisedProperties(Properties chartProperties) {
        String sourceMethod = "getCustomisedProperties";
        chartProperties.put("PlotMaxBandwidth", "35");
        chartProperties.put("PlotPieInnerRadius", "55%");
        chartProperties.put("yAxesGridColor", "#F5F5F5");
        // Some values are Integer or Boolean objects rather than strings, and
        // Properties.getProperty returns null for non-String values, so readers must use get for
        // these keys.
        chartProperties.put("yAxesGridStrokeWidth", 1);
        chartProperties.put("plotPieInnerLableShow", true);
        chartProperties.put("plotPieInnerLableShowAs", "y");
        chartProperties.put("plotPieInnerLableFont", "13");
        chartProperties.put("plotPieDataLableType", "doubleside");
        chartProperties.put("plotPieDataLableShowAs", "x");
        chartProperties.put("plotPieDataLableShow", true);
        chartProperties.put("plotPieDataLableFont", "12");
        chartProperties.put("plotPieMaxRadius", "90");
        chartProperties.put("LegendEnable", false);
        chartProperties.put("plotAreaFillOpacity", "0.1");
        chartProperties.put("plotAreaStrokeWidth", "3");
        chartProperties.put("plotAreaMarkerEnabled", true);
        chartProperties.put("plotAreaMarkerSize", "2");

        chartProperties.put("plotAreaMarkerInnerStrokeWidth", "0");
        chartProperties.put("plotAreaMarkerOuterStrokeOpacity", "0");
        chartProperties.put("plotAreaMarkerOuterFillColor", "white");
        // The English text is kept if the I18N lookup throws, and the error is logged without
        // being propagated, so the chart still receives a no-data message.
        String noDataAvailable = "No Data Available";
        try {
            noDataAvailable = I18N.getMsg("dc.common.NO_DATA_AVAILABLE");
        } catch (Exception e) {
            SyMLogger.error(logger, sourceClass, sourceMethod,
                    "Exeception while fetching No data available I18N value", e);
        }
        chartProperties.put("nodataHandlerFontSize", 16);
        chartProperties.put("nodataHandlerText", noDataAvailable);
        // Removes any HTML no-data element and its X and Y entries already present on the incoming
        // object, so the no-data case is described only by the text and font-size entries set
        // above.
        chartProperties.remove("nodataHandlerHTMLEL");
        chartProperties.remove("nodataHandlerHTMLEL_X");
        chartProperties.remove("nodataHandlerHTMLEL_Y");
        return chartProperties;
    }

}
