/*
 * Looks up resources and resolves custom groups into lists of computer resource IDs by building
 * and running persistence queries. The category-taking getComputersForCG picks one of three paths:
 * all security-managed computers with managed status 61 for the all-computers category, a query
 * rebuilt from the group's stored filter conditions for category 2, or a join through group
 * membership rows for any other category. Each path's query can be narrowed by optional platform,
 * customer and office filters, and the query builders are public so callers can add their own
 * select columns. Name lookup, a single-type check over resources and a dotted version comparison
 * sit alongside.
 */
package com.me.smp.common.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.SoMDynamicCustomGroupUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

public class SMPResourceUtil {

    /**
     * Shared by every method here; sourceClass is prefixed to many messages so log lines show
     * where they came from.
     */
    private static Logger logger = Logger.getLogger("ECFWLogger");
    private static String sourceClass = SMPResourceUtil.class.getName();
    /**
     * Holder for the lazily created instance handed out by getInstance; the class keeps no other
     * per-instance state.
     */
    private static SMPResourceUtil smpResourceUtil = null;
    /**
     * Category value that getComputersForCG treats as "all computers", in which case the group ID
     * is ignored.
     */
    public static final int ALL_COMPUTER_GROUP = 10;
    private SMPResourceUtil() {        
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SMPResourceUtil getInstance() {
        if (smpResourceUtil == null) {
            smpResourceUtil = new SMPResourceUtil();
        }
        return smpResourceUtil;
    }

    /**
     * Returns the NAME of the Resource row whose RESOURCE_ID equals groupID, or null when no row
     * matches or any exception occurs, which is only logged.
     */
    public String getGroupName(Long groupID) {
        String sourceMethod = "getGroupName";
        String groupName = null;
        try {
            DataObject groupDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), groupID, QueryConstants.EQUAL));
            if (groupDo != null && !groupDo.isEmpty()) {
                groupName = (String) groupDo.getFirstRow("Resource").get("NAME");
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, (sourceClass + sourceMethod + " : Exception "), e);
        }
        return groupName;
    }

    /**
     * Returns the one RESOURCE_TYPE shared by all given resources, or -1 when no rows are found. A
     * mix of types raises a BAD_REQUEST DCAPIException. Type 1 is kept only if at least one of the
     * resources also has a SecurityManagedResource row: two type-1 resources with no such rows
     * give -1.
     */
    public int getTargetResourceType(final List<Long> resourceIDs) throws DCAPIException {
        String sourceMethod = "isCustomGroupResourceList";
        int targetResourceType = -1;
        Set<Integer> resourceTypeSet = new HashSet<Integer>();
        DataObject dataObject = null;
        SelectQuery selectQuery = null;
        try {
            selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            final Criteria criteria = new Criteria(new Column("Resource", "RESOURCE_ID"), resourceIDs.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_TYPE"));
            dataObject = SyMUtil.getPersistence().get(selectQuery);
            Iterator rowIterator = dataObject.getRows("Resource");
            while (rowIterator.hasNext()) {
                final Row row = (Row) rowIterator.next();
                // Collecting into a set reduces rows to distinct types, so three rows of types 4,
                // 4, 4 leave a set of size one.
                resourceTypeSet.add(Integer.valueOf(row.get("RESOURCE_TYPE").toString()));
            }

            if (resourceTypeSet.size() > 1) {
                throw new DCAPIException(
                    Response.Status.BAD_REQUEST,
                    DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE,
                    "The Resource Does not belong to a particular type");
            } else if (!resourceTypeSet.isEmpty()) {
                targetResourceType = resourceTypeSet.iterator().next();

                // Type 1 counts only when the resources are security managed
                if (targetResourceType == 1) {
                    // Reuses the query already built, adding an inner join so that only resources
                    // present in SecurityManagedResource come back; an empty result resets the
                    // answer to -1.
                    selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[] {
                        "RESOURCE_ID"
                    }, new String[] {
                        "RESOURCE_ID"
                    }, Join.INNER_JOIN));

                    DataObject securityManagedDO = SyMUtil.getPersistence().get(selectQuery);
                    if (securityManagedDO == null || securityManagedDO.isEmpty()) {
                        targetResourceType = -1;
                    }
                }

            }
        } catch (final DataAccessException e) {
            // A database failure is logged, and the method returns whatever targetResourceType
            // held at that moment, which is -1 if it had not been set yet.
            logger.log(Level.SEVERE, (sourceClass + sourceMethod + "Exception occurred while getting resource type for group name "), e);
        }
        return targetResourceType;
    }

    /**
     * Runs the membership query from getComputersForCGQuery and returns the member computer IDs,
     * not the group IDs. Errors while running are logged and the list gathered so far is returned;
     * an exception from closing the connection still reaches the caller.
     */
    public List<Long> getComputersForCG(final List<Long> customGroupList, final List<Integer> platformIDList, final Long customerID, final List<Long> officeIDs) throws Exception {
        final List<Long> computersList = new ArrayList<>();
        SelectQuery selectQuery = getComputersForCGQuery(customGroupList, platformIDList, customerID, officeIDs);
        // MemberResource is the alias given to the SecurityManagedResource table joined on each
        // member, so this column yields the member computers.
        selectQuery.addSelectColumn(new Column("MemberResource", "RESOURCE_ID"));
        Connection connection = null;
        DataSet dataSet = null;
        try {
            connection = RelationalAPI.getInstance().getConnection();
            dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
            if (dataSet != null) {
                while (dataSet.next()) {
                    computersList.add((Long) dataSet.getValue("RESOURCE_ID"));
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Caught SQLException while getting computers list for given set of custom groups", e);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Caught exception while getting computers list for given set of custom groups", e);
        } finally {
            // The data set is closed before its connection, and only if it was opened and is still
            // open.
            if (dataSet != null && !dataSet.isClosed()) {
                dataSet.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return computersList;
    }

    /**
     * Same query with no office filter.
     */
    public SelectQuery getComputersForCGQuery(final List<Long> customGroupList, final List<Integer> platformIDList, final Long customerID) {
        return getComputersForCGQuery(customGroupList, platformIDList, customerID, null);
    }

    /**
     * Builds a distinct query from the group's Resource rows to their members, then through
     * SecurityManagedResource (aliased MemberResource), ManagedComputer and Computer. Because all
     * joins are inner, members that are not security managed or not managed computers drop out. No
     * select column is added; callers add the one they need.
     */
    public SelectQuery getComputersForCGQuery(final List<Long> customGroupList, final List<Integer> platformIDList, final Long customerID, final List<Long> officeIDs) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
        selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[] {
            "RESOURCE_ID"
        }, new String[] {
            "GROUP_RESOURCE_ID"
        }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join(
            "CustomGroupMemberRel",
            "SecurityManagedResource",
            new String[]{"MEMBER_RESOURCE_ID"}, 
            new String[]{"RESOURCE_ID"},
            "CustomGroupMemberRel", 
            "MemberResource",
            Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CustomGroupMemberRel", "ManagedComputer", new String[] {
            "MEMBER_RESOURCE_ID"
        }, new String[] {
            "RESOURCE_ID"
        }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ManagedComputer", "Computer", new String[] {
            "RESOURCE_ID"
        }, new String[] {
            "RESOURCE_ID"
        }, Join.INNER_JOIN));
        // Resource here is the group row, so the customer filter below checks the group's
        // CUSTOMER_ID, not the member's.
        Criteria criteria = new Criteria(new Column("Resource", "RESOURCE_ID"), customGroupList.toArray(), QueryConstants.IN);

        if (platformIDList != null && !platformIDList.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), platformIDList.toArray(), QueryConstants.IN));
        }
        // A null or non-positive customer ID adds no customer filter; for example 0 returns
        // members of every customer.
        if (customerID != null && customerID > 0l) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
        }
        // The branch table is joined only when filtering by office, since an inner join would
        // otherwise drop computers that have no branch row.
        if (officeIDs != null && !officeIDs.isEmpty()) {
            selectQuery.addJoin(new Join("ManagedComputer", "BranchMemberResourceRel",
                                         new String[]{"RESOURCE_ID"},
                                         new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN));
        }
        selectQuery.setCriteria(criteria);
        // Distinct keeps a computer once even when it belongs to several listed groups or matches
        // several branch rows.
        selectQuery.setDistinct(true);
        return selectQuery;
    }

    /**
     * Looks up the group's category first and then takes the category-based path with no office
     * filter.
     */
    @Deprecated
    public List<Long> getComputersForCG(final Long customGroupID, final List<Integer> platformIDList, final Long customerID) throws Exception {
        final int cgCategoryID = ResourceDataProvider.getInstance().getCGCategoryID(customGroupID, customerID);
        return getComputersForCG(customGroupID, cgCategoryID, platformIDList, customerID, null);
    }

    public List<Long> getComputersForCG(Long customGroupID, Integer cgCategory, final List<Integer> platformIDList, final Long customerID)
            throws Exception {
        return getComputersForCG(customGroupID, cgCategory, platformIDList, customerID, null);
    }

    /**
     * Chooses the resolution path from cgCategory. A null cgCategory fails on unboxing inside the
     * try, so it is logged and an empty list is returned.
     */
    public List<Long> getComputersForCG(Long customGroupID, Integer cgCategory, final List<Integer> platformIDList, final Long customerID, final List<Long> officeIDs)
            throws Exception {
        final String sourceMethod = "getComputersForCG";
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        List<Long> resList = new ArrayList<>();
        try {
            // Example: category 10 takes the all-computers path, and 2 takes the dynamic-group
            // path; any other value is treated as a static group with membership rows.
            if (cgCategory == ALL_COMPUTER_GROUP) {
                isAllMgComputer = true;
            } else if (cgCategory == 2) {
                isDynamicCG = true;
            }

            if (isAllMgComputer) {
                // Rows are read from ManagedComputer because that table's RESOURCE_ID is the only
                // selected column in the query.
                final DataObject dataObject = getSecurityManagedComputers(platformIDList, customerID, officeIDs);
                if (!dataObject.isEmpty()) {
                    final Iterator iterator = dataObject.getRows("ManagedComputer");
                    while (iterator.hasNext()) {
                        final Row row = (Row) iterator.next();
                        resList.add((Long) row.get("RESOURCE_ID"));
                    }
                }
            } else if (isDynamicCG) {
                resList = getComputersFromDynamicCG(customGroupID, platformIDList, customerID, officeIDs);
            } else {
                List<Long> customGroupList = new ArrayList<>();
                customGroupList.add(customGroupID);
                resList = getComputersForCG(customGroupList, platformIDList, customerID, officeIDs);
            }
        } catch (final Exception e) {
            // On failure the error is logged and resList is returned as it stood, which may be
            // partly filled on the all-computers path.
            logger.log(
                Level.SEVERE,
                "{0} :: {1} :: Exception while getting computers list from CG {2}",
                new Object[] {
                    sourceClass, sourceMethod, e
                });
        }

        return resList;
    }

    /**
     * Runs the query from getSecurityManagedComputersSelectQuery; a DataAccessException reaches
     * the caller.
     */
    public DataObject getSecurityManagedComputers(final List<Integer> platformIDList, final Long customerID, final List<Long> officeIDs)
    		throws DataAccessException {
        return SyMUtil.getPersistence().get(getSecurityManagedComputersSelectQuery(platformIDList, customerID, officeIDs));
    }

    /**
     * Builds a query over ManagedComputer rows with MANAGED_STATUS 61 that also have Resource and
     * SecurityManagedResource rows, sorted by Resource NAME and selecting only the computer's
     * RESOURCE_ID. Platform, positive customer ID and office filters are added only when given.
     */
    public SelectQuery getSecurityManagedComputersSelectQuery(final List<Integer> platformIDList, final Long customerID, final List<Long> officeIDs) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ManagedComputer"));
        query.addJoin(new Join("ManagedComputer", "Resource", new String[] {
            "RESOURCE_ID"
        }, new String[] {
            "RESOURCE_ID"
        }, Join.INNER_JOIN));
        query.addJoin(new Join("Resource", "SecurityManagedResource", new String[] {
            "RESOURCE_ID"
        }, new String[] {
            "RESOURCE_ID"
        }, Join.INNER_JOIN));

        // The criteria object is only attached at the end, so joins can still be added after it is
        // started.
        Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
        query.addJoin(new Join("ManagedComputer", "Computer", new String[] {
            "RESOURCE_ID"
        }, new String[] {
            "RESOURCE_ID"
        }, Join.INNER_JOIN));

        if (platformIDList != null && !platformIDList.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), platformIDList.toArray(), QueryConstants.IN));
        }
        if (customerID != null && customerID > 0l) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
        }
        if (officeIDs != null && !officeIDs.isEmpty()) {
            query.addJoin(new Join("ManagedComputer", "BranchMemberResourceRel",
                                   new String[]{"RESOURCE_ID"},
                                   new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN));
        }
        query.addSortColumn(new SortColumn("Resource", "NAME", false));
        query.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
        query.setCriteria(criteria);
        return query;
    }

    /**
     * Resolves a dynamic group to computer IDs by running its generated query with
     * Resource.RESOURCE_ID selected. A null query or any exception yields an empty or partial
     * list, never an exception.
     */
    public List<Long> getComputersFromDynamicCG(final Long customGroupID, final List<Integer> supportedPlatFormIDList, final Long customerID, final List<Long> officeIDs) {
        final String sourceMethod = "getComputersFromDynamicCG";
        logger.log(Level.INFO, "{0} :: {1} :: Invoked", new Object[] {
            sourceClass, sourceMethod
        });
        final List<Long> resourceList = new ArrayList<>();

        try {
            SelectQuery cgCriteriaQuery = getDynamicCustomGroupQuery(customGroupID, supportedPlatFormIDList, customerID, officeIDs);
            if (cgCriteriaQuery != null) {
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
                DataObject criDobj = SyMUtil.getPersistence().get(cgCriteriaQuery);
                // Iterates the values of the RESOURCE_ID column across all Resource rows in the
                // result.
                Iterator itrRes = criDobj.get("Resource", "RESOURCE_ID");
                while (itrRes.hasNext()) {
                    resourceList.add((Long) itrRes.next());
                }
            } else {
                logger.log(Level.INFO, "iteratecriteriaList returns null Query");
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "{0} :: {1} :: Exception while fetching computers list from Dynamic CG {2}", new Object[] {
                sourceClass, sourceMethod, e
            });
        }
        return resourceList;
    }

    /**
     * Same query with no office filter.
     */
    public SelectQuery getDynamicCGQuery(final Long customGroupID, final List<Integer> supportedPlatFormIDList, final Long customerID) {
        return getDynamicCustomGroupQuery(customGroupID, supportedPlatFormIDList, customerID, null);
    }

    /**
     * Turns the group's stored filter conditions into the map form iterateCriteriaList accepts,
     * then adds the security-managed, computer, customer, office and platform restrictions and
     * clears all select columns. Returns null when no query is produced; if an exception occurs
     * after the query exists, that partly modified query is returned.
     */
    public SelectQuery getDynamicCustomGroupQuery(final Long customGroupID, final List<Integer> supportedPlatFormIDList, final Long customerID, final List<Long> officeIDs) {
        logger.info(sourceClass + " :: getDynamicCGQuery invoked");
        SelectQuery cgCriteriaQuery = null;
        try {
            ArrayList criteriaList = new SoMDynamicCustomGroupUtil().getCGFilterCriteria(customGroupID);
            Iterator itr = criteriaList.iterator();

            ArrayList convCriteriaList = new ArrayList<>();
            HashMap convertedCriteria = null;
            List<String> criteriaValueList = null;
            while (itr.hasNext()) {
                convertedCriteria = new HashMap();
                HashMap criteriaHash = (HashMap) itr.next();
                // Renames the keys: logicalOperator to andOr, columnId to columnName and
                // comparator to criteriaType.
                convertedCriteria.put("andOr", criteriaHash.get("logicalOperator"));
                convertedCriteria.put("columnName", criteriaHash.get("columnId"));
                convertedCriteria.put("criteriaType", criteriaHash.get("comparator"));
                criteriaValueList = (List) criteriaHash.get("criteriaValue");
                // Value lists are flattened to one comma-separated string, e.g. ["a", "b"] becomes
                // "a,b"; a null list throws here and the method returns null.
                convertedCriteria.put("criteriaValue", String.join(",", criteriaValueList));
                convCriteriaList.add(convertedCriteria);
            }

            cgCriteriaQuery = new SoMDynamicCustomGroupUtil().iterateCriteriaList(convCriteriaList);
            if (cgCriteriaQuery != null) {
                // Added without checking the table list, so every dynamic group is limited to
                // security-managed resources.
                cgCriteriaQuery.addJoin(new Join("Resource", "SecurityManagedResource",
                                                 new String[] { "RESOURCE_ID" },
                                                 new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));

                // ManagedComputer is joined only if the generated query lacks it, so the table is
                // not joined twice while computers are still required.
                if (!cgCriteriaQuery.getTableList().contains(new Table("ManagedComputer"))) {
                    cgCriteriaQuery.addJoin(new Join("Resource", "ManagedComputer",
                                                     new String[] { "RESOURCE_ID" },
                                                     new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
                } else {
                    logger.info(sourceClass + " :: getDynamicCGQuery MANAGEDCOMPUTER table already available");
                }
                Criteria cri = cgCriteriaQuery.getCriteria();
                // Unlike the other builders, any non-null customer ID filters, including 0.
                if (customerID != null) {
                    Criteria customerCri = new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
                    // The generated query may carry no criteria, so each new condition either
                    // extends the existing one or becomes the whole criteria.
                    cri = (cri != null) ? cri.and(customerCri) : customerCri;
                }
                if (officeIDs != null && !officeIDs.isEmpty()) {
                    Criteria officeCriteria = new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN);
                    cri = (cri != null) ? cri.and(officeCriteria) : officeCriteria;
                    if (!cgCriteriaQuery.getTableList().contains(new Table("BranchMemberResourceRel"))) {
                        cgCriteriaQuery.addJoin(new Join(
                            "Resource",
                            "BranchMemberResourceRel",
                            new String[] {
                                "RESOURCE_ID"
                            },
                            new String[] {
                                "RESOURCE_ID"
                            },
                            Join.INNER_JOIN));
                    }
                }
                if (supportedPlatFormIDList != null && !supportedPlatFormIDList.isEmpty()) {
                    Criteria platFormCri = new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), supportedPlatFormIDList.toArray(), QueryConstants.IN);
                    cri = (cri != null) ? cri.and(platFormCri) : platFormCri;
                    if (!cgCriteriaQuery.getTableList().contains(new Table("Computer"))) {
                        cgCriteriaQuery.addJoin(new Join("Resource", "Computer",
                                                         new String[] { "RESOURCE_ID" },
                                                         new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
                    }
                }
                cgCriteriaQuery.setCriteria(cri);
                // Clears every select column so callers choose their own; removal runs from the
                // last index down so the remaining indices stay valid, e.g. size 3 removes 2, 1,
                // then 0.
                List selectColumns = cgCriteriaQuery.getSelectColumns();
                int selectColumnsSize = selectColumns.size();
                while (selectColumnsSize > 0) {
                    cgCriteriaQuery.removeSelectColumn(--selectColumnsSize);
                }

                return cgCriteriaQuery;
            }

            logger.log(Level.INFO, "iteratecriteriaList returns null Query");
            return null;

        } catch (Exception e) {
            logger.log(Level.SEVERE, sourceClass + " :: getDynamicCGQuery : Exception in getDynamicCGQuery ", e);
            return cgCriteriaQuery;
        }
    }

    /**
     * Maps each found resource ID to its NAME; IDs with no row are absent from the map. Any
     * failure is logged and the map built so far is returned, so a null list gives an empty map.
     */
    public static HashMap<Long, String> getResourceNames(List<Long> resourceIds) throws Exception {
        Connection conn = null;
        DataSet dataSet = null;
        HashMap<Long, String> resNames = new HashMap<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));
            
            Criteria cri = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(cri);
            conn = RelationalAPI.getInstance().getConnection();
            dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, conn);
            // The null check guards against executeQuery returning no data set.
            while (dataSet != null && dataSet.next()) {
                resNames.put((Long) dataSet.getValue("RESOURCE_ID"), (String) dataSet.getValue("NAME"));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception is occurred at getResourceNames. Exception:{0}", ex);
        } finally {
            try {
                if (dataSet != null) {
                    dataSet.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception is occurred at getResourceNames while closing conn. Exception:{0}", ex);
            }
        }
        return resNames;
    }
    
    /**
     * Returns true when version1 is greater than or equal to version2, comparing dot-separated
     * parts as integers and treating missing parts as 0. Examples: "1.2" against "1.2.0" is true,
     * "1.10" against "1.9" is true at the second part, and "1.2" against "1.3" is false. A
     * non-numeric part throws NumberFormatException.
     */
    public boolean compareVersions(String version1, String version2) {
        String[] levels1 = version1.split("\\.");
        String[] levels2 = version2.split("\\.");

        boolean isValid = true;

        int length = Math.max(levels1.length, levels2.length);
        for (int i = 0; i < length; i++) {
            Integer v1 = (i < levels1.length) ? Integer.parseInt(levels1[i]) : 0;
            Integer v2 = (i < levels2.length) ? Integer.parseInt(levels2[i]) : 0;
            int compare = v1.compareTo(v2);
            if (compare < 0) {
                isValid = false;
                break;
            }else if(compare == 1){
                isValid = true;
                break;
            }
        }
        return isValid;
    }
    
}
