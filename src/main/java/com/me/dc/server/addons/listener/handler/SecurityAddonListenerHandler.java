/*
 * Loads the security add-on rows (ADDON_TYPE 1) from the AddOns table, creates each row's handler
 * class by reflection, and keeps the results as maps in the static handlerClassMapList. The first
 * call to getInstance creates the single instance and triggers that load. registerSecurityModules
 * then puts each handler instance into both the free-edition listener list and the application
 * handler list, and deregisterSecurityModules takes them back out. Both methods walk the shared
 * static list, so it must be loaded before either runs, and callers read the two instance lists
 * through their getters.
 */
package com.me.dc.server.addons.listener.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.service.MEAgentHandler;
import com.me.dc.server.addons.listener.FreeAddOnsComputerListener;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SecurityAddonListenerHandler {

    private static String className = "SecurityAddonHandler";

    private static Logger logger = Logger.getLogger("SecurityAddonLogger");

    private static SecurityAddonListenerHandler listenerHandler = null;

    private List<AddOnsApplicationHandler> moduleSpecificApplicationHandlerList = new ArrayList<>();
    private List<FreeAddOnsComputerListener> moduleSpecificFreeEditionListenerList = new ArrayList<>();
    /**
     * Each map holds ADD_ON_NAME, ADDON_HANDLER_CLASS, ADDON_HANDLER_INSTANCE, ADD_ON_ID and, in
     * some cases, ADDONSTATUS_DURING_SERVER_STARTUP; being static, it is shared by all callers and
     * can be filled through getHandlerClassMapList without the singleton.
     */
    public static List<HashMap<String, Object>> handlerClassMapList = null;

    private SecurityAddonListenerHandler() {
    }

    /**
     * Synchronized lazy singleton: only the first call loads the module list, and later calls
     * return the same object without querying again.
     */
    public static synchronized SecurityAddonListenerHandler getInstance() {
        if (listenerHandler == null) {
            listenerHandler = new SecurityAddonListenerHandler();

            // To Get the Security Module Handler Class List
            getHandlerClassMapList();
        }
        return listenerHandler;
    }


    /**
     * To Get the Security Module Handler Class List
     * @return Security Module Handler Class List
     */
    public static List<HashMap<String, Object>> getHandlerClassMapList() {
        if (handlerClassMapList == null) {
            handlerClassMapList = new ArrayList<>();
        }

        // To  Fetch the Security Module Information From DB
        if (handlerClassMapList.isEmpty()) {
            // An empty list counts as not loaded, so if the query finds no rows, or fails before
            // adding any, every later call queries the table again.
            initializeSecurityModules();
        }
        return handlerClassMapList;
    }

    /**
     * Get all the Security Modules information From DB
     */
    public static void initializeSecurityModules() {
        logger.log(Level.INFO,"Entered Initialize Security modules");
        String methodName = "initializeSecurityModules";
        try{
            // Building the Query to get all the Security Module Information (ADDON_TYPE 1)
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AddOns"));
            selectQuery.addSelectColumn(Column.getColumn("AddOns", "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("AddOns", "ADDON_TYPE"), 1, QueryConstants.EQUAL));

            // Any exception here or in the loop below jumps to the catch, so rows already added
            // stay in the list and the remaining rows are skipped.
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            Iterator<Row> addonsRowIterator = dataObject.getRows("AddOns");

            // Get all the Security Module Handler Class Information and add into handlerClassMapList
            while (addonsRowIterator.hasNext()) {
                Row addonRow = addonsRowIterator.next();
                HashMap<String, Object> addonRowMap = new HashMap<>();

                addonRowMap.put("ADD_ON_NAME", addonRow.get("ADD_ON_NAME"));
                addonRowMap.put("ADDON_HANDLER_CLASS", addonRow.get("ADDON_HANDLER_CLASS"));
                // Loads the class named in the row and creates it with its no-argument
                // constructor; the registration methods later cast this instance to both listener
                // interfaces.
                addonRowMap.put("ADDON_HANDLER_INSTANCE", Class.forName((String) addonRow.get("ADDON_HANDLER_CLASS")).newInstance());
                addonRowMap.put("ADD_ON_ID", addonRow.get("ADD_ON_ID"));

                String postPPMInitializationNeeded = SyMUtil.getSyMParameter("POST_PPM_SECURITY_MODULE_INITIALIZATION_NEEDED");
                String addonName = (String) addonRow.get("ADD_ON_NAME");
                JSONObject meAgent = MEAgentHandler.getInstance().getMeApplicationAgentByName(addonName);
                // The status starts from the table's ADDON_STATUS and is replaced by the agent's
                // STATUS when an agent record exists and has that key.
                int addOnStatus = (int) addonRow.get("ADDON_STATUS");
                if(meAgent!= null && meAgent.keySet().contains("STATUS")) {
                    addOnStatus = (int) meAgent.get("STATUS");
                }
                // The agent-derived status is stored only when the parameter is exactly "Yes"; for
                // example, a table status of 0, an agent STATUS of 1 and a parameter of "Yes"
                // store 1.
                if(postPPMInitializationNeeded != null && postPPMInitializationNeeded.equals("Yes")) {
                    addonRowMap.put("ADDONSTATUS_DURING_SERVER_STARTUP" , addOnStatus);
                }
                // The add-on named Security always stores the table's ADDON_STATUS, overwriting
                // any agent value put above, and gets the key even when the parameter is not
                // "Yes"; with the numbers above it stores 0.
                if("Security".equals(addonName)){
                    addonRowMap.put("ADDONSTATUS_DURING_SERVER_STARTUP" , addonRow.get("ADDON_STATUS"));

                }
                handlerClassMapList.add(addonRowMap);
            }
        }
        catch(Exception exp){
            logger.log(Level.SEVERE, "Exception occurred in Class :: ''{0}'' Method :: {1}. Exception is {2}", new Object[]{className, methodName, exp.getMessage()});
        }
        logger.log(Level.INFO,"Handler Class Map List ",handlerClassMapList);

    }


    /**
     * To register all handler classes for each Security Module under its own classification (FreeEditionListener, ApplicationHandler)
     */
    public void registerSecurityModules() {
        // Both casts share one try, so each handler instance must implement both interfaces; if
        // the first cast fails, neither list receives the instance and the loop moves on to the
        // next module.
        for (HashMap<String, Object> securityModuleHandlerMap : handlerClassMapList) {
            try {
                getInstance().registerModuleSpecificFreeEditionListener((FreeAddOnsComputerListener) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
                getInstance().registerModuleSpecificApplicationHandler((AddOnsApplicationHandler) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
            } catch (Exception exp) {
                logger.log(Level.SEVERE, "Exception occurred while registering Handlers and Listeners in SecurityAddonListenerHandler");
            }
        }
    }


    /**
     * Registered handler classes of each Security Module are removed from their collections.
     */
    public void deregisterSecurityModules() {
        // Removal mirrors registration for each module; ArrayList.remove drops only the first
        // matching entry, so an instance registered twice is still listed once afterwards.
        for (HashMap<String, Object> securityModuleHandlerMap : handlerClassMapList) {
            try {
                getInstance().deregisterModuleSpecificFreeEditionListener((FreeAddOnsComputerListener) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
                getInstance().deregisterModuleSpecificApplicationHandler((AddOnsApplicationHandler) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
            } catch (Exception exp) {
                logger.log(Level.SEVERE, "Exception occurred while registering Handlers and Listeners in SecurityAddonListenerHandler");
            }
        }
    }

    public void registerModuleSpecificApplicationHandler(AddOnsApplicationHandler moduleSpecificApplicationHandler) {
        // Duplicates are allowed: registering the same instance twice adds it twice.
        moduleSpecificApplicationHandlerList.add(moduleSpecificApplicationHandler);
    }

    public void deregisterModuleSpecificApplicationHandler(AddOnsApplicationHandler moduleSpecificApplicationHandler) {
        moduleSpecificApplicationHandlerList.remove(moduleSpecificApplicationHandler);
    }

    /**
     * Returns the live list, so callers see later registrations and removals.
     */
    public List<AddOnsApplicationHandler> getModuleSpecificApplicationHandlerList() {
        return this.moduleSpecificApplicationHandlerList;
    }

    public void registerModuleSpecificFreeEditionListener(FreeAddOnsComputerListener moduleSpecificFreeEditionListener) {
        moduleSpecificFreeEditionListenerList.add(moduleSpecificFreeEditionListener);
    }

    public void deregisterModuleSpecificFreeEditionListener(FreeAddOnsComputerListener moduleSpecificFreeEditionListener) {
        moduleSpecificFreeEditionListenerList.remove(moduleSpecificFreeEditionListener);
    }

    /**
     * Returns the live list, as with the application handler list.
     */
    public List<FreeAddOnsComputerListener> getModuleSpecificFreeEditionListenerList() {
        return this.moduleSpecificFreeEditionListenerList;
    }

}
