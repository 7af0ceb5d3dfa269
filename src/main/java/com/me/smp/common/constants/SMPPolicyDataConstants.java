/*
 * Gathers the integer codes and string labels that describe policies: save and deploy actions,
 * review states, policy types, resource group types, scope, applied status, supported platform
 * codes and labels for Mac policy states. Several numeric groups reuse the same small integers, so
 * a value means something only within its own group.
 */
package com.me.smp.common.constants;

public class SMPPolicyDataConstants {

    /**
     * DEPLOY_ENTITY and DEPLOY_ENTITY_IMMEDIATELY share the values 1 and 2 with SAVE and PUBLISH
     * below, so a code read without its group is ambiguous.
     */
    public static final int DEPLOY_ENTITY = 1;
    public static final int DEPLOY_ENTITY_IMMEDIATELY = 2;
    public static final int DRAFT = 3;
    public static final int AGENT_DRAFT=4;
    public static final int PUBLISH = 2;
    public static final int SAVE_DRAFT = 0;
    public static final int SAVE = 1;
    /**
     * DECLINE, APPROVED and REVOKED continue after AGENT_DRAFT as 5, 6 and 7, and pair with the
     * "Declined" and "Approved" labels further down.
     */
    public static final int DECLINE = 5;
    public static final int APPROVED = 6;
    public static final int REVOKED = 7;
    public static final String DOMAIN = "Domain";
    public static final String CRITERIA_GROUP = "CRITERIA_GROUP";
    
    public static final String APPCTRL_POLICY = "AppGroup";
    public static final String APPCTRL_DISCOVERY_AND_REMEDIATION = "DiscoveryAndRemediation";
    public static final String SECURITY_POLICY = "security";
    /**
     * DEVICE_POLICY holds "Device", the same string as DCM_POLICY_TYPE, so the two compare equal.
     */
    public static final String DEVICE_POLICY = "Device";
    public static final String TA_POLICY = "TemporaryAccess";
    public static final String DLP_POLICY = "DataLossPrevention";
    public static final String POLICY_DECLINE = "Declined";
    public static final String POLICY_APPROVED ="Approved";
   
    // Resource Group values
    public static final int USER_GROUP_TYPE = 2;
    /**
     * Computer groups are 1 and user groups 2; FREE_EDITION_COMPUTER_GROUP uses 11 as a separate
     * computer-group code.
     */
    public static final int COMPUTER_GROUP_TYPE = 1;
    public static final int FREE_EDITION_COMPUTER_GROUP = 11;
    
   //BitLocker Policy
    public static final String BLM_POLICY_TYPE = "BitLocker";
    public static final String DCM_POLICY_TYPE = "Device";
    public static final int GROUP_TYPE_ID = 101;
    public static final String DCM_POLICY_COLLECTION_PROP = "isDCMConfig";
    public static final String BLM_POLICY_COLLECTION_PROP = "isBLMConfig";
    
    // Policy Scope
    public static final int SCOPE_ALL = 0;
    public static final int SCOPE_CG = 1;
    public static final int SCOPE_RO = 2;
    
    
    /**
     * The status codes 0 and 1 map to the labels "Not Applied" and "Applied" declared just below.
     */
    public static final int SYSTEM_APPLIED_FAILED_STATUS = 0;
    public static final int SYSTEM_APPLIED_SUCCESS_STATUS = 1;
    
    public static final String SYSTEM_APPLIED_FAILED = "Not Applied";
    public static final String SYSTEM_APPLIED = "Applied";

   /**
    * Per-module lists of supported platform codes: device control and application control accept 1
    * and 2, while BitLocker and DLP accept only 1.
    */
   public static final Integer[] DCP_SUPPORTED_PLATFORM = {1, 2};
   public static final Integer[] ACP_SUPPORTED_PLATFORM = {1, 2};
   public static final Integer[] BLM_SUPPORTED_PLATFORM = {1};
   public static final Integer[] DLP_SUPPORTED_PLATFORM = {1};
   
   /**
    * Each Mac state label starts with "MAC_", which keeps it distinct from the plain state labels
    * such as "Declined".
    */
   public static final String MAC_PUBLISH = "MAC_Published";
   public static final String MAC_APPROVED = "MAC_Approved";
   public static final String MAC_DRAFT = "MAC_Draft";
   public static final String MAC_YET_TO_PUBLISH = "MAC_Yet_To_Publish";
   public static final String MAC_PENDING ="MAC_Pending";
   public static final String MAC_DECLINED ="MAC_Declined";
   public static final String MAC_TRASH ="MAC_Trashed";
   public static final String MAC_ASSOCIATED_POLICY ="MAC_Associated_Policy";
	    
}
