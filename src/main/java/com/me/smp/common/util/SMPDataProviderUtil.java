/*
 * Reads and updates custom group, computer, customer and policy data, and queues background
 * target-update tasks. Query methods build a SelectQuery with joins and criteria, run it either as
 * a DataObject through the persistence layer or as a DataSet on a connection from RelationalAPI,
 * and turn the rows into ID lists, maps or single values. Most of them catch their own failures,
 * log them and return a default such as an empty list, -1 or 0, so callers get a value rather than
 * an exception. The async helpers pack group, policy and platform details into Properties and hand
 * them to the scheduler under one task class. No state is kept beyond the shared instance and
 * logger.
 */
package com.me.smp.common.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.dataprovider.RBCAQueryProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPDataProviderUtil {

    /**
     * Created on the first getInstance call and returned to every later caller; the instance holds
     * no fields, so all callers share one stateless object.
     */
    private static SMPDataProviderUtil smpDataProviderUtil;
    private static Logger logger = Logger.getLogger("APILogger");
    private static String sourceClass = SMPDataProviderUtil.class.getName();

    public static SMPDataProviderUtil getInstance(){
        if (smpDataProviderUtil == null) {
            smpDataProviderUtil = new SMPDataProviderUtil();
        }
        return smpDataProviderUtil;
    }

    /**
     * Returns the IDs of the given group's members that have a ManagedComputer row with
     * MANAGED_STATUS equal to 61. The inner join drops members with no ManagedComputer row. The
     * list is empty both when nothing matches and when the query fails, so callers cannot tell the
     * two apart.
     */
    public List<Long> getManagedComputersID(Long groupId) {
        String sourceMethod = "getManagedComputersID";
        List<Long> machineIds = new ArrayList<Long>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(new Table("CustomGroupMemberRel"));
            selectQuery.addJoin(new Join("CustomGroupMemberRel", "ManagedComputer", new String[] { "MEMBER_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer",  "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
            DataObject dataObject = DataAccess.get(selectQuery);
            if (!dataObject.isEmpty()) {
                // Rows are read from ManagedComputer because that is the only table whose column
                // is selected.
                Iterator iterator = dataObject.getRows("ManagedComputer");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    machineIds.add((Long) resourceRow.get("RESOURCE_ID"));
                }
            }
        }   catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + " : Unable to fetch new Vulnerability Count:", ex);
        }
        return machineIds;
    }

    /**
     * Returns the GROUP_TYPE of the resource's CustomGroup row. It returns -1 when the resource
     * has no CustomGroup row, because the inner join then yields nothing, and also when any
     * exception occurs.
     */
    public Integer getCustomGroupType(Long resourceId) {
        String sourceMethod = "getCustomGroupType";
        Integer customGroupType = -1;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL);
            selectQuery.setCriteria(criteria);
            // Selecting every column makes the DataObject carry rows for both joined tables, which
            // is why the CustomGroup row can be read from it below.
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);

            if (!dataObject.isEmpty()) {
                Row row = dataObject.getFirstRow("CustomGroup");
                customGroupType = (Integer) row.get("GROUP_TYPE");
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + "Exception occurred while getting custom group type for group name ", ex);
        }
        return customGroupType;
    }


    /**
     * Maps 1 to "Computer" and 2 to "User", and any other value to an empty string. A null
     * argument throws NullPointerException when it is unboxed for the comparison.
     */
    public String getResourceTypeName(Integer type) {
        String resourceType = "";
        if (type == 1) {
            resourceType = "Computer";
        } else if (type == 2) {
            resourceType = "User";
        }
        return resourceType;
    }

    /**
     * Sets MODIFIED_BY and MODIFIED_TIME on the Policy row with the given ID. An ID that matches
     * no row updates nothing. A DataAccessException is logged as a warning and not rethrown, so
     * the caller is not told of the failure.
     */
    public void updatePolicyMeta(Long policyID, Long modifiedTime, Long modifiedBy) {
        String sourceMethod = "updatePolicyMeta";
        UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
        Criteria criteria = new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("MODIFIED_BY", modifiedBy);
        updateQuery.setUpdateColumn("MODIFIED_TIME", modifiedTime);
        try {
            SyMUtil.getPersistence().update(updateQuery);
        } catch (DataAccessException e) {
            SyMLogger.warning(logger, sourceClass, sourceMethod, "Exception caught in while updating the policy time : " + e);
        }
    }

    /**
     * Returns the group's computer IDs split by OS_PLATFORM, with key 1 and key 2 holding the IDs
     * whose platform has that value; rows with any other platform are dropped. For example, rows
     * (RESOURCE_ID 5, platform 1), (6, 2) and (7, 3) give {1=[5], 2=[6]}. The category chooses the
     * query. After a successful query both keys are present, even with empty lists. If the query
     * fails the map is empty.
     */
    public HashMap<Integer, List<Long>> getOSBasedComputersForCG(Long customGroupID, Integer cgCategory, List<Integer> platformIDList, Long customerID) throws Exception {
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        HashMap<Integer, List<Long>> resourceDetailsList = new HashMap<>();
        Connection connection = null;
        DataSet dataSet = null;
        SelectQuery cgCriteriaQuery = null;

        // category 10: all managed computers, category 2: dynamic custom group
        if (cgCategory == SMPResourceUtil.ALL_COMPUTER_GROUP) {
            isAllMgComputer = true;
        } else if (cgCategory == 2) {
            isDynamicCG = true;
        }

        try {
            // The connection is opened first and kept in a local variable, so the finally block
            // can close it on every path, including one where building the query throws.
            connection = RelationalAPI.getInstance().getConnection();

            if (isAllMgComputer) {
                cgCriteriaQuery = SMPResourceUtil.getInstance().getSecurityManagedComputersSelectQuery(platformIDList, customerID, null);
                // Every branch adds RESOURCE_ID and OS_PLATFORM because the loop below reads both
                // columns by name from the DataSet.
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            } else if (isDynamicCG) {
                cgCriteriaQuery = SMPResourceUtil.getInstance().getDynamicCGQuery(customGroupID, platformIDList, customerID);
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            } else {
                List<Long> customGroupList = new ArrayList<>();
                customGroupList.add(customGroupID);
                // The static-group query builder takes a list, so the single group ID is wrapped
                // in a one-element list.
                cgCriteriaQuery = SMPResourceUtil.getInstance().getComputersForCGQuery(customGroupList, platformIDList, customerID);
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            }
            dataSet = RelationalAPI.getInstance().executeQuery(cgCriteriaQuery, connection);

            if (dataSet != null) {
                ArrayList<Long> winResourceList = new ArrayList<>();
                ArrayList<Long> macResourceList = new ArrayList<>();

                // OS platform 1 is Windows, 2 is Mac
                while (dataSet.next()) {
                    // The match works only when OS_PLATFORM comes back as an Integer, since
                    // equals(1) compares against a boxed Integer and is false for other numeric
                    // types.
                    if (dataSet.getValue("OS_PLATFORM").equals(1)) {
                        winResourceList.add((Long) dataSet.getValue("RESOURCE_ID"));
                    } else if (dataSet.getValue("OS_PLATFORM").equals(2)) {
                        macResourceList.add((Long) dataSet.getValue("RESOURCE_ID"));
                    }
                }
                resourceDetailsList.put(1, winResourceList);
                resourceDetailsList.put(2, macResourceList);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Caught exception while getting computers list for given set of custom groups", e);
        } finally {
            // The DataSet is closed before its connection. An exception from closing either one
            // propagates, because the method declares throws Exception.
            if (dataSet != null && !dataSet.isClosed()) {
                dataSet.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return resourceDetailsList;
    }


    /**
     * Reads OS_PLATFORM from the Computer row for the resource. It returns -1 when no row exists
     * or when the read fails with DataAccessException.
     */
    public int getPlatFormIdForResource(Long resourceID) throws DCAPIException {
        String sourceMethod = "getPlatFormIdForResource";
        Integer platformID = -1;
        try {
            DataObject dataObject = SyMUtil.getPersistence().get("Computer", new Criteria(Column.getColumn("Computer", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
            if (!dataObject.isEmpty()) {
                platformID = (Integer) dataObject.getFirstValue("Computer", "OS_PLATFORM");
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + "Exception occurred ", e);
        }
        return platformID;
    }

    /**
     * Static, unlike the other lookups. Returns every CUSTOMER_ID in CustomerInfo, or an empty
     * list when the table has no rows or the read fails.
     */
    public static List<Long> getCustomerList() {
        List<Long> customerList = new ArrayList<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomerInfo"));
            selectQuery.addSelectColumn(Column.getColumn("CustomerInfo", "*"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if ((dataObject != null) && (!dataObject.isEmpty())) {
                Iterator customerRowIterator = dataObject.getRows("CustomerInfo");
                customerList = DBUtil.getColumnValuesAsList(customerRowIterator, "CUSTOMER_ID");
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Error occurred during getCustomerList :: Exception is :: ", exp);
        }
        return customerList;
    }


    /**
     * Queues one SmpTargetUpdaterTask on the given pool for a single custom group and its policy
     * IDs, with updateType 1. It also sets an initial resource policy status of 0 and a localized
     * waiting-for-agent remark. The method returns once the task is queued, not when the task
     * completes.
     */
    public void handleResourcePolicyPopulationAsync(Long customGroupID, int groupCategory, List<Long> policyIDs, List<Integer> supportedPlatFormID, String poolName) {
        HashMap taskInfoMap = new HashMap<>();
        taskInfoMap.put("taskName", "SmpTargetUpdaterTask");
        taskInfoMap.put("schedulerTime", System.currentTimeMillis());
        Properties taskProp = new Properties();
        taskProp.put("customGroupID", customGroupID);
        taskProp.put("policyIDs", policyIDs);
        taskProp.put("groupCategory", groupCategory);
        taskProp.put("updateType", 1);
        // The customer ID is captured when this method is called, not when the task later runs.
        taskProp.put("customerID", CustomerInfoUtil.getInstance().getCustomerId());
        taskProp.put("supportedPlatFormID", supportedPlatFormID);
        taskProp.put("resourcePolicyRemarks", I18N.getMsg("smp.appctrl.policystatus.waitingforagent", new Object[0]));
        taskProp.put("resourcePolicyStatus", 0);
        ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.smp.common.task.SmpTargetUpdaterTask", taskInfoMap, taskProp, poolName);
    }

    /**
     * Looks up the custom group linked to each collection and builds one Properties entry per
     * collection, holding the group ID, group category and collection ID. All entries go out
     * together in a single task. Collections with no linked group are absent from the returned
     * map, so they are skipped. If none has a group, the list stays empty and nothing is
     * scheduled.
     */
    public void handleCollnToResourcePopulationAsync(ArrayList<Long> collectionIDs, List<Integer> supportedPlatFormID, String poolName, Integer updateType) {
        ArrayList<Properties> cgPropsList = new ArrayList<>();
        HashMap<Long, CustomGroupBean> customGroupDetails = SMPPolicyDataProvider.getInstance().getGroupDetailsAssociatedToCollection(collectionIDs);
        // HashMap iteration order is unspecified, so the entries reach the task in no fixed order.
        for (Long collectionID : customGroupDetails.keySet()) {
            Properties cgProperties = new Properties();
            CustomGroupBean customGroupBean = customGroupDetails.get(collectionID);
            cgProperties.put("customGroupID", customGroupBean.getResourceID());
            cgProperties.put("groupCategory", customGroupBean.getCgCategory());
            cgProperties.put("collectionID", collectionID);
            cgPropsList.add(cgProperties);
        }
        handleCollnToResourcePopulationAsyncGeneration(cgPropsList, supportedPlatFormID, poolName, updateType);
    }

    /**
     * Single-group form: wraps one group, category and collection triple in a one-element list, so
     * both overloads use the same scheduling path.
     */
    public void handleCollnToResourcePopulationAsync(Long customGroupID, int groupCategory, Long collectionID, List<Integer> supportedPlatFormID, String poolName, Integer updateType) {
        ArrayList<Properties> cgPropsList = new ArrayList<>();
        Properties cgProperties = new Properties();
        cgProperties.put("customGroupID", customGroupID);
        cgProperties.put("groupCategory", groupCategory);
        cgProperties.put("collectionID", collectionID);
        cgPropsList.add(cgProperties);
        handleCollnToResourcePopulationAsyncGeneration(cgPropsList, supportedPlatFormID, poolName, updateType);
    }

    /**
     * Queues a single SmpTargetUpdaterTask that carries the whole list under customGroupDetails,
     * together with updateType, the caller's customer ID and the supported platforms.
     */
    public void handleCollnToResourcePopulationAsyncGeneration(ArrayList<Properties> cgPropsList, List<Integer> supportedPlatFormID, String poolName, Integer updateType) {
        logger.info("handleCollnToResourcePopulationAsync invoke");
        HashMap taskInfoMap = new HashMap<>();
        taskInfoMap.put("taskName", "SmpTargetUpdaterTask");
        taskInfoMap.put("schedulerTime", System.currentTimeMillis());
        // An empty list returns here, before any task is queued; the task info built above is then
        // discarded.
        if (cgPropsList.isEmpty()) {
            return;
        }
        Properties taskProp = new Properties();
        taskProp.put("customGroupDetails", cgPropsList);
        taskProp.put("updateType", updateType);
        taskProp.put("customerID", CustomerInfoUtil.getInstance().getCustomerId());
        taskProp.put("supportedPlatFormID", supportedPlatFormID);
        ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.smp.common.task.SmpTargetUpdaterTask", taskInfoMap, taskProp, poolName);
    }


    /**
     * Builds the query but does not run it. The joins lead from config data through collections
     * and filters to custom groups, and the criteria keep only rows for the given CONFIG_ID whose
     * group has GROUP_CATEGORY 2. No select column is added, so the caller must add one, such as a
     * count, before running it. Returns null if building the query throws.
     */
    public SelectQuery getDynamicCGAssociatedCount(Integer configId) {
        SelectQuery selectQuery = null;
        String sourceMethod = "getDynamicCGAssociatedCount";
        try {
            selectQuery = new SelectQueryImpl(Table.getTable("ConfigData"));
            selectQuery.addJoin(new Join("ConfigData", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CfgDataToCollection", "FilterToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            // GROUP_CATEGORY 2 is the same value that getOSBasedComputersForCG routes to its
            // dynamic-group query.
            Criteria criteria = new Criteria(new Column("ConfigData", "CONFIG_ID"), configId, QueryConstants.EQUAL).and(new Criteria(new Column("CustomGroup", "GROUP_CATEGORY"), 2, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
        } catch (Exception ex) {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception ", ex);
        }
        return selectQuery;
    }

    /**
     * Counts policies of the given type that reach the custom group through its filter, collection
     * and config data links. Only policies with IS_DELETED false and STATUS 2 are counted. The
     * query is then passed to RBCAQueryProvider with the current login ID, and the query it
     * returns is the one executed. The method returns 0 when nothing matches or when any exception
     * occurs.
     */
    public Integer getPolicyCountForCG(Long cgId, String policyType) throws Exception {
        String sourceMethod = "getPolicyCountForCG";
        DataSet ds = null;
        Connection con = null;
        String policyCountAlias = "POLICY_COUNT";
        Integer policyCount = 0;
        logger.log(Level.INFO, "{0} :: {1}, Invoked", new Object[]{sourceClass, sourceMethod});

        try {

            Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
            // COUNT(POLICY_ID) is aliased so its value can be read from the DataSet by name below.
            Column column = new Column("Policy", "POLICY_ID").count();
            column.setColumnAlias(policyCountAlias);
            selectQuery.addSelectColumn(column);
            selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));

            Criteria criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgId, QueryConstants.EQUAL));

            selectQuery.setCriteria(criteria);
            // The provider's returned query replaces the local one, so every criterion must be set
            // before this call.
            selectQuery = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(selectQuery, loginId);
            RelationalAPI relAPI = RelationalAPI.getInstance();
            con = relAPI.getConnection();
            ds = relAPI.executeQuery(selectQuery, con);
            // An aggregate with no GROUP BY yields a single row, so the loop reads one count; with
            // several rows the last value would win.
            while (ds.next()) {
                // toString lets the count be parsed whatever numeric type the driver returns; for
                // example, a value of 3 becomes "3" and then 3.
                String count = ds.getValue(policyCountAlias).toString();
                policyCount = !count.isEmpty() && count != null ? Integer.parseInt(count) : 0;
            }
            // Closed here on success; the finally block checks isClosed, so the DataSet is not
            // closed a second time.
            ds.close();
            return policyCount;

        } catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + " :: " + sourceMethod + " : Exception in getDynamicCGQuery ", ex);
            return policyCount;
        } finally {
            if (ds != null && !ds.isClosed()) {
                ds.close();
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Unpaged form: passes null for start and limit, so no range is set and every matching
     * resource is returned.
     */
    public List<Long> getNonDSResources(Long customGroupID, Integer cgCategory, int module, Long customerID, Long loginID) {
        return getNonDSResources(customGroupID, cgCategory, module, customerID, loginID, null, null);
    }

    /**
     * Returns the group's resource IDs in ascending order of resource NAME. The query comes from
     * SMPResourceService, which is given the login, module, category, customer and that customer's
     * branch office IDs. The list is empty when nothing matches or when any step throws.
     */
    public List<Long> getNonDSResources(Long customGroupID, Integer cgCategory, int module, Long customerID, Long loginId, Integer start, Integer limit) {
        String sourceMethod = "getLocalOfficeResources";
        List<Long> resourceIds = new ArrayList<>();
        try {
            List<Long> branchOfficeIds = SMPResourceService.getInstance().getBranchOfficeIds(customerID, false);

            SelectQuery selectQuery = SMPResourceService.getInstance().getCGResourceQuery(loginId, customGroupID, module, cgCategory, customerID, null, branchOfficeIds);
            // The GROUP BY uses the builder's select columns as they stand at this point.
            // RESOURCE_ID and the sort column are added afterward, so they are not part of the
            // grouping.
            selectQuery.setGroupByClause(new GroupByClause(selectQuery.getSelectColumns()));

            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
            selectQuery.addSortColumn(new SortColumn("Resource", "NAME", true));

            // Paging is applied only when both start and limit are given; if either is null, the
            // full sorted result is returned.
            if (start != null && limit != null) {
                selectQuery.setRange(new Range(start, limit));
            }
            DataObject resourceDO = SyMUtil.getPersistence().get(selectQuery);
            if (!resourceDO.isEmpty()) {
                Iterator i = resourceDO.getRows("Resource");
                resourceIds = DBUtil.getColumnValuesAsList(i, "RESOURCE_ID");
            }
        } catch (Exception e) {
            // SMPLogUtil writes the formatted message and the exception as two records at SEVERE,
            // and the method then returns whatever list it holds.
            SMPLogUtil.getInstance().addLog(logger, Level.SEVERE, "{0} : {1} : Exception occurred while getting local office resources", new Object[]{sourceClass, sourceMethod}, e);
        }
        return resourceIds;
    }
}
