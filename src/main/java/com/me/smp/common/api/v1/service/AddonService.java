/*
 * Disables a named addon on request, and applies an addon's enabled or disabled status across its
 * application agents, customers, handler hooks, dependent addons and roles. disableAddon finds
 * each registered handler whose name matches and calls enableOrDisableAddon with status 0. When
 * the handler lists view IDs, it queues a report view disable task, and it turns the security
 * manager off once no security module is still enabled. enableOrDisableAddon writes agent status
 * rows per customer and runs the handler's pre and post hooks through
 * invokeAddonPreHandlingPostHandling. It then refreshes the cache, dependent addons, roles and
 * module settings. disableAddon reports failures through its returned text rather than by
 * throwing.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.manageengine.service.MEAgentHandler;
import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.common.DMApplicationHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddonService {
    private static Logger logger = Logger.getLogger("SecurityAddonLogger");
    /**
     * Returns either the success text or the message of whatever exception was raised, so a caller
     * must compare the text to tell the two apart.
     */
    public String disableAddon(String addonName) {
        String message = "";
        try {
            boolean addonMatchFound = false;
            // An empty name passes this check and falls through to the invalid-name error further
            // down.
            if (addonName == null) {
                logger.log(Level.SEVERE, "Addon name is null or empty");
                throw new Exception("Addon name is null");
            }

            // Security is rejected by name before the handler list is searched, so it is never
            // passed to enableOrDisableAddon from here.
            if (addonName.equals("Security")) {
                logger.log(Level.SEVERE, "Security Addon can't be disabled");
                throw new Exception("Security Addon can't be disabled from here.");
            }

            // The loop does not break on a match, so every handler entry registered under the same
            // name is disabled in turn.
            for (HashMap<String, Object> addonHandlerMap : SecurityAddonListenerHandler.getHandlerClassMapList()) {
                if (addonHandlerMap.get("ADD_ON_NAME").equals(addonName)) {
                    addonMatchFound = true;
                    AddOnsApplicationHandler addOnsApplicationHandler = (AddOnsApplicationHandler) addonHandlerMap.get("ADDON_HANDLER_INSTANCE");
                    // View IDs are read before the addon is disabled; the task below gets this set
                    // as it stood before the change.
                    Set<Long> viewids = addOnsApplicationHandler.getViewIdListToBeHandled();
                    // status 0 = disabled
                    enableOrDisableAddon(addonName,0,addOnsApplicationHandler);

                    message=addonName+" Addon Disabled Successfully.";
                    logger.log(Level.INFO,message);
                    if(viewids != null) {
                        // Falls back to DC-SYSTEM-USER when no login name is available, so the
                        // task always carries a user name.
                        String loginName=ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName()!=null?ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName():"DC-SYSTEM-USER";
                        Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
                        HashMap taskInfoMap = new HashMap();
                        taskInfoMap.put("taskName", "ScheduleReportViewDisableTask");
                        taskInfoMap.put("schedulerTime", System.currentTimeMillis());
                        Properties taskProp = new Properties();
                        taskProp.put("customerId", customerId);
                        taskProp.put("loginName", loginName);
                        taskProp.put("viewIds", viewids);

                        // The task runs asynchronously with the customer ID, login name and view
                        // IDs packed into its properties, so this method returns before those
                        // views are handled.
                        ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.dc.server.addons.task.ScheduleReportViewDisableTask",taskInfoMap,taskProp,null);
                    }
                    SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
                    // The security manager is switched off, with status 0, only after this addon's
                    // disable has run and no security module remains enabled.
                    if(!securityAddonHandlerUtil.securityModulesEnabled()){
                        securityAddonHandlerUtil.enableOrDisableSecurityManager(0);
                    }
                }
            }
            // For DeviceControl and EndpointDLP this runs before the match check below, so it
            // still runs when no handler matched the name.
            if(addonName.equals("DeviceControl") || addonName.equals("EndpointDLP")) {
                Logger.getLogger("DCMLogger").log(Level.INFO, "enableDCPDriverForUSBConfiguration : From disable addon API");
                DLPApiFactoryProvider.getDLPMetaDataApi().enableDCPDriverForUSBConfiguration();
            }
            // Thrown after the loop and caught below, so the returned message becomes "Invalid
            // Addon Name Provided".
            if (!addonMatchFound) {
                logger.log(Level.SEVERE, "Invalid Addon Name Provided");
                throw new Exception("Invalid Addon Name Provided");
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "exception occur during disable of addon", exp);
            // When enableOrDisableAddon fails, it wraps the cause with Exception(Throwable), so
            // the message here is the cause's class name followed by its own message.
            message=exp.getMessage();
        }
        return message;
    }

    /**
     * Status 0 disables the addon. Agents are matched by APPLICATION_AGENT_NAME equal to
     * addonName. For MSP, the rows and handler hooks are repeated for every customer of the
     * logged-in user; otherwise they run once for the current customer. Any failure is logged and
     * rethrown wrapped in a new Exception.
     */
    public void enableOrDisableAddon(String addonName, int status,AddOnsApplicationHandler addOnsApplicationHandler) throws Exception {
        try {
            SecurityAddonHandlerUtil addonHandler = new SecurityAddonHandlerUtil();
            boolean isMSP = CustomerInfoUtil.getInstance().isMSP();
            Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
            // The customer list is used only on the MSP path.
            List<Map> customerList = CustomerInfoUtil.getInstance().getCustomersForLoginUser(userId);
            Criteria meAgentCriteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"),
                    addonName, QueryConstants.EQUAL);
            JSONArray jsonArray = MEAgentHandler.getInstance().getMeApplicationAgents(meAgentCriteria, null);
            List applicationAgentIdList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject appAgent = jsonArray.getJSONObject(j);
                // The cast requires the agent JSON to hold APPLICATION_AGENT_ID as a Long.
                Long applicationAgentId = (Long) appAgent.get("APPLICATION_AGENT_ID");
                applicationAgentIdList.add(applicationAgentId);
            }

            // One payload object is shared by every handler call; only customer_id changes between
            // customers.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            if (isMSP) {
                JSONArray meApplicationStatusArray = new JSONArray();
                for (Map customerMap : customerList) {
                    // Concatenating with an empty string lets the ID parse whether the map holds a
                    // Long, an Integer or a String.
                    long customerId = Long.parseLong("" + customerMap.get("CUSTOMER_ID"));
                    jsonObject.put("customer_id", customerId);
                    for (int i = 0; i < applicationAgentIdList.size(); i++) {
                        JSONObject agentStatusRow = new JSONObject();
                        agentStatusRow.put("APPLICATION_AGENT_ID", applicationAgentIdList.get(i));
                        agentStatusRow.put("TENANT_REF_ID", customerId);
                        agentStatusRow.put("STATUS", status);
                        meApplicationStatusArray.put(agentStatusRow);

                        // The array is cleared after each call, so each proceedMEStatusUpdate call
                        // receives exactly one row. For example, 2 customers with 3 agents give 6
                        // calls and 2 runs of the handler hooks.
                        addonHandler.proceedMEStatusUpdate(meApplicationStatusArray);
                        meApplicationStatusArray.clear();
                    }
                    // The hooks run once per customer, after that customer's rows are written. If
                    // they throw, the loop stops and later customers are left unchanged.
                    invokeAddonPreHandlingPostHandling(status, addOnsApplicationHandler, jsonObject);
                }
            } else {
                Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
                jsonObject.put("customer_id", customerId);
                JSONArray meApplicationStatusArray = new JSONArray();
                for (int i = 0; i < applicationAgentIdList.size(); i++) {
                    JSONObject agentStatusRow = new JSONObject();
                    agentStatusRow.put("APPLICATION_AGENT_ID", applicationAgentIdList.get(i));
                    agentStatusRow.put("TENANT_REF_ID", customerId);
                    agentStatusRow.put("STATUS", status);
                    meApplicationStatusArray.put(agentStatusRow);

                    addonHandler.proceedMEStatusUpdate(meApplicationStatusArray);
                    meApplicationStatusArray.clear();
                }
                invokeAddonPreHandlingPostHandling(status, addOnsApplicationHandler, jsonObject);
            }
            // These steps run once, after all customers, on both the MSP and the single-customer
            // path.
            SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
            securityAddonHandlerUtil.setAddonCache(addonName,status);
            // Dependent addon failures are logged there and not rethrown, so role handling still
            // follows.
            enableOrDisableDependentAddons(status, addOnsApplicationHandler);
            securityAddonHandlerUtil.handleRoles(status, addOnsApplicationHandler);
            DMApplicationHandler.setDCModulesInExtn();
            addOnsApplicationHandler.rolesUpdated();
            securityAddonHandlerUtil.updateDependentAddon();
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occur during enable/disable of " + addonName, exp);
            throw new Exception(exp);
        }
    }

    /**
     * Runs pre then post handling; if either throws, both reverts run in the opposite order and
     * the exception is rethrown, so the caller stops there.
     */
    private void invokeAddonPreHandlingPostHandling(int status, AddOnsApplicationHandler addOnsApplicationHandler, JSONObject jsonObject) throws Exception {
        try {
            addOnsApplicationHandler.addOnPreHandling(status, jsonObject);
            addOnsApplicationHandler.addOnPostHandling(status, jsonObject);
        } catch (Exception exp) {
            // Both reverts run whichever step threw, including when pre handling failed before
            // post handling started.
            addOnsApplicationHandler.addOnPostHandlingRevert(status, jsonObject);
            addOnsApplicationHandler.addOnPreHandlingRevert(status, jsonObject);
            throw exp;
        }
    }

    /**
     * Applies agentStatus to every addon named in the handler's dependent modules. A null or empty
     * list does nothing. The first failure is logged and stops the loop, so the remaining
     * dependents keep their old status.
     */
    private void enableOrDisableDependentAddons(int agentStatus, AddOnsApplicationHandler addOnsApplicationHandler){
        try{
            SecurityAddonHandlerUtil securityAddonHandlerUtil=new SecurityAddonHandlerUtil();
            List<String> dependencies=addOnsApplicationHandler.getDependentModules();
            if(dependencies==null || dependencies.isEmpty()) return;
            for(String addonName : dependencies){
                DataObject dataObject=securityAddonHandlerUtil.getAddonsDObyAddonName(addonName);
                securityAddonHandlerUtil.enableOrDisableDependentAddon(agentStatus,dataObject);
            }
        }catch (Exception exp){
            logger.log(Level.SEVERE,"exception occur during enable/disable dependent addons",exp);
        }
    }

}
