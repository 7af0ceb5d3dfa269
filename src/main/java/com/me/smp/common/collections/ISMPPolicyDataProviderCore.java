/*
 * Declares a minimal policy contract: collection lookup by policy, config counts per collection,
 * and updates to policy modification metadata.
 */
package com.me.smp.common.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface ISMPPolicyDataProviderCore {
	
	public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(List<Long> policyIDs, boolean validateCount);
	
	public void updatePolicyMeta(Long policyID,Long modifiedTime,Long modifiedBy);
	
	public HashMap<Long, Long> getConfigCountAssociatedToCollection(Set<Long> collectionIDs);

}
