package com.me.smp.common.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Reduced subset of ISMPPolicyDataProvider with the same signatures for three methods.
 */
public abstract interface ISMPPolicyDataProviderCore {
	
	public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(List<Long> resourceList, boolean unpublish);
	
	public void updatePolicyMeta(Long policyId,Long customerID,Long userID);
	
	public HashMap<Long, Long> getConfigCountAssociatedToCollection(Set<Long> collectionIDs);

}
