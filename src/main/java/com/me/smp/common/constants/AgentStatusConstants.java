/*
 * Shared constants for agent status handling: a logger name, a read limit, integer codes 101 to
 * 105, and the key strings used in agent parameter and component status data.
 */
package com.me.smp.common.constants;

public class AgentStatusConstants {
    public static final String LOG_SMPAGENT_STATUS = "SMPAgentStatus";

    public static final int    MAX_USB_DATA_READ=500;

    /**
     * The five codes are distinct consecutive ints, so each can serve as a switch label. Any added
     * code needs a value not already used here.
     */
    public static final int DT_DEVICE_CONTROL_COMPUTER_POLICY = 101;
    public static final int DT_DEVICE_CONTROL_USER_POLICY = 102;
    public static final int DT_DEVICE_CONTROL_COMPUTER_POLICY_DELETE = 103;
    public static final int DT_DEVICE_CONTROL_USER_POLICY_DELETE = 104;
    public static final int ACTIONS_AGENT_COMPONENT_STATUS = 105;

    public static final String AGENT_PARAMS_RESOURCE_ID = "RESOURCE_ID";
    public static final String AGENT_PARAMS_COMPUTERNAME = "COMPUTER_NAME";
    public static final String AGENT_PARAMS_DOMAIN_NETBIOS_NAME = "DOMAIN_NETBIOS_NAME";
    public static final String AGENT_PARAMS_UNIQUE_VALUE = "UNIQUE_VALUE";
    public static final String KEY_STATUS = "status";
    public static final String KEY_AGENT_COMPONENT_PREV_VERSION = "previous_version";
    public static final String KEY_AGENT_COMPONENT_VERSION = "version";

    public static final String KEY_REMARKS ="remarks";
    public static final String KEY_ADD_ON_NAME = "add_on_name";
    public static final String KEY_ADD_ON_ID = "add_on_id";
    public static final String KEY_COMPONENTS = "components";

    public static final int INV_SCAN_STATUS = 5;
    
}
