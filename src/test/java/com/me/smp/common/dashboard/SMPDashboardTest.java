/*
 * Tests SMPGraphUtil, whose colour palette depends on the productcode system property, and
 * SMPZohoChartPropertiesImpl, which rewrites a chart's Properties in place to swap the HTML
 * no-data element for plain text and to set legend and pie options.
 */
package com.me.smp.common.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SMPDashboardTest {

    @AfterEach
    void clearProductCode() {
        // Clearing the property keeps one test's product code from leaking into the next.
        System.clearProperty("productcode");
    }

    @Test
    void paletteFollowsTheProductKind() {
        System.setProperty("productcode", "DCP");
        // DCP yields eight colours, indices 0 to 7; index 8 throws.
        SMPGraphUtil dcp = new SMPGraphUtil();
        assertEquals("FAA872", dcp.getColorFromColorMap(0));
        assertEquals("A8B3BE", dcp.getColorFromColorMap(7));
        assertThrows(IndexOutOfBoundsException.class, () -> dcp.getColorFromColorMap(8));

        System.setProperty("productcode", "DC");
        // DC yields nineteen colours, indices 0 to 18; index 19 throws.
        SMPGraphUtil other = new SMPGraphUtil();
        assertEquals("EFC449", other.getColorFromColorMap(0));
        assertEquals("F3AFBC", other.getColorFromColorMap(18));
        assertThrows(IndexOutOfBoundsException.class, () -> other.getColorFromColorMap(19));
    }

    @Test
    void chartPropertiesShowThePlainNoDataText() {
        Properties chart = new Properties();
        chart.put("nodataHandlerHTMLEL", "<div/>");
        chart.put("nodataHandlerHTMLEL_X", "10");
        chart.put("nodataHandlerHTMLEL_Y", "20");
        chart.put("LegendEnable", true);
        // The same Properties object comes back, changed in place.
        Properties result = new SMPZohoChartPropertiesImpl().getCustomisedProperties(chart);
        assertSame(chart, result);
        assertEquals("No data available", result.get("nodataHandlerText"));
        assertEquals(16, result.get("nodataHandlerFontSize"));
        assertEquals(false, result.get("LegendEnable"));
        assertEquals("55%", result.get("PlotPieInnerRadius"));
        // All three HTML no-data keys are removed.
        assertFalse(result.containsKey("nodataHandlerHTMLEL") || result.containsKey("nodataHandlerHTMLEL_X") || result.containsKey("nodataHandlerHTMLEL_Y"));
    }
}
