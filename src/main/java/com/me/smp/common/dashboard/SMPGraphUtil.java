/*
 * Supplies dashboard chart colours as hex strings without a leading '#'. The palette is built once
 * per instance at construction, with one fixed list for DCP products and another for all others,
 * and colours are then read by position.
 */
package com.me.smp.common.dashboard;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.webclient.graphs.util.GraphUtil;

import java.util.ArrayList;

public class SMPGraphUtil extends GraphUtil
{
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SMPGraphUtil util = null;
    ArrayList<String> colorMap = null;

    /**
     * Each call rebuilds the palette, and the product check runs again at that moment.
     */
    public SMPGraphUtil() {

        initializeColorMap();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * palette stays fixed by the product check made during the first call.
     */
    public static SMPGraphUtil getInstance() {
        if (util == null) {
            util = new SMPGraphUtil();
        }
        return util;
    }

    private void initializeColorMap() {
        colorMap = new ArrayList<>();
        // DCP products get 8 colours and all others get 19, so the valid index range depends on
        // this check.
        boolean isDCPProduct = CustomerInfoUtil.isDCPProduct();
        if (isDCPProduct) {
            colorMap.add("FAA872");
            colorMap.add("BDD76A");
            colorMap.add("73B9E2");
            colorMap.add("DE7C75");
            colorMap.add("BD9FBD");
            colorMap.add("AC9586");
            colorMap.add("FDD5B3");
            colorMap.add("A8B3BE");
        } else {
            colorMap.add("EFC449");
            colorMap.add("8EE28E");
            colorMap.add("3FAEE5");
            colorMap.add("E77979");
            colorMap.add("9FCCE3");
            colorMap.add("FAA872");
            colorMap.add("C1B8F7");
            colorMap.add("AC9586");
            colorMap.add("94CCD3");
            colorMap.add("DFB8C4");
            colorMap.add("C9CE9E");
            colorMap.add("BD9FBD");
            colorMap.add("FFB2FF");
            colorMap.add("B0DABE");
            colorMap.add("FDD5B3");
            colorMap.add("FABFB8");
            colorMap.add("A8B3BE");
            colorMap.add("C1B9F0");
            colorMap.add("F3AFBC");
        }
    }

    /**
     * Returns the colour at a zero-based index, and an index outside the list throws
     * IndexOutOfBoundsException: with the DCP palette, index 0 gives "FAA872" and index 8 throws.
     */
    public String getColorFromColorMap(int index) {

        return colorMap.get(index);
    }

}
