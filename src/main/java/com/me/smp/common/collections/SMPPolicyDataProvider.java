/*
 * Reads and changes policy records and their links to custom groups, collections, configuration
 * data, customers and domains, as a lazily created singleton on top of SMPPolicyDataProviderCore.
 * Most lookups join the link tables from a custom group through its filter and collection to
 * config data and the policy, and getPolicyCustomGroupAssociationQuery supplies that join chain to
 * several of them. The lifecycle methods (publish, decline, trash, restore, delete) change the
 * status and deletion flag of Policy rows scoped to a customer through PolicyToCustomerRel, and
 * add or remove approval and decline alerts as they go. Most methods catch exceptions, log them
 * and return an empty, default or null result, so callers must tell "nothing found" from "failed"
 * by other means. trashPolicy, setPolicyRow and getAllPolicies rethrow what they catch, and a few
 * methods declare checked exceptions and let them pass.
 */
package com.me.smp.common.collections;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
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
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.admin.SoMCoreHandler;
import com.adventnet.sym.server.admin.SoMCustomGroupUtil;
import com.adventnet.sym.server.config.ConfigUtilCore;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.alerts.AlertAPIUtil;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.common.constants.SMPPolicyDataConstants;
import com.me.smp.common.dataprovider.SecurityComputerQueryProvider;
import com.me.smp.common.metracking.METrackerSMPService;
import com.me.smp.common.util.SMPResourceUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class SMPPolicyDataProvider extends SMPPolicyDataProviderCore implements ISMPPolicyDataProvider {

  /**
   * Class label passed with each log call, next to a per-method name held in a local sourceMethod
   * string.
   */
  private static final String SOURCE_CLASS = "SMPPolicyDataProvider";
  /**
   * java.util.logging returns the same Logger object for the same name, so these messages share
   * handlers and level with all other code logging to "DCMLogger".
   */
  private static final Logger SM_LOGGER = Logger.getLogger("DCMLogger");

  /**
   * Holds the single instance once getInstance has run; stays null until the first call.
   */
  private static SMPPolicyDataProvider smpPolicyDataProvider = null;

  /**
   * Private so that instances are only created through getInstance.
   */
  private SMPPolicyDataProvider() {

  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static SMPPolicyDataProvider getInstance() {
    if (smpPolicyDataProvider == null) {
      smpPolicyDataProvider = new SMPPolicyDataProvider();
    }
    return smpPolicyDataProvider;
  }

  /**
   * Looks up Configuration rows by exact CONFIG_NAME and returns the CONFIG_ID of the first row
   * the iterator yields. A name with no row and a failed lookup both give 0, so 0 doubles as "not
   * found".
   */
  @Override
  public Integer getConfigID(String configName) {
    String sourceMethod = "getConfigID";
    // Default kept when no row matches or when the lookup throws.
    Integer configID = 0;
    try {
      Criteria criteria = new Criteria(Column.getColumn("Configuration", "CONFIG_NAME"), configName, QueryConstants.EQUAL);
      DataObject dataObject = SyMUtil.getPersistence().get("Configuration", criteria);
      Iterator iterator = dataObject.getRows("Configuration");
      if (iterator.hasNext()) {
        Row row = (Row) iterator.next();
        configID = (Integer) row.get("CONFIG_ID");
      }
    } catch (final Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return configID;
  }

  /**
   * Same lookup scoped to the customer that CustomerInfoUtil reports for the current context.
   */
  @Override
  public Long getCollectionIDAssociatedToGroup(Long groupID, String policyType) {
    return getCollectionIDAssociatedToGroup(groupID, CustomerInfoUtil.getInstance().getCustomerId(), policyType);
  }

  /**
   * Finds a collection through which a custom group is targeted by a policy of the given type. It
   * starts from the association join chain, filters on the group and the policy type, and, when
   * customerId is above 0, also requires the policy, the group's Resource row and the collection
   * to belong to that customer. Returns the COLLECTION_ID of the first FilterToCollection row, or
   * -1 when nothing matches or the query fails; a null policyType throws inside the try and also
   * ends as -1.
   */
  @Override
  public Long getCollectionIDAssociatedToGroup(Long groupID, Long customerId, String policyType) {
    String sourceMethod = "getCollectionIDAssociatedToGroup";
    Long collectionID = -1L;

    try {
      SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery();
      Criteria criteria = new Criteria(new Column("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groupID, QueryConstants.EQUAL);
      // The match is case-insensitive, so "Security" or "SECURITY" also widens the filter to the
      // four listed policy types; any other value must equal POLICY_TYPE exactly.
      if (policyType.equalsIgnoreCase("security")) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), new String[]{ "BitLocker", "Device", "AppGroup", "DataLossPrevention" }, QueryConstants.IN));
      } else {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      // Restrict policy, group and collection to the given customer.
      if (customerId > 0) {
        // Each of these joins brings in a table whose CUSTOMER_ID is checked below, and all three
        // checks must hold, so a group of one customer never yields a collection or policy owned
        // by another.
        selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("FilterToCustomGroupRel", "Resource", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("FilterToCollection", "CollnToCustomerRel", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
        criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
      } else {
        // With customerId 0 or below none of the customer joins or filters are added, so the query
        // matches the group across all customers and only this warning records it.
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, " customer ID is 0 for groupID " + groupID + " policyType " + policyType);
      }
      selectQuery.setCriteria(criteria);
      // FilterToCollection columns are selected so that its rows are present in the returned
      // DataObject and can be read with getFirstRow below.
      selectQuery.addSelectColumn(new Column("FilterToCollection", "*"));
      DataObject collectionDO = SyMUtil.getPersistence().get(selectQuery);
      if (collectionDO != null && !collectionDO.isEmpty()) {
        // When several collections match, only one row is read; the query has no sort, so which
        // one comes first is decided by the persistence layer.
        Row row = collectionDO.getFirstRow("FilterToCollection");
        if (row != null) {
          collectionID = (Long) row.get("COLLECTION_ID");
        }
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return collectionID;
  }

  /**
   * Maps each given custom group ID to the IDs of policies of exactly this type that reach it
   * through the association chain. Groups with no such policy are left out of the map, and no
   * status or deletion filter is applied, so trashed and unpublished policies are included. The
   * query runs on its own connection through RelationalAPI, and both the DataSet and the
   * connection are closed in the finally block; on a failure the map holds whatever was read
   * before it.
   */
  @Override
  public HashMap<Long, List<Long>> getPolicyIDAssociatedToGroup(List<Long> groupIDs, String policyType) {
    String sourceMethod = "getPolicyIDAssociatedToGroup";
    HashMap<Long, List<Long>> cgPolicyMap = new HashMap<Long, List<Long>>();
    DataSet dataSet = null;
    Connection connection = null;
    List<Long> policyIds = null;
    try
    {
      SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery();
      Criteria criteria = new Criteria(new Column("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groupIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
      selectQuery.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
      // Grouping by both selected columns collapses the duplicate rows the joins produce when a
      // group reaches one policy through several filters or collections, so each (group, policy)
      // pair is read once.
      selectQuery.setGroupByClause(new GroupByClause(selectQuery.getSelectColumns()));
      connection = RelationalAPI.getInstance().getConnection();
      dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
      while (dataSet.next()) {
        Long cgId = (Long)dataSet.getValue("GROUP_RESOURCE_ID");
        Long policyId = (Long)dataSet.getValue("POLICY_ID");
        // The first row of a group creates its list and later rows append to it; rows (10,100),
        // (10,101) and (11,100) give {10=[100,101], 11=[100]}.
        if (!cgPolicyMap.containsKey(cgId)) {
          policyIds = new ArrayList<Long>();
          policyIds.add(policyId);
          cgPolicyMap.put(cgId, policyIds);
        } else {
          cgPolicyMap.get(cgId).add(policyId);
        }
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    } finally {
      // The DataSet is closed before the connection it was read from; a failure while closing is
      // only logged.
      try {
        if (dataSet != null) {
          dataSet.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch(Exception ex) {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod , "Exception while closing conn", ex);
      }
    }
    return cgPolicyMap;
  }

  /**
   * Adds the inner-join chain FilterToCustomGroupRel, Filter, FilterToCollection,
   * CfgDataToCollection, CFGDataToPolicy, Policy to the given query and returns the same query
   * object. The first join starts at FilterToCustomGroupRel, so the query must already contain
   * that table. Because all joins are inner, only groups whose filter reaches a collection with
   * config data mapped to a policy survive; no criteria or select columns are added, so each
   * caller sets both.
   */
  @Override
	public SelectQuery getPolicyCustomGroupAssociationQuery(SelectQuery selectQuery)
	{
		selectQuery.addJoin(new Join("FilterToCustomGroupRel", "Filter", new String[] { "FILTER_ID" },
				new String[] { "FILTER_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Filter", "FilterToCollection", new String[] { "FILTER_ID" },
				new String[] { "FILTER_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[] { "COLLECTION_ID" },
				new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" },
				new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[] { "POLICY_ID" },
				new String[] { "POLICY_ID" }, Join.INNER_JOIN));
		return selectQuery;
	}

	/**
	 * Builds the association query with FilterToCustomGroupRel as its base table, which satisfies
	 * the precondition of the overload above.
	 */
	@Override
	public SelectQuery getPolicyCustomGroupAssociationQuery()
	{
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCustomGroupRel"));

		return getPolicyCustomGroupAssociationQuery(selectQuery);
	}

  /**
   * Returns the IDs of custom groups targeted by one policy, matched by ID and type, and only
   * while that policy is not deleted and has status 2. Rows are read from the
   * FilterToCustomGroupRel part of the result, one entry per row. A DataAccessException is printed
   * to standard error rather than logged and leaves the list empty or partly filled.
   */
  @Override
  public List<Long> getCustomGroupIDAssociatedToPolicy(Long policyID, String policyType) {
    List<Long> customGroupIDs = new ArrayList<Long>();
    try {
		SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery();
      Criteria criteria = new Criteria(new Column("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("FilterToCustomGroupRel", "*"));
      DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
      if (dataObject != null && !dataObject.isEmpty()) {
        Iterator rowIterator = dataObject.getRows("FilterToCustomGroupRel");
        while (rowIterator.hasNext()) {
          Row customGroupRow = (Row) rowIterator.next();
          // Going through toString and Long.parseLong turns the stored value into a Long whatever
          // numeric type the row returns it as.
          customGroupIDs.add(Long.parseLong(customGroupRow.get("GROUP_RESOURCE_ID").toString()));
        }
      }
    } catch (DataAccessException e) {
      e.printStackTrace();
    }

    return customGroupIDs;
  }

  /**
   * Returns, for one policy matched by ID and type and not deleted, each targeted custom group's
   * RESOURCE_ID with its GROUP_CATEGORY. It repeats the association join chain but starts from
   * CustomGroup so the category column can be read, and it accepts status 1 as well as 2. An empty
   * map means either no targets or a logged DataAccessException.
   */
  @Override
  public HashMap<Long, Integer> getCustomGroupDetailsAssociatedToPolicy(Long policyID, String policyType)
  {
    HashMap<Long, Integer> customGroupDetails = new HashMap<Long, Integer>();
    try
    {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
      selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCustomGroupRel", "Filter", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Filter", "FilterToCollection", new String[] { "FILTER_ID" }, new String[] {
          "FILTER_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] {
          "COLLECTION_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" },
				new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[] { "POLICY_ID" },
				new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      Criteria criteria = new Criteria(new Column("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "STATUS"), new int[]{1, 2}, QueryConstants.IN)); //include waiting for approval and published policies.
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("CustomGroup", "*"));
      DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
      if (dataObject != null && !dataObject.isEmpty()) {
        Iterator rowIterator = dataObject.getRows("CustomGroup");
        while (rowIterator.hasNext()) {
          Row customGroupRow = (Row)rowIterator.next();
          // Keyed by group ID, so a group seen in several rows stays a single entry with its
          // category.
          customGroupDetails.put(Long.parseLong(customGroupRow.get("RESOURCE_ID").toString()), Integer.parseInt(customGroupRow.get("GROUP_CATEGORY").toString()));
        }
      }
    }
    catch (DataAccessException e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getCustomGroupDetailsAssociatedToPolicy", "Exception : ", e);
    }

    return customGroupDetails; }

  /**
   * Reads the AaaUser row for the given USER_ID and returns its FIRST_NAME; an unknown user or a
   * failed lookup gives an empty string.
   */
  @Override
  public String getAppUserName(Long userID) {
    String sourceMethod = "getAppUserName";
    String userName = "";
    try {
      DataObject userDO = SyMUtil.getPersistence().get("AaaUser", new Criteria(new Column("AaaUser", "USER_ID"), userID, QueryConstants.EQUAL));
      if (!userDO.isEmpty()) {
        Row userRow = userDO.getRow("AaaUser");
        if (userRow != null) {
          userName = userRow.get("FIRST_NAME").toString();
        }
      }
    }
    catch (Exception e)
    {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return userName;
  }

  /**
   * Returns the keys of the domain-to-resource map built for these resources, so each domain
   * appears once and the order follows HashMap iteration, not the input.
   */
  @Override
  public List<String> getDomainNames(List<Long> resourceIDs)
  {
    List<String> domains = new ArrayList<String>();
    HashMap<String,List<Long>> domainResourceMap = getDomainNameResourceMap(resourceIDs);
    domains.addAll(domainResourceMap.keySet());
    return domains;
  }

  /**
   * Starts from an empty map, so the result holds only domains of the given resources.
   */
  @Override
  public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIDs)
  {
    return getDomainNameResourceMap(resourceIDs, new HashMap<String, List<Long>>());
  }

  /**
   * Uses the customer from CustomerInfoUtil and fills the caller's map in place; passing the same
   * map to several calls accumulates resources under the domains already present.
   */
  @Override
  public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIDs, HashMap<String, List<Long>> domainResourceMap)
  {
    Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
    return getDomainNameResourceMap(customerID, resourceIDs, domainResourceMap);
  }


  /**
   * Files each resource ID under the names of the domains it belongs to. Only the type of the
   * first ID is read, and the whole list is handled by that type: types 1 and 2 ask the DLP
   * metadata API for each resource's domains, type 101 handles every ID as a custom group, and any
   * other type adds nothing. An empty list returns the map unchanged, and an error is logged with
   * the map returned as filled so far.
   */
  @Override
  public HashMap<String, List<Long>> getDomainNameResourceMap(Long customerID, List<Long> resourceIDs, HashMap<String, List<Long>> domainResourceMap)
  {
    String sourceMethod = "getDomainNameResourceMap";
    
    if (!resourceIDs.isEmpty()) {
      Long resId = resourceIDs.get(0);
      int resourceType = 0;
      try
      {
        resourceType = ResourceDataProvider.getInstance().getResourceType(resId);
        switch (resourceType)
        {
          // Types 1 and 2 fall through to the same branch, which makes one API call per resource
          // ID.
          case 1:
          case 2:
            for (Long resourceId : resourceIDs) {
              // Each resource is filed under its own domains only.
              Map<String, Long> resourcesDomainNameAndId = DLPApiFactoryProvider.getDLPMetaDataApi().getResourcesDomainList(new Long[] { resourceId });
              populateDomainResourceMap(domainResourceMap, resourcesDomainNameAndId.keySet(), resourceId);
            }
            break;
          case 101:
            {
              // Makes sure getAllDomainSet is called at most once per call of this method, however
              // many groups in the list need it.
              boolean isAllDomainSetProcessed = false;
              // Groups found here, those of category ALL_COMPUTER_GROUP or 2 owned by customerID,
              // are filed under every managed domain; every other group only under its own active
              // domains.
              Set<Long> allDynamicComputerCGIds = getAllDynamicComputerCGIds(customerID, resourceIDs);
              // Starts empty and is replaced by the result of getAllDomainSet on first use; later
              // qualifying groups reuse that same set.
              Set domainSet = new HashSet();
              SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod,"all DynamicCG Ids " + allDynamicComputerCGIds);
              SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod,"all CG " + resourceIDs);
              for (Long cgResourceID : resourceIDs) {
                if (allDynamicComputerCGIds.contains(cgResourceID)) {
                  if (!isAllDomainSetProcessed) {
                    domainSet = getAllDomainSet();
                    isAllDomainSetProcessed = true;
                  }
                  // With groups 5 and 6 both qualifying and managed domains {A, B}, the map ends
                  // as A=[5,6] and B=[5,6].
                  populateDomainResourceMap(domainResourceMap, domainSet, cgResourceID);
                } else {
                  // Only the key set of the returned name-to-ID map is used; the domain IDs are
                  // dropped.
                  Map<String, Long> cgDomainNameAndId = SoMCustomGroupUtil.getInstance().getCGActiveDomainList(cgResourceID);
                  populateDomainResourceMap(domainResourceMap, cgDomainNameAndId.keySet(), cgResourceID);
                }
              }
            }
            
            break;
        }
      }
      
      catch (Exception ex)

      {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
      }
    }
    return domainResourceMap;
  }


  /**
   * Appends resourceId to the list of each domain in domainList, creating the list when a domain
   * is first seen; the put in the existing-domain branch stores the same list object again.
   * Nothing is de-duplicated, so filing the same resource twice lists it twice, and an empty
   * domain set leaves the map unchanged.
   */
  private void populateDomainResourceMap(HashMap<String, List<Long>> domainResourceMap, Set<String> domainList, Long resourceId)
  {
    for (String domainName : domainList) {
      List<Long> resourceList = null;
      if (domainResourceMap.containsKey(domainName)) {
        resourceList = domainResourceMap.get(domainName);
        resourceList.add(resourceId);
        domainResourceMap.put(domainName, resourceList);
      } else {
        resourceList = new ArrayList<Long>();
        resourceList.add(resourceId);
        domainResourceMap.put(domainName, resourceList);
      }
    }
    
  }

  /**
   * Returns the NAME of every Resource whose type has the display label "Domain". There is no
   * customer filter, so domains of all customers are listed; an error gives an empty or partial
   * list.
   */
  @Override
  public List<String> getDomainNames()
  {
    String sourceMethod = "getDomainNames";
    List<String> domains = new ArrayList<String>();
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
      selectQuery.addJoin(new Join("Resource", "ResourceType", new String[] {"RESOURCE_TYPE"}, new String[] {"RESOURCE_TYPE_ID"}, Join.INNER_JOIN));
      selectQuery.setCriteria(new Criteria(new Column("ResourceType", "DISPLAY_LABEL"), "Domain", QueryConstants.EQUAL));
        selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
        selectQuery.addSelectColumn(new Column("Resource", "NAME"));
      
      DataObject domainDO = SyMUtil.getPersistence().get(selectQuery);
      if (!domainDO.isEmpty()) {
        Iterator i = domainDO.getRows("Resource");
        while (i.hasNext()) {
          Row r = (Row) i.next();
          domains.add(r.get("NAME").toString());
        }
      }
    }
    catch (Exception ex)
    {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return domains;
  }
  
  
  /**
   * Returns those of the given group IDs that are custom groups of category ALL_COMPUTER_GROUP or
   * 2 owned by customerID. A null or empty cgIDs drops the ID filter and returns every such group
   * of the customer. It reads through DataAccess directly and lets DataAccessException reach the
   * caller, where getDomainNameResourceMap catches it.
   */
  private Set<Long> getAllDynamicComputerCGIds(Long customerID, List<Long> cgIDs) throws DataAccessException
  {
    Set<Long> dcgIds = new HashSet<Long>();
    SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
    selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
    Criteria criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), new Integer[]{SMPResourceUtil.ALL_COMPUTER_GROUP, 2}, QueryConstants.IN);
    criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
    
    if (cgIDs != null && !cgIDs.isEmpty()) {
      criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgIDs.toArray(), QueryConstants.IN));

    }
    selectQuery.setCriteria(criteria);
    selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
    
    DataObject dataObject = DataAccess.get(selectQuery);
    if ((dataObject != null) && (!dataObject.isEmpty())) {
      Iterator iterator = dataObject.getRows("CustomGroup");
      while (iterator.hasNext()) {
        Row row = (Row)iterator.next();
        dcgIds.add((Long)row.get("RESOURCE_ID"));
      }
    }
    return dcgIds;
  }

  /**
   * Collects the DOMAIN_NETBIOS_NAME of each real managed domain reported by the DLP metadata API
   * into a set, dropping repeats. An entry without that property adds null, which HashSet accepts;
   * exceptions from the API reach the caller.
   */
  @Override
  public Set<String> getAllDomainSet() throws SyMException
  {
    List domainList = DLPApiFactoryProvider.getDLPMetaDataApi().getRealManagedDomains();
    Set domainSet = new HashSet();
    for (int itr = 0; itr < domainList.size(); itr++) {
      Properties domainProps = (Properties) domainList.get(itr);
      String domainName = domainProps.getProperty("DOMAIN_NETBIOS_NAME");
      domainSet.add(domainName);
    }
    return domainSet;
  }

  /**
   * Returns the DOMAIN_NETBIOS_NAME of every CollectionMetaData row of one collection, one entry
   * per row, so a name repeats when several rows carry it; an error gives an empty or partial
   * list.
   */
  @Override
  public List<String> getDomainsFromCollection(Long collectionId)
  {
    String sourceMethod = "getDomainNames";
    List<String> domains = new ArrayList<String>();
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CollectionMetaData"));
      selectQuery.setCriteria(new Criteria(new Column("CollectionMetaData", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL));
      selectQuery.addSelectColumn(new Column("CollectionMetaData", "COLLECTION_ID"));
      selectQuery.addSelectColumn(new Column("CollectionMetaData", "DOMAIN_NETBIOS_NAME"));
      selectQuery.addSelectColumn(new Column("CollectionMetaData", "COLLECTION_FILE_PATH"));
      
      DataObject domainDO = SyMUtil.getPersistence().get(selectQuery);
      if (!domainDO.isEmpty()) {
        Iterator i = domainDO.getRows("CollectionMetaData");
        while (i.hasNext()) {
          Row r = (Row) i.next();
          domains.add(r.get("DOMAIN_NETBIOS_NAME").toString());
        }
      }
    }
    catch (Exception ex)
    {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return domains;
  }

  /**
   * Returns the CUSTOMER_ID of the first CollnToCustomerRel row of the collection, or 0 when the
   * collection has none or the lookup fails.
   */
  @Override
  public Long getCustomerIDFromCollection(Long collectionId)
  {
    String sourceMethod = "getCustomerIDFromCollection";
    Long customerId = 0L;
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CollnToCustomerRel"));
      selectQuery.setCriteria(new Criteria(new Column("CollnToCustomerRel", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL));
      selectQuery.addSelectColumn(new Column("CollnToCustomerRel", "COLLECTION_ID"));
      selectQuery.addSelectColumn(new Column("CollnToCustomerRel", "CUSTOMER_ID"));
      
      DataObject collDO = SyMUtil.getPersistence().get(selectQuery);
      if (!collDO.isEmpty()) {
        Row r = collDO.getFirstRow("CollnToCustomerRel");
        customerId = Long.parseLong(r.get("CUSTOMER_ID").toString());
      }
    }
    catch (Exception ex)
    {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return customerId;
  }

  /**
   * Wraps the single ID in a list so both overloads share one implementation.
   */
  @Override
  public boolean trashPolicy(Long policyID) throws Exception
  {
    List<Long> policyIDs = new ArrayList<Long>();
    policyIDs.add(policyID);
    return trashPolicy(policyIDs);
  }

  /**
   * Soft-deletes policies of the current customer by setting IS_DELETED true, STATUS 0 and
   * MODIFIED_TIME. It first looks for CFGDataToPolicy rows of these policies: without any, it
   * reads the Policy rows, clears alerts and updates, also recording MODIFIED_BY; with some, it
   * clears the decline alert, updates and then removes the mapping rows. Returns false only when
   * neither lookup finds a policy; any exception is logged and rethrown.
   */
  @Override
  public boolean trashPolicy(List<Long> policyIDs) throws Exception {
    String sourceMethod = "trashDevicePolicy";
    Criteria criteria = null;
    // Every query below also requires this customer, so IDs of other customers' policies are not
    // matched.
    Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
    try
    {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CFGDataToPolicy"));
      selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      criteria = new Criteria(new Column("CFGDataToPolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "*"));
      DataObject cfgDataObject = SyMUtil.getPersistence().get(selectQuery);
      // An empty result means none of the policies has a config-data mapping for this customer;
      // this branch handles such policies on their own.
      if (cfgDataObject.isEmpty())
      {
        // A second lookup on Policy alone; when it also finds nothing, false is returned and no
        // row is changed.
        cfgDataObject = SyMUtil.getPersistence().get("Policy",  new Criteria(new Column("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN).and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        if (cfgDataObject.isEmpty()) {
          return false;
        }
        // Alert clean-up reads the status and creator from the one row getRow returns, whatever
        // the number of IDs passed.
        Row policyRow = cfgDataObject.getRow("Policy");
        // Status 5 is the value declinePolicy writes; here the decline alert is removed for the
        // policy's CREATED_BY user.
        if ((Integer) policyRow.get("STATUS") == 5) {
          AlertAPIUtil.getInstance().removePolicyDeclineRequestAlert((Long)policyRow.get("CREATED_BY"));
        }


        // A policy still waiting for approval has an approval request alert for its creator, which
        // is removed because the policy leaves that status.
        if ((Integer) policyRow.get("STATUS") == 1) {
          Long techID = (Long)policyRow.get("CREATED_BY");
          AlertAPIUtil.getInstance().removePolicyApprovalRequestAlert(techID);
        }

        // Joining PolicyToCustomerRel in the update keeps the change to this customer's rows, and
        // all listed IDs change in a single statement.
        UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
        updateQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
        updateQuery.setCriteria(new Criteria(new Column("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN).and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        updateQuery.setUpdateColumn("IS_DELETED", true);
        updateQuery.setUpdateColumn("STATUS", 0);
        updateQuery.setUpdateColumn("MODIFIED_TIME", System.currentTimeMillis());
        // Only this branch sets MODIFIED_BY, taking the ID of the currently authenticated user.
        updateQuery.setUpdateColumn("MODIFIED_BY", ApiFactoryProvider.getAuthUtilAccessAPI().getUserID());
        SyMUtil.getPersistence().update(updateQuery);
      }
      else
      {
        // In the mapped branch only the decline alert is handled; the approval alert is not
        // touched.
        Row policyRow = cfgDataObject.getRow("Policy");
        if ((Integer) policyRow.get("STATUS") == 5) {
          AlertAPIUtil.getInstance().removePolicyDeclineRequestAlert((Long)policyRow.get("CREATED_BY"));
        }
        UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
        updateQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
        updateQuery.setCriteria(new Criteria(new Column("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN).and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        updateQuery.setUpdateColumn("IS_DELETED", true);
        updateQuery.setUpdateColumn("STATUS", 0);
        updateQuery.setUpdateColumn("MODIFIED_TIME", System.currentTimeMillis());
        SyMUtil.getPersistence().update(updateQuery);
        // Deletes by the lookup's criteria, which select CFGDataToPolicy rows by policy ID and
        // customer, so the trashed policies lose their config-data mappings; this runs after the
        // status update.
        SyMUtil.getPersistence().delete(criteria);
      }
      return true;
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
      // Rethrowing lets the caller see the failure, while false is kept for the "policy not found"
      // case.
      throw e;
    }
  }

  /**
   * Returns the distinct group IDs of FilterToCustomGroupRel rows whose filter is mapped to the
   * collection, joining the two link tables directly without Filter. IDs keep the order in which
   * they are first read, and an error gives an empty or partial list.
   */
  @Override
  public List<Long> getGroupIDAssociatedToCollection(Long collectionID)
  {
    String sourceMethod = "getGroupIDAssociatedToCollection";
    List<Long> groupIDs = new ArrayList<Long>();
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCustomGroupRel"));
      selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
     
      Criteria criteria = new Criteria(new Column("FilterToCollection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL);
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("FilterToCustomGroupRel", "*"));
      DataObject groupDO = SyMUtil.getPersistence().get(selectQuery);
      if ((groupDO != null) && (!groupDO.isEmpty()))
	  {
		  Iterator iterator = groupDO.getRows("FilterToCustomGroupRel");
		  while (iterator.hasNext())
		  {
			  Row row = (Row)iterator.next();
			  // The contains check keeps each group once; it uses equals, so the row value and the
			  // stored Long must be of the same boxed type to count as equal.
			  if(!groupIDs.contains(row.get("GROUP_RESOURCE_ID")))
			  		{
			  			groupIDs.add((Long)row.get("GROUP_RESOURCE_ID"));
			  		}
		  }
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return groupIDs; }

  /**
   * Maps each given collection ID to a CustomGroupBean carrying the RESOURCE_ID and GROUP_CATEGORY
   * of a custom group it targets. The query runs on its own connection through RelationalAPI,
   * which is closed in the finally block. A collection targeting several groups keeps only the
   * bean of the last row read for it.
   */
  @Override
  public HashMap<Long, CustomGroupBean> getGroupDetailsAssociatedToCollection(List collectionIDs) {
    String sourceMethod = "getGroupDetailsAssociatedToCollection";
    HashMap groupDetails = new HashMap();
    DataSet ds = null;
    Connection con = null;
    CustomGroupBean customGroupBean = null;
    try {
      RelationalAPI relAPI = RelationalAPI.getInstance();
      con = relAPI.getConnection();
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
      selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
      Criteria criteria = new Criteria(new Column("FilterToCollection", "COLLECTION_ID"), collectionIDs.toArray(), QueryConstants.IN);
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("CustomGroup", "RESOURCE_ID"));
      selectQuery.addSelectColumn(new Column("CustomGroup", "GROUP_CATEGORY"));
      selectQuery.addSelectColumn(new Column("FilterToCollection", "COLLECTION_ID"));
      ds = relAPI.executeQuery(selectQuery, con);
      while (ds.next()) {
        customGroupBean = new CustomGroupBean();
        customGroupBean.setResourceID((Long)ds.getValue("RESOURCE_ID"));
        customGroupBean.setCgCategory((Integer)ds.getValue("GROUP_CATEGORY"));
        // Later rows overwrite earlier ones: collection 7 targeting groups 20 and 21 ends with the
        // bean of whichever row came last.
        groupDetails.put((Long)ds.getValue("COLLECTION_ID"), customGroupBean);
      }
      // Closed here on the normal path; the finally block closes it again when it is not null.
      ds.close();
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    } finally {
      try {
        if (con != null) {
          con.close();
        }
        if(ds != null){
          ds.close();
        }
      } catch (Exception e) {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
      }
    }
    return groupDetails; }

  /**
   * Delegates to getGroupIDAssociatedToCollection, so the IDs returned are those of the targeted
   * custom groups.
   */
  @Override
  public List<Long> getResourceIDsAssociatedToCollection(Long collectionID)
  {
    return getGroupIDAssociatedToCollection(collectionID);
  }

  /**
   * Returns the core attributes of one collection as a map with the keys collectionID, targetType,
   * applyType, platFormID and configID, or null when no row matches or the query fails, so callers
   * must check for null. Every value except collectionID is stored as a String. Only the first
   * grouped row is read, so with several config data rows the configID comes from one of them.
   */
  @Override
  public HashMap<String, Object> getCollectionMetaData(Long collectionID)
  {
    HashMap<String, Object> collMetaHashMap = null;
    String sourceMethod = "getCollectionMetaData";
    DataSet ds = null;
    Connection con = null;
    try {
      RelationalAPI relAPI = RelationalAPI.getInstance();
      con = relAPI.getConnection();
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Collection"));
      selectQuery.addJoin(new Join("Collection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CfgDataToCollection", "ConfigData", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
      selectQuery.setCriteria(new Criteria(new Column("Collection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL));
      selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_ID"));
      selectQuery.addSelectColumn(new Column("Collection", "PLATFORM_ID"));
      selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_TYPE"));
      selectQuery.addSelectColumn(new Column("Collection", "APPLY_TYPE"));
      selectQuery.addSelectColumn(new Column("ConfigData", "CONFIG_ID"));
      // Grouping by all selected columns removes the duplicates that the CfgDataToCollection join
      // produces for repeated config data.
      selectQuery.setGroupByClause(new GroupByClause(selectQuery.getSelectColumns()));
      ds = relAPI.executeQuery(selectQuery, con);
      if (ds.next()) {
        collMetaHashMap = new HashMap<String, Object>();
        collMetaHashMap.put("collectionID", Long.parseLong(ds.getValue("COLLECTION_ID").toString()));
        // The map keys differ from the column names, and targetType holds COLLECTION_TYPE; callers
        // read by these keys.
        collMetaHashMap.put("targetType", ds.getValue("COLLECTION_TYPE").toString());
        collMetaHashMap.put("applyType", ds.getValue("APPLY_TYPE").toString());
        collMetaHashMap.put("platFormID", ds.getValue("PLATFORM_ID").toString());
        collMetaHashMap.put("configID", ds.getValue("CONFIG_ID").toString());
      }
      ds.close();
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    } finally {
      try {
        if (con != null) {
          con.close();
        }
        if(ds != null){
          ds.close();
        }
      } catch (Exception e) {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
      }
    }
    return collMetaHashMap;
  }

  /**
   * Passes -1 for resource ID and type, which tells the target-based query builder to add no
   * resource filter.
   */
  @Override
  public DataObject getCollectionMetaData(Long customerID, String domainNBName, int targetType, int applyType, int platFormId, int configId) throws SyMException
  {
    return getCollectionMetaData(customerID, domainNBName, targetType, applyType, platFormId, configId, -1L, -1);
  }

  /**
   * Builds the base collection metadata query through the DLP metadata API for customer, domain,
   * target type, apply type and platform, then narrows it by config ID and target resource. The
   * platform ID handed on is -1, so the builder adds no Policy platform filter of its own. Any
   * error is logged and null is returned.
   */
  @Override
  public DataObject getCollectionMetaData(Long customerID, String domainNBName, int targetType, int applyType, int platFormId, int configId, Long resourceId, int resourceType) throws SyMException
  {
    String sourceMethod = "getCollectionMetaData";
    DataObject resultDO = null;
    try {
      SelectQuery query = DLPApiFactoryProvider.getDLPMetaDataApi()
        .getCollectionMetaDataBaseQuery(customerID, domainNBName, targetType, applyType, platFormId, null);
      resultDO = getTargetBasedCollectionMetaDataDO(query, configId, resourceId, resourceType, -1);
    } catch (Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return resultDO;
  }

  /**
   * Publishes one policy of the customer by setting STATUS 2, MODIFIED_BY and MODIFIED_TIME on the
   * first matching Policy row and saving the DataObject. A policy that was waiting for approval
   * (status 1) also has its creator's approval alert removed and an "Approved" count recorded for
   * its platform. True is returned even when no policy matched; false only on an exception.
   */
  @Override
  public boolean publishPolicy(Long policyID, Long userID, Long customerID) {
    String sourceMethod = "publishPolicy";
    Criteria criteria = null;
    try {
      criteria = new Criteria(new Column("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      DataObject dataObject = SyMUtil.getPersistence().get("Policy",criteria);
      if (!dataObject.isEmpty())
      {
        Row policyRow = dataObject.getFirstRow("Policy");

        if ((Integer) policyRow.get("STATUS") == 1) {
          Long techID = (Long)policyRow.get("CREATED_BY");
          AlertAPIUtil.getInstance().removePolicyApprovalRequestAlert(techID);
          new METrackerSMPService().updatePolicyApprovalCount("Approved", (Integer)policyRow.get("PLATFORM_ID"));
        }
        // The new status is set whatever the previous status was, with no check of IS_DELETED.
        policyRow.set("STATUS", 2);
        policyRow.set("MODIFIED_BY", userID);
        policyRow.set("MODIFIED_TIME", System.currentTimeMillis());
        dataObject.updateRow(policyRow);
        SyMUtil.getPersistence().update(dataObject);
      }
      return true;
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return false;
  }

  /**
   * Clears IS_DELETED and sets STATUS 0 and MODIFIED_TIME for the listed policies of the customer
   * in one update. No CFGDataToPolicy rows are recreated here, so mappings removed when the policy
   * was trashed stay removed. True means the update ran, even if no row matched.
   */
  @Override
  public boolean restorePolicy(List<Long> policyIDs, Long customerID)  {
    String sourceMethod = "restorePolicy";
    Criteria criteria = null;
    try {
      criteria = new Criteria(new Column("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      UpdateQuery updateQuery=new UpdateQueryImpl("Policy");
      updateQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      updateQuery.setCriteria(criteria);
      updateQuery.setUpdateColumn("IS_DELETED", false);
      updateQuery.setUpdateColumn("STATUS", 0);
      updateQuery.setUpdateColumn("MODIFIED_TIME", System.currentTimeMillis());
      SyMUtil.getPersistence().update(updateQuery);
      return true;
    } catch (Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return false;
  }

  /**
   * Deletes the listed Policy rows of the customer in one delete query joined to
   * PolicyToCustomerRel; true means the delete ran without an exception, whether or not any row
   * matched.
   */
  @Override
  public boolean deletePolicy(List<Long> policyIDs, Long customerID) {
    String sourceMethod = "deletePolicy";
    Criteria criteria = null;
    try {
      criteria = new Criteria(new Column("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      DeleteQuery deleteQuery=new DeleteQueryImpl("Policy");
      deleteQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      deleteQuery.setCriteria(criteria);
      SyMUtil.getPersistence().delete(deleteQuery);
      return true;
    } catch (Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return false;
  }

  /**
   * Declines one policy of the customer that is waiting for approval: it raises a decline alert,
   * removes the creator's approval alert, records a "Declined" count for the platform and saves
   * STATUS 5 with MODIFIED_BY set to the decliner and the current time.
   */
  @Override
  public boolean declinePolicy(Long policyID, Long userID, Long customerID) {
    String sourceMethod = "declinePolicy";
    boolean result = false;
    try {
      DataObject dataObject = SyMUtil.getPersistence().get("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("PolicyToCustomerRel" , "CUSTOMER_ID") , customerID , QueryConstants.EQUAL))
				);
      if (!dataObject.isEmpty()) {
        Row policyRow = dataObject.getFirstRow("Policy");
        // A policy that is not waiting for approval is logged and left as it is.
        if ((Integer) policyRow.get("STATUS") != 1) {
        	SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Policy is not waiting for approval. So can't be declined. ");
        	return false;
        }

        // The decline alert is raised for the user who declines.
        AlertAPIUtil.getInstance().addPolicyDeclineRequestAlert(userID);

        // The guard above has already returned for any other status, so this block runs on every
        // decline that gets this far.
        if ((Integer) policyRow.get("STATUS") == 1) {
          Long techID = (Long)policyRow.get("CREATED_BY");
          AlertAPIUtil.getInstance().removePolicyApprovalRequestAlert(techID);
          new METrackerSMPService().updatePolicyApprovalCount("Declined", (Integer)policyRow.get("PLATFORM_ID"));
        }
        // Status 5 is what trashPolicy later checks to remove the decline alert.
        policyRow.set("STATUS", 5);
        policyRow.set("MODIFIED_BY", userID);
        policyRow.set("MODIFIED_TIME", System.currentTimeMillis());
        dataObject.updateRow(policyRow);
        SyMUtil.getPersistence().update(dataObject);
        // True means a waiting policy was found and saved; a missing policy, one not waiting for
        // approval or an error gives false.
        result = true;
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return result;
  }

  /**
   * Returns the POLICY_NAME of the policy with this ID, without any customer or status filter; an
   * unknown ID or a failed lookup gives an empty string.
   */
  @Override
  public String getPolicyName(Long policyId) {
    String sourceMethod = "getPolicyName";
    String policyName = "";
    try {
      DataObject dataObject = SyMUtil.getPersistence().get("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyId, QueryConstants.EQUAL));
      if (!dataObject.isEmpty()) {
        Row policyRow = dataObject.getFirstRow("Policy");
        policyName = policyRow.get("POLICY_NAME").toString();
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return policyName;
  }

  /**
   * Appends the name of each matching policy followed by a comma, so policies A and B give "A,B,"
   * with a trailing comma, in the order the rows come back. No customer filter is applied, a null
   * name appends the text "null", and nothing found or an error gives an empty builder.
   */
  @Override
  public StringBuilder getPolicyNames(List<Long> policyIds)
  {
    String sourceMethod = "getPolicyNames";
    StringBuilder policyNames = new StringBuilder();
    try {
      DataObject dataObject = SyMUtil.getPersistence().get("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyIds.toArray(), QueryConstants.IN));
      if (!dataObject.isEmpty()) {
        Iterator iterator = dataObject.getRows("Policy");
        Row policyRow;
        while (iterator.hasNext()) {
          policyRow = (Row)iterator.next();
          policyNames.append(policyRow.get("POLICY_NAME"));
          policyNames.append(",");
        }
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return policyNames;
  }

  /**
   * Returns the COLLECTION_NAME of the first collection through which the group is targeted by a
   * policy of exactly this type, with no customer or status filter; nothing found or an error
   * gives an empty string.
   */
  @Override
  public String getCollectionName(Long groupID, String policyType) {
    String sourceMethod = "getCollectionName";
    String collectionName = "";
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCustomGroupRel"));
      selectQuery.addJoin(new Join("FilterToCustomGroupRel", "Filter", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Filter", "FilterToCollection", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCollection", "Collection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
      Criteria criteria = new Criteria(new Column("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groupID, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_ID"));
      selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_NAME"));
      DataObject collectionDO = SyMUtil.getPersistence().get(selectQuery);
      if ((collectionDO != null) && (!collectionDO.isEmpty())) {
        Row row = collectionDO.getFirstRow("Collection");
        if (row != null) {
          collectionName = row.get("COLLECTION_NAME").toString();
        }
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return collectionName;
  }

  /**
   * Copies values from the map into a Policy row, creating a new row when none is passed, and
   * returns that row. The map keys read are policyName, description, policyType, platformID,
   * actionType, modifiedUserID and modifiedTime, plus createdUserID and createdTime when isModify
   * is false. Only unchecked exceptions can reach the catch, since the method declares none, and
   * they are logged and rethrown.
   */
  @Override
  public Row setPolicyRow(Row policyRow, HashMap<String, Object> map, boolean isModify)
  {
    String sourceMethod = "setPolicyRow";
    try {
      if (policyRow == null) {
        policyRow = new Row("Policy");
      }
      policyRow.set("POLICY_NAME", map.get("policyName"));
      policyRow.set("DESCRIPTION", map.get("description"));
      policyRow.set("POLICY_TYPE", map.get("policyType"));
      policyRow.set("PLATFORM_ID", map.get("platformID"));
      // The value under "actionType" becomes the policy STATUS.
      policyRow.set("STATUS", map.get("actionType"));
      policyRow.set("MODIFIED_BY", map.get("modifiedUserID"));
      policyRow.set("MODIFIED_TIME", map.get("modifiedTime"));
      // Returning early on modify leaves CREATED_BY and CREATED_TIME as they were in the passed
      // row.
      if (isModify) {
        return policyRow;
      }
      policyRow.set("CREATED_BY", map.get("createdUserID"));
      policyRow.set("CREATED_TIME", map.get("createdTime"));
    } catch (Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
      throw ex;
    }

    return policyRow;
  }

  /**
   * Extends a base collection query with the joins from its collection to the targeted group's
   * Resource row, that group's criteria list and the policy, then adds the config and resource
   * filters and the columns to read. The base query must already contain Collection,
   * CfgDataToCollection and ConfigData and carry criteria, because the joins start from those
   * tables and the criteria are extended with and. On an exception the query is returned with
   * whatever was added before it.
   */
  public SelectQuery getTargetBasedCollectionMetaDataQuery(SelectQuery query, int configId, Long resourceID, int resourceType, int platformID)
  {
    String sourceMethod = "getTargetBasedCollectionMetaDataQuery";
    try {
      Criteria crit = query.getCriteria();
      query.addJoin(new Join("Collection", "FilterToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
      query.addJoin(new Join("FilterToCollection", "Filter", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
      query.addJoin(new Join("Filter", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
      // Resource is joined on the target group's ID, so the RESOURCE_TYPE and RESOURCE_ID filters
      // below apply to the targeted resource in FilterToCustomGroupRel.
      query.addJoin(new Join("FilterToCustomGroupRel", "Resource", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
      // The custom group criteria list is left-joined, so groups without criteria rows are kept.
      query.addJoin(new Join("FilterToCustomGroupRel", "CGCriteriaList", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.LEFT_JOIN));
      query.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
      query.addJoin(new Join("CFGDataToPolicy", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
      Criteria configIDCri = new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), Integer.valueOf(configId), QueryConstants.EQUAL);

      // A resourceType of -1 means any type of target.
      if (resourceType != -1) {
        Criteria resourceCrit = new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), Integer.valueOf(resourceType), QueryConstants.EQUAL);
        crit = crit.and(resourceCrit);
      }
      // A resource ID filter needs both an ID other than -1 and type 1 or 2: ID 42 with type 1
      // adds the security-managed computer query plus RESOURCE_ID 42, type 2 adds only RESOURCE_ID
      // 42, and ID -1 or any other type adds no ID filter.
      if ((resourceID != -1L) && ((resourceType == 2) || (resourceType == 1))) {
        if (resourceType == 1) {
          // The provider returns the query to use from here on, and the remaining joins, criteria
          // and select columns go onto that returned object.
          query = SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(query);
        }
        Criteria resIdCrit = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL);
        crit = crit.and(resIdCrit);
      }
      // A platform filter is added only when a platform is given and configId is not 2000; for
      // 2000 policies of every platform stay in.
      if ((platformID != -1) && (configId != 2000)) {
        crit = crit.and(new Criteria(Column.getColumn("Policy", "PLATFORM_ID"), Integer.valueOf(platformID), QueryConstants.EQUAL));
      }
      crit = crit.and(configIDCri);
      query.setCriteria(crit);
      query.addSelectColumn(Column.getColumn("Filter", "FILTER_ID"));
      query.addSelectColumn(Column.getColumn("Filter", "FILTER_TYPE"));
      query.addSelectColumn(Column.getColumn("FilterToCollection", "COLLECTION_ID"));
      query.addSelectColumn(Column.getColumn("FilterToCollection", "FILTER_ID"));
      query.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "FILTER_ID"));
      query.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
      // Only configs 2000 and 2030 also read the target Resource's ID and type.
      if(configId == 2000 || configId == 2030)
      {
      	query.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
  			query.addSelectColumn(Column.getColumn("Resource", "RESOURCE_TYPE"));
      }
      query.addSelectColumn(Column.getColumn("CGCriteriaList", "GROUP_RESOURCE_ID"));
      query.addSelectColumn(Column.getColumn("CGCriteriaList", "CRITERIA_FILE_PATH"));
      // Both the query object and its generated SQL are logged at warning level on every call.
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Query : " +query);
      String selectSQL=RelationalAPI.getInstance().getSelectSQL(query);
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Query : " +selectSQL);
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return query;
  }

  /**
   * Builds the target-based query, fetches it, and passes the result through
   * ConfigUtilCore.updateCollectionModifiedTimeToSeconds. A failed fetch returns null, while a
   * failure in that conversion returns the fetched but unconverted DataObject.
   */
  @Override
  public DataObject getTargetBasedCollectionMetaDataDO(SelectQuery query, int configId, Long resourceID,
      int resourceType, int platformID) throws SyMException
  {
    String sourceMethod = "getTargetBasedCollectionMetaDataDO";
    DataObject resultDO = null;
    try {
      query = getTargetBasedCollectionMetaDataQuery(query, configId, resourceID, resourceType, platformID);
      resultDO = SyMUtil.getPersistence().get(query);
      resultDO = ConfigUtilCore.updateCollectionModifiedTimeToSeconds(resultDO);
    } catch (Exception ex) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + ex);
    }
    return resultDO;
  }

  /**
   * Collects the CONFIG_DATA_ID of every CfgDataToCollection row of the collection, then deletes
   * the CFGDataToPolicy rows that hold those IDs, so the collection's config data is no longer
   * mapped to any policy. False only when an exception is raised.
   */
  @Override
  public boolean deleteConfigIDToPolicyMapping(Long collectionID)
  {
    String sourceMethod = "deleteConfigIDToPolicyMapping";
    DataObject collectionDO = null;
    List<Long> configDataIDs = new ArrayList<>();
    try {
      collectionDO = SyMUtil.getPersistence().get("CfgDataToCollection", new Criteria(new Column("CfgDataToCollection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL));
      if (!collectionDO.isEmpty()) {
        Iterator iterator = collectionDO.getRows("CfgDataToCollection");
        while (iterator.hasNext()) {
          Row cfgData = (Row)iterator.next();
          configDataIDs.add((Long)cfgData.get("CONFIG_DATA_ID"));
        }
      }
      DeleteQuery deleteQuery = new DeleteQueryImpl("CFGDataToPolicy");
      // An empty collection leaves configDataIDs empty and gives an IN with no values; what that
      // deletes is up to the query layer, and true is still returned if no exception is raised.
      deleteQuery.setCriteria(new Criteria(new Column("CFGDataToPolicy", "CONFIG_DATA_ID"), configDataIDs.toArray(), QueryConstants.IN));
      SyMUtil.getPersistence().delete(deleteQuery);
      return true;
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return false;
  }

  /**
   * Stores the path in POLICY_META_FILE of the policy row; an unknown ID changes nothing, and
   * errors are only logged, so the caller cannot tell whether the path was saved.
   */
  @Override
  public void setMetaFileForPolicy(Long policyID, String path) {
    String sourceMethod = "setMetaFileForPolicy";
    DataObject policyDO = null;
    try {
      policyDO = SyMUtil.getPersistence().get("Policy", new Criteria(new Column("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
      if (!policyDO.isEmpty()) {
        Row policyRow = policyDO.getRow("Policy");
        policyRow.set("POLICY_META_FILE", path);
        policyDO.updateRow(policyRow);
        SyMUtil.getPersistence().update(policyDO);
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
  }

  /**
   * Returns the published (status 2) policies of the customer, optionally of one type, with ID,
   * meta file path, times and deleted flag. IS_DELETED is selected but not filtered on.
   * CREATED_TIME and MODIFIED_TIME are divided by 1000 in the returned DataObject only, which is
   * never written back.
   */
  @Override
  public DataObject getPolicyMetaData(String policyType,Long customerID) {
    String sourceMethod = "getPolicyMetaData";
    Criteria criteria = null;
    DataObject policyDo=null;
    try {
      criteria = new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
      // A null or blank type means every type.
      if ((policyType != null) && (!policyType.trim().equalsIgnoreCase(""))) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      criteria = criteria.and(new Criteria(new Column("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("Policy"));
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_META_FILE"));
      selectQuery.addSelectColumn(Column.getColumn("Policy", "CREATED_TIME"));
      selectQuery.addSelectColumn(Column.getColumn("Policy", "MODIFIED_TIME"));
      selectQuery.addSelectColumn(Column.getColumn("Policy", "IS_DELETED"));
      policyDo = SyMUtil.getPersistence().get(selectQuery);
      Iterator iterator = policyDo.getRows("Policy");
      while (iterator.hasNext()) {
        Row policyRow = (Row)iterator.next();
        Long time = (Long)policyRow.get("CREATED_TIME");
        // Integer division from milliseconds to seconds drops the remainder, so 5999 becomes 5; a
        // null time fails unboxing, is logged, and leaves the rows up to that one converted.
        time = time / 1000L;
        policyRow.set("CREATED_TIME", time);
        time = (Long)policyRow.get("MODIFIED_TIME");
        time = time / 1000L;
        policyRow.set("MODIFIED_TIME", time);
        policyDo.updateRow(policyRow);
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return policyDo;
  }

  /**
   * Returns the NAME of the Resource row with this ID; unlike the other name lookups here, a
   * missing row or a failed lookup gives null rather than an empty string.
   */
  @Override
  public String getGroupName(Long groupID)
  {
    String sourceMethod = "getGroupName";
    String groupName = null;
    try {
      DataObject groupDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), groupID, QueryConstants.EQUAL));
      if ((groupDo != null) && (!groupDo.isEmpty())) {
        Row groupRow = groupDo.getFirstRow("Resource");
        groupName = (String)groupRow.get("NAME");
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return groupName; }

  /**
   * Lists the published, non-deleted policies of the customer as Properties with the keys
   * policyID, policyName and status, sorted by POLICY_NAME. A policyId of null or 0 means any
   * policy, a null or blank type any type, and a null or empty searchText no name filter.
   * Exceptions, including one from a null limit, are logged and rethrown.
   */
  @Override
  public List<Properties> getAllPolicies(Integer policyId, String policyType, Long customerID, String searchText, Integer start, Integer limit) throws DataAccessException {
    String sourceMethod = "getAllPolicies";
    List<Properties> policyBeans = new ArrayList<Properties>();
    Properties policyBean = null;
    Criteria criteria = null;
    try {
      SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("Policy"));
      Join join = new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN);
      sq.addJoin(join);
      criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      if ((policyId != null) && (policyId != 0)) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_ID"), policyId, QueryConstants.EQUAL));
      }
      if ((policyType != null) && (!policyType.trim().equalsIgnoreCase(""))) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      if ((searchText != null) && (!searchText.equalsIgnoreCase(""))) {
        // Adds a CONTAINS match of searchText within POLICY_NAME, passing false as the extra flag
        // of the criteria.
        criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_NAME"), searchText, QueryConstants.CONTAINS, false));
      }
      sq.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
      sq.addSelectColumn(Column.getColumn("Policy", "POLICY_NAME"));
      sq.addSelectColumn(Column.getColumn("Policy", "STATUS"));
      sq.setCriteria(criteria);
      SortColumn sortCol = new SortColumn(Column.getColumn("Policy", "POLICY_NAME"), true);
      sq.addSortColumn(sortCol);
      // A limit of 0 returns every matching row; any other value asks the query for limit rows
      // starting at start.
      if (limit != 0) {
        sq.setRange(new Range(start, limit));
      }
      DataObject policyDo = SyMUtil.getPersistence().get(sq);
      if ((policyDo != null) && (!policyDo.isEmpty())) {
        Iterator iterator = policyDo.getRows("Policy");
        while (iterator.hasNext()) {
          Row policyRow = (Row)iterator.next();
          policyBean = new Properties();
          policyBean.put("policyID", (Long)policyRow.get("POLICY_ID"));
          policyBean.put("policyName", (String)policyRow.get("POLICY_NAME"));
          // The status value is a boolean and is true for every row, since the query already
          // requires STATUS 2; the values are not Strings, so callers must read them with get, as
          // Properties.getProperty returns null for non-String values.
          policyBean.put("status", (Integer) policyRow.get("STATUS") == 2);
          policyBeans.add(policyBean);
        }
      }
      return policyBeans;
    } catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
      throw e;
    }
  }

  /**
   * Counts distinct non-deleted policies of the customer, optionally of one type, for each STATUS
   * value and returns status to count. Statuses with no policy are absent, so three published
   * policies and one waiting for approval give {2=3, 1=1}. The query runs on its own connection,
   * closed in the finally block; an error leaves the map empty or partial.
   */
  @Override
  public HashMap<Integer, Integer> getPolicyCountByStatus(String policyType,Long customerID) {
    String sourceMethod = "getPolicyCountByStatus";
    DataSet ds = null;
    Connection con = null;
    HashMap resultMap = new HashMap();
    Criteria criteria = null;
    try {
      RelationalAPI relAPI = RelationalAPI.getInstance();
      con = relAPI.getConnection();
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      Join join = new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN);
      selectQuery.addJoin(join);
      criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      if ((policyType != null) && (!policyType.trim().equalsIgnoreCase(""))) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      selectQuery.setCriteria(criteria);
      Column statusIdCol = new Column("Policy", "STATUS");
      Column policyIdCol = new Column("Policy", "POLICY_ID");
      Column policyIdCountCol = policyIdCol.distinct().count();
      // Grouping only by STATUS makes each result row one status with its distinct policy count.
      List grpList=new ArrayList();
      grpList.add(statusIdCol);
      GroupByClause groupBy= new GroupByClause(grpList);
      selectQuery.setGroupByClause(groupBy);
      selectQuery.addSelectColumn(statusIdCol);
      selectQuery.addSelectColumn(policyIdCountCol);
      ds = relAPI.executeQuery(selectQuery, con);
      while (ds.next()) {
        // Values are read by position: 1 is STATUS and 2 the count, in the order the select
        // columns were added, so that order must be kept if columns change.
        Object statusId = ds.getValue(1);
        Object policyCount = ds.getValue(2);
        if ((statusId != null) && (policyCount != null)) {
          resultMap.put((Integer)statusId, (Integer)policyCount);
        }
      }
      ds.close();
    } catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    } finally {
      try {
        if (con != null) {
          con.close();
        }
        if(ds != null){
          ds.close();
        }
      } catch (Exception e) {
        SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
      }
    }
    return resultMap;
  }

  /**
   * Splits the given resources by Computer.OS_PLATFORM into lists under keys 1 and 2, dropping
   * resources with any other platform value or no Computer row. After a successful query both keys
   * are present, empty lists included. Closing the DataSet and connection in finally can throw
   * SQLException to the caller; other errors are logged and leave the map as filled so far.
   */
  @Override
  public HashMap<Integer, List<Long>> getOSPlatformForResource(List<Long> resourceList) throws SQLException {
    HashMap<Integer, List<Long>> resourceDetailsList = new HashMap<Integer, List<Long>>();
    Connection connection = null;
    DataSet dataSet = null;
    try {
      connection = RelationalAPI.getInstance().getConnection();
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Computer"));
      Criteria criteria = new Criteria(Column.getColumn("Computer", "RESOURCE_ID"), resourceList.toArray(), QueryConstants.IN);
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
      selectQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
      dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
      if (dataSet != null) {
        ArrayList winResourceList = new ArrayList();
        ArrayList macResourceList = new ArrayList();
        while (dataSet.next()) {
          // equals with the boxed Integer 1 or 2 matches only values returned as Integer.
          if (dataSet.getValue("OS_PLATFORM").equals(1)) {
            winResourceList.add((Long)dataSet.getValue("RESOURCE_ID"));
          }
          else if (dataSet.getValue("OS_PLATFORM").equals(2))
          {
            macResourceList.add((Long)dataSet.getValue("RESOURCE_ID"));
          }
        }
        resourceDetailsList.put(1, winResourceList);
        resourceDetailsList.put(2, macResourceList);
      }
    }
    catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getOSPlatformForResource", "Exception : ", e);
    } finally {
      if ((dataSet != null) && (!dataSet.isClosed())) {
        dataSet.close();
      }
      if (connection != null) {
        connection.close();
      }
    }
    return resourceDetailsList;
  }

  /**
   * Counts distinct deleted policies of the customer, optionally of one type, through
   * DBUtil.getRecordCount; an error gives 0.
   */
  @Override
  public Long getTrashedPolicyCount(String policyType,Long customerId)
  {
    String sourceMethod = "getTrashedPolicyCount";
    Criteria criteria = null;
    SelectQuery selectQuery = null;
    long trashedPolicyCount = 0L;
    try {
      selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      Join join = new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN);
      selectQuery.addJoin(join);
      criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), true, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel" , "CUSTOMER_ID") , customerId, QueryConstants.EQUAL));
      if ((policyType != null) && (!policyType.trim().equalsIgnoreCase(""))) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID").distinct().count());
      trashedPolicyCount = DBUtil.getRecordCount(selectQuery);
    }
    catch (Exception e)
    {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return trashedPolicyCount;
  }

  /**
   * Counts distinct published, non-deleted policies of the customer, optionally of one type, that
   * have at least one CFGDataToPolicy row. The inner join repeats a policy once per mapping, which
   * is why the count is over distinct POLICY_ID. An error gives 0.
   */
  @Override
  public Long getAssociatedPolicyCount(String policyType,Long customerID) {
    String sourceMethod = "getAssociatedPolicyCount";
    Criteria criteria = null;
    Long associatedPolicyCount = 0L;
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Policy", "CFGDataToPolicy", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(new Column("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel" , "CUSTOMER_ID") , customerID, QueryConstants.EQUAL));
      if ((policyType != null) && (!policyType.trim().equalsIgnoreCase(""))) {
        criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      }
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID").distinct().count());
      associatedPolicyCount = Long.valueOf(DBUtil.getRecordCount(selectQuery));
    }
    catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return associatedPolicyCount;
  }

  /**
   * Single-ID check with no platform restriction.
   */
  @Override
  public boolean isSecurityManagedResource(long resourceId)
  {
    List<Long> resourceIds = new ArrayList<Long>();
    resourceIds.add(resourceId);
    return isSecurityManagedResource(resourceIds, null);
  }

  /**
   * True only when the count of matching SecurityManagedResource rows equals the number of IDs
   * passed: each must be a Resource of the current customer with a ManagedComputer row of
   * MANAGED_STATUS 61 and a SecurityManagedResource row, and, when a platform list is given, a
   * Computer OS_PLATFORM in it. IDs [5, 6] with only 5 qualifying give a count of 1 against a size
   * of 2, so false. An error also gives false.
   */
  @Override
  public boolean isSecurityManagedResource(List resourceIds, List<Integer> osPlatformIDList) {
    String sourceMethod = "isSecurityManagedResource";
    Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
    try
    {
      Criteria criteria = new Criteria(new Column("SecurityManagedResource", "RESOURCE_ID"), resourceIds.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"),customerID, QueryConstants.EQUAL));
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
      selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("ManagedComputer", "SecurityManagedResource", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
      // The Computer join is added only together with the platform filter, so without one,
      // resources lacking a Computer row are not excluded.
      if ((osPlatformIDList != null) && (!osPlatformIDList.isEmpty())) {
        criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), osPlatformIDList.toArray(), QueryConstants.IN));
        selectQuery.addJoin(new Join("Resource", "Computer", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
      }
      selectQuery.setCriteria(criteria);
      int resCount = DBUtil.getRecordCount(selectQuery, "SecurityManagedResource", "SECURITY_MNGD_RESOURCE_ID");
      return resCount == resourceIds.size();
    } catch (Exception ex) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", ex);
    }
    return false;
  }

  /**
   * Returns the customer the policy is mapped to in PolicyToCustomerRel, or -1 when it has no
   * mapping or the lookup raises DataAccessException; other exceptions are not caught here.
   */
  @Override
  public Long getPolicyCustomerId(Long policyId) {
    Long customerId = -1L;
    String sourceMethod = "getPolicyCustomerId";
    try {
      DataObject dataObject = SyMUtil.getPersistence().get("PolicyToCustomerRel", new Criteria(Column.getColumn("PolicyToCustomerRel", "POLICY_ID"), policyId, QueryConstants.EQUAL));
      if (!dataObject.isEmpty()) {
        Row policyCustRow = dataObject.getRow("PolicyToCustomerRel");
        customerId = Long.parseLong(policyCustRow.get("CUSTOMER_ID").toString());
      }
    } catch (DataAccessException e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception: " + e);
    }
    return customerId;
  }

  /**
   * Returns the collections of the customer for this config ID that target at least one custom
   * group whose category is not FREE_EDITION_COMPUTER_GROUP. The category test is made per joined
   * row, so a collection targeting both a free-edition group and another group is still listed. An
   * error gives an empty or partial list.
   */
  @Override
  public List<Long> getCollectionIdsWithoutFreeEditionCGTarget(Integer configId, Long customerId) {
    String sourceMethod = "getCollectionIdsWithoutFreeEditionCGTarget";
    List<Long> collectionIds = new ArrayList<Long>();
    try {
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Collection"));
      selectQuery.addJoin(new Join("Collection", "CollnToCustomerRel", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Collection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CfgDataToCollection", "ConfigData", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("Collection", "FilterToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
      Criteria criteria = new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), configId, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), SMPPolicyDataConstants.FREE_EDITION_COMPUTER_GROUP, QueryConstants.NOT_EQUAL)); 
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Collection", "COLLECTION_ID"));
      DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
      if (!dataObject.isEmpty()) {
        Iterator iterator = dataObject.getRows("Collection");
        while (iterator.hasNext()) {
          Row collectionRow = (Row) iterator.next();
          collectionIds.add(Long.parseLong(collectionRow.get("COLLECTION_ID").toString()));
        }
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return collectionIds;
  }

  /**
   * Returns the IDs of policies whose config data excludes the given user group through
   * PolicyToExcludedUser. When isHardDelete is true it then deletes the PolicyToExcludedUser rows
   * for that group. A null isHardDelete fails unboxing after the IDs are collected, so the error
   * is logged and the collected list is still returned with nothing deleted.
   */
  @Override
  public List<Long> deletePolicyToUserGroupMapping(Long groupId,Boolean isHardDelete) {
    String sourceMethod = "deletePolicyToUserGroupMapping";
    DataObject policyDO = null;
    List<Long> policyList = new ArrayList<>();
    try {
      Criteria criteria = new Criteria(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      selectQuery.addJoin(new Join("Policy", "CFGDataToPolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToExcludedUser", new String[]{"POLICY_CONFIG_DATA_ID"}, new String[]{"POLICY_CONFIG_DATA_ID"}, Join.INNER_JOIN));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "*"));
      policyDO = SyMUtil.getPersistence().get(selectQuery);
      if (!policyDO.isEmpty()) {
        Iterator iterator = policyDO.getRows("Policy");
        while (iterator.hasNext()) {
          Row row = (Row) iterator.next();
          policyList.add((Long)row.get("POLICY_ID"));
        }
        if (isHardDelete) {
          SyMUtil.getPersistence().delete(criteria);
        }
      }
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return policyList;
  }

  /**
   * Returns, for each SMPTrashScheduler row of the device audit setting type, its CUSTOMER_ID as a
   * Long key and DAYS_TO_MAINTAIN as an Integer value; callers must use get with a Long key, as
   * getProperty only returns String values. A repeated customer keeps the value of its last row.
   */
  @Override
  public Properties getTrashSchedule() {
    String sourceMethod = "getTrashSchedule";
    Properties properties = new Properties();
    try {
      Criteria criteria = new Criteria(Column.getColumn("SMPTrashScheduler", "TYPE"), AuditSettingConstants.DEVICE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL);
      DataObject dataObject = SyMUtil.getPersistence().get("SMPTrashScheduler", criteria);
      if (!dataObject.isEmpty()) {
        Iterator iterator = dataObject.getRows("SMPTrashScheduler");
        while (iterator.hasNext()) {
          Row row = (Row) iterator.next();
          properties.put((Long) row.get("CUSTOMER_ID"), (Integer) row.get("DAYS_TO_MAINTAIN"));
        }
      }
    } catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return properties;
  }

  /**
   * Returns those of the given policy IDs that are mapped to the current customer, in the order
   * the rows come back; IDs of other customers or unknown IDs are dropped, and an error gives an
   * empty or partial list.
   */
  @Override
  public List<Long> validatePoliciesPerCustomer(List<Long> policyIDs) {
    String sourceMethod = "validatePoliciesPerCustomer";
    List<Long> validPolicyIDs = new ArrayList<Long>();
    try {
      Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
      Criteria criteria = new Criteria(Column.getColumn("PolicyToCustomerRel", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
      DataObject dataObject = SyMUtil.getPersistence().get("PolicyToCustomerRel", criteria);
      if (!dataObject.isEmpty()) {
        Iterator iterator = dataObject.getRows("PolicyToCustomerRel");
        while (iterator.hasNext()) {
          Row row = (Row) iterator.next();
          validPolicyIDs.add((Long)row.get("POLICY_ID"));
        }
      }
    } catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return validPolicyIDs;
  }

  /**
   * Returns the distinct computer custom group IDs targeted by the given policies, counting only
   * non-deleted policies with status 2 and, when a type is given, of that type. A null or empty
   * policy list returns an empty list without querying. IDs keep the order in which they are first
   * read.
   */
  @Override
  public List<Long> getCGIdAssociatedToPolicy(List<Long> policyIds, String policyType) {
      String sourceMethod = "getGroupIDAssocoiatedToCollection";
      List<Long> groupIDs = new ArrayList<>();
      try {
      	if(policyIds == null || policyIds.size() == 0) {
      		return groupIDs;
      	}
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
        // The column equality is the join condition itself; the policy filters added to it go into
        // the same ON clause, which for an inner join keeps the same rows a WHERE filter would.
        Criteria joinCriteria = new Criteria(Column.getColumn("Policy", "POLICY_ID"), Column.getColumn("CFGDataToPolicy", "POLICY_ID") , QueryConstants.EQUAL);
        joinCriteria = joinCriteria.and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
        // Only null means every type here; an empty string is compared as a type value.
        if (policyType !=null) {
          joinCriteria = joinCriteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
        }
        joinCriteria = joinCriteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
        joinCriteria = joinCriteria.and(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyIds.toArray(), QueryConstants.IN));
        selectQuery.addJoin(new Join("Policy", "CFGDataToPolicy", joinCriteria, Join.INNER_JOIN));

        selectQuery.addJoin(new Join("CFGDataToPolicy", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CfgDataToCollection", "FilterToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        //Only applicable for computer custom groups
        Criteria criteria = new Criteria(new Column("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        selectQuery.addSelectColumn(new Column("CustomGroup", "RESOURCE_ID"));
        DataObject groupDO = SyMUtil.getPersistence().get(selectQuery);
        if ((groupDO != null) && (!groupDO.isEmpty()))
      	  {
      		  SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod, "DO has data");
      		  Iterator iterator = groupDO.getRows("CustomGroup");
      		  while (iterator.hasNext())
      		  {
      			  Row row = (Row)iterator.next();
      			  if(!groupIDs.contains(row.get("RESOURCE_ID")))
      			  		{
      				        SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod, "GroupID: " + row.get("RESOURCE_ID"));
      				  		groupIDs.add((Long)row.get("RESOURCE_ID"));
      					}
       		  }
        }
      } catch (Exception e) {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
      }
      return groupIDs;
  }

  /**
   * Checks against the customer that CustomerInfoUtil reports for the current context.
   */
  @Override
  public boolean isPolicyPublished(Long policyID, String policyType) {
    return isPolicyPublished(policyID, policyType, CustomerInfoUtil.getInstance().getCustomerId());
  }

  /**
   * True when a policy with this ID and exact type has STATUS 2 and is mapped to the customer.
   * IS_DELETED is not checked, but trashPolicy sets STATUS 0, so a trashed policy does not count
   * as published. An error gives false.
   */
  @Override
  public boolean isPolicyPublished(Long policyID, String policyType, Long customerID) {
    String sourceMethod = "isPolicyPublished";
    Criteria criteria = null;
    try {
      criteria = new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("PolicyToCustomerRel", "POLICY_CUSTOMER_ID"));
      DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
      return !dataObject.isEmpty();
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return false;
  }

  /**
   * True only when every given ID is found among the current customer's policies of this type,
   * also matching IS_DELETED and STATUS when those arguments are not null. It copies the input and
   * removes each found ID; anything left means a missing policy, and an error gives false.
   */
  @Override
  public boolean isPolicyAvailable(List<Long> policyIDs, String policyType, Boolean isDeletedPolicy, Integer policyStatus){
    String sourceMethod = "isPolicyAvailable";
    List policies = new ArrayList(policyIDs);
    try {
      Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
      Criteria criteria = new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN));
      criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
      if(isDeletedPolicy!=null){
        criteria = criteria.and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), isDeletedPolicy, QueryConstants.EQUAL));
      }
      if(policyStatus!=null){
         criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), policyStatus, QueryConstants.EQUAL));
      }
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
      DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
      if(!dataObject.isEmpty()){
        Iterator<Row> iterator = dataObject.getRows("Policy");
        while(iterator.hasNext()){
          // remove(Object) drops one equal element per found row: input [1,2,3] with 1 and 3 found
          // leaves [2], so false, and input [1,1] with 1 found leaves [1], also false.
          policies.remove(iterator.next().getLong("POLICY_ID"));
        }
      }
      return policies.isEmpty();
    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return false;
  }

  /**
   * Returns the value of one column from the first Policy row with this ID and type, filtered on
   * the given status or, when status is null, on the default status set. No customer filter is
   * applied, and nothing found or an error gives null.
   */
  @Override
  public Object policyDetails(Long policyID, Integer policyStatus, String columnName, String policyType){
    String sourceMethod = "policyDetails";
    Criteria criteria = null;
    Object policyVal = null;
    try {
      criteria = new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL);
      criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
      if(policyStatus!=null){
        criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), policyStatus, QueryConstants.EQUAL));
      }else{
        // The default set 1, 0 and 5 leaves out 2, so a published policy gives null unless its
        // status is passed explicitly.
        criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), new Integer[] { 1, 0, 5}, QueryConstants.IN));
      }
      DataObject dataObject = SyMUtil.getPersistence().get("Policy", criteria);
      if(dataObject!=null && !dataObject.isEmpty()){
        policyVal = dataObject.getFirstRow("Policy").get(columnName);
      }
    }
    catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
    }
    return policyVal;
  }

  /**
   * Reports which platforms the collection's policies of this type use: -1 for none, 1 or 2 when
   * only that platform is seen, and 4 when both are. Rows with platforms [1, 1, 2] set 1, 1, then
   * 2 with both flags on, giving 4 and ending the loop. A null from getPolicyDeployData fails at
   * isEmpty, is logged, and leaves -1.
   */
  @Override
  public int osPlatformCollectionContains(Long collectionID, String policyType){
    String sourceMethod = "osPlatformCollectionContains";
    boolean isWindows=false,isMac=false;
    int value =-1;
    try {
      DataObject policyDO = getPolicyDeployData(collectionID, policyType);
      if (!policyDO.isEmpty()) {
        Iterator policyIterator = policyDO.getRows("Policy");
        while (policyIterator.hasNext())
        {
          Row policyRow = (Row) policyIterator.next();
          Integer platform = (Integer) policyRow.get("PLATFORM_ID");
          // PLATFORM_ID is unboxed for the comparison, so a null platform throws and is logged,
          // and the method returns the value reached so far.
          if(platform == 1)
          {
            value = 1;
            isWindows=true;
          }
          if(platform == 2)
          {
            value = 2;
            isMac=true;
          }
          if(isWindows && isMac)
          {
            value=4;
            break;
          }
        }         
      }
    }
    catch (Exception e)
    {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return value;
  }

  /**
   * Returns, for one collection, its policies of this type with their config mappings and any
   * excluded user groups, down to those groups' member Resource rows. Collection IDs below 1
   * return null without a query, as does any error. Every join after CFGDataToPolicy is a left
   * join, so policies without exclusions are still returned, with those columns empty.
   */
  @Override
  public DataObject getPolicyDeployData(Long collectionID, String policyType) {
    String sourceMethod = "getPolicyDeployData";
    DataObject policyDO = null;
    try {
    	if(collectionID < 1)
    	{
    		return null;
    	}
      // This join condition matches an excluded entry to a CustomGroup only when that group is of
      // the user group type; keeping the type test in the ON clause stops the left join from
      // dropping policies whose exclusions are not user groups.
      Criteria cgJoinCriteria = new Criteria(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"), Column.getColumn("CustomGroup", "RESOURCE_ID"), QueryConstants.EQUAL);
      cgJoinCriteria = cgJoinCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.USER_GROUP_TYPE, QueryConstants.EQUAL));
    
      SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Collection"));
      selectQuery.addJoin(new Join("Collection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
      selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
       selectQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToExcludedUser", new String[] { "POLICY_CONFIG_DATA_ID" }, new String[] { "POLICY_CONFIG_DATA_ID" }, Join.LEFT_JOIN));
      selectQuery.addJoin(new Join("PolicyToExcludedUser", "CustomGroup", cgJoinCriteria, Join.LEFT_JOIN));
      selectQuery.addJoin(new Join("CustomGroup", "CustomGroupMemberRel", new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.LEFT_JOIN));
      selectQuery.addJoin(new Join("CustomGroupMemberRel", "Resource", new String[] { "MEMBER_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.LEFT_JOIN));
      Criteria criteria= new Criteria(new Column("Collection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL);
       criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(new Column("Policy", "POLICY_ID"));
      selectQuery.addSelectColumn(new Column("Policy", "POLICY_META_FILE"));
      selectQuery.addSelectColumn(new Column("Policy", "PLATFORM_ID"));
      selectQuery.addSelectColumn(new Column("CFGDataToPolicy", "*"));
      selectQuery.addSelectColumn(new Column("PolicyToExcludedUser", "*"));
      selectQuery.addSelectColumn(new Column("CustomGroupMemberRel", "*"));
      selectQuery.addSelectColumn(new Column("Resource", "*"));
      // The generated SQL is logged at info level on each call before the fetch.
      String sql = RelationalAPI.getInstance().getSelectSQL(selectQuery);
      SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod, "SQL Exception : "+sql);
      policyDO = SyMUtil.getPersistence().get(selectQuery);
    } catch (Exception e) {
      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    }
    return policyDO;
  }

  /**
   * Returns a DataObject with RESOURCE_ID and GROUP_CATEGORY of each custom group the collection
   * targets, or null when the query fails.
   */
  @Override
  public DataObject getCGDetailsUsingCollectionId(Long collectionID) {
    DataObject dObj = null;
  	try {
		SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
		query.addJoin(new Join("Collection", "FilterToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("FilterToCustomGroupRel", "Resource", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
		query.addSelectColumn(new Column("CustomGroup", "RESOURCE_ID"));
		query.addSelectColumn(new Column("CustomGroup", "GROUP_CATEGORY"));
		Criteria criteria = new Criteria(Column.getColumn("Collection", "COLLECTION_ID"),collectionID, QueryConstants.EQUAL);
		query.setCriteria(criteria);
		dObj = SyMUtil.getPersistence().get(query);
	} catch (Exception ex) {
		SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getCGDetailsUsingCollectionId", "Exception while getCGDetailsUsingCollectionId :", ex);
	}
  	return dObj;
  }

  /**
   * Lists the collections through which policies of this type target custom groups of category
   * ALL_COMPUTER_GROUP or 2, with the policy, the group's Resource row and the collection all
   * owned by the customer. Each entry maps COLLECTION_ID, COLLECTION_TYPE, PLATFORM_ID and
   * APPLY_TYPE. A negative customer ID returns an empty list; 0 is still used as a filter value.
   * No status or deletion filter is applied, and only DataAccessException is caught.
   */
  @Override
  public List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(Long customerID, String policyType) {
    List<HashMap<String,Object>> collnIdsList = new ArrayList<>();
	  try {
	    if (customerID < 0) {
	      return collnIdsList;
	    }

	    SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery();
	    selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
	    selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
	    selectQuery.addJoin(new Join("FilterToCustomGroupRel", "Resource", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
	    selectQuery.addJoin(new Join("FilterToCollection", "CollnToCustomerRel", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
		  selectQuery.addJoin(new Join("FilterToCollection", "Collection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));

	    Criteria criteria = new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL);
	    criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
	    criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
	    criteria = criteria.and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
	    criteria = criteria.and(new Criteria(new Column("CustomGroup", "GROUP_CATEGORY"), new Integer[]{ SMPResourceUtil.ALL_COMPUTER_GROUP, 2 } , QueryConstants.IN));
	    selectQuery.setCriteria(criteria);
	    selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_ID"));
	    selectQuery.addSelectColumn(new Column("Collection", "COLLECTION_TYPE"));
	    selectQuery.addSelectColumn(new Column("Collection", "PLATFORM_ID"));
	    selectQuery.addSelectColumn(new Column("Collection", "APPLY_TYPE"));
	    DataObject collectionDO = SyMUtil.getPersistence().get(selectQuery);
	    if ((collectionDO != null) && (!collectionDO.isEmpty())) {
	    	 Iterator rows = collectionDO.getRows("Collection");
	   	        while (rows.hasNext()) {
	   	          HashMap map = new HashMap();
	   	          Row row = (Row)rows.next();
	   	          map.put("COLLECTION_ID",row.get("COLLECTION_ID"));
	   	          map.put("COLLECTION_TYPE",row.get("COLLECTION_TYPE"));
	   	          map.put("PLATFORM_ID",row.get("PLATFORM_ID"));
	   	          map.put("APPLY_TYPE",row.get("APPLY_TYPE"));
	   	          collnIdsList.add(map);
	   	        }
	      }
	      else {
	    	// The criteria are logged to help trace why nothing matched.
	    	SyMLogger.info(SM_LOGGER, SOURCE_CLASS, "getCollectionIDsForDynamicCGs", " DO is null / empty :" + criteria.toString());
	      }
	    }
	    catch (DataAccessException ex) {
	      SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getCollectionIDsForDynamicCGs",
	          "Exception while getting the list of collection ids that are dynamic and AllCompCG group category : ", ex);
	    }
  return collnIdsList;
  }

  /**
   * Reuses the batch lookup for one group and returns its list, or a new empty list when the group
   * has no policies, so the result is never null.
   */
  @Override
  public List<Long> getPolicyIDAssociatedToGroup(Long groupID, String policyType) {
    List<Long> policyIds = getPolicyIDAssociatedToGroup( Arrays.asList(groupID), policyType).get(groupID);
    return policyIds == null ? new ArrayList<>(): policyIds;
  }

  /**
   * Returns a list of two maps for the current customer's published, non-deleted policies of this
   * type: index 0 maps each group to its policy IDs and index 1 each group to its collection IDs.
   * Both maps are added only after the loop ends, so an error before that returns an empty list
   * rather than two maps.
   */
  @Override
  public List<HashMap<Long, Set<Long>>> getPolicyIdAndCollnIdAssociatedToGroup(List<Long> groupIDs, String policyType) {
    String sourceMethod = "getPolicyIdAndCollnIdAssociatedToGroup";
    List<HashMap<Long, Set<Long>>> cgMaps = new ArrayList<>();
    HashMap<Long, Set<Long>> cgPolicyMap = new HashMap<>();
    HashMap<Long, Set<Long>> cgCollnMap = new HashMap<>();
    DataSet dataSet = null;
    Connection connection = null;
    try {
      SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery();
      selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
      Criteria criteria = new Criteria(new Column("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groupIDs.toArray(), QueryConstants.IN);
      criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "STATUS"), 2, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
      criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL));
      selectQuery.setCriteria(criteria);
      selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
      selectQuery.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
      selectQuery.addSelectColumn(Column.getColumn("FilterToCollection", "COLLECTION_ID"));
      // Grouping by all three columns gives unique (policy, group, collection) triples; the sets
      // would absorb repeats anyway.
      selectQuery.setGroupByClause(new GroupByClause(selectQuery.getSelectColumns()));
      connection = RelationalAPI.getInstance().getConnection();
      dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
      while (dataSet.next()) {
        Long cgId = (Long)dataSet.getValue("GROUP_RESOURCE_ID");
        Long policyId = (Long)dataSet.getValue("POLICY_ID");
        Long collnId = (Long)dataSet.getValue("COLLECTION_ID");
        // Rows (10, 1, 7) and (10, 2, 7) give policies {10=[1,2]} and collections {10=[7]}.
        cgPolicyMap.computeIfAbsent(cgId, k -> new HashSet<>()).add(policyId);
        cgCollnMap.computeIfAbsent(cgId, k -> new HashSet<>()).add(collnId);
      }
      cgMaps.add(cgPolicyMap);
      cgMaps.add(cgCollnMap);

    } catch (Exception e) {
      SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
    } finally {
      try {
        if (dataSet != null) {
          dataSet.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch(Exception ex) {
        SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod , "Exception while closing conn", ex);
      }
    }
    return cgMaps;
  }

  /**
   * Collects the DOMAIN_NETBIOS_NAME of managed domains from SoMCoreHandler into a set. True
   * restricts the lookup to domains whose HAS_MANAGED_COMPUTERS is true, and false passes no
   * criteria. A null argument fails unboxing in the ternary, and errors reach the caller.
   */
  @Override
  public Set<String> getManagedDomainNames(Boolean onlyRealManagedComputers) throws SyMException {
    Set<String> domainSet = new HashSet<String>();
    Properties domainProps = null;
    String domainName = null;
    Criteria managedCompCriteria = new Criteria(Column.getColumn("ManagedDomain", "HAS_MANAGED_COMPUTERS"), true,
            QueryConstants.EQUAL);
    List domainsProps = SoMCoreHandler.getInstance()
            .getAllManagedDomains(onlyRealManagedComputers ? managedCompCriteria : null);
    for (int itr = 0; itr < domainsProps.size(); itr++) {
      domainProps = (Properties) domainsProps.get(itr);
      domainName = domainProps.getProperty("DOMAIN_NETBIOS_NAME");
      domainSet.add(domainName);
    }
    return domainSet;
  }
}
