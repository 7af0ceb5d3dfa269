/*
 * Looks up single values for resources and custom groups in the Resource, CustomGroup and
 * ManagedComputer tables through the SyMUtil persistence layer. Each method runs one query, reads
 * the first matching row and returns one column from it. When there is no match or the query
 * throws, the error is logged and a fixed fallback is returned, which differs by method: null, 0,
 * 0L, -1 or an empty string. Callers therefore cannot tell a failed lookup from a missing row. A
 * single instance is shared through getInstance.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.logging.Logger;

public class ResourceDataProvider implements IResourceDataProvider {

    /**
     * Shared instance, set on the first getInstance call.
     */
    private static IResourceDataProvider resourceDataProvider = null;
    private static final String SOURCE_CLASS = "ResourceDataProvider";
    private static final Logger SM_LOGGER = Logger.getLogger("ECFWLogger");

    private ResourceDataProvider() {
    }

    public static IResourceDataProvider getInstance() {
        if (resourceDataProvider == null) {
            resourceDataProvider = new ResourceDataProvider();
        }
        return resourceDataProvider;
    }

    /**
     * Returns the NAME of the Resource row with this ID; the lookup is by ID alone, so any
     * resource type matches. Returns null when the row is absent or on error.
     */
    @Override
    public String getGroupName(Long groupID) {
        String sourceMethod = "getGroupName";
        String groupName = null;
        try {
            DataObject groupDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), groupID, QueryConstants.EQUAL));
            if (groupDo != null && !groupDo.isEmpty()) {
                groupName = (String) groupDo.getFirstRow("Resource").get("NAME");

            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return groupName;

    }

    /**
     * Joins Resource to CustomGroup, so only IDs that are custom groups match, and reads
     * GROUP_TYPE from the CustomGroup row. Returns 0 when the ID is not a group or the query
     * fails. The query is logged at info level and the result at debug level on every call.
     */
    @Override
    public Integer getGroupType(Long groupId) {
        String sourceMethod = "getGroupType";
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            Criteria groupIdCriteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            selectQuery.setCriteria(groupIdCriteria);
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "*"));
            SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Query to get Custom Group : " + selectQuery);

            DataObject dobj = SyMUtil.getPersistence().get(selectQuery);
            SyMLogger.debug(SM_LOGGER, SOURCE_CLASS, sourceMethod, "DataObject Obtained : " + dobj);
            // containsTable confirms that the result holds CustomGroup rows before getFirstRow
            // reads one.
            if (!dobj.isEmpty() && dobj.containsTable("CustomGroup")) {
                Row row = dobj.getFirstRow("CustomGroup");
                if (row != null) {
                    return (Integer) row.get("GROUP_TYPE");
                }
            }
        } catch (Exception ex) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", ex);
        }
        return 0;
    }

    /**
     * Returns RESOURCE_TYPE for the ID, or 0 when it is not found or on error. A null
     * RESOURCE_TYPE fails the unboxing inside the try and also ends in 0.
     */
    @Override
    public int getResourceType(Long resourceID) {
        String sourceMethod = "getResourceType";
        int resourceType = 0;
        try {
            DataObject resourceDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
            if (resourceDo != null && !resourceDo.isEmpty()) {
                resourceType = (Integer) resourceDo.getFirstRow("Resource").get("RESOURCE_TYPE");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return resourceType;

    }

    /**
     * Returns the resource's CUSTOMER_ID, or 0L rather than null when it is not found or on error.
     */
    @Override
    public Long getCustomerIdForResource(Long resourceID) {
        String sourceMethod = "getCustomerIdForResource";
        Long customerId = 0L;
        try {
            DataObject resourceDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
            if (resourceDo != null && !resourceDo.isEmpty()) {
                customerId = (Long) resourceDo.getFirstRow("Resource").get("CUSTOMER_ID");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return customerId;
    }

    /**
     * Finds a resource by NAME, with the extra condition RESOURCE_TYPE = 2. Unlike
     * getComputerResourceID, the name criteria is built with a fourth argument of false. Returns
     * null when nothing matches.
     */
    @Override
    public Long getUserResourceID(String resourceName) {
        String sourceMethod = "getUserResourceID";
        Long resourceID = null;
        try {
            Criteria criteria = new Criteria(new Column("Resource", "NAME"), resourceName, QueryConstants.EQUAL, false);
            criteria = criteria.and(new Criteria(new Column("Resource", "RESOURCE_TYPE"), 2, QueryConstants.EQUAL));
            DataObject resourceDo = SyMUtil.getPersistence().get("Resource", criteria);
            if (resourceDo != null && !resourceDo.isEmpty()) {
                resourceID = (Long) resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return resourceID;
    }

    /**
     * Matches on NAME alone with no RESOURCE_TYPE filter, so when resources of different types
     * share a name, whichever row comes first is used.
     */
    @Override
    public Long getResourceID(String resourceName) {
        String sourceMethod = "getResourceID";
        Long resourceID = null;
        try {
            DataObject resourceDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "NAME"), resourceName, QueryConstants.EQUAL, false));
            if (resourceDo != null && !resourceDo.isEmpty()) {
                resourceID = (Long) resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return resourceID;
    }

    /**
     * The same name lookup, restricted to RESOURCE_TYPE 1 and built with the three-argument
     * Criteria.
     */
    @Override
    public Long getComputerResourceID(String resourceName) {
        String sourceMethod = "getComputerResourceID";
        Long resourceID = null;
        try {
            Criteria criteria = new Criteria(new Column("Resource", "NAME"), resourceName, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(new Column("Resource", "RESOURCE_TYPE"), 1, QueryConstants.EQUAL));
            DataObject resourceDo = SyMUtil.getPersistence().get("Resource", criteria);
            if (resourceDo != null && !resourceDo.isEmpty()) {
                resourceID = (Long) resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return resourceID;
    }

    /**
     * Reads FRIENDLY_NAME from ManagedComputer, not Resource, so an ID with no ManagedComputer row
     * gives the empty string. A null FRIENDLY_NAME column is returned as null.
     */
    @Override
    public String getResourceFriendlyName(Long resourceId) {
        String sourceMethod = "getResourceFriendlyName";
        String friendlyName = "";
        try {
            DataObject resourceDo = SyMUtil.getPersistence().get("ManagedComputer", new Criteria(new Column("ManagedComputer", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL));
            if (resourceDo != null && !resourceDo.isEmpty()) {
                friendlyName = (String) resourceDo.getFirstRow("ManagedComputer").get("FRIENDLY_NAME");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return friendlyName;
    }

    /**
     * Returns GROUP_CATEGORY for the custom group only if its Resource row belongs to customerID.
     * Because of the inner join and the CUSTOMER_ID condition, a group of another customer, or a
     * resource that is not a custom group, returns -1. Only RESOURCE_ID and GROUP_CATEGORY are
     * selected from CustomGroup.
     */
    @Override
    public Integer getCGCategoryID(Long cgID, Long customerID) {
        try {
        	SyMLogger.info(SM_LOGGER, SOURCE_CLASS, "getCGCategoryID", "invoked");
            Criteria cgCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgID, QueryConstants.EQUAL);
            cgCriteria = cgCriteria.and(new Criteria(Column.getColumn("Resource","CUSTOMER_ID"), customerID, QueryConstants.EQUAL));    
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource")); 
            selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
            selectQuery.setCriteria(cgCriteria); 
            DataObject cgIdDO = SyMUtil.getPersistence().get(selectQuery);
            if (cgIdDO != null && !cgIdDO.isEmpty()) {
                Row cgRow = cgIdDO.getFirstRow("CustomGroup");
                return (Integer) cgRow.get("GROUP_CATEGORY");
            }
        }catch(Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getCGCategoryID", "Exception : ", e);
        }
        return -1;
    }
}
