/*
 * Names of the dashboard cards that list top verified and top unverified products.
 */
package com.me.smp.common.constants;

public class SMPDashBoardConstant {

    public static final String CARDNAME_TOP_VERIFIED_PRODUCTS = "top_verified_products";
    public static final String CARDNAME_TOP_UNVERIFIED_PRODUCTS = "top_unverified_products";
}
