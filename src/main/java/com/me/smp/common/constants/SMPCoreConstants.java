/*
 * Module identifiers, role names, policy types and lookup maps for the four security add-on
 * modules, plus keys for a task that deletes unmapped collections. The maps and the list are
 * filled by instance initializers of anonymous HashMap and ArrayList subclasses when the class
 * loads. Two numberings give the same four modules different ints: APP_CTRL to ENDPOINT_DLP, and
 * the *_MODULE_ID constants. Each integer-keyed map uses one of the two.
 */
package com.me.smp.common.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SMPCoreConstants {

    public static final String MANAGED_PREFERENCE = "managedPreference";

    /**
     * Each key matches the minute count of its label. For example, 1440 is 24 times 60 for one
     * day, and 43200 is 30 times 1440 for 30 days.
     */
    public static final HashMap<Long, String> TEMPORARY_ACCESS_DURATION = new HashMap<Long, String>() {
        {
            put(60L, "smp.ta.1hour");
            put(180L, "smp.ta.3hours");
            put(480L, "smp.ta.8hours");
            put(1440L, "smp.ta.1day");
            put(4320L, "smp.ta.3days");
            put(7200L, "smp.ta.5days");
            put(10080L, "smp.ta.7days");
            put(14400L, "smp.ta.10days");
            put(21600L, "smp.ta.15days");
            put(43200L, "smp.ta.30days");
        }
    };
    /**
     * Keyed by the module name strings also held in the *_MODULE constants below. The values
     * repeat the *_ADMIN_ROLE_PRIVILEGE strings.
     */
    public static final HashMap<String, String> SMP_MODULE_ADMINS = new HashMap<String, String>() {
        {
            put("APP_CTRL","AppCtrl_Admin");
            put("BITLOCKER","DataEncryption_Admin");
            put("DEVICE_CONTROL","DeviceControlMgmt_Admin");
            put("DLP","DLP_Admin");
        }
    };

    /**
     * Keyed by APP_CTRL to ENDPOINT_DLP, values 1 to 4. These are compile-time constants, so using
     * them above their declarations is allowed and the map holds their values.
     */
    public static final HashMap<Integer, String> SMP_MODULE_ROLES = new HashMap<Integer, String>() {
        {
            put(APP_CTRL,"AppCtrl_Admin");
            put(BITLOCKER,"DataEncryption_Admin");
            put(DEVICE_CONTROL,"DeviceControlMgmt_Admin");
            put(ENDPOINT_DLP,"DLP_Admin");
        }
    };
    /**
     * Maps each module to its supported platforms taken from SMPPolicyDataConstants, keyed the
     * same way as SMP_MODULE_ROLES.
     */
    public static final HashMap<Integer, List<Integer>> SMP_MODULE_PLATFORM = new HashMap<Integer, List<Integer>>() {
        {
            put(APP_CTRL,Arrays.asList(SMPPolicyDataConstants.ACP_SUPPORTED_PLATFORM));
            put(BITLOCKER,Arrays.asList(SMPPolicyDataConstants.BLM_SUPPORTED_PLATFORM));
            put(DEVICE_CONTROL,Arrays.asList(SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM));
            put(ENDPOINT_DLP,Arrays.asList(SMPPolicyDataConstants.DLP_SUPPORTED_PLATFORM));
        }
    };
    public static final String SECURITY_ADDON = "SECURITY_ADDON";
    public static final String APP_CTRL_MODULE = "APP_CTRL";
    public static final String BITLOCKER_MODULE = "BITLOCKER";
    public static final String DEVICE_CONTROL_MODULE = "DEVICE_CONTROL";
    public static final String DLP_MODULE = "DLP";
    public static final String APP_CTRL_ADMIN_ROLE_PRIVILEGE = "AppCtrl_Admin";
    public static final String BLM_ADMIN_ROLE_PRIVILEGE = "DataEncryption_Admin";
    public static final String DCM_ADMIN_ROLE_PRIVILEGE = "DeviceControlMgmt_Admin";
    public static final String DLP_ADMIN_ROLE_PRIVILEGE = "DLP_Admin";

    public static final int APP_CTRL = 1;
    public static final int BITLOCKER = 2;
    public static final int DEVICE_CONTROL = 3;
    public static final int ENDPOINT_DLP = 4;

    public static final String APP_CTRL_READ_ROLE = "AppCtrl_Read";
    public static final String BLM_READ_ROLE = "DataEncryption_Read";
    public static final String DCM_READ_ROLE = "DeviceControlMgmt_Read";
    public static final String DLP_READ_ROLE = "DLP_Read";

    /**
     * These IDs order the modules differently from APP_CTRL to ENDPOINT_DLP: 1 is BitLocker here
     * but application control there. A lookup must use the numbering its map is keyed by.
     */
    public static final int BLM_MODULE_ID = 1;
    public static final int DCP_MODULE_ID = 2;
    public static final int ACP_MODULE_ID = 3;
    public static final int DLP_MODULE_ID = 4;
    public static final String APPCTRL_POLICY= "AppGroup";
    public static final String BLM_POLICY_TYPE= "BitLocker";
    public static final String DCM_POLICY_TYPE= "Device";
    public static final String DLP_POLICY = "DataLossPrevention";


    /**
     * Keyed by the *_MODULE_ID numbering. So SMP_MODULE_READ_ROLE.get(1) gives
     * DataEncryption_Read, while SMP_MODULE_ROLES.get(1) gives AppCtrl_Admin.
     */
    public static final HashMap<Integer, String> SMP_MODULE_READ_ROLE = new HashMap<Integer, String>() {
        {
            put(ACP_MODULE_ID,"AppCtrl_Read");
            put(BLM_MODULE_ID,"DataEncryption_Read");
            put(DCP_MODULE_ID,"DeviceControlMgmt_Read");
            put(DLP_MODULE_ID,"DLP_Read");
        }
    };
    public static final HashMap<Integer, String> SMP_POLICY_TYPE = new HashMap<Integer, String>() {
        {
            put(ACP_MODULE_ID,"AppGroup");
            put(BLM_MODULE_ID,"BitLocker");
            put(DCP_MODULE_ID,"Device");
            put(DLP_MODULE_ID,"DataLossPrevention");
        }
    };

    public static final String RESOURCECOUNT = "resourceCount";

    // Collection Based Deletion for unmapped collections
    public static final String DELETE_UNMAPPED_COLLECTION = "DeleteUnmappedCollection";
    public static final String TASK_NAME = "taskName";
    public static final String SCHEDULER_TIME = "schedulerTime";
    public static final String POOL_NAME = "poolName";
    public static final String COLLECTION_DELETION_ISSUE_IN_CONFIG_HANDLER = "COLLECTION_DELETION_ISSUE_IN_CONFIG_HANDLER";
    public static final String COLLECTION_ID = "COLLECTION_ID";
    public static final int CG_DELETE_INITIATED = 40020;

    /**
     * Category values checked by membership. contains compares boxed Integers with equals, so int
     * arguments match after autoboxing.
     */
    public static final List<Integer> SUPPORTED_CG_CATEGORY = new ArrayList<Integer>() {
        {
            add(1);
            add(5);
            add(10);
            add(11);
        }
    };
}
