/*
 * Extends a caller's SelectQuery so it returns only security-managed computers on allowed OS
 * platforms. It checks which tables the query already holds, then adds inner joins to
 * SecurityManagedResource and Computer. These joins hang off ManagedComputer, or off Resource when
 * ManagedComputer is absent. A lazily created instance is reached through getInstance, and the
 * query passed in is changed in place and returned.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.me.smp.common.constants.SMPPolicyDataConstants;

public class SecurityComputerQueryProvider
{
	private static SecurityComputerQueryProvider securityComputerQueryProvider;

	private SecurityComputerQueryProvider()
	{
	}

	public static SecurityComputerQueryProvider getInstance()
	{
		if(securityComputerQueryProvider == null)
		{
			securityComputerQueryProvider = new SecurityComputerQueryProvider();
		}
		return securityComputerQueryProvider;
	}

	/**
	 * Uses the platform list from SMPPolicyDataConstants as the allowed OS_PLATFORM values.
	 */
	public SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery){
		return getSecurityManagedComputerQuery(selectQuery,SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM);
	}

	public SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery,Integer[] supportedPlatform)
	{
		boolean managedComputerTableCheck = selectQuery.getTableList().contains(new Table("ManagedComputer"));
		boolean securityManagedResourceTableCheck = selectQuery.getTableList().contains(new Table("SecurityManagedResource"));
		boolean resourceTableCheck = selectQuery.getTableList().contains(new Table("Resource"));
		boolean computerTableCheck = selectQuery.getTableList().contains(new Table("Computer"));
		
		// A null list falls back to platform 1 alone, so the IN criterion below always has a
		// value.
		if(supportedPlatform == null) {
			supportedPlatform = new Integer[] {1};
		}
		// ManagedComputer wins when both anchor tables are present; with neither present, the
		// query comes back unchanged.
		if(managedComputerTableCheck){
			if(!securityManagedResourceTableCheck) {
				selectQuery.addJoin(new Join("ManagedComputer", "SecurityManagedResource", new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
			}
			if(!computerTableCheck) {
				// The platform filter sits in the join condition, so only a newly added Computer
				// join restricts platforms; a query that already holds Computer gets no platform
				// check from here.
				Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "RESOURCE_ID"), Column.getColumn("Computer", "RESOURCE_ID"),QueryConstants.EQUAL);
				criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"),supportedPlatform,QueryConstants.IN));
				selectQuery.addJoin(new Join("ManagedComputer", "Computer", criteria, Join.INNER_JOIN));
			}
		}
		else if(resourceTableCheck){
			if(!securityManagedResourceTableCheck) {
				selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
			}
			if(!computerTableCheck) {
				Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), Column.getColumn("Computer", "RESOURCE_ID"),QueryConstants.EQUAL);
				criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"),supportedPlatform,QueryConstants.IN));
				selectQuery.addJoin(new Join("Resource", "Computer", criteria, Join.INNER_JOIN));
			}
		}
		return selectQuery;
	}
}
