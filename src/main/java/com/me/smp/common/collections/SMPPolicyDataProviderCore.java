/*
 * Finds which collections are tied to a set of policies, and records who last changed a policy,
 * using the framework's relational query API. getCollectionAssociatedToPolicy counts, for each
 * collection, the config rows reached from the given policies. When asked to validate, it calls
 * getConfigCountAssociatedToCollection for the same collections and compares the two counts. Each
 * query method opens its own connection, runs one grouped select, and closes the connection and
 * data set in its finally block. Failures are logged and swallowed, so callers get whatever map
 * was filled so far, possibly empty.
 */
package com.me.smp.common.collections;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.GroupByColumn;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class SMPPolicyDataProviderCore implements ISMPPolicyDataProviderCore
{
    private static final String SOURCE_CLASS = "SMPPolicyDataProviderCore";

    /**
     * Every warning from this class goes through SyMLogger.warning to the logger named ECFWLogger.
     */
    private static final Logger SM_LOGGER = Logger.getLogger("ECFWLogger");

    private static SMPPolicyDataProviderCore smpPolicyDataProviderCore = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The class
     * has no per-call fields, so each call works only from its arguments and the database.
     */
    public static SMPPolicyDataProviderCore getInstance(){
        if (smpPolicyDataProviderCore == null) {
            smpPolicyDataProviderCore = new SMPPolicyDataProviderCore();
        }
        return smpPolicyDataProviderCore;
    }

    /**
     * Returns a map from collection ID to a flag. With validateCount true, take collection 7 with
     * 2 config rows under the given policies and 3 in total: 3 > 2 gives false, while 3 matched
     * gives true. With validateCount false, every matched collection maps to false. Collections
     * with no config under these policies are absent. policyIDs must be non-null, since toArray is
     * called on it.
     */
    public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, boolean validateCount)
    {
        final String sourceMethod = "getCollectionAssociatedToPolicy";
        final HashMap<Long, Boolean> collectionHash = new HashMap<Long, Boolean>();
        final HashMap<Long, Long> matchedConfigCounts = new HashMap<Long, Long>();
        HashMap<Long, Long> collectionFullHash = new HashMap<Long, Long>();

        DataSet ds = null;
        Connection con = null;
        try {
            final Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            final RelationalAPI relAPI = RelationalAPI.getInstance();
            con = relAPI.getConnection();
            final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CfgDataToCollection"));
            // Inner joins link each config-to-collection row to its policy through CONFIG_DATA_ID,
            // and then to the policy's and the collection's customer rows. Rows lacking any of
            // these links are dropped.
            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy",
                    new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToCustomerRel",
                    new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CfgDataToCollection", "CollnToCustomerRel",
                    new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(new Column("CFGDataToPolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
            // A positive customer ID requires both the policy and the collection to belong to that
            // customer. Zero or less skips both filters, so rows of every customer count.
            if(customerId > 0)
            {
                criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
                criteria = criteria.and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
            }
            selectQuery.setCriteria(criteria);
            final List<GroupByColumn> grpColList = new ArrayList<GroupByColumn>();
            // Grouping by COLLECTION_ID with a COUNT of CONFIG_DATA_ID yields one row per
            // collection. The CONFIG_COUNT alias is the name read back in the loop below.
            grpColList.add(new GroupByColumn(new Column("CfgDataToCollection", "COLLECTION_ID"), true));
            selectQuery.setGroupByClause(new GroupByClause(grpColList));
            final Column collectionIdColumn = new Column("CfgDataToCollection", "COLLECTION_ID");
            final Column configDataIdColumn = new Column("CfgDataToCollection", "CONFIG_DATA_ID");
            final Column configCountColumn = configDataIdColumn.count();
            configCountColumn.setColumnAlias("CONFIG_COUNT");
            configCountColumn.setColumnName("CONFIG_COUNT");
            final ArrayList colList = new ArrayList();
            colList.add(collectionIdColumn);
            colList.add(configCountColumn);
            selectQuery.addSelectColumns(colList);
            ds = relAPI.executeQuery(selectQuery, con);
            while (ds.next()) {
                // Values are parsed from their string form, so whatever numeric type the driver
                // returns becomes a Long.
                matchedConfigCounts.put(Long.parseLong(ds.getValue("COLLECTION_ID").toString()), Long.parseLong(ds.getValue("CONFIG_COUNT").toString()));
            }
            ds.close();
            if (validateCount) {
                // A collection is marked true only when all of its configs belong to the given policies
                collectionFullHash = this.getConfigCountAssociatedToCollection(matchedConfigCounts.keySet());
                // The loop walks the totals map, so a collection for which the totals query
                // returned no row, or failed, is left out of the result. Totals are queried only
                // for matched keys, so each key here has a matched count.
                for (final Map.Entry<Long, Long> entry : collectionFullHash.entrySet()) {
                    if (collectionFullHash.get(entry.getKey()) > matchedConfigCounts.get(entry.getKey())) {
                        collectionHash.put(entry.getKey(), false);
                    }
                    else {
                        collectionHash.put(entry.getKey(), true);
                    }
                }
            }
            else {
                // Without validation, no totals are fetched and each matched collection is
                // reported as false.
                for (final Map.Entry<Long, Long> entry : matchedConfigCounts.entrySet()) {
                    collectionHash.put(entry.getKey(), false);
                }
            }
            ds.close();
        }
        catch (final Exception ex) {
            SyMLogger.warning(SM_LOGGER, "SMPPolicyDataProviderCore", sourceMethod, "Exception : " + ex);
        }
        finally {
            // The connection is closed before the data set. An exception from either close is
            // logged and does not change the returned map.
            try {
                if (con != null) {
                    con.close();
                }
                if (ds != null) {
                    ds.close();
                }
            }
            catch (final Exception ex) {
                SyMLogger.warning(SM_LOGGER, "SMPPolicyDataProviderCore", sourceMethod, "Exception : " + ex);
            }
        }
        return collectionHash;
    }

    /**
     * Counts the POLICY_CONFIG_DATA_ID values of each collection's policy-linked config rows, with
     * no policy or customer filter. This full count is what getCollectionAssociatedToPolicy
     * compares its matched count against. Collections with no such row are absent. On any
     * exception, the map filled so far is returned.
     */
    public HashMap<Long, Long> getConfigCountAssociatedToCollection(final Set<Long> collectionIDs) {
        final String sourceMethod = "getConfigCountAssociatedToCollection";
        final HashMap<Long, Long> configCounts = new HashMap<Long, Long>();
        DataSet ds = null;
        Connection con = null;
        try {
            final RelationalAPI relAPI = RelationalAPI.getInstance();
            con = relAPI.getConnection();
            final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CfgDataToCollection"));
            // The inner join keeps only config rows present in CFGDataToPolicy. SQL COUNT on a
            // column skips nulls.
            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy",
                    new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
            final Criteria collectionCriteria = new Criteria(new Column("CfgDataToCollection", "COLLECTION_ID"), collectionIDs.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(collectionCriteria);
            final List<GroupByColumn> grpColList = new ArrayList<GroupByColumn>();
            grpColList.add(new GroupByColumn(new Column("CfgDataToCollection", "COLLECTION_ID"), true));
            selectQuery.setGroupByClause(new GroupByClause(grpColList));
            final Column collectionIdColumn = new Column("CfgDataToCollection", "COLLECTION_ID");
            final Column policyConfigDataIdColumn = new Column("CFGDataToPolicy", "POLICY_CONFIG_DATA_ID");
            final Column configCountColumn = policyConfigDataIdColumn.count();
            configCountColumn.setColumnAlias("CONFIG_COUNT");
            configCountColumn.setColumnName("CONFIG_COUNT");
            final ArrayList colList = new ArrayList();
            colList.add(collectionIdColumn);
            colList.add(configCountColumn);
            selectQuery.addSelectColumns(colList);
            ds = relAPI.executeQuery(selectQuery, con);
            while (ds.next()) {
                configCounts.put(Long.parseLong(ds.getValue("COLLECTION_ID").toString()), Long.parseLong(ds.getValue("CONFIG_COUNT").toString()));
            }
            ds.close();
        }
        catch (final Exception ex) {
            SyMLogger.warning(SM_LOGGER, "SMPPolicyDataProviderCore", sourceMethod, "Exception : " + ex);
        }
        finally {
            try {
                if (con != null) {
                    con.close();
                }
                if (ds != null) {
                    ds.close();
                } 
            }
            catch (final Exception ex) {
                SyMLogger.warning(SM_LOGGER, "SMPPolicyDataProviderCore", sourceMethod, "Exception : " + ex);
            }
        }
        return configCounts;
    }

    /**
     * Writes modifiedBy and modifiedTime onto the Policy row whose POLICY_ID equals policyID, in
     * one update. A policyID that matches no row changes nothing. A DataAccessException is only
     * logged, so the caller cannot tell whether the row changed.
     */
    public void updatePolicyMeta(final Long policyID, final Long modifiedTime, final Long modifiedBy) 
    {
        String sourceMethod = "updatePolicyMeta";
        final UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
        final Criteria criteria = new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("MODIFIED_BY", modifiedBy);
        updateQuery.setUpdateColumn("MODIFIED_TIME", modifiedTime);
        try {
            SyMUtil.getPersistence().update(updateQuery);
        }
        catch (final DataAccessException e) {
            SyMLogger.warning(SM_LOGGER, "SMPPolicyDataProviderCore", sourceMethod,
                    "Exception caught in while updating the policy time : " + e);
        }
    }
}
