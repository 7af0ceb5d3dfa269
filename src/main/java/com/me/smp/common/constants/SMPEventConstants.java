package com.me.smp.common.constants;

/**
 * Event id values for this module.
 */
public class SMPEventConstants {
    //Managed Computers are exported.

    public static final int MANAGED_COMPUTER_EXPORT = 15406;

}
