/*
 * Removes policy-to-collection mappings for SMP policy types and keeps the resource-to-policy and
 * collection-to-resource tables in step. To remove one group's policy,
 * deletePolicyCollectionMapping checks the group ID and the caller's login scope and finds the
 * collection. It then reads the collection's metadata, domain-to-resource map and target type, has
 * deleteCollection remove the collection, and passes what it read to generateMetaData, which
 * rebuilds metadata through the module API for that policy type.
 * clearAllCollectionWithoutFreeEditionCGTarget runs the same read, delete and regenerate sequence
 * over many collections and regenerates once at the end. The remaining methods insert, query,
 * update and delete ResourcePolicy and CollnToResources rows directly through Persistence.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.ISMPPolicyDataProvider;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.constants.SMPPolicyDataConstants;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPPolicyUtil {

    private static Logger logger = Logger.getLogger("APILogger");
    private static final String SOURCE_CLASS = SMPPolicyUtil.class.getName();

    /**
     * Created lazily by getInstance. The class keeps only static logging fields, so one instance
     * can serve every caller.
     */
    private static SMPPolicyUtil smpPolicyUtil = null;

    private SMPPolicyUtil() {}
    public static SMPPolicyUtil getInstance() {
        if (smpPolicyUtil == null) {
            smpPolicyUtil = new SMPPolicyUtil();
        }
        return smpPolicyUtil;
    }

    /**
     * Returns a bean holding the numeric group ID once that group's collection is deleted and its
     * metadata rebuilt. Throws CONFIG_INVALID_INPUT_DATA for a non-numeric ID,
     * RESOURCE_NOT_IN_SCOPE for a caller outside the group's scope, and NO_CONTENT when no
     * collection is mapped to the group.
     */
    public CreatedWrapperBean deletePolicyCollectionMapping(String groupID,String policyType) throws Exception{
        String sourceMethod = "deletePolicyCollectionMapping";
        CreatedWrapperBean createdWrapperBean = new CreatedWrapperBean();
        ISMPPolicyDataProvider smpPolicyDataProvider = SMPPolicyDataProvider.getInstance();
        Long customerID = 0L;
        int targetResourceType = -1;
        // matches() must cover the whole string, so "12a" and "" are rejected. "007" passes and is
        // later parsed as 7.
        String regex = "\\d+";
        if(groupID != null && groupID.matches(regex)) {
            customerID = CustomerInfoUtil.getInstance().getCustomerId();
        } else{
            throw new DCAPIException(DCAPIErrorCodes.CONFIG_INVALID_INPUT_DATA,"groupID should be a digit",new String[]{});
        }       
        int osType = -1;
        Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
        Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
        // A null login ID falls back to 1, so the scope lookup below always receives a value.
        techId = techId == null ? 1L : techId;
        Long scopeID = SoMUserHandler.getLoginScope(techId);
        // Users whose scope is not SCOPE_ALL are checked. A CG-scoped user is rejected only when
        // all three conditions hold: the scope is CG, the user is absent from the group's CG user
        // list, and isOutOfScopeCG reports the group as out of scope. An RO-scoped user is
        // rejected on the out-of-scope check alone.
        if (scopeID != SMPPolicyDataConstants.SCOPE_ALL) {
            if (scopeID == SMPPolicyDataConstants.SCOPE_CG && !SoMUserHandler.getUserListForCG(Long.parseLong(groupID)).contains(techId) && SMPResourceService.getInstance().isOutOfScopeCG(Long.parseLong(groupID), userId, scopeID)) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the selected group", new Object[]{techId});
                throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "You don't have access to the selected group", new String[0]);
            }
            if (scopeID == SMPPolicyDataConstants.SCOPE_RO && SMPResourceService.getInstance().isOutOfScopeCG(Long.parseLong(groupID), userId, scopeID)) {
                logger.log(Level.WARNING, "RO User: {0} don't have access to the selected group", new Object[]{techId});
                throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "You don't have access to the selected group", new String[0]);
            }
        }
        Long collectionID = smpPolicyDataProvider.getCollectionIDAssociatedToGroup(Long.valueOf(groupID), policyType);
        // A null ID or one below 1 means no collection is mapped, which leads to the NO_CONTENT
        // error in the else branch.
        if (collectionID != null && collectionID >= 1) {
            // This comparison is case-sensitive, so only the exact value "Device" receives an OS
            // platform type. Otherwise osType stays -1.
            if(policyType.equals("Device")) {
                osType = SMPPolicyDataProvider.getInstance().osPlatformCollectionContains(collectionID, policyType);
            }
            // The resources, domain map and metadata are all read before deleteCollection runs, so
            // the regeneration afterwards works from the collection as it was before removal.
            List<Long> resourceIds = smpPolicyDataProvider.getGroupIDAssociatedToCollection(collectionID);
            HashMap<String, Object> metaHashMap = null;
            HashMap<String, List<Long>> domainResourceMap = SMPPolicyDataProvider.getInstance().getDomainNameResourceMap(resourceIds);
            try {
                // If the resources do not share a single type, the error is only logged and
                // targetResourceType stays -1 for the regeneration.
                targetResourceType = SMPResourceUtil.getInstance().getTargetResourceType(resourceIds);
            } catch (DCAPIException e) {
                logger.log(Level.SEVERE, "Exception occurred while processing : {0} :: {1} Resources Does Not belong to a Type {2}", new Object[]{sourceMethod, SMPPolicyUtil.class.getName(), e});
            }
            if (metaHashMap == null) {
                // The metadata comes from the collection itself. For Device policies it also
                // carries the osType found above, which generateMetaData reads back.
                metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collectionID);
                if(policyType.equals("Device") && metaHashMap != null) {
                    metaHashMap.put("osType", osType);
                }
            }
            // getPolicyProp maps "Device" and "BitLocker" to their config flags and returns null
            // for any other type.
            deleteCollection(collectionID,getPolicyProp(policyType));
            generateMetaData(metaHashMap, domainResourceMap, customerID, targetResourceType,policyType);
            createdWrapperBean.setiD(Long.parseLong(groupID));
            return createdWrapperBean;            
        } else {
            throw new DCAPIException(DCAPIErrorCodes.NO_CONTENT, "GroupID has no polices mapped to delete.", new String[0]);
        }
    }

    /**
     * Rebuilds module metadata after a collection is removed. Nothing happens when metaHashMap is
     * null or when the type is not BitLocker, Device or AppGroup, and the type match ignores case.
     * Every value is read through toString and parsed, so targetType, applyType, platFormID and
     * configID must be present and numeric. Device and AppGroup also need collectionID. A missing
     * key throws NullPointerException and a non-numeric value throws NumberFormatException. For
     * Device and AppGroup an absent osType key becomes -1.
     */
    public void generateMetaData(HashMap<String, Object> metaHashMap, HashMap<String, List<Long>> domainResourceMap, Long customerID, int targetResourceType, String policyType) throws SyMException, DataAccessException {
        if(metaHashMap != null) {
            if(policyType.equalsIgnoreCase("BitLocker")) {
                SMPAPIFactoryProvider.getBLMAPI().generateBLMMetaData(customerID, domainResourceMap, Integer.parseInt(metaHashMap.get("targetType").toString()), Integer.parseInt(metaHashMap.get("applyType").toString()), Integer.parseInt(metaHashMap.get("platFormID").toString()), Integer.parseInt(metaHashMap.get("configID").toString()), targetResourceType);
            } else if(policyType.equalsIgnoreCase("Device")) {
                SMPAPIFactoryProvider.getDCMAPI().generateDCMMetaData(customerID, Long.valueOf(metaHashMap.get("collectionID").toString()), Integer.parseInt((metaHashMap.containsKey("osType")) ? metaHashMap.get("osType").toString() : "-1"), domainResourceMap, Integer.valueOf(metaHashMap.get("targetType").toString()), Integer.valueOf(metaHashMap.get("applyType").toString()), Integer.valueOf(metaHashMap.get("platFormID").toString()), Integer.valueOf(metaHashMap.get("configID").toString()), targetResourceType);
            } else if(policyType.equalsIgnoreCase("AppGroup")) {
                SMPAPIFactoryProvider.getAppCtrlAPI().generateACMetaData(customerID, Long.parseLong(metaHashMap.get("collectionID").toString()), Integer.parseInt((metaHashMap.containsKey("osType")) ? metaHashMap.get("osType").toString() : "-1"), domainResourceMap, Integer.parseInt(metaHashMap.get("targetType").toString()), Integer.parseInt(metaHashMap.get("applyType").toString()), Integer.parseInt(metaHashMap.get("platFormID").toString()), Integer.parseInt(metaHashMap.get("configID").toString()), targetResourceType);
            } 
        }
    }
    /**
     * Compares case-insensitively, so "device" also yields "isDCMConfig". Any other type returns
     * null.
     */
    private String getPolicyProp(String policyType) {
        if(policyType.equalsIgnoreCase("Device")) {
            return "isDCMConfig";
        } else if(policyType.equalsIgnoreCase("BitLocker")) {
            return "isBLMConfig";
        }
        return null;
    }
    /**
     * Packs the collection ID, a true flag named by policyPropParam, and the current login name
     * into Properties, then sends them to the DLP metadata API as request 6. Properties rejects
     * null keys and values, so a null policyPropParam or login name makes put throw
     * NullPointerException before the request is sent.
     */
    public void deleteCollection(Long collectionID, String policyPropParam) throws Exception {
        String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
        Properties collprops = new Properties();
        collprops.put("collectionId", collectionID);
        collprops.put(policyPropParam, true);
        collprops.put("userName", loginName);
        DLPApiFactoryProvider.getDLPMetaDataApi().handleRequest(6, collprops);
    }
    /**
     * Removes the collections of the given config that have no free edition CG target
     * and regenerates the meta data for their resources.
     * Skipped once the free edition computer defined parameter is set.
     *
     * @param configId should be the defined config id for the corresponding policy
     **/
     public void clearAllCollectionWithoutFreeEditionCGTarget(Integer configId, Long customerId) {
         String sourceMethod = "clearAllCollectionWithoutFreeEditionCGTarget";
         try {
             // Null IDs and IDs below 1 are logged and ignored. This method never throws to its
             // caller.
             if (customerId == null || configId == null || customerId < 1 || configId < 1) {
                 SyMLogger.info(logger, SOURCE_CLASS, sourceMethod, "Provided config id or customer id is invalid");
                 return;
             }
             String freeEditionComputerDefined = SyMUtil.getSyMParameter("security_free_edition_computer_defined");
             // Once the system parameter reads "True", in any letter case, the cleanup is skipped
             // entirely.
             if (freeEditionComputerDefined != null && freeEditionComputerDefined.equalsIgnoreCase("True")) {
                 SyMLogger.info(logger, SOURCE_CLASS, sourceMethod, "Collection remove already called the first time ConfigID :" + configId);
                 return;
             }
             ISMPPolicyDataProvider smpPolicyDataProvider = SMPPolicyDataProvider.getInstance();
             List<Long> collectionIds = smpPolicyDataProvider.getCollectionIdsWithoutFreeEditionCGTarget(configId, customerId);
             HashMap<String, Object> metaHashMap = null;
             int targetResourceType = -1;
             int osType = -1, tempOsType = -1;
             HashMap<String, List<Long>> domainResourceMap = new HashMap<>();
             String policyType = "";
             // Maps the config ID to a policy type. Any other ID leaves the type as "". In that
             // case deleteCollection receives "" as its flag and generateMetaData does nothing.
             if (configId.equals(1020)) {
                 policyType = "BitLocker";
             } else if (configId.equals(1010)) {
                 policyType = "Device";
             } else if (configId.equals(2000)) {
                 policyType = "AppGroup";
             } else if (configId.equals(2001)) {
                 policyType = "DiscoveryAndRemediation";
             }
             for (Long collnID : collectionIds) {
                 List<Long> resourceIds = smpPolicyDataProvider.getGroupIDAssociatedToCollection(collnID);
                 // This overload receives the map built so far, so the domain-to-resource map
                 // accumulates across every collection and the single regeneration at the end
                 // covers all of them.
                 domainResourceMap = SMPPolicyDataProvider.getInstance().getDomainNameResourceMap(resourceIds, domainResourceMap);
                 if (policyType.equals("Device")) {
                     tempOsType = SMPPolicyDataProvider.getInstance().osPlatformCollectionContains(collnID, policyType);
                 }
                 // This value is overwritten on each pass, so the last collection whose resources
                 // share one type decides the target type. A failure keeps the previous value,
                 // starting from -1.
                 try {
                     targetResourceType = SMPResourceUtil.getInstance().getTargetResourceType(resourceIds);
                 } catch (DCAPIException e) {
                     logger.log(Level.SEVERE, "Exception occurred while processing Resources Does Not belong to a Type");
                 }
                 // Only the first collection's metadata is kept. Later collections contribute
                 // their resources and OS type but not their metadata.
                 if (metaHashMap == null) {
                     metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collnID);
                 }
                 // Device and BitLocker collections go with their config flag; other types keep
                 // the type name as the flag.
                 getInstance().deleteCollection(collnID, getPolicyProp(policyType) != null ? getPolicyProp(policyType) : policyType);
                 // Merges each collection's OS type into osType. If one collection reports 1 and
                 // another reports 2, the result is 4, and 4 is never changed afterwards.
                 // Otherwise the newest differing value replaces it. Example: osType starts at -1;
                 // a first collection with 1 sets it to 1; a second with 2 turns it into 4. For
                 // non-Device types tempOsType stays -1, so osType remains -1.
                 if (osType != 4 && tempOsType != osType) {
                     if (tempOsType == 1) {
                         if (osType == 2) {
                             osType = 4;
                         } else {
                             osType = tempOsType;
                         }
                     } else {
                         if (osType == 1) {
                             osType = 4;
                         } else {
                             osType = tempOsType;
                         }
                     }
                 }
             }
             // Metadata is regenerated once, after all the deletions, and only when at least one
             // collection was found and its metadata could be loaded.
             if (collectionIds.size() > 0 && metaHashMap != null) {
                 if (policyType.equals("Device")) {
                     metaHashMap.put("osType", osType);
                 }
                 getInstance().generateMetaData(metaHashMap, domainResourceMap, customerId, targetResourceType, policyType);
             }
         } catch (Exception e) {
             // Any failure, including one midway through the loop, is logged and swallowed.
             // Collections already deleted stay deleted and their metadata is not regenerated.
             SyMLogger.warning(logger, SOURCE_CLASS, sourceMethod, "Exception caught in while updating the policy time : " + e);
         }
     }

    /**
     * Removes every SMP module's policies from one group in this order: BitLocker and Device
     * collections through their module APIs, then a user-group mapping if the group is a user
     * group, then AppGroup and DiscoveryAndRemediation policies, and finally DLP policies. The
     * collection-ID comparisons unbox the returned Long, so the provider must return a non-null
     * value. Any failure stops the remaining steps and propagates.
     */
    public void deletePolicyCollectionForSMPModules(Long resourceId, Long customerId) throws Exception {
        Long collectionID = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(resourceId, "BitLocker");
        if(collectionID>0L) {
            SMPAPIFactoryProvider.getBLMAPI().deletePolicyCollectionMapping(resourceId.toString(), "BitLocker");
        }
        
        collectionID = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(resourceId, "Device");
        if(collectionID>0L) {
            SMPAPIFactoryProvider.getDCMAPI().deletePolicyCollectionMapping(resourceId.toString(), "Device");
        }
         
        Integer groupType = ResourceDataProvider.getInstance().getGroupType(resourceId);
        if (groupType == SMPPolicyDataConstants.USER_GROUP_TYPE) {
            Boolean isPresent = SMPAPIFactoryProvider.getDCMAPI().isUserGroupMappedToCG(resourceId);
            if (isPresent) {
                // Runs only for user groups that isUserGroupMappedToCG reports as mapped.
                SMPAPIFactoryProvider.getDCMAPI().deleteUserGroupMapping(resourceId, customerId);
            }
        }

        List<Long> policyIDs = SMPPolicyDataProvider.getInstance().getPolicyIDAssociatedToGroup(resourceId, "AppGroup");
        if(!policyIDs.isEmpty()) {
            SMPAPIFactoryProvider.getAppCtrlAPI().deleteAppCtrlPolicy(policyIDs,customerId,"AppGroup");
        }

        List<Long> discoveryAndRemediationPolicyIds = SMPPolicyDataProvider.getInstance().getPolicyIDAssociatedToGroup(resourceId, "DiscoveryAndRemediation");
        if(!discoveryAndRemediationPolicyIds.isEmpty()) {
            SMPAPIFactoryProvider.getAppCtrlAPI().deleteAppCtrlPolicy(discoveryAndRemediationPolicyIds,customerId,"DiscoveryAndRemediation");
        }

        policyIDs = SMPPolicyDataProvider.getInstance().getPolicyIDAssociatedToGroup(resourceId, "DataLossPrevention");
        if (!policyIDs.isEmpty()) {
            String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
            String customGroupName = SMPResourceUtil.getInstance().getGroupName(resourceId);
            // The event-log entry is written before deleteDLPPolicy runs, so it is recorded even
            // if that deletion then fails.
            DCEventLogUtil.getInstance().addEvent(SMPCoreConstants.CG_DELETE_INITIATED, loginName, null, "smp.dlp.eventlog.cg_delete_initiate", customGroupName, true);
            SMPAPIFactoryProvider.getDLPAPI().deleteDLPPolicy(policyIDs, customerId);
        }
    }

    /**
     * Inserts one ResourcePolicy row per resource, all sharing one policy ID, status, remarks and
     * applied time, and writes them in batches. A null list or policy ID writes nothing. Errors
     * are logged and swallowed, and batches already written stay in place.
     */
    public void addResourceAssociatedToPolicy(List<Long> resourceIDs, Long policyID, Integer status, Long appliedTime, String remarks) {
        Persistence persistence = SyMUtil.getPersistence();
        logger.info("SMPPolicyUtil :: addResourceAssociatedToPolicy invoked");
        try {
            if (resourceIDs == null || policyID == null) {
                return;
            }
            DataObject dataObject = persistence.constructDataObject();
            int doCount = 0;
            for (int i = 0; i < resourceIDs.size(); i++) {
                Row resPolicyRow = new Row("ResourcePolicy");
                resPolicyRow.set("RESOURCE_ID", resourceIDs.get(i));
                resPolicyRow.set("POLICY_ID", policyID);
                resPolicyRow.set("STATUS_ID", status);
                resPolicyRow.set("REMARKS", remarks);
                resPolicyRow.set("APPLIED_TIME", appliedTime);
                dataObject.addRow(resPolicyRow);
                // The counter is checked before it is incremented. The first flush therefore
                // happens at the 1002nd row, and each later flush follows 1001 more rows, because
                // the counter restarts at 0 and is immediately raised to 1.
                if (doCount > 1000) {
                    persistence.add(dataObject);
                    dataObject = persistence.constructDataObject();
                    doCount = 0;
                }
                doCount++;
            }
            // Writes the leftover partial batch. With an empty list, the data object is empty and
            // nothing is added.
            if (!dataObject.isEmpty()) {
                persistence.add(dataObject);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addResourceAssociatedToPolicy : ", e);
        }
    }

    /**
     * Inserts CollnToResources rows for one collection with placeholder remarks "--", flushing on
     * the same 1002-then-1001 row pattern. A null or empty list writes nothing. Despite the
     * declared SyMException, errors are caught and only logged.
     */
    public void addTargetsToCollection(Long collectionId, List resourceIDs, int status) throws SyMException {
        Persistence persistence = SyMUtil.getPersistence();
        try {
            logger.info("SMPPolicyUtil :: addTargetsToCollection invoked");
            DataObject dataObject = persistence.constructDataObject();
            if (resourceIDs != null && resourceIDs.size() > 0) {
                int doCount = 0;
                for (int i = 0; i < resourceIDs.size(); i++) {
                    Row row = new Row("CollnToResources");
                    row.set("COLLECTION_ID", collectionId);
                    row.set("RESOURCE_ID", resourceIDs.get(i));
                    row.set("REMARKS", "--");
                    row.set("REMARKS_EN", "--");
                    row.set("STATUS", status);
                    dataObject.addRow(row);
                    if (doCount > 1000) {
                        persistence.add(dataObject);
                        dataObject = persistence.constructDataObject();
                        doCount = 0;
                    }
                    doCount++;
                }
                if (!dataObject.isEmpty()) {
                    persistence.add(dataObject);
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addTargetsToCollection : ", ex);
        }
    }

    /**
     * Returns the IDs of resources linked to the policy whose ManagedComputer MANAGED_STATUS
     * equals 61, using inner joins so resources lacking either linked row are left out. It returns
     * null, never an empty list, when the policy ID is null, when no rows match, or when the query
     * fails.
     */
    public List<Long> getResourceAssociatedToPolicy(Long policyID) {
        Persistence persistence = SyMUtil.getPersistence();
        logger.info("SMPPolicyUtil :: getResourceAssociatedToPolicy invoked");
        try {
            if (policyID == null) {
                return null;
            }
            Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            selectQuery.addJoin(new Join("Resource", "ManagedComputer",
                    new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("Resource", "ResourcePolicy",
                    new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            DataObject dataObject = persistence.get(selectQuery);
            if (dataObject == null || dataObject.isEmpty()) {
                return null;
            }
            return DBUtil.getColumnValuesAsList(dataObject.getRows("Resource"), "RESOURCE_ID");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addResourceAssociatedToPolicy : ", e);
        }
        return null;
    }

    /**
     * Perform update of resource and policy; provide resource IDs and policy IDs to load update from the database Provide the updated information through
     * the other params
     *
     * @param resourceIDs List
     * @param policyIDs List
     * @param status Integer
     * @param appliedTime Long
     * @param remarks String
     */
    public void updateResourceAssociatedToPolicy(List<Long> resourceIDs, List<Long> policyIDs, Integer status, Long appliedTime, String remarks) {
        logger.info("SMPPolicyUtil :: updateResourceAssociatedToPolicy invoked");
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("ResourcePolicy");
            updateQuery.addJoin(new Join("ResourcePolicy", "ManagedComputer", new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
            // The status filter is added only after at least one ID filter exists. Only rows for
            // computers with MANAGED_STATUS 61 are updated.
            Criteria compCriteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
            Criteria criteria = null;
            // A null list means "no filter on this column". When both lists are null, criteria
            // stays null and no update is issued, which avoids rewriting every row.
            if (resourceIDs != null) {
                criteria = new Criteria(Column.getColumn("ResourcePolicy", "RESOURCE_ID"), resourceIDs.toArray(), QueryConstants.IN);
            }
            if (policyIDs != null) {
                Criteria policyCriteria = new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
                criteria = (criteria != null ? criteria.and(policyCriteria) : policyCriteria);
            }
            updateQuery.setUpdateColumn("APPLIED_TIME", appliedTime);
            updateQuery.setUpdateColumn("STATUS_ID", status);
            updateQuery.setUpdateColumn("REMARKS", remarks);
            if (criteria != null) {
                criteria = criteria.and(compCriteria);
                updateQuery.setCriteria(criteria);
                SyMUtil.getPersistence().update(updateQuery);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.updateResourceAssociatedToPolicy : ", e);
        }
    }
    /**
     * Deletes ResourcePolicy rows that match the given resource IDs and/or policy IDs. A null list
     * drops that filter, and both null deletes nothing. Unlike the update, this applies no
     * MANAGED_STATUS filter, so rows for every matched resource are removed. Errors are logged and
     * swallowed.
     */
    public void deleteExistingResourcePolicies(List resourceIDs, List policyIDs) {
        logger.info("SMPPolicyUtil :: deleteExistingResourcePolicies invoked");
        DeleteQuery deleteQuery = new DeleteQueryImpl("ResourcePolicy");
        try {
            Criteria criteria = null;
            if (resourceIDs != null) {
                criteria = new Criteria(Column.getColumn("ResourcePolicy", "RESOURCE_ID"), resourceIDs.toArray(), QueryConstants.IN);
            }
            if (policyIDs != null) {
                if (criteria != null) {
                    criteria = criteria.and(new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN));
                } else {
                    criteria = new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
                }
            }
            if (criteria != null) {
                deleteQuery.setCriteria(criteria);
                SyMUtil.getPersistence().delete(deleteQuery);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.deleteExistingResourcePolicies : ", e);
        }
    }
}
