/*
 * Declares the data-access contract for security policies: policy collections and their configs,
 * custom group associations, domain and resource lookups, customer ownership, and the policy
 * lifecycle of publishing, declining, trashing, restoring and deleting. Several lookups come in
 * pairs where a newer overload also takes a customer ID, and the older forms are deprecated. It
 * also declares, with the same signatures, the three methods of ISMPPolicyDataProviderCore, though
 * it does not extend that interface.
 */
package com.me.smp.common.collections;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.api.v1.model.CustomGroupBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface ISMPPolicyDataProvider
{
  /**
   * The overload further down takes a caller's SelectQuery; this one takes none.
   */
  public SelectQuery getPolicyCustomGroupAssociationQuery();
  
  public String getAppUserName(Long userID);
  
  /**
   * This form is limited to the given resource IDs; the no-argument getDomainNames has no filter.
   */
  public List<String> getDomainNames(List<Long> resourceIDs);
  
  /**
   * Kept for older callers; newer code uses the overload that takes a customer ID.
   */
  @Deprecated
  public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIDs);
  
  /**
   * Kept for older callers; the overload with a customer ID supersedes it.
   */
  @Deprecated
  public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIDs, HashMap<String, List<Long>> domainResourceMap);
  
  /**
   * Same lookup scoped by the customer, so results can be merged into the map passed in.
   */
  public HashMap<String, List<Long>> getDomainNameResourceMap(Long customerID, List<Long> resourceIDs, HashMap<String, List<Long>> domainResourceMap);
  
  public List<String> getDomainNames();
  
  /**
   * Unlike getDomainNames, this returns a Set and declares SyMException.
   */
  public Set<String> getAllDomainSet()
    throws SyMException;
  
  public List<String> getDomainsFromCollection(Long collectionId);
  
  public Long getCustomerIDFromCollection(Long collectionId);
  
  public Integer getConfigID(String configName);
  
  /**
   * The overload with a customer ID supersedes this one.
   */
  @Deprecated
  public Long getCollectionIDAssociatedToGroup(Long groupID, String policyType);
  
  /**
   * The customer-scoped replacement for the deprecated two-argument form.
   */
  public Long getCollectionIDAssociatedToGroup(Long groupID, Long customerId, String policyType);
  
  public SelectQuery getPolicyCustomGroupAssociationQuery(SelectQuery selectQuery);
  
  /**
   * Returns a plain list of group IDs; getCustomGroupDetailsAssociatedToPolicy returns a map with
   * an Integer value per Long key instead.
   */
  public List<Long> getCustomGroupIDAssociatedToPolicy(Long policyID, String policyType);
  
  public HashMap<Long, Integer> getCustomGroupDetailsAssociatedToPolicy(Long policyID, String policyType);
  
  /**
   * The single-group form; the overload taking a list of group IDs returns a map of lists.
   */
  public List<Long> getPolicyIDAssociatedToGroup(Long groupID, String policyType);
  
  /**
   * With validateCount, a collection is marked true only when all of its configs belong to the
   * given policies.
   */
  public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(List<Long> policyIDs, boolean validateCount);
  
  public HashMap<Long, Long> getConfigCountAssociatedToCollection(Set<Long> collectionIDs);
  
  public List<Long> getResourceIDsAssociatedToCollection(Long collectionID);
  
  public HashMap<String, Object> getCollectionMetaData(Long collectionID);
  
  /**
   * Declares SyMException, which callers must handle.
   */
  public DataObject getTargetBasedCollectionMetaDataDO(SelectQuery query, int configId, Long resourceID, int resourceType, int platformID)
    throws SyMException;
  
  public boolean deleteConfigIDToPolicyMapping(Long collectionID);
  
  public List<Long> deletePolicyToUserGroupMapping(Long groupId, Boolean isHardDelete);
  
  /**
   * Both the single-ID and the list form of trashPolicy declare a checked Exception.
   */
  public boolean trashPolicy(Long policyID)
    throws Exception;
  
  public boolean trashPolicy(List<Long> policyIDs)
    throws Exception;
  
  public String getPolicyName(Long policyId);
  
  public String getCollectionName(Long groupID, String policyType);
  
  /**
   * The isModify flag separates updating an existing row from filling a new one, and the filled
   * Row is returned.
   */
  public Row setPolicyRow(Row policyRow, HashMap<String, Object> map, boolean isModify);
  
  public Properties getTrashSchedule();
  
  public List<Long> validatePoliciesPerCustomer(List<Long> policyIDs);
  
  public List<Long> getCGIdAssociatedToPolicy(List<Long> policyIds, String policyType);
  
  public List<Long> getGroupIDAssociatedToCollection(Long collectionID);
  
  public HashMap<Long, CustomGroupBean> getGroupDetailsAssociatedToCollection(List<Long> collectionIDs);
  
  /**
   * The lifecycle operations each take the customer ID and report the outcome as a boolean.
   */
  public boolean publishPolicy(Long policyID, Long userID, Long customerID);
  
  public boolean restorePolicy(List<Long> policyIDs, Long customerID);
  
  public boolean deletePolicy(List<Long> policyIDs, Long customerID);
  
  public boolean declinePolicy(Long policyID, Long userID, Long customerID);
  
  public StringBuilder getPolicyNames(List<Long> policyIds);
  
  public void setMetaFileForPolicy(Long policyID, String path);
  
  public DataObject getPolicyMetaData(String policyType, Long customerID);
  
  public String getGroupName(Long groupID);
  
  /**
   * start and limit page the result, and searchText narrows it; declares DataAccessException.
   */
  public List<Properties> getAllPolicies(Integer policyId, String policyType, Long customerID, String searchText, Integer start, Integer limit)
    throws DataAccessException;
  
  public HashMap<Integer, Integer> getPolicyCountByStatus(String policyType, Long customerID);
  
  /**
   * Declares SQLException; the result maps Integer keys to lists of resource IDs.
   */
  public HashMap<Integer, List<Long>> getOSPlatformForResource(List<Long> resourceList)
    throws SQLException;
  
  public Long getTrashedPolicyCount(String policyType, Long customerId);
  
  public Long getAssociatedPolicyCount(String policyType, Long customerID);
  
  /**
   * The list form also takes OS platform IDs, while the single form takes only one primitive
   * resource ID.
   */
  public boolean isSecurityManagedResource(long resourceId);
  
  public boolean isSecurityManagedResource(List resourceIds, List<Integer> osPlatformIDList);
  
  public DataObject getCollectionMetaData(Long customerID, String domainNBName, int targetType, int applyType, int platFormId, int configId)
    throws SyMException;
  
  /**
   * Extends the six-argument form with a resource ID and resource type.
   */
  public DataObject getCollectionMetaData(Long customerID, String domainNBName, int targetType, int applyType, int platFormId, int configId, Long resourceId, int resourceType)
    throws SyMException;
  
  public void updatePolicyMeta(Long policyID, Long modifiedTime, Long modifiedBy);
  
  public Long getPolicyCustomerId(Long policyId);
  
  public List<Long> getCollectionIdsWithoutFreeEditionCGTarget(Integer configId, Long customerId);
  
  public boolean isPolicyPublished(Long policyID, String policyType);
  
  /**
   * The customer-scoped form of isPolicyPublished.
   */
  public boolean isPolicyPublished(Long policyID, String policyType, Long customerID);
  
  public boolean isPolicyAvailable(List<Long> policyIDs, String policyType, Boolean isDeletedPolicy, Integer policyStatus);
  
  public Object policyDetails(Long policyID, Integer policyStatus, String columnName, String policyType);
  
  public int osPlatformCollectionContains(Long collectionID, String policyType);
  
  public DataObject getPolicyDeployData(Long collectionID, String policyType);
  
  public DataObject getCGDetailsUsingCollectionId(Long collectionID);
  
  public List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(Long customerID, String policyType);
  
  /**
   * The Boolean flag limits the result to real managed computers; declares SyMException.
   */
  public Set<String> getManagedDomainNames(Boolean onlyRealManagedComputers)
    throws SyMException;
  
  public HashMap<Long, List<Long>> getPolicyIDAssociatedToGroup(List<Long> groupIDs, String policyType);
  
  /**
   * Returns a list of maps pairing Long keys with sets of IDs, covering both policy and collection
   * IDs.
   */
  public List<HashMap<Long, Set<Long>>> getPolicyIdAndCollnIdAssociatedToGroup(List<Long> groupIDs, String policyType);
}
