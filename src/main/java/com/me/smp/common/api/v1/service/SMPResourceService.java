/*
 * Reads, filters and edits computer custom groups and their member resources for the API layer. It
 * builds persistence-framework select queries over the Resource and CustomGroup tables and narrows
 * them by login scope, role and add-on state. Listing starts from getCGSelectQuery or
 * getAssociatedCG; getCGDataObject then adds category, search, sort, role-based filtering and
 * paging before rows become CustomGroupBean objects or JSON. Logins whose scope is limited are
 * routed to CustomGroupCoreUtil and paged in memory. Member queries for one group come from
 * getCustomGroupResourceQuery and are reused for both the resource list and the resource count.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.CustomGroupCoreUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.ems.framework.featureflags.SecurityAddOnFlags;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;
import com.me.smp.common.api.v1.model.helpermodel.ResourceNameBean;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.constants.SMPPolicyDataConstants;
import com.me.smp.common.dataprovider.RBCAQueryProvider;
import com.me.smp.common.util.AddonSpecificQueryProviderFactory;
import com.me.smp.common.util.SMPLogUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMPResourceService {

    /**
     * Shared logger named "APILogger"; every method in this class writes its errors and debug
     * output here.
     */
    private static Logger logger = Logger.getLogger("APILogger");
    /**
     * Class name passed as the first argument of the SMPLogUtil messages so that logged errors
     * show where they came from.
     */
    private static String sourceClass = SMPResourceService.class.getName();
    /**
     * Created lazily by getInstance on its first call and returned on every later call.
     */
    private static SMPResourceService smpResourceService = null;
    /**
     * Add-on name checked in getCGDataObject; when that add-on applies and the security free
     * edition is on, groups are also sorted by category.
     */
    public static final String DCM_ADDON_NAME = "DeviceControl";

    /**
     * Private so that instances come only from getInstance.
     */
    private SMPResourceService() {

    }

    /**
     * Returns the shared instance, creating it when the field is still null.
     */
    public static SMPResourceService getInstance() {
        if (smpResourceService == null) {
            smpResourceService = new SMPResourceService();
        }
        return smpResourceService;
    }

    /**
     * Lists the custom groups visible to a login as beans carrying ID, name, domain, category and
     * a target-computable flag. Otherwise getCGDataObject fetches one page from the database. Each
     * Resource row is matched to its CustomGroup row by ID to get the category. The collected IDs
     * then go to dynamicCgComputableCheck, which fills in the flag.
     */
    public List<CustomGroupBean> getCustomGroupForUser(String searchText, Long loginId, Integer start, Integer limit, Boolean smart, String viewType) throws Exception {
        List<CustomGroupBean> cgGroupBeanList = new ArrayList<>();
        List<Long> customGroupIDs = new ArrayList<Long>();
        // Both conditions are needed: a scoped login that passes a viewType still takes the
        // database query below, not the in-memory path.
        if (DMUserHandler.getLoginScope(loginId) != SMPPolicyDataConstants.SCOPE_ALL && viewType == null) {
            return getCustomGroupForScopedUser(searchText, loginId, start, limit);
        }
        // start and limit are applied as a query range here, whereas the scoped path slices the
        // finished list.
        DataObject dataObject = getCGDataObject(searchText, loginId, start, limit, smart, viewType);
        if (!dataObject.isEmpty()) {
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                Row resourceRow = (Row) iterator.next();
                CustomGroupBean group = new CustomGroupBean();
                Long resourceID = (Long) resourceRow.get("RESOURCE_ID");
                group.setGroupId(resourceID);
                group.setGroupName((String) resourceRow.get("NAME"));
                group.setDomain((String) resourceRow.get("DOMAIN_NETBIOS_NAME"));
                // When no CustomGroup row has this resource ID, the category is left unset and the
                // bean is still added.
                Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "CUSTOMGROUP.RESOURCE_ID"), group.getGroupId(), QueryConstants.EQUAL));
                if (cgRow != null) {
                    group.setCgCategory((Integer) cgRow.get("GROUP_CATEGORY"));
                }
                cgGroupBeanList.add(group);
                // IDs are gathered alongside the beans so that the computable check covers every
                // listed group.
                customGroupIDs.add(resourceID);
            }
        }
        return dynamicCgComputableCheck(customGroupIDs, cgGroupBeanList);
    }

    /**
     * Builds the list for a login whose scope is limited, using CustomGroupCoreUtil with the
     * search text (empty when null), the value 1 and the current user ID from the auth API. Every
     * returned group is marked target computable without the dynamic-group check, and the list is
     * cut to the requested page afterwards. A null or empty DataObject yields an empty list.
     */
    public List getCustomGroupForScopedUser(String searchText, Long loginId, Integer start, Integer limit) throws Exception {
        List cgGroupBeanList = new ArrayList<>();
        DataObject dataObject = CustomGroupCoreUtil.getCustomGroupListDOWithinTechScopeForScopedUser(searchText != null ? searchText:"",
                1,loginId,ApiFactoryProvider.getAuthUtilAccessAPI().getUserID());
           if(dataObject != null && !dataObject.isEmpty()){
                Iterator iterator = dataObject.getRows("Resource");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    Long resourceID = (Long) resourceRow.get("RESOURCE_ID");
                    CustomGroupBean group = new CustomGroupBean();
                    group.setGroupId(resourceID);
                    group.setGroupName((String) resourceRow.get("NAME"));
                    Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"),resourceID, QueryConstants.EQUAL));
                    group.setCgCategory((Integer) cgRow.get("GROUP_CATEGORY"));
                    group.setTargetComputable(true);
                    cgGroupBeanList.add(group);
                }
                // With a null or non-positive limit the whole list is returned and start is
                // ignored.
                if(limit != null && limit > 0){
                     // start is 1-based here; values below 1 are clamped to index 0. For example,
                     // start=1, limit=10 with 25 groups gives indices 0..10, and start=21,
                     // limit=10 gives 20..25 because both indices are capped at the list size.
                     int startIndex = start-1;
                     startIndex = startIndex < 0 ? 0 : startIndex;
                     int endIndex = startIndex + limit;
                     int size = cgGroupBeanList.size();
                     endIndex = endIndex > size? size:endIndex;
                     // Clamping startIndex to the size keeps subList legal when start is past the
                     // end; for example, start=31, limit=10 with 25 groups gives subList(25, 25),
                     // an empty page.
                     startIndex = startIndex > size? size:startIndex;
                     // subList returns a view backed by the full list rather than a separate copy.
                     cgGroupBeanList=cgGroupBeanList.subList(startIndex, endIndex);
                }
        }
        return cgGroupBeanList;
    }

    /**
     * Looks up each group ID in the map returned by the DLP metadata API and stores the value as
     * the bean's target-computable flag. A group whose ID is not a key in the map gets null, not
     * false. The beans are updated in place and the same list is returned.
     */
    public List<CustomGroupBean> dynamicCgComputableCheck(List<Long> customGroupIDs, List<CustomGroupBean> cgGroupBeanList) throws Exception {
        Map nonVisibleCgs = DLPApiFactoryProvider.getDLPMetaDataApi().checkDynamicCGContainsNonVisibleCriteria(customGroupIDs);
        for (CustomGroupBean customGroupBean : cgGroupBeanList) {
            customGroupBean.setTargetComputable((Boolean) nonVisibleCgs.get(customGroupBean.getGroupId()));
        }
        return cgGroupBeanList;
    }

    /**
     * Variant that takes a policy type and an associated flag and passes them on to the
     * eight-argument getCGDataObject. It skips the scoped-user route and the computable check, so
     * targetComputable is never set on the beans it returns.
     */
    public List<CustomGroupBean> getCustomGroupForUser(String searchText, Long loginId, Integer start, Integer limit, Boolean smart, String viewType, String policyType, boolean isAssociated) throws DataAccessException {
        List<CustomGroupBean> cgGroupBeanList = new ArrayList<>();
        DataObject dataObject = getCGDataObject(searchText, loginId, start, limit, smart, viewType, isAssociated, policyType);
        // An empty DataObject gives an empty list rather than null.
        if (!dataObject.isEmpty()) {
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                Row resourceRow = (Row) iterator.next();
                CustomGroupBean group = new CustomGroupBean();
                group.setGroupId((Long) resourceRow.get("RESOURCE_ID"));
                group.setGroupName((String) resourceRow.get("NAME"));
                group.setDomain((String) resourceRow.get("DOMAIN_NETBIOS_NAME"));
                Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "CUSTOMGROUP.RESOURCE_ID"), group.getGroupId(), QueryConstants.EQUAL));
                if (cgRow != null) {
                    group.setCgCategory((Integer) cgRow.get("GROUP_CATEGORY"));
                }
                cgGroupBeanList.add(group);
            }
        }
        return cgGroupBeanList;

    }

    /**
     * Returns a JSON object whose "custom_groups" array holds one entry per visible group, with
     * ID, name, domain, description, category and type. It calls the six-argument getCGDataObject
     * with smart off and no view type, so the scoped-user route of getCustomGroupForUser is not
     * taken. When no rows come back, the key is still present, with an empty array.
     */
    public JSONObject getCGData(String searchText, Long loginId, Integer start, Integer limit) throws DataAccessException, JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            DataObject dataObject = getCGDataObject(searchText, loginId, start, limit, Boolean.FALSE, null);
            if (!dataObject.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                Iterator iterator = dataObject.getRows("Resource");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    // Each Resource row is paired with its CustomGroup row by resource ID so that
                    // description, category and type come from the group table.
                    Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"), resourceRow.get("RESOURCE_ID"), QueryConstants.EQUAL));
                    JSONObject group = new JSONObject();
                    group.put("group_id", resourceRow.get("RESOURCE_ID"));
                    group.put("group_name", resourceRow.get("NAME"));
                    group.put("domain_netbios_name", resourceRow.get("DOMAIN_NETBIOS_NAME"));
                    group.put("description", cgRow.get("DESCRIPTION"));
                    group.put("group_category", cgRow.get("GROUP_CATEGORY"));
                    group.put("group_type", cgRow.get("GROUP_TYPE"));
                    jsonArray.put(group);
                }
                jsonObject.put("custom_groups", jsonArray);
            } else {
                jsonObject.put("custom_groups", new JSONArray());
            }
            return jsonObject;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch all cg via API: ", ex);
            // The exception is logged and rethrown unchanged, so callers still see the original
            // failure.
            throw ex;
        }
    }

    /**
     * Collects the resource IDs of every CustomGroup row whose IS_EDITABLE is false, reading the
     * table directly without any login or scope filter.
     */
    public List<Long> getUnEditableCGs() throws DataAccessException {
        List<Long> groupIds = new ArrayList<Long>();
        try {
            DataObject dataObject = SyMUtil.getPersistence().get("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "IS_EDITABLE"), Boolean.FALSE, QueryConstants.EQUAL));
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("CustomGroup");
                while (iterator.hasNext()) {
                    Row cgRow = (Row) iterator.next();
                    groupIds.add((Long) cgRow.get("RESOURCE_ID"));
                }
            }
            return groupIds;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * Returns the subset of the given IDs whose Resource row has the given type, selecting only
     * RESOURCE_ID. Only for type 1 is the query joined to ManagedComputer and restricted to
     * MANAGED_STATUS 61, so a type-1 resource without a matching ManagedComputer row is dropped.
     */
    public List<Long> getManagedResourcesByType(List<Long> members, int resourceType) throws DataAccessException {
        List<Long> managedMembers = new ArrayList<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), members.toArray(), QueryConstants.IN);
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), resourceType, QueryConstants.EQUAL));
            if (resourceType == 1) {
                selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
            }
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("Resource");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    managedMembers.add((Long) resourceRow.get("RESOURCE_ID"));
                }
            }
            return managedMembers;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while Validating CG member id via API: ", ex);
            throw ex;
        }
    }

    /**
     * Links each member ID to the group in CustomGroupMemberRel, skipping members that are already
     * linked. It first reads the existing rows for this group and these members. It then adds a
     * new row only where no fetched row matches. Finally it writes the whole DataObject back in
     * one update call.
     */
    public void addGroupMembers(Long groupId, List<Long> memberIds) throws DataAccessException {
        try {
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), memberIds.toArray(), QueryConstants.IN));
            DataObject dataObject = SyMUtil.getPersistence().get("CustomGroupMemberRel", criteria);
            // When none of the members are linked yet, every ID gets a new row without a
            // per-member lookup.
            if (dataObject.isEmpty()) {
                for (Long member : memberIds) {
                    Row groupmemberRow = new Row("CustomGroupMemberRel");
                    groupmemberRow.set("MEMBER_RESOURCE_ID", member);
                    groupmemberRow.set("GROUP_RESOURCE_ID", groupId);
                    dataObject.addRow(groupmemberRow);
                }
            } else {
                for (Long member : memberIds) {
                    // The lookup runs only over rows already fetched for this group, so matching
                    // on the member ID alone is enough.
                    Row groupmemberRow = dataObject.getRow("CustomGroupMemberRel", new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), member, QueryConstants.EQUAL));
                    if (groupmemberRow == null) {
                        groupmemberRow = new Row("CustomGroupMemberRel");
                        groupmemberRow.set("MEMBER_RESOURCE_ID", member);
                        groupmemberRow.set("GROUP_RESOURCE_ID", groupId);
                        dataObject.addRow(groupmemberRow);
                    }
                }
            }
            SyMUtil.getPersistence().update(dataObject);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while adding member id to CG via API: ", ex);
            throw ex;
        }
    }

    /**
     * Deletes the CustomGroupMemberRel rows linking this group to any of the given members;
     * because both conditions must match, rows of other groups are untouched, and IDs that are not
     * members match nothing.
     */
    public void removeGroupMembers(Long groupId, List<Long> memberIds) throws DataAccessException {
        try {
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), memberIds.toArray(), QueryConstants.IN));
            SyMUtil.getPersistence().delete(criteria);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while removing member id from CG via API: ", ex);
            throw ex;
        }
    }

    /**
     * Fetches one group by ID through getCGSelectQuery and lets RBCAQueryProvider adjust the query
     * for the login before reading. The criteria use the GROUP_RESOURCE_ID alias that
     * getCGSelectQuery gives the CustomGroup key. The DataObject is returned as-is and may be
     * empty when nothing matches.
     */
    public DataObject getCGData(Long groupId, Long loginId) throws DataAccessException, JSONException {
        try {
            SelectQuery sq = getCGSelectQuery();
            sq.setCriteria(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL));
            sq = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(sq, loginId);
            return SyMUtil.getPersistence().get(sq);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * Reads the group's DOMAIN_NETBIOS_NAME via getCGData(groupId, loginId) and returns its string
     * form. It returns null when no row is found or when the value itself is null.
     */
    public String getGroupDomain(Long groupId, Long loginId) throws DataAccessException, JSONException {
        String domain = null;
        try {
            DataObject dataObject = getCGData(groupId, loginId);
            if (!dataObject.isEmpty()) {
                // getCGData filters on a single group ID, so the first Resource row is the group's
                // own row.
                Row resourceRow = dataObject.getRow("Resource");
                domain = resourceRow.get("DOMAIN_NETBIOS_NAME") != null ? resourceRow.get("DOMAIN_NETBIOS_NAME").toString() : null;
            }
            return domain;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * Builds and runs the group listing query used by getCustomGroupForUser and getCGData. It
     * starts from getCGSelectQuery and keeps only COMPUTER_GROUP_TYPE groups in the allowed
     * categories. It then optionally restricts by view type or search text, sets sorting and
     * passes the query through RBCAQueryProvider. Last, it applies start and limit as a range and
     * returns the distinct rows.
     */
    public DataObject getCGDataObject(final String searchText, final Long loginId, final Integer start, final Integer limit, final Boolean smart, final String viewType) throws DataAccessException {
        SelectQuery sq = getCGSelectQuery();
        Criteria criteria = null;
        DataObject dataObject = null;
        try {
            // Categories 1 and 5 are allowed in every case; more are added below only for a login
            // in the All_Managed_Computer role, and only when the smart view branch is not taken.
            List<Integer> supportedCGCategory = new ArrayList<Integer>() {
                {
                    add(1);
                    add(5);
                }
            };
            criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL);

            // smart with a non-empty view type takes precedence over the role check; for example,
            // a role-holding login with smart=true and viewType "device" keeps just categories 1
            // and 5 plus the ID restriction from the view-specific query.
            if (smart && (viewType != null && !viewType.isEmpty())) {
                SelectQuery selectQuery = getCGSelectQuery();
                // The view-specific query comes from the DCM API; the group IDs it returns are
                // passed to CustomGroupUtil.getAllMappedCGParentIds, and only the IDs that call
                // returns pass the IN criterion.
                selectQuery = SMPAPIFactoryProvider.getDCMAPI().includeAuditTable(viewType, selectQuery);
                DataObject cgDO = DataAccess.get(selectQuery);
                List<Long> cgIds = DBUtil.getColumnValuesAsList(cgDO.getRows("Resource"), "RESOURCE_ID");
                criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), CustomGroupUtil.getAllMappedCGParentIds(cgIds.toArray()), QueryConstants.IN));

            } else if (SoMUserHandler.isUserInRole(loginId, "All_Managed_Computer")) {
                supportedCGCategory.add(SMPResourceUtil.ALL_COMPUTER_GROUP);
                supportedCGCategory.add(2);
                supportedCGCategory.add(SMPPolicyDataConstants.FREE_EDITION_COMPUTER_GROUP);
            }
            // The search is a contains match on the group name with the case flag off, and it is
            // skipped for a null or empty string.
            if (searchText != null && !searchText.equalsIgnoreCase("")) {
                criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), searchText, QueryConstants.CONTAINS, false));
            }
            Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);
            SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
            boolean addonState = securityAddOnFlags.isAddonApplicable(DCM_ADDON_NAME);
            SortColumn freeEditionSort = null;
            // The category sort is chosen only when the DeviceControl add-on applies and the
            // product is in the security free edition; in every other case a NAME sort is added.
            if (addonState) {
                logger.log(Level.INFO, "DCP Addon is in Active State");
                if (securityAddOnFlags.isSecurityFreeEdition()) {
                    freeEditionSort = new SortColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), false);
                }
            }
            // getCGSelectQuery already placed an ascending NAME sort at position 0, so whichever
            // column is added here comes after it.
            if (freeEditionSort == null) {
                sq.addSortColumn(new SortColumn(Column.getColumn("Resource", "NAME"), true));
            } else {
                sq.addSortColumn(freeEditionSort);
            }
            criteria = criteria.and(cri);
            sq.setCriteria(criteria);
            ArrayList<String> smpAdminRoleList = new ArrayList<String>(SMPCoreConstants.SMP_MODULE_ADMINS.values());
            // isScopedAdmin is true when the login holds any role listed in SMP_MODULE_ADMINS,
            // checked through isUserInRoleList.
            boolean isScopedAdmin = getInstance().isUserInRoleList(loginId, smpAdminRoleList);
            boolean isAllScope = DMUserHandler.isUserInRole(loginId, "All_Managed_Computer");
            // By operator precedence this reads as (viewType is "device" or "file") or (module
            // admin and All_Managed_Computer). Only those cases use the two-argument
            // RBCAQueryProvider call; all other cases pass false as the third argument.
            if (((viewType != null && !viewType.isEmpty()) && ((viewType.equalsIgnoreCase("device") || viewType.equalsIgnoreCase("file")))) || isScopedAdmin && isAllScope) {
                sq = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(sq, loginId);
            } else {
                sq = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(sq, loginId, false);
            }
            // Paging is applied only when both start and limit are given; otherwise all matching
            // rows are read.
            if (start != null && limit != null) {
                sq.setRange(new Range(start, limit));
            }
            sq.setDistinct(true);
            // The skip flag is set only around this read and cleared right after it; the catch
            // clears it too, so a failed read does not leave it set for later queries.
            CustomGroupUtil.setSkipCustomGroupMemberTree(Boolean.TRUE);
            dataObject = SyMUtil.getPersistence().get(sq);
            CustomGroupUtil.setSkipCustomGroupMemberTree(Boolean.FALSE);
        } catch (Exception e) {
            CustomGroupUtil.setSkipCustomGroupMemberTree(Boolean.FALSE);
            // Any other exception is logged and reaches the caller as a DataAccessException.
            if (e instanceof DataAccessException) {
                throw (DataAccessException) e;
            } else {
                logger.log(Level.SEVERE, e.getMessage());
                throw new DataAccessException(e.getMessage(), e);
            }
        }
        return dataObject;

    }

    /**
     * Listing variant for policy association. When isAssociated is true, it replaces the base
     * query with getAssociatedCG. It also requires resource type 101, the current customer, a
     * non-deleted collection, and a non-deleted policy with status 2 and the given policy type.
     * The same group-type, category, search and NAME-sort rules as the six-argument version
     * follow, then the two-argument RBCAQueryProvider call and optional paging. Unlike that
     * version, it neither catches exceptions nor toggles the skip flag.
     */
    public DataObject getCGDataObject(String searchText, Long loginId, Integer start, Integer limit, Boolean smart, String viewType, Boolean isAssociated, String policyType) throws DataAccessException {
        Criteria criteria = null;
        SelectQuery sq = getCGSelectQuery();
        if (isAssociated != null && isAssociated) {
            sq = getAssociatedCG();
            criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 101, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Collection", "IS_DELETED"), Boolean.FALSE, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), Boolean.FALSE, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
        }
        final List<Integer> supportedCGCategory = new ArrayList<Integer>() {
            {
                add(1);
                add(5);

            }
        };
        // Here the view-specific audit table is applied to this query itself, rather than through
        // a separate query for group IDs.
        if (smart && (viewType != null && !viewType.isEmpty())) {
            sq = SMPAPIFactoryProvider.getDCMAPI().includeAuditTable(viewType, sq);
        } else if (SoMUserHandler.isUserInRole(loginId, "All_Managed_Computer")) {
            supportedCGCategory.add(SMPResourceUtil.ALL_COMPUTER_GROUP);
            supportedCGCategory.add(2);
            supportedCGCategory.add(SMPPolicyDataConstants.FREE_EDITION_COMPUTER_GROUP);
        }
        // criteria is still null only when isAssociated was not set, so the group-type condition
        // either starts the criteria or is added to the association conditions.
        if (criteria == null) {
            criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL);
        } else {
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL));
        }
        if (searchText != null && !searchText.equalsIgnoreCase("")) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), searchText, QueryConstants.CONTAINS, false));
        }
        Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);
        // With getAssociatedCG as the base this is the query's only sort; getCGSelectQuery already
        // carries an ascending NAME sort at position 0.
        sq.addSortColumn(new SortColumn(Column.getColumn("Resource", "NAME"), true));
        criteria = criteria.and(cri);
        sq.setCriteria(criteria);
        sq = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(sq, loginId);
        if (start != null && limit != null) {
            sq.setRange(new Range(start, limit));
        }
        sq.setDistinct(true);
        return SyMUtil.getPersistence().get(sq);
    }

    /**
     * Builds a query from CustomGroup through FilterToCustomGroupRel to collections and their
     * DCUsersCollectionMapping rows, plus the group's Resource row. It selects the same columns as
     * getCGSelectQuery so callers read rows the same way. SMPPolicyDataProvider adds its
     * association joins between the filter and collection steps. The FilterToCollection join below
     * needs that table already in the query, since it is not joined here.
     */
    private SelectQuery getAssociatedCG() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
        selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
        selectQuery = SMPPolicyDataProvider.getInstance().getPolicyCustomGroupAssociationQuery(selectQuery);
        selectQuery.addJoin(new Join("FilterToCollection", "Collection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("Collection", "DCUsersCollectionMapping", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "DESCRIPTION"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_TYPE"));
        return selectQuery;
    }

    /**
     * Restricts a query to the groups mapped to the login in UserCustomGroupMapping, unless
     * SoMUserHandler reports that the login manages all computers; in that case the query is
     * returned unchanged. The user condition is ANDed with any criteria already on the query, or
     * becomes the criteria when there are none.
     */
    private SelectQuery addUserCGScopeCriteria(Long loginId, SelectQuery sq) {
        Criteria criteria = sq.getCriteria();
        if (!SoMUserHandler.isUserManagingAllComputers(loginId)) {
            Join userJoin = new Join("Resource", "UserCustomGroupMapping", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN);
            sq.addJoin(userJoin);
            sq.addSelectColumn(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"));
            sq.addSelectColumn(Column.getColumn("UserCustomGroupMapping", "GROUP_RESOURCE_ID"));
            Criteria userCriteria = new Criteria(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"), loginId, QueryConstants.EQUAL);
            if (criteria != null) {
                criteria = criteria.and(userCriteria);
            } else {
                criteria = userCriteria;
            }
            sq.setCriteria(criteria);
        }
        return sq;
    }

    /**
     * Base listing query: Resource inner-joined to CustomGroup on RESOURCE_ID, so only resources
     * that have a group row appear. The CustomGroup key is selected under the alias
     * GROUP_RESOURCE_ID, which getCGData(Long, Long) filters on. An ascending NAME sort is placed
     * first in the sort list.
     */
    private SelectQuery getCGSelectQuery() {
        SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("Resource"));
        Join join = new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN);
        sq.addJoin(join);
        sq.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        sq.addSelectColumn(Column.getColumn("Resource", "NAME"));
        sq.addSelectColumn(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "DESCRIPTION"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_TYPE"));
        SortColumn sortCol = new SortColumn(Column.getColumn("Resource", "NAME"), true);
        sq.addSortColumn(sortCol, 0);
        return sq;
    }

    /**
     * Returns false (in scope) when the current user created the group, according to
     * CustomGroupExtn.CREATED_BY. For anyone else, when the isCompCGShareSettingsEnabled parameter
     * is true, the group is out of scope only for SCOPE_CG or SCOPE_RO. For example, another
     * user's group with sharing on and any other scope gives false. With the parameter false or
     * absent, Boolean.parseBoolean yields false and the method returns true.
     */
    @Deprecated
    public boolean isOutOfScopeCG(Long cgResourceId, Long currentUserId, Long scopeId) throws Exception {
        Long createdByUserId = (Long) DBUtil.getValueFromDB("CustomGroupExtn", "RESOURCE_ID", cgResourceId, "CREATED_BY");
        if (currentUserId.equals(createdByUserId)) {
            return false;
        } else if (Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"))) {
            return scopeId == SMPPolicyDataConstants.SCOPE_CG || scopeId == SMPPolicyDataConstants.SCOPE_RO;
        }
        return true;
    }

    /**
     * Looks up the login's scope with SoMUserHandler and passes it to the five-argument version.
     */
    public boolean isOutOfScopeCGBasedOnModule(Long cgResourceId, Long currentUserId, Long loginID, String moduleName) throws Exception {
        Long scopeID = SoMUserHandler.getLoginScope(loginID);
        return isOutOfScopeCGBasedOnModule(cgResourceId, currentUserId, loginID, scopeID, moduleName);
    }

    /**
     * Returns false (in scope) for the group's creator. For anyone else the group is in scope only
     * when all of these hold: isCompCGShareSettingsEnabled is true, the scope is SCOPE_ALL, the
     * module name is a key of SMP_MODULE_ADMINS, and the login holds that module's admin role.
     * Every other case returns true. For example, sharing on, SCOPE_ALL and a known module, but no
     * admin role, gives true.
     */
    public boolean isOutOfScopeCGBasedOnModule(Long cgResourceId, Long currentUserId, Long loginID, Long scopeID, String moduleName) throws Exception {
        Long createdByUserId = (Long) DBUtil.getValueFromDB("CustomGroupExtn", "RESOURCE_ID", cgResourceId, "CREATED_BY");
        if (currentUserId.equals(createdByUserId)) {
            return false;
        } else if (Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"))) {
            if (scopeID == SMPPolicyDataConstants.SCOPE_ALL && SMPCoreConstants.SMP_MODULE_ADMINS.containsKey(moduleName)) {
                return !DMUserHandler.isUserInRole(loginID, SMPCoreConstants.SMP_MODULE_ADMINS.get(moduleName));
            }
        }
        return true;
    }

    /**
     * Returns true when getLoginDOForAAARoleList finds an account with this login ID holding any
     * of the listed role names. A failed lookup is logged as a warning and answered with false, so
     * errors read as "not in role".
     */
    public boolean isUserInRoleList(Long loginID, ArrayList roleList) {
        boolean userRoleStatus = false;
        try {
            Criteria aaaLoginIDCrit = new Criteria(Column.getColumn("AaaAccount", "LOGIN_ID"), loginID, QueryConstants.EQUAL, false);
            DataObject adminDO = getLoginDOForAAARoleList(roleList, aaaLoginIDCrit);
            // getLoginDOForAAARoleList returns null for an empty result, so both null and empty
            // mean no match.
            if (adminDO != null && !adminDO.isEmpty()) {
                userRoleStatus = true;
            } else {
                userRoleStatus = false;
            }
            logger.log(Level.FINE, "USERROLESTATUS", userRoleStatus);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while checking user in role list by given login ID :",e);
        }
        return userRoleStatus;
    }

    /**
     * Joins AaaRole to AaaAuthorizedRole and AaaAccount, and selects LOGIN_ID and ACCOUNT_ID for
     * accounts holding any role in roleList. The given criteria are ANDed in when non-null. An
     * empty result is returned as null rather than an empty DataObject. After an exception, it
     * returns whatever loginDO held, which is null when the failure came before the read finished.
     */
    public DataObject getLoginDOForAAARoleList(ArrayList roleList, Criteria criteria) {
        DataObject loginDO = null;
        try {
            SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("AaaRole"));
            Join aaaAuthorizedRoleJoin = new Join("AaaRole", "AaaAuthorizedRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN);
            Join aaaAccountJoin = new Join("AaaAuthorizedRole", "AaaAccount", new String[]{"ACCOUNT_ID"}, new String[]{"ACCOUNT_ID"}, Join.INNER_JOIN);
            sq.addJoin(aaaAuthorizedRoleJoin);
            sq.addJoin(aaaAccountJoin);
            sq.addSelectColumn(Column.getColumn("AaaAccount", "LOGIN_ID"));
            sq.addSelectColumn(Column.getColumn("AaaAccount", "ACCOUNT_ID"));
            // Role names are matched by an IN criterion with the case flag off.
            Criteria aaaRoleNameCrit = new Criteria(Column.getColumn("AaaRole", "NAME"), roleList.toArray(), QueryConstants.IN, false);
            if (criteria != null) {
                aaaRoleNameCrit = aaaRoleNameCrit.and(criteria);
            }
            sq.setCriteria(aaaRoleNameCrit);
            logger.log(Level.FINE, "getLoginIDsForAAARoleName query : ", RelationalAPI.getInstance().getSelectSQL(sq));
            loginDO = SyMUtil.getPersistence().get(sq);

            if (!loginDO.isEmpty()) {
                return loginDO;
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while getting LoginIDs From AAARoleName :", e);
        }
        return loginDO;
    }

    /**
     * Returns the IDs of computer groups a login may use for the given add-on. A scoped login not
     * asking for a view goes to getLoginIdBasedCGListForScopedUser. Everyone else gets
     * COMPUTER_GROUP_TYPE groups in categories 1 and 5, plus 2, ALL_COMPUTER_GROUP and
     * FREE_EDITION_COMPUTER_GROUP for the All_Managed_Computer role, filtered through the
     * three-argument RBCAQueryProvider call. Any exception, including one from the scoped route,
     * is logged, and the IDs gathered so far are returned.
     */
    public List<Long> getLoginIdBasedCGList(Long loginId, final String addonName, boolean isForView) {
        List<Long> cgList = new ArrayList<>();
        String sourceMethod = "getLoginIdBasedCGList";
        try {
            // isForView true keeps a scoped login on the query path below.
            if(DMUserHandler.getLoginScope(loginId) != SMPPolicyDataConstants.SCOPE_ALL && !isForView){
                return getLoginIdBasedCGListForScopedUser(loginId);
            }
            final List<Integer> supportedCGCategory = new ArrayList<Integer>() {
                {
                    add(1);
                    add(5);
                }
            };
            if (SoMUserHandler.isUserInRole(loginId, "All_Managed_Computer")) {
                supportedCGCategory.add(2);
                supportedCGCategory.add(SMPResourceUtil.ALL_COMPUTER_GROUP);
                supportedCGCategory.add(SMPPolicyDataConstants.FREE_EDITION_COMPUTER_GROUP);
            }

            SelectQuery sq = new SelectQueryImpl(Table.getTable("CustomGroup"));
            Criteria criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL);
            Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);
            SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
            boolean addonState = securityAddOnFlags.isAddonApplicable(addonName);
            // The category sort is added only for an applicable add-on in the free edition;
            // otherwise this query gets no sort here.
            if (addonState) {
                logger.log(Level.INFO, "Addon is in Active State");
                if (securityAddOnFlags.isSecurityFreeEdition()) {
                    sq.addSortColumn(new SortColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), false));
                }
            }
            criteria = criteria.and(cri);
            sq.setCriteria(criteria);
            sq = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(sq, loginId, false);
            sq.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
            DataObject dataObject = SyMUtil.getPersistence().get(sq);
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("CustomGroup");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    cgList.add((Long) resourceRow.get("RESOURCE_ID"));
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "SMPResourceService : " + sourceMethod + ":: Exception while getting CGs List" + cgList, e);
        }
        return cgList;
    }

    /**
     * Collects the Resource IDs that CustomGroupCoreUtil returns for the login, using an empty
     * search text, the value 1 and the current user ID, the same arguments
     * getCustomGroupForScopedUser passes. Exceptions propagate to the caller.
     */
    public List<Long> getLoginIdBasedCGListForScopedUser(Long loginId) throws Exception{
        List<Long> cgList = new ArrayList<>();
        DataObject dataObject = CustomGroupCoreUtil.getCustomGroupListDOWithinTechScopeForScopedUser("",
                1,loginId,ApiFactoryProvider.getAuthUtilAccessAPI().getUserID());
        if(dataObject != null && !dataObject.isEmpty()){
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                Row resourceRow = (Row) iterator.next();
                Long resID = (Long) resourceRow.get("RESOURCE_ID");
                cgList.add(resID);
            }
        }
        return cgList;
    }

    /**
     * Shorthand for getCustomGroupResourceQuery with platformID -1.
     */
    public SelectQuery getCGResourceQuery(Long loginId, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, List<Long> officeIDs) {
        return getCustomGroupResourceQuery(loginId, customGroupID, module, cgCategory, customerID, computerStr, officeIDs, -1);
    }

    /**
     * Builds, without running it, the query for one group's managed computers. Category 2 takes
     * the dynamic-group query from SMPResourceUtil for the module's platform. ALL_COMPUTER_GROUP
     * joins CustomGroup only through the group-ID join condition, so members are not read from
     * CustomGroupMemberRel. Other categories go through CustomGroupMemberRel. Each shape then gets
     * MANAGED_STATUS 61, an optional name search, role-based filtering, the group ID, optional
     * branch offices and the module's add-on-specific changes. Any failure is logged and yields
     * null.
     */
    public SelectQuery getCustomGroupResourceQuery(Long loginId, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, List<Long> officeIDs, int platformID) {
        String sourceMethod = "getCustomGroupResourceQuery";
        SelectQuery selectQuery = null;
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        // Any other category, including 1 and 5, is treated as a static group and read through
        // membership rows.
        if (cgCategory == SMPResourceUtil.ALL_COMPUTER_GROUP) {
            isAllMgComputer = true;
        } else if (cgCategory == 2) {
            isDynamicCG = true;
        }
        try {
            if (!isDynamicCG) {
                selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
                selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                if (!isAllMgComputer) {
                    selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"MEMBER_RESOURCE_ID"}, Join.INNER_JOIN));
                    selectQuery.addJoin(new Join("CustomGroupMemberRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                } else {
                    Criteria cgJoinCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, QueryConstants.EQUAL);
                    selectQuery.addJoin(new Join("Resource", "CustomGroup", cgJoinCriteria, Join.INNER_JOIN));
                }
                // The customer filter is set only on the non-dynamic shapes; the dynamic query
                // receives the customer ID through getDynamicCGQuery instead.
                selectQuery.setCriteria(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL, false));
            } else {
                selectQuery = SMPResourceUtil.getInstance().getDynamicCGQuery(customGroupID, SMPCoreConstants.SMP_MODULE_PLATFORM.get(module), customerID);
                Criteria cgJoinCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, QueryConstants.EQUAL);
                selectQuery.addJoin(new Join("Resource", "CustomGroup", cgJoinCriteria, Join.INNER_JOIN));
            }
            Criteria crit = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
            // computerStr adds a contains match on the computer name only when SyMUtil considers
            // it valid.
            if (SyMUtil.isStringValid(computerStr)) {
                crit = crit.and(new Criteria(new Column("Resource", "NAME"), computerStr, QueryConstants.CONTAINS, false));
            }
            // The status and name conditions are ANDed onto whatever criteria the chosen shape
            // already carries.
            crit = (selectQuery.getCriteria() != null) ? selectQuery.getCriteria().and(crit) : crit;
            selectQuery.setCriteria(crit);
            selectQuery = RBCAQueryProvider.getInstance().getRBCAQueryUsingCG(selectQuery, loginId);

            // A null or non-positive group ID adds no group condition at this step.
            if (customGroupID != null && customGroupID > 0) {
                selectQuery.setCriteria(selectQuery.getCriteria().and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, QueryConstants.EQUAL)));
            }
            // Branch offices narrow the result through BranchMemberResourceRel; a null or empty
            // list leaves the query without that join.
            if (officeIDs != null && !officeIDs.isEmpty()) {
                selectQuery.addJoin(new Join("Resource", "BranchMemberResourceRel", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                Criteria branchCriteria = new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN);
                Criteria officecriteria = (selectQuery.getCriteria() != null) ? selectQuery.getCriteria().and(branchCriteria) : branchCriteria;
                selectQuery.setCriteria(officecriteria);
            }

            // The module number picks the add-on-specific provider, which receives the platform
            // ID; getCGResourceQuery passes -1.
            selectQuery = AddonSpecificQueryProviderFactory.getObjByModule(module).getResourceQuery(selectQuery, platformID);

        } catch (Exception e) {
            // On failure the error is logged and null is returned, never a partly built query.
            SMPLogUtil.getInstance().addLog(logger, Level.SEVERE,
                    "{0} :: {1} :: Exception occurred", new Object[]{sourceClass, sourceMethod}, e);
            selectQuery = null;
        }
        return selectQuery;
    }

    /**
     * Runs the query from getCustomGroupResourceQuery and maps each distinct Resource row to a
     * ResourceNameBean with ID, name and domain, ordered by RESOURCE_ID ascending. A failure in
     * the persistence read propagates to the caller. A DataAccessException while reading rows is
     * logged, and the beans built so far are returned.
     */
    public List<ResourceNameBean> getCGResource(Long techID, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, Long startIndex, Long limit, List<Long> officeIDs, int platformID) throws DataAccessException {
        String sourceMethod = "getCGResource";
        SelectQuery selectQuery = getCustomGroupResourceQuery(techID, customGroupID, module, cgCategory, customerID, computerStr,
                officeIDs, platformID);
        selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
        selectQuery.addSelectColumn(new Column("Resource", "NAME"));
        selectQuery.addSelectColumn(new Column("Resource", "DOMAIN_NETBIOS_NAME"));
        selectQuery.setDistinct(true);
        selectQuery.addSortColumn(new SortColumn(new Column("Resource", "RESOURCE_ID"), true));
        // Without both startIndex and limit the range stays at Range(0, 5); when both are given it
        // is replaced, so startIndex=20, limit=10 gives Range(20, 10).
        selectQuery.setRange(new Range(0, 5));

        if (startIndex != null && limit != null) {
            selectQuery.setRange(new Range(startIndex.intValue(), limit.intValue()));
        }

        DataObject resourceDO = SyMUtil.getPersistence().get(selectQuery);
        List<ResourceNameBean> resourceNameList = new ArrayList<ResourceNameBean>();
        try {
            if (!resourceDO.isEmpty()) {
                Iterator i = resourceDO.getRows("Resource");
                while (i.hasNext()) {
                    ResourceNameBean resourceName = new ResourceNameBean();
                    Row r = (Row) i.next();
                    resourceName.setResourceID(Long.parseLong(r.get("RESOURCE_ID").toString()));
                    resourceName.setResourceName(r.get("NAME").toString());
                    resourceName.setDomainName(r.get("DOMAIN_NETBIOS_NAME").toString());
                    resourceNameList.add(resourceName);
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.INFO, "Exception on " + sourceMethod, e);
        }
        return resourceNameList;
    }

    /**
     * Counts Resource.RESOURCE_ID with DBUtil.getRecordCount over the group's query, limited to
     * the customer's branch offices whose HAS_MASTERAGENT is false. When there are no such
     * offices, the empty list adds no branch join, so the count covers all matching computers.
     */
    public int getCGResourceCount(Long techID, Long customGroupID, int module, int cgCategory, Long customerID, Integer platformID) throws Exception {
        SelectQuery selectQuery = getCustomGroupResourceQuery(techID, customGroupID, module, cgCategory, customerID, null, getInstance().getBranchOfficeIds(customerID, false), platformID);
        return DBUtil.getRecordCount(selectQuery, "Resource", "RESOURCE_ID");
    }

    /**
     * Returns the IDs of the customer's branch offices whose HAS_MASTERAGENT equals isDsEnabled,
     * read through the DLP metadata API. Errors are logged, and the IDs collected so far are
     * returned, possibly none.
     */
    public ArrayList<Long> getBranchOfficeIds(final Long customerID, final Boolean isDsEnabled) {
        String sourceMethod = "getBranchOfficeIds";
        ArrayList<Long> branchOfficeIds = new ArrayList<>();
        DataObject dataObject = null;
        try {
            Criteria criteria = new Criteria(Column.getColumn("BranchOfficeDetails", "HAS_MASTERAGENT"), isDsEnabled, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
            dataObject = DLPApiFactoryProvider.getDLPMetaDataApi().getBranchOfficeDO(criteria);
            if (dataObject != null && !dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("BranchOfficeDetails");
                while (iterator.hasNext()) {
                    Row branchRow = (Row) iterator.next();
                    branchOfficeIds.add((Long) branchRow.get("BRANCH_OFFICE_ID"));
                }
            }
        } catch (Exception e) {
            SMPLogUtil.getInstance().addLog(logger, Level.SEVERE,
                    "{0} :: {1} :: Exception occurred", new Object[]{sourceClass, sourceMethod}, e);
        }
        return branchOfficeIds;
    }

    /**
     * Grants access when the login has the Common_Write role, or when the group is in
     * getLoginIdBasedCGList for the add-on. It never returns false: a denied check throws
     * DCAPIException with UNAUTHORIZED.
     */
    public boolean isCGAccessible(Long loginId,Long cgID, String addonName, boolean isForView) throws DCAPIException{
        if(DMUserHandler.isUserInRole(loginId, "Common_Write")){
            return true;
        }
        else if(getLoginIdBasedCGList(loginId,addonName, isForView).contains(cgID)){
            return true;
        }
        else{
            // Reached when neither check passes; because getLoginIdBasedCGList logs and swallows
            // its own errors, a failed lookup also ends in this UNAUTHORIZED exception.
            throw new DCAPIException(Response.Status.UNAUTHORIZED, DCAPIErrorCodes.UAC_UNAUTHORIZED, "dc.rest.authentication.unauthorized", new String[0]);
        }
    }

 
}
