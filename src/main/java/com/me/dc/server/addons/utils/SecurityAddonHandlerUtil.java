/*
 * Tracks whether add-ons are enabled and pushes changes in that state to roles, dependent modules
 * and ME application agents. Status is cached per add-on under "<name>_Addon_Status" in cache type
 * 2. On a cache miss it is read from AddOns rows left-joined with AddOnStatus, or from the STATUS
 * of the matching ME application agent. updateDependentAddon collects the dependent modules of
 * every enabled handler in SecurityAddonListenerHandler, writes per-customer AddOnStatus rows into
 * one shared DataObject through invokeDependentModuleRowUpdate, runs each handler's pre and post
 * hooks (or their reverts when they throw), and persists everything once at the end. Provisioning
 * results are turned into the numeric codes declared below, stored as a UES parameter, and retried
 * through an asynchronous scheduler task when needed. Most methods log and swallow exceptions, so
 * callers get default values rather than errors.
 */
package com.me.dc.server.addons.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.meagent.exception.MEAgentErrorCodes;
import com.manageengine.meagent.exception.MEAgentException;
import com.manageengine.service.MEAgentHandler;
import com.manageengine.service.MEDynamicDBHandler;
import com.manageengine.service.MEStaticDBHandler;
import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.common.DMApplicationHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.roles.handler.RoleHandlerImpl;
import com.me.devicemanagement.framework.server.util.ServiceConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.util.UESParamUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityAddonHandlerUtil {

    /**
     * Used only as the class label inside log messages.
     */
    private static String className = "SecurityAddonHandler";
    private static Logger logger = Logger.getLogger("SecurityAddonLogger");
    /**
     * Result codes from processMEAgentStatusUpdate. proceedMEStatusUpdate branches on them and
     * stores them as strings in the UES parameter "meagent_prov_status_<APPLICATION_AGENT_ID>".
     */
    public static final int PROVISIONING_FAILED = 412;
    public static final int PROVISIONING_RUNNING = 102;
    public static final int PROVISIONING_SUCCESS = 0;
    public static final int EXTERNAL_ERROR = 500;
    public static final int PROVISIONING_YET_TO_INVOKE = 425;

    /**
     * Uses the same key and cache type 2 as getAddonStatusFromCache, isAddonDisabled and
     * updateAddOnStatus. A cached 0 is later read as disabled, and any other cached value as
     * enabled.
     */
    public void setAddonCache(String addonName, int status) {
        ApiFactoryProvider.getCacheAccessAPI().putCache(addonName + "_Addon_Status", status, 2);
    }

    /**
     * Status 0 marks the application inactive and deletes its roles from the AAA authorized table.
     * Status 1 or 2 marks it active and repopulates those roles. Any other status changes nothing.
     * The whole method does nothing when the handler returns a null application name or a null
     * role list.
     */
    public void handleRoles(int status, AddOnsApplicationHandler moduleSpecificAddonHandler) {
        try {
            String moduleApplicationName = moduleSpecificAddonHandler.getAddonApplicationName();
            String[] moduleSpecificRoles = moduleSpecificAddonHandler.getListOfApplicationRolesToBeHandled();
            if (moduleApplicationName != null && moduleSpecificRoles != null) {
                if (status == 0) {
                    DMApplicationHandler.updateDMApplicationStatus(moduleApplicationName, Boolean.FALSE);
                    RoleHandlerImpl.getInstance().deleteRolesFromAAAAuthorizedTable(moduleSpecificRoles);
                } else if (status == 1 || status == 2) {
                    DMApplicationHandler.updateDMApplicationStatus(moduleApplicationName, Boolean.TRUE);
                    RoleHandlerImpl.getInstance().populateRolesinAAAAuthorizedTable(moduleSpecificRoles);
                }
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "handleRoles", exp});
        }
    }

    /**
     * On DCP products the status is forced to 0 first, so the Security Manager role is always
     * written with 0 there. The UMRole update runs only for DC or DCP installs that are not MSP,
     * and touches only rows named exactly "Security Manager".
     */
    public void enableOrDisableSecurityManager(int status) {
        SecurityAddonHandlerUtil.logger.log(Level.INFO, "Entered ", "enableOrDisableSecurityManager");
        try {
            if (CustomerInfoUtil.isDCPProduct()) {
                status = 0;
            }
            if ((CustomerInfoUtil.isDCPProduct() || CustomerInfoUtil.isDC()) && !CustomerInfoUtil.getInstance().isMSP()) {
                final Criteria securityManagerRoleCriteria = new Criteria(Column.getColumn("UMRole", "UM_ROLE_NAME"), "Security Manager", QueryConstants.EQUAL);
                final UpdateQuery updateQuery = new UpdateQueryImpl("UMRole");
                updateQuery.setUpdateColumn("STATUS", status);
                updateQuery.setCriteria(securityManagerRoleCriteria);
                SyMUtil.getPersistence().update(updateQuery);
            }
        } catch (Exception exp) {
            SecurityAddonHandlerUtil.logger.log(Level.SEVERE, "Exception occurred in Class : '{0}' ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "enableOrDisableSecurityManager", exp.getMessage()});
        }
    }

    /**
     * Every dependent add-on gets the same agentStatus. It is 2 when the managedPreference
     * parameter equals "Limit", otherwise 1.
     */
    public void updateDependentAddon() {
        try {
            // A set, so a module listed as a dependency by several enabled add-ons is handled only
            // once.
            Set<String> dependentAddons = new HashSet<>();
            int agentStatus = isAddonEnabledForSpecificResource() ? 2 : 1;

            for (HashMap<String, Object> addonHandlerMap : SecurityAddonListenerHandler.getHandlerClassMapList()) {
                String addonName = (String) addonHandlerMap.get("ADD_ON_NAME");

                // Disabled add-ons contribute no dependencies. This check may read the cache or
                // query the database per add-on.
                if (isAddonDisabled(addonName)) {
                    continue;
                }

                AddOnsApplicationHandler addOnsApplicationHandler = (AddOnsApplicationHandler) addonHandlerMap.get("ADDON_HANDLER_INSTANCE");
                List<String> dependencies = addOnsApplicationHandler.getDependentModules();

                if (dependencies == null || dependencies.isEmpty()) {
                    continue;
                }

                dependentAddons.addAll(dependencies);
            }
            // Loads every add-on of ADDON_TYPE 0 or 1 with its AddOnStatus rows. Each per-customer
            // change below is added to this one DataObject, and the single persistence update at
            // the end writes them all.
            DataObject dataObject = getAddonsDO(true,null);

            for (String addonName : dependentAddons) {
                Criteria addonNameCriteria = new Criteria(Column.getColumn("AddOns", "ADD_ON_NAME"), addonName, QueryConstants.EQUAL);
                Row addonRow = dataObject.getRow("AddOns", addonNameCriteria);

                // A dependency name with no AddOns row is skipped and gets no AddOnStatus rows.
                if (addonRow == null) {
                    continue;
                }
                Long addonId = (Long)addonRow.get("ADD_ON_ID");

                // For MSP, each customer visible to the logged-in user gets its own AddOnStatus
                // row and hook run. Otherwise only the current customer is handled.
                if (CustomerInfoUtil.getInstance().isMSP()) {
                    //Update for all Customers
                    Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
                    List<Map> customerList = CustomerInfoUtil.getInstance().getCustomersForLoginUser(userId);
                    for(Map customerMap : customerList) {
                        // Concatenating with "" lets CUSTOMER_ID be parsed whether it is stored as
                        // a number or a string. For example, Long 5 becomes "5" and then 5.
                        long customerId = Long.parseLong(customerMap.get("CUSTOMER_ID")+"");
                        dataObject = invokeDependentModuleRowUpdate(addonName, addonId, customerId, agentStatus,dataObject);
                    }
                } else {
                    //Update for Customer
                    Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
                    dataObject = invokeDependentModuleRowUpdate(addonName, addonId, customerId, agentStatus,dataObject);
                }
            }
            // Runs only after every dependency and customer has been processed. An exception
            // earlier in the loop lands in the catch, and nothing from this call is persisted.
            SyMUtil.getPersistence().update(dataObject);
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "updatDependenteAddonRow", exp.getMessage()});
        }
    }

    /**
     * Case-insensitive match, so "limit" also counts. A missing (null) parameter gives false.
     */
    public boolean isAddonEnabledForSpecificResource(){
        String managedPref = SyMUtil.getSyMParameter("managedPreference");
        return managedPref != null && managedPref.equalsIgnoreCase("Limit");
    }

    /**
     * The cache is checked first. On a miss, the database lookup in the overload below decides
     * and, for non-Security add-ons, also fills the cache, so the next call is a cache hit.
     */
    public boolean isAddonDisabled(String addonName) {
        Object addonStatus = getAddonStatusFromCache(addonName);
        if(addonStatus != null){
            return (int)addonStatus == 0;
        } else {
            return isAddonDisabled(getAddonsDObyAddonName(addonName));
        }
    }

    /**
     * A null or empty DataObject means disabled. The Security add-on is judged by its ADDON_STATUS
     * column and is not cached. Any other add-on is judged by the STATUS of its ME application
     * agent, which is then cached. If an exception occurs before a result is set, false (enabled)
     * is returned.
     */
    public boolean isAddonDisabled(DataObject dataObject) {
        boolean addonDisabled = false;
        try {

            if (dataObject == null || dataObject.isEmpty()) {
                return true;
            }

            Row addonsRow = dataObject.getFirstRow("AddOns");
            String addonName = (String) addonsRow.get("ADD_ON_NAME");
            if (addonName.equals("Security")) {
                int addonStatus = (int) addonsRow.get("ADDON_STATUS");
                addonDisabled = addonStatus == 0;
                return addonDisabled;
            }
            if(addonsRow == null) {
                return addonDisabled;
            }
            // Looks the agent up by the add-on name, and only the first array element is read.
            JSONArray meAgentArray =  MEAgentHandler.getInstance().getMeApplicationAgentsByNames(new String[] {addonName});
            if(meAgentArray == null) {
                return addonDisabled;
            }
            JSONObject meObj = meAgentArray.getJSONObject(0);

            if(meObj.has("STATUS")) {
                int addonStatus = (int) meObj.get("STATUS");
                addonDisabled = addonStatus == 0;
                // Caches the agent's STATUS so later isAddonDisabled(String) calls skip both
                // queries.
                ApiFactoryProvider.getCacheAccessAPI().putCache(addonName + "_Addon_Status", addonStatus, 2);
                return addonDisabled;
            }
            // An agent object without a STATUS field is cached as 0 and reported as disabled.
            ApiFactoryProvider.getCacheAccessAPI().putCache(addonName + "_Addon_Status", 0, 2);
            return true;

        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "isAddonDisabled", exp});
        }
        return addonDisabled;
    }

    /**
     * Filters AddOns to ADDON_TYPE 0 or 1. With includeSecurityAddon false the filter narrows
     * further to ADDON_TYPE 1 only. Returns null if the query throws.
     */
    public DataObject getAddonsDO(boolean includeSecurityAddon, String securityModuleName) {
        DataObject addonsDataObj = null;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AddOns"));
            Criteria criteria = new Criteria(Column.getColumn("AddOns", "ADDON_TYPE"), new Object[]{1, 0}, QueryConstants.IN);
            if (!includeSecurityAddon) {
                criteria = criteria.and(new Criteria(Column.getColumn("AddOns", "ADDON_TYPE"), 1, QueryConstants.EQUAL));
            }
            selectQuery.setCriteria(criteria);

            // A non-null securityModuleName adds an exact ADD_ON_NAME match to the type filter,
            // giving at most that one add-on.
            if (securityModuleName != null) {
                Criteria selectQueryCriteria = selectQuery.getCriteria();
                Criteria moduleCriteria = new Criteria(Column.getColumn("AddOns", "ADD_ON_NAME"), securityModuleName, QueryConstants.EQUAL);
                if (selectQueryCriteria != null) {
                    selectQuery.setCriteria(selectQueryCriteria.and(moduleCriteria));
                } else {
                    selectQuery.setCriteria(moduleCriteria);
                }
            }
            selectQuery.addSelectColumn(Column.getColumn("AddOns", "*"));
            // A left join, so add-ons that have no AddOnStatus rows yet are still returned.
            // invokeDependentModuleRowUpdate then creates those rows.
            selectQuery.addJoin(new Join("AddOns", "AddOnStatus", new String[]{"ADD_ON_ID"}, new String[]{"ADD_ON_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("AddOnStatus", "*"));
            addonsDataObj = SyMUtil.getPersistence().get(selectQuery);
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "getAddonsDO", exp});
        }
        return addonsDataObj;
    }

    /**
     * Returns null on a cache miss, which isAddonDisabled(String) uses as its cue to query the
     * database.
     */
    public Object getAddonStatusFromCache(String addonName){
        return ApiFactoryProvider.getCacheAccessAPI().getCache(addonName + "_Addon_Status", 2);
    }

    /**
     * Matches by name only, with no ADDON_TYPE filter. Returns null when the query throws, which
     * isAddonDisabled(DataObject) treats as disabled.
     */
    public DataObject getAddonsDObyAddonName(String addonName) {
        DataObject dataObject = null;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AddOns"));
            selectQuery.addSelectColumn(Column.getColumn("AddOns", "*"));
            selectQuery.addJoin(new Join("AddOns", "AddOnStatus", new String[]{"ADD_ON_ID"}, new String[]{"ADD_ON_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("AddOnStatus", "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("AddOns", "ADD_ON_NAME"), addonName, QueryConstants.EQUAL));
            dataObject = SyMUtil.getPersistence().get(selectQuery);

        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "getAddonsDO", exp});
        }
        return dataObject;
    }

    /**
     * Finds the AddOnStatus row for this add-on and customer inside the shared DataObject. If none
     * exists, it adds one with STATUS 0. If one exists, it changes it only when AGENT_STATUS
     * differs. Hooks run only when a row was added or changed, so repeating a call with the same
     * agentStatus does nothing. Changes stay in the returned DataObject until the caller persists
     * it.
     */
    private DataObject invokeDependentModuleRowUpdate(String addonName, Long addonId, Long customerId, int agentStatus,DataObject dataObject) {
        try {
            boolean invokePrePostHandling = false;
            //Check Addon Status Table for Data
            Criteria addonCriteria = new Criteria(Column.getColumn("AddOnStatus", "ADD_ON_ID"), addonId, QueryConstants.EQUAL);
            Criteria customerIdCriteria = new Criteria(Column.getColumn("AddOnStatus", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL);
            Criteria filterCriteria = addonCriteria.and(customerIdCriteria);
            Row addonStatusRow = dataObject.getRow("AddOnStatus", filterCriteria);

            if (addonStatusRow == null) {
                //Prepare Row
                addonStatusRow = new Row("AddOnStatus");
                addonStatusRow.set("ADD_ON_ID", addonId);
                addonStatusRow.set("CUSTOMER_ID", customerId);
                // Stored in whole seconds. For example, 12345 ms divides to 12 s, and the
                // remainder is dropped.
                addonStatusRow.set("UPDATED_TIME", System.currentTimeMillis()/1000);
                addonStatusRow.set("STATUS", 0);
                addonStatusRow.set("AGENT_STATUS", agentStatus);
                dataObject.addRow(addonStatusRow);
                invokePrePostHandling = true;
            } else {
                // The cast needs AGENT_STATUS to hold an Integer. A null or another type throws
                // into the outer catch, and the hooks are skipped.
                int oldAgentStatus = (int)addonStatusRow.get("AGENT_STATUS");
                if(oldAgentStatus != agentStatus){
                    addonStatusRow.set("UPDATED_TIME", System.currentTimeMillis()/1000);
                    addonStatusRow.set("AGENT_STATUS", agentStatus);
                    dataObject.updateRow(addonStatusRow);
                    invokePrePostHandling = true;
                }
            }
            //Invoke pre & post handling
            if(invokePrePostHandling) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("customer_id", customerId);

                Criteria addonNameCriteria = new Criteria(Column.getColumn("MeApplicationAgent","APPLICATION_AGENT_NAME"),addonName,QueryConstants.EQUAL);
                Criteria targetIdCriteria  = new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"),customerId,QueryConstants.EQUAL);
                // Selects agents with this add-on name whose tenant TENANT_REF_ID equals the
                // customer id.
                JSONArray meAgentsArray  = MEAgentHandler.getInstance().getMeApplicationAgents(addonNameCriteria,targetIdCriteria);
                // After the loop, addonStatus is the STATUS of the last returned agent, or 0 when
                // none is returned.
                int addonStatus = 0;
                for (int i = 0; i < meAgentsArray.length(); i++) {
                    JSONObject meAgentObj = meAgentsArray.getJSONObject(i);
                    addonStatus = (int) meAgentObj.get("STATUS");
                }
                for (HashMap<String,Object> handlerClassMap : SecurityAddonListenerHandler.getHandlerClassMapList()) {
                    // Names are compared case-insensitively, and every matching handler entry is
                    // run.
                    if (((String)handlerClassMap.get("ADD_ON_NAME")).equalsIgnoreCase(addonName)) {
                        AddOnsApplicationHandler handler = (AddOnsApplicationHandler) handlerClassMap.get("ADDON_HANDLER_INSTANCE");
                        try {
                            // trashPolicies is true only when a child module is enabled, the agent
                            // STATUS is 0 and agentStatus is 1 or 2. For example, status 0,
                            // agentStatus 2 and an enabled child give true, while status 1 gives
                            // false.
                            jsonObject.put("trashPolicies",getTrashPoliciesFlag(addonStatus,agentStatus,getDependencyModulesStatus(handler)));
                            handler.dependentAddOnPreHandling(agentStatus,jsonObject);
                            handler.dependentAddOnPostHandling(agentStatus,jsonObject);
                        } catch (Exception exp) {
                            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "invokeDependentModuleHandling", exp.getMessage()});
                            // Both revert hooks run whichever of pre or post handling threw, and
                            // with the same arguments. A revert that throws escapes to the outer
                            // catch, so the remaining handlers are not run.
                            handler.dependentAddOnPreHandlingRevert(agentStatus,jsonObject);
                            handler.dependentAddOnPostHandlingRevert(agentStatus,jsonObject);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "invokeDependentModuleHandling", exp.getMessage()});
        }
        return dataObject;
    }

    /**
     * Example: (0, 1, true) gives true. (0, 0, true) gives false because agentStatus is neither 1
     * nor 2. (3, 2, true) gives false because addonStatus is not 0.
     */
    public boolean getTrashPoliciesFlag(int addonStatus, int agentStatus, boolean isDependencyAddonEnabled) {
        return isDependencyAddonEnabled && (addonStatus == 0) && ((agentStatus == 1) || (agentStatus == 2));
    }

    /**
     * True as soon as one child module is not disabled, with each check possibly hitting the cache
     * or the database. An empty child list gives false.
     */
    public boolean getDependencyModulesStatus(AddOnsApplicationHandler handler) {
        return handler.getChildDependentModules().stream().anyMatch(addonName -> !isAddonDisabled(addonName));
    }

    /**
     * Takes the add-on from the first AddOns row and its handler from the listener map; if several
     * entries share the name, the last one wins. Hooks run once per TARGET tenant of the add-on's
     * agent, with customer_id set to that tenant. Then, only when ADDON_STATUS is 0, AGENT_STATUS
     * is rewritten on every AddOnStatus row, and the DataObject is persisted.
     */
    public void enableOrDisableDependentAddon(int agentStatus, DataObject dataObject){
        try {
            Row addonRow = dataObject.getFirstRow("AddOns");
            AddOnsApplicationHandler addOnsApplicationHandler = null;
            if (addonRow != null) {
                String addonName = (String) addonRow.get("ADD_ON_NAME");
                JSONObject jsonObject = new JSONObject();
                for (HashMap<String, Object> map : SecurityAddonListenerHandler.getHandlerClassMapList()) {
                    if (map.get("ADD_ON_NAME").equals(addonName)) {
                        addOnsApplicationHandler = (AddOnsApplicationHandler) map.get("ADDON_HANDLER_INSTANCE");
                    }
                }
                JSONObject meAgent = MEAgentHandler.getInstance().getMeApplicationAgentByName(addonName);
                if (meAgent != null) {
                    int addOnStatus = (int) meAgent.get("STATUS");
                    JSONArray targetArray = meAgent.optJSONArray("TARGET");
                    if (targetArray != null) {
                        // The class keeps only static state, so this new instance returns the same
                        // results as this one would.
                        SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
                        for (int t = 0; t < targetArray.length(); t++) {
                            JSONObject target = targetArray.getJSONObject(t);
                            // The cast needs TENANT_REF_ID to be stored as a Long. Any other
                            // numeric type throws, and the outer catch skips the rest, including
                            // the persist.
                            Long targetId = (Long) target.get("TENANT_REF_ID");
                            jsonObject.put("customer_id", targetId);
                            if (addOnsApplicationHandler != null) {
                                try {
                                    jsonObject.put("trashPolicies", securityAddonHandlerUtil.getTrashPoliciesFlag(addOnStatus, agentStatus, securityAddonHandlerUtil.getDependencyModulesStatus(addOnsApplicationHandler)));
                                    addOnsApplicationHandler.dependentAddOnPreHandling(agentStatus, jsonObject);
                                    addOnsApplicationHandler.dependentAddOnPostHandling(agentStatus, jsonObject);
                                } catch (Exception exp) {
                                    // Both reverts run after any failure in pre or post handling.
                                    // Unlike invokeDependentModuleRowUpdate, nothing is logged
                                    // here, and the loop moves on to the next tenant.
                                    addOnsApplicationHandler.dependentAddOnPreHandlingRevert(agentStatus, jsonObject);
                                    addOnsApplicationHandler.dependentAddOnPostHandlingRevert(agentStatus, jsonObject);
                                }
                            }
                        }
                    }
                }
                // When ADDON_STATUS is not 0, the AddOnStatus rows keep their AGENT_STATUS, but
                // the update below still runs.
                if ((int) addonRow.get("ADDON_STATUS") == 0) {
                    Iterator<Row> addonStatusRowIterator = dataObject.getRows("AddOnStatus");
                    while (addonStatusRowIterator.hasNext()) {
                        Row addonStatusRow = addonStatusRowIterator.next();
                        long customerID = (long) addonStatusRow.get("CUSTOMER_ID");
                        jsonObject.put("customer_id", customerID);
                        addonStatusRow.set("AGENT_STATUS", agentStatus);
                        dataObject.updateRow(addonStatusRow);
                    }
                }
                SyMUtil.getPersistence().update(dataObject);
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "enableOrDisableDependentAddon", exp});
        }
    }

    /**
     * True when any agent whose name is in SECURITY_GROUP has a non-zero STATUS. A missing STATUS
     * counts as 0. No agents, or an exception, gives false.
     */
    public boolean securityModulesEnabled(){
        boolean securityModulesEnabled = false;
        try {
            Criteria securityAddonCriteria = new Criteria(Column.getColumn("MeApplicationAgent","APPLICATION_AGENT_NAME"),ServiceConstants.SECURITY_GROUP,QueryConstants.IN);
            JSONArray meAppArray = MEAgentHandler.getInstance().getMeApplicationAgents(securityAddonCriteria,null);
            if(meAppArray != null && meAppArray.length()>0){
                for (int i = 0; i < meAppArray.length(); i++) {
                    JSONObject meAgentObj = meAppArray.getJSONObject(i);
                    int status = meAgentObj.optInt("STATUS", 0);
                    if(status != 0){
                        securityModulesEnabled = true;
                        break;
                    }
                }
            }
        } catch (Exception exp) {
            SecurityAddonHandlerUtil.logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, "securityModulesEnabled", exp});
        }
        return securityModulesEnabled;
    }

    /**
     * Acts only for non-MSP installs with a non-null agent array, and records status for the
     * current customer only. Unlike most methods here, a failure in the update call propagates to
     * the caller, and the cache is then left untouched.
     */
    public void updateAddOnStatus(int status, List<String> addons) throws Exception{
        boolean isMSP = CustomerInfoUtil.getInstance().isMSP();
        JSONArray meAgentArray =  MEAgentHandler.getInstance().getMeApplicationAgentsByNames(addons.toArray(new String[0]));
        if(!isMSP && meAgentArray != null) {
            JSONArray meApplicationStatusArray = new JSONArray();
            Long customerId =  CustomerInfoUtil.getInstance().getCustomerId();
            for (int i = 0; i < meAgentArray.length(); i++) {
                JSONObject meAgent = meAgentArray.getJSONObject(i);
                String addonName = (String)meAgent.get("APPLICATION_AGENT_NAME");
                // Only agents whose exact name appears in addons get an entry.
                if(addons.contains(addonName)) {
                    Long applicationAgentId   = (Long)meAgent.get("APPLICATION_AGENT_ID");
                    JSONObject meApplicationStatus = new JSONObject();
                    meApplicationStatus.put("APPLICATION_AGENT_ID",applicationAgentId);
                    meApplicationStatus.put("TENANT_REF_ID",customerId);
                    meApplicationStatus.put("STATUS",status);
                    meApplicationStatusArray.put(meApplicationStatus);
                }
            }
            // All entries are sent in a single call, which may be an empty array if no names
            // matched.
            MEDynamicDBHandler.getInstance().meApplicationStatusUpdate(meApplicationStatusArray);

            // The cache is written only after the status update returns, so a failed update never
            // leaves the cache out of step with the stored status.
            for (int i = 0; i < meAgentArray.length(); i++) {
                JSONObject meAgent = meAgentArray.getJSONObject(i);
                String addonName = (String)meAgent.get("APPLICATION_AGENT_NAME");
                if(addons.contains(addonName)) {
                    ApiFactoryProvider.getCacheAccessAPI().putCache(addonName + "_Addon_Status", status, 2);
                }
            }
        }
    }
    /**
     * The UES key and MEAppId both come from the first element's APPLICATION_AGENT_ID. Code 425
     * schedules MEAgentProvisioningTask at once. Code 102 schedules it after a delay with
     * RetryProvision 3. Codes 412 and 500 only record failure. Code 0 needs nothing further here,
     * because processMEAgentStatusUpdate already stored success. The return value is true on every
     * path.
     */
    public boolean proceedMEStatusUpdate(JSONArray meapplicationArray){
        boolean statusUpdate = true;
        try {
            int provisioningStatus = processMEAgentStatusUpdate(meapplicationArray);
            if(provisioningStatus == PROVISIONING_YET_TO_INVOKE) {
                UESParamUtil.addOrUpdateUESParameter("meagent_prov_status_"+meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString(), String.valueOf(PROVISIONING_YET_TO_INVOKE));
                HashMap taskInfoMap = new HashMap();
                Properties properties = new Properties();
                for(int i = 0 ; i < meapplicationArray.length() ; i++) {
                    // Each array element is passed as a JSON string. For example, two entries give
                    // the properties Agent_0 and Agent_1.
                    properties.put("Agent_"+i, meapplicationArray.get(i).toString());
                }
                properties.put("MEAppId",meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID"));
                logger.log(Level.INFO, "Provisioning invoked for app id", meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID"));
                taskInfoMap.put("schedulerTime", System.currentTimeMillis());
                ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.dc.server.addons.MEAgentProvisioningTask", taskInfoMap, properties);
            }else if(provisioningStatus == PROVISIONING_RUNNING){
                UESParamUtil.addOrUpdateUESParameter("meagent_prov_status_"+meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString(),String.valueOf(PROVISIONING_RUNNING));
                Properties properties = new Properties();
                for(int i = 0 ; i < meapplicationArray.length() ; i++) {
                    properties.put("Agent_"+i, meapplicationArray.get(i).toString());
                }
                properties.put("RetryProvision",3);
                properties.put("MEAppId",meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID"));
                HashMap taskInfoMap = new HashMap();
                // schedulerTime is set 10 * 1000 = 10000 ms ahead of now, so the retry runs about
                // ten seconds later.
                taskInfoMap.put("schedulerTime", System.currentTimeMillis()+(10*1000));
                logger.log(Level.INFO, "MEArray {0}",meapplicationArray);
                logger.log(Level.INFO, "meagent_prov_status_",meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString());
                logger.log(Level.INFO, "Properties {0}",properties);
                ApiFactoryProvider.getSchedulerAPI().executeAsynchronousWithDelay("com.me.dc.server.addons.MEAgentProvisioningTask",taskInfoMap, properties);
            }else if(provisioningStatus == PROVISIONING_FAILED || provisioningStatus == EXTERNAL_ERROR){
                logger.log(Level.INFO, "MEAgent Provisioning Status- Failed");
                // EXTERNAL_ERROR (500) is stored as 412 here, so both failure kinds read back the
                // same.
                UESParamUtil.addOrUpdateUESParameter("meagent_prov_status_"+meapplicationArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString(), String.valueOf(PROVISIONING_FAILED));
            }
        }catch(Exception e){
            logger.log(Level.SEVERE, "Exception in method proceedMEStatusUpdate ",e);
        }
        return statusUpdate;
    }
    /**
     * Returns 0 after a successful status update, and that path also stores success in the UES
     * parameter. An MEAgentException code is matched case-insensitively: INITIATED gives 102,
     * PRECONDITION_REQUIRE gives 425, PRECONDITION_FAILED gives 412, and EXTERNAL_ERROR gives 500.
     * Any other code, or any other exception, also returns 0.
     */
    public int processMEAgentStatusUpdate(JSONArray meApplicationStatusArray){
        logger.log(Level.INFO,"Inside validateMEAgentProvisioning");
        int processCode = 0;
        try{
                MEDynamicDBHandler.getInstance().meApplicationStatusUpdate(meApplicationStatusArray);
                UESParamUtil.addOrUpdateUESParameter("meagent_prov_status_"+meApplicationStatusArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString(), String.valueOf(PROVISIONING_SUCCESS));
                logger.log(Level.INFO, "Provisioning success for app id {0}", meApplicationStatusArray.getJSONObject(0).get("APPLICATION_AGENT_ID").toString());
            }catch (MEAgentException e){
                String errorCode = e.getErrorCodeType();
                logger.log(Level.INFO,"ME Agent Status Update Error Code ",errorCode);
                if(errorCode.equalsIgnoreCase(MEAgentErrorCodes.INITIATED.getErrorCode())){
                    processCode = PROVISIONING_RUNNING;
                }else if(errorCode.equalsIgnoreCase(MEAgentErrorCodes.PRECONDITION_REQUIRE.getErrorCode())){
                    processCode  = PROVISIONING_YET_TO_INVOKE;
                } else if(errorCode.equalsIgnoreCase(MEAgentErrorCodes.PRECONDITION_FAILED.getErrorCode())){
                    processCode = PROVISIONING_FAILED;
                }else if(errorCode.equalsIgnoreCase(MEAgentErrorCodes.EXTERNAL_ERROR.getErrorCode())){
                    processCode = EXTERNAL_ERROR;
                }
            }catch(Exception ex){
                logger.log(Level.SEVERE,"Exception in method processMEAgentStatusUpdate ",ex);
        }
        return processCode;
    }
    /**
     * Returns true when no agent has this name. Otherwise it finds the first mapping row that
     * lists this agent as a dependency and reads the parent agent's STATUS. The result is disabled
     * exactly when the last returned parent has STATUS 0. Without a mapping row or a parent, the
     * result stays true.
     */
    public boolean isAddonAgentDisabled(String addonName) {
        String methodName = "isAddonAgentDisabled";
        boolean agentDisabled = true;
        try{
            JSONObject meAgent = MEAgentHandler.getInstance().getMeApplicationAgentByName(addonName);
            // All dependency mappings are loaded before the agent null check, so this query also
            // runs when the method returns true straight away.
            DataObject depDo = MEStaticDBHandler.getInstance().getAllDependencies();
            if(meAgent == null || meAgent.isEmpty()){
                return true;
            }
            Long depAppId = (Long) meAgent.get("APPLICATION_AGENT_ID");
            Criteria meAgentCriteria = new Criteria(Column.getColumn("MeAplAgentDependenciesMapping","DEPENDENCIES_APPLICATION_ID"), depAppId, QueryConstants.EQUAL);
            if(!depDo.isEmpty()){
                // Only the first mapping row that matches this agent's id as
                // DEPENDENCIES_APPLICATION_ID is used.
                Row depRow = depDo.getRow("MeAplAgentDependenciesMapping", meAgentCriteria);
                if(depRow != null){
                    Long parentAppId = (Long) depRow.get("APPLICATION_AGENT_ID");
                      Criteria meAgentParentIdCriteria = new Criteria(Column.getColumn("MeApplicationAgent","APPLICATION_AGENT_ID"),parentAppId, QueryConstants.EQUAL);
                        JSONArray jsonArray = MEAgentHandler.getInstance().getMeApplicationAgents(meAgentParentIdCriteria,null);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject appAgent = jsonArray.getJSONObject(j);
                            int addOnStatus = (int) appAgent.get("STATUS");
                            agentDisabled = addOnStatus == 0;
                        }
                }
            }
        } catch (Exception exp) {
            SecurityAddonHandlerUtil.logger.log(Level.SEVERE, "Exception occurred in Class : {0} ::  Method : {1}.  Exception is :: {2}", new Object[]{className, methodName, exp});
        }
        return agentDisabled;
    }

}
