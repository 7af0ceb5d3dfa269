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

/**
 * Lookups and changes on policies, their collections, custom groups and domains; implementations
 * supply the data-layer queries.
 */
public abstract interface ISMPPolicyDataProvider
{
  public abstract SelectQuery getPolicyCustomGroupAssociationQuery();
  
  public abstract String getAppUserName(Long paramLong);
  
  public abstract List<String> getDomainNames(List<Long> paramList);
  
  /**
   * Kept for older callers; newer code uses the overload that takes a leading Long.
   */
  @Deprecated
  public abstract HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> paramList);
  
  /**
   * Kept for older callers; the overload with a leading Long supersedes it.
   */
  @Deprecated
  public abstract HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> paramList, HashMap<String, List<Long>> paramHashMap);
  
  /**
   * Same lookup scoped by the extra leading Long, so results can be merged into the map passed in.
   */
  public abstract HashMap<String, List<Long>> getDomainNameResourceMap(Long paramLong, List<Long> paramList, HashMap<String, List<Long>> paramHashMap);
  
  public abstract List<String> getDomainNames();
  
  public abstract Set<String> getAllDomainSet()
    throws SyMException;
  
  public abstract List<String> getDomainsFromCollection(Long paramLong);
  
  public abstract Long getCustomerIDFromCollection(Long paramLong);
  
  public abstract Integer getConfigID(String paramString);
  
  /**
   * The overload with two Longs supersedes this one.
   */
  @Deprecated
  public abstract Long getCollectionIDAssociatedToGroup(Long paramLong, String paramString);
  
  public abstract Long getCollectionIDAssociatedToGroup(Long paramLong1, Long paramLong2, String paramString);
  
  public abstract SelectQuery getPolicyCustomGroupAssociationQuery(SelectQuery paramSelectQuery);
  
  public abstract List<Long> getCustomGroupIDAssociatedToPolicy(Long paramLong, String paramString);
  
  public abstract HashMap<Long, Integer> getCustomGroupDetailsAssociatedToPolicy(Long paramLong, String paramString);
  
  public abstract List<Long> getPolicyIDAssociatedToGroup(Long paramLong, String paramString);
  
  /**
   * The boolean selects the unpublish case, matching the parameter name in
   * ISMPPolicyDataProviderCore.
   */
  public abstract HashMap<Long, Boolean> getCollectionAssociatedToPolicy(List<Long> paramList, boolean paramBoolean);
  
  public abstract HashMap<Long, Long> getConfigCountAssociatedToCollection(Set<Long> paramSet);
  
  public abstract List<Long> getResourceIDsAssociatedToCollection(Long paramLong);
  
  public abstract HashMap<String, Object> getCollectionMetaData(Long paramLong);
  
  public abstract DataObject getTargetBasedCollectionMetaDataDO(SelectQuery paramSelectQuery, int paramInt1, Long paramLong, int paramInt2, int paramInt3)
    throws SyMException;
  
  public abstract boolean deleteConfigIDToPolicyMapping(Long paramLong);
  
  public abstract List<Long> deletePolicyToUserGroupMapping(Long paramLong, Boolean paramBoolean);
  
  /**
   * Both trashPolicy forms may throw, unlike most methods here that report failure through a
   * boolean return.
   */
  public abstract boolean trashPolicy(Long paramLong)
    throws Exception;
  
  public abstract boolean trashPolicy(List<Long> paramList)
    throws Exception;
  
  public abstract String getPolicyName(Long paramLong);
  
  public abstract String getCollectionName(Long paramLong, String paramString);
  
  /**
   * Fills the given Row from the map and returns the Row to the caller.
   */
  public abstract Row setPolicyRow(Row paramRow, HashMap<String, Object> paramHashMap, boolean paramBoolean);
  
  public abstract Properties getTrashSchedule();
  
  public abstract List<Long> validatePoliciesPerCustomer(List<Long> paramList);
  
  public abstract List<Long> getCGIdAssociatedToPolicy(List<Long> paramList, String paramString);
  
  public abstract List<Long> getGroupIDAssociatedToCollection(Long paramLong);
  
  public abstract HashMap<Long, CustomGroupBean> getGroupDetailsAssociatedToCollection(List<Long> paramList);
  
  public abstract boolean publishPolicy(Long paramLong1, Long paramLong2, Long paramLong3);
  
  public abstract boolean restorePolicy(List<Long> paramList, Long paramLong);
  
  public abstract boolean deletePolicy(List<Long> paramList, Long paramLong);
  
  public abstract boolean declinePolicy(Long paramLong1, Long paramLong2, Long paramLong3);
  
  public abstract StringBuilder getPolicyNames(List<Long> paramList);
  
  public abstract void setMetaFileForPolicy(Long paramLong, String paramString);
  
  public abstract DataObject getPolicyMetaData(String paramString, Long paramLong);
  
  public abstract String getGroupName(Long paramLong);
  
  public abstract List<Properties> getAllPolicies(Integer paramInteger1, String paramString1, Long paramLong, String paramString2, Integer paramInteger2, Integer paramInteger3)
    throws DataAccessException;
  
  public abstract HashMap<Integer, Integer> getPolicyCountByStatus(String paramString, Long paramLong);
  
  public abstract HashMap<Integer, List<Long>> getOSPlatformForResource(List<Long> paramList)
    throws SQLException;
  
  public abstract Long getTrashedPolicyCount(String paramString, Long paramLong);
  
  public abstract Long getAssociatedPolicyCount(String paramString, Long paramLong);
  
  public abstract boolean isSecurityManagedResource(long paramLong);
  
  /**
   * The raw List holds resources and the Integer list narrows the check, as the single-resource
   * form takes a long ID.
   */
  public abstract boolean isSecurityManagedResource(List paramList, List<Integer> paramList1);
  
  public abstract DataObject getCollectionMetaData(Long paramLong, String paramString1, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    throws SyMException;
  
  /**
   * Extends the six-argument form with a trailing Long and int.
   */
  public abstract DataObject getCollectionMetaData(Long paramLong1, String paramString1, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Long paramLong2, int paramInt5)
    throws SyMException;
  
  public abstract void updatePolicyMeta(Long paramLong1, Long paramLong2, Long paramLong3);
  
  public abstract Long getPolicyCustomerId(Long paramLong);
  
  public abstract List<Long> getCollectionIdsWithoutFreeEditionCGTarget(Integer paramInteger, Long paramLong);
  
  public abstract boolean isPolicyPublished(Long paramLong, String paramString);
  
  public abstract boolean isPolicyPublished(Long paramLong1, String paramString, Long paramLong2);
  
  public abstract boolean isPolicyAvailable(List<Long> paramList, String paramString, Boolean paramBoolean, Integer paramInteger);
  
  public abstract Object policyDetails(Long paramLong, Integer paramInteger, String paramString1, String paramString2);
  
  public abstract int osPlatformCollectionContains(Long paramLong, String paramString);
  
  public abstract DataObject getPolicyDeployData(Long paramLong, String paramString);
  
  public abstract DataObject getCGDetailsUsingCollectionId(Long paramLong);
  
  public abstract List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(Long paramLong, String paramString);
  
  public abstract Set<String> getManagedDomainNames(Boolean paramBoolean)
    throws SyMException;
  
  public abstract HashMap<Long, List<Long>> getPolicyIDAssociatedToGroup(List<Long> paramList, String paramString);
  
  public abstract List<HashMap<Long, Set<Long>>> getPolicyIdAndCollnIdAssociatedToGroup(List<Long> paramList, String paramString);
}
