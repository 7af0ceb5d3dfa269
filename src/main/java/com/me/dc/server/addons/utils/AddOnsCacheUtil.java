/*
 * Keeps the set of enabled add-on names in a shared cache under one key, filling it from the
 * customer checks when the cached value is missing or empty. getAddOnsParamCache is the read path:
 * it rebuilds the set through getAddOnsParamFromDB and writes it back.
 * addOrUpdateAddOnsParamsCache and removeAddOnInCache each read the current set, change one name
 * and write the whole set back through updateAddOnsParamsCache.
 */
package com.me.dc.server.addons.utils;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AddOnsCacheUtil {
    private static final String ENABLED_ADDONS_CACHE = "ENABLED_ADDONS_CACHE";
    private static final Logger LOGGER = Logger.getLogger("SecurityAddonLogger");
    private static final String SOURCE_CLASS = AddOnsCacheUtil.class.getName();

    public static void updateAddOnsParamsCache(Set<String> addOnsParamSet) {
        // Replaces the cached value with the given set as a whole; every write in this class goes
        // through here with the same key and second argument.
        ApiFactoryProvider.getCacheAccessAPI().putCache(ENABLED_ADDONS_CACHE, addOnsParamSet, 2);
        LOGGER.log(Level.INFO,"AddOns Cache updated: ", addOnsParamSet);
    }

    public static Set<String> getAddOnsParamCache() {
        Set<String> paramsSet = new HashSet<>();
        // The cache is read twice, once to test for null and once to take the value; a null read
        // keeps the new empty set.
        paramsSet = ApiFactoryProvider.getCacheAccessAPI().getCache(ENABLED_ADDONS_CACHE, 2) != null
                ? (Set<String>) ApiFactoryProvider.getCacheAccessAPI().getCache(ENABLED_ADDONS_CACHE, 2)
                : paramsSet;
        // An empty cached set is treated like a missing one, so when no add-on is enabled the
        // checks rerun and the empty set is written again on every call.
        if (paramsSet == null || paramsSet.isEmpty()){
            LOGGER.log(Level.INFO,"Existing Value in Cache while fetching from api is NULL ");
            paramsSet = getAddOnsParamFromDB();
            updateAddOnsParamsCache(paramsSet);
        }
        else{
            LOGGER.log(Level.INFO,"Get AddOns Cache: ", paramsSet);
        }
        return paramsSet;
    }

    public static Set<String> getAddOnsParamFromDB() {
        LOGGER.log(Level.INFO,"Get AddOns from DB: ");
        // Builds the set from five independent enabled checks in a fixed order; for example, when
        // only the BitLocker and DLP checks are true, the result holds BitLocker and EndpointDLP.
        Set<String> addOnsParamSet = new HashSet<>();
        if (CustomerInfoUtil.isBLMEnabled()) {
            addOnsParamSet.add("BitLocker");
            LOGGER.log(Level.INFO,"Get AddOns from DB: BitLocker : ", addOnsParamSet);
        }

        if (CustomerInfoUtil.isDCPAddonEnabled()) {
            addOnsParamSet.add("DeviceControl");
            LOGGER.log(Level.INFO,"Get AddOns from DB: DeviceControl : ", addOnsParamSet);
        }

        if (CustomerInfoUtil.isACPAddonEnabled()) {
            addOnsParamSet.add("ApplicationControl");
            LOGGER.log(Level.INFO,"Get AddOns from DB: App Ctrl : ", addOnsParamSet);
        }

        if (CustomerInfoUtil.isDLPAddonEnabled()) {
            addOnsParamSet.add("EndpointDLP");
            LOGGER.log(Level.INFO,"Get AddOns from DB: DLP : ", addOnsParamSet);
        }

        if (CustomerInfoUtil.isBSPAddonEnabled()) {
            addOnsParamSet.add("BrowserSecurity");
            LOGGER.log(Level.INFO,"Get AddOns from DB: BSP : ", addOnsParamSet);
        }

        LOGGER.log(Level.INFO,"Get AddOns from DB: All Current Values : ", addOnsParamSet);
        return addOnsParamSet;
    }

    public static void addOrUpdateAddOnsParamsCache(String paramKey) {
        Set<String> addOnsParamSet = new HashSet<>();
        LOGGER.log(Level.INFO,"Add the addon Value : ",  paramKey);
        Object cacheObject = null;
        boolean added = false;
        try {
            // With no cached value the new empty set is used, so the first add yields a
            // one-element set.
            cacheObject = ApiFactoryProvider.getCacheAccessAPI().getCache(ENABLED_ADDONS_CACHE, 2);
            if(cacheObject!=null){
                addOnsParamSet = (Set<String>) cacheObject;
                LOGGER.log(Level.INFO,"Existing Value in Cache : ", cacheObject.toString());
            }
            else{
                LOGGER.log(Level.INFO,"Existing Value in Cache is NULL ");
            }
            // Set.add returns false when the name is already present; the set is still written
            // back unchanged.
            added = addOnsParamSet.add(paramKey);
            updateAddOnsParamsCache(addOnsParamSet);
            LOGGER.log(Level.INFO,"After Adding the addon Value : {0}: Cache Value: {1}", new Object[]{paramKey, addOnsParamSet});
        } catch (Exception ex) {
            LOGGER.log(Level.INFO,"Exception occurred in addOrUpdateAddOnsParamsCache", ex);
            // Removes the key again only if a cached set existed and this call added it, then
            // writes the set back anyway.
            if (cacheObject != null && added) {
                addOnsParamSet.remove(paramKey);
            }
            updateAddOnsParamsCache(addOnsParamSet);
            LOGGER.log(Level.INFO,"Values in Cache after Exception in addOrUpdateAddOnsParamsCache: ",  addOnsParamSet);
        }
    }

    public static void removeAddOnInCache(String param) {
        LOGGER.log(Level.INFO,"Remove the addon Value in Cache: ",  param);
        Set<String> addOnsParamSet = new HashSet<>();
        Object cacheObject = null;
        try {
            cacheObject = ApiFactoryProvider.getCacheAccessAPI().getCache(ENABLED_ADDONS_CACHE, 2);
            if(cacheObject!=null){
                addOnsParamSet = (Set<String>) cacheObject;
                LOGGER.log(Level.INFO,"Existing Value in Cache : ", cacheObject.toString());
            }
            else{
                LOGGER.log(Level.INFO,"Existing Value in Cache is NULL in Removing Addon");
            }
            // Removing an absent name, or removing when nothing is cached, still writes the set,
            // so an empty set is stored when the cache held nothing.
            addOnsParamSet.remove(param);
            updateAddOnsParamsCache(addOnsParamSet);
            LOGGER.log(Level.INFO,"After Removing the addon Value : {0}: Cache Value: {1}", new Object[]{param, addOnsParamSet});
        } catch (Exception ex) {
            // Unlike the add path, nothing is written back after a failure.
            LOGGER.log(Level.INFO,"Exception occurred in removeAddOnInCache", ex);
            LOGGER.log(Level.INFO,"Values in Cache after Exception in removeAddOnInCache: ",  addOnsParamSet);
        }
    }
}
