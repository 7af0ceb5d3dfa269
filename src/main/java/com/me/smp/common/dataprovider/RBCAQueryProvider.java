/*
 * Narrows a caller's SelectQuery so it returns only the custom groups or computers that a given
 * login may see. It adds joins when the needed tables are missing and ANDs the scope condition
 * onto any existing criteria. getRBCGQueryUsingCG scopes custom groups through user-to-group
 * mappings, creator and owner checks and share settings. getRBCAQueryUsingCG scopes computers
 * through user-to-resource mappings and leaves the query untouched for logins in the
 * All_Managed_Computer role. Both methods change the query they are given and return that same
 * object.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.constants.SMPPolicyDataConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RBCAQueryProvider {
	
	private static Logger logger = Logger.getLogger("WebClientLogger");
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static RBCAQueryProvider rbcaQueryProvider;
	
	private RBCAQueryProvider(){
		
	}
	
	public static RBCAQueryProvider getInstance(){
		if(rbcaQueryProvider == null){
			rbcaQueryProvider = new RBCAQueryProvider();
		}
		return rbcaQueryProvider;
	}
	
	/**
	 * Same as the three-argument form, with groups shared by other technicians included.
	 */
	public SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginID){
		return getRBCGQueryUsingCG(selectQuery, loginID, true);
	}
	
	/**
	 * Builds the scope from two parts. cgCriteria covers groups mapped to the login and is built
	 * only without All_Managed_Computer. createdByCriteria covers groups created by or shared with
	 * the login and is built only for non-admin logins without CA_Write. Example: a non-admin
	 * without All_Managed_Computer sees groups mapped to it or created by it. Errors are logged,
	 * and the query is returned with whatever joins were already added.
	 */
	public SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginID, boolean includeTechCgShare){
		// The checks read the query's current table list, so each join below is added only when
		// its table is not already in the query.
		boolean customGroupTableCheck = selectQuery.getTableList().contains(new Table("CustomGroup"));
		boolean filterToCustomGroupCheck = selectQuery.getTableList().contains(new Table("FilterToCustomGroupRel"));
		boolean userCGMapTableCheck = selectQuery.getTableList().contains(new Table("UserCustomGroupMapping"));
				
		boolean managesAllComputers = SoMUserHandler.isUserInRole(loginID,"All_Managed_Computer");
		Criteria cgCriteria = null;
		Criteria createdByCriteria = null;
		Criteria adminUsersUserIdCriteria = null;
		try{
			// A query built on FilterToCustomGroupRel but lacking CustomGroup gets CustomGroup
			// inner-joined, so the group conditions below have a table to refer to.
			if(!customGroupTableCheck && filterToCustomGroupCheck){
				selectQuery.addJoin(new Join("FilterToCustomGroupRel","CustomGroup", new String[]{"GROUP_RESOURCE_ID"},new String[]{"RESOURCE_ID"},Join.INNER_JOIN));
				customGroupTableCheck = true;
			}
			if(!managesAllComputers && customGroupTableCheck){
				if(!userCGMapTableCheck){
					// A left join keeps groups that have no mapping row, so they can still match
					// through the created-by part when the two parts are ORed.
					selectQuery.addJoin(new Join("CustomGroup","UserCustomGroupMapping", new String[]{"RESOURCE_ID"},new String[]{"GROUP_RESOURCE_ID"},Join.LEFT_JOIN));
				}
				cgCriteria = getUserMappingCGCriteria(loginID);
				
			}
			
			// Admins and CA_Write holders skip the creator and owner filter entirely.
			if(!DMUserHandler.isUserInAdminRole(loginID) && !DMUserHandler.isUserInRole(loginID, "CA_Write")){
			
			boolean cgExtnTableCheck = selectQuery.getTableList().contains(new Table("CustomGroupExtn"));

			if(!cgExtnTableCheck) {
				// CustomGroupExtn holds CREATED_BY and OWNED_BY, so it is inner-joined when
				// absent; the join starts from CustomGroup, so the query must already contain that
				// table.
				selectQuery.addJoin(new Join("CustomGroup", "CustomGroupExtn", new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, Join.INNER_JOIN));
			}
			// When getCustomerId returns null, the login user's customer is used instead.
			Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
			if (customerId == null) {
				customerId = CustomerInfoUtil.getInstance().getCustomerIDForLoginUser();
			}
			// Default rule: the group's CREATED_BY is this login's user ID.
			createdByCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), DMUserHandler.getUserID(loginID), QueryConstants.EQUAL);
			boolean isCGShareSettingsEnabled = Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"));
			// With computer group sharing enabled, a login that manages all computers also matches
			// groups created by users holding Common_Write or CA_Write, or by DC-SYSTEM-USER. A
			// null entry is also appended to the IN list.
			if(isCGShareSettingsEnabled && managesAllComputers) {
				List <String> roleNameList = Arrays.asList("Common_Write", "CA_Write");
				List <Long> adminUsersUserIdList = SoMCustomGroupCoreUtil.getUserIDsForAAARoleName(roleNameList, customerId);
				adminUsersUserIdList.add(DMUserHandler.getUserID("DC-SYSTEM-USER"));
				adminUsersUserIdList.add(null);
				adminUsersUserIdCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), adminUsersUserIdList.toArray(), QueryConstants.IN);
				createdByCriteria = createdByCriteria.or(adminUsersUserIdCriteria);
			}

			// Other technicians' groups are added only if at least one share setting is true and
			// includeTechCgShare is set. They are limited to GROUP_CATEGORY 1 and the computer
			// group type. Their owners are looked up for DMUserHandler.getLoginId(), not for the
			// loginID argument, and this login's user is added to them.
			Map<String, Boolean> shareSettings = SoMCustomGroupCoreUtil.getStaticCGShareSettings(customerId);
			if (!shareSettings.isEmpty() && shareSettings.values().stream().anyMatch(Boolean::booleanValue) && includeTechCgShare) {
				List<Long> allowedOwnerIds = new ArrayList<Long>();
				SoMCustomGroupCoreUtil.addCGSharingTechUserIds(allowedOwnerIds,
						DMUserHandler.getLoginId(), customerId);
				allowedOwnerIds.add(DMUserHandler.getUserID(loginID));
				Criteria otherTechCGCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "OWNED_BY"),
						allowedOwnerIds.toArray(), QueryConstants.IN);
				otherTechCGCriteria = otherTechCGCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), 1, QueryConstants.EQUAL));
				otherTechCGCriteria = otherTechCGCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), SMPPolicyDataConstants.COMPUTER_GROUP_TYPE, QueryConstants.EQUAL));
				createdByCriteria = createdByCriteria.or(otherTechCGCriteria);
			}
			}

			// Both parts are ORed; if only one exists it is used alone; if neither exists, the
			// query's criteria stay unchanged.
			Criteria totalCriteria = null;
			if(cgCriteria != null && createdByCriteria != null){
				totalCriteria = cgCriteria.or(createdByCriteria);
			}else if(createdByCriteria != null){
				totalCriteria = createdByCriteria;
			}else if(cgCriteria != null){
				totalCriteria = cgCriteria;
			}
			if(totalCriteria != null){
				Criteria baseCriteria = selectQuery.getCriteria();
				if (baseCriteria!=null) {
					baseCriteria=baseCriteria.and(totalCriteria);
				}
				else {
					baseCriteria=totalCriteria;
				}
				selectQuery.setCriteria(baseCriteria);  
			}
		}catch(Exception e){
			logger.log(Level.WARNING,"Exception in setTechnicianScopeCriteria ", e);
		}		
		
		return selectQuery;
		
	}
	
	/**
	 * Restricts a computer query to resources mapped to the login in UserResourceMapping, unless
	 * the login has All_Managed_Computer. ManagedComputer is used as the join anchor before
	 * Resource when both are present, and a query holding neither table is left unchanged. The
	 * join is inner, so computers with no mapping row drop out of the result.
	 */
	public SelectQuery getRBCAQueryUsingCG(SelectQuery selectQuery, Long loginID){
		boolean managedResourceTableCheck = selectQuery.getTableList().contains(new Table("ManagedComputer"));
		boolean userResMapTableCheck = selectQuery.getTableList().contains(new Table("UserResourceMapping"));
		boolean resourceTableCheck = selectQuery.getTableList().contains(new Table("Resource"));
			
		boolean managesAllComputers = SoMUserHandler.isUserInRole(loginID,"All_Managed_Computer");
		Criteria userMappingCriteria=null;
		
		if(!managesAllComputers){
			if(managedResourceTableCheck){
				if(!userResMapTableCheck){
					selectQuery.addJoin(new Join("ManagedComputer","UserResourceMapping", new String[]{"RESOURCE_ID"},new String[]{"RESOURCE_ID"},Join.INNER_JOIN));
				}				
				userMappingCriteria = getUserMappingCriteria(loginID);
				
			}else if(resourceTableCheck){
				if(!userResMapTableCheck){
					selectQuery.addJoin(new Join("Resource","UserResourceMapping", new String[]{"RESOURCE_ID"},new String[]{"RESOURCE_ID"},Join.INNER_JOIN));
				}
				userMappingCriteria = getUserMappingCriteria(loginID);
			}
			
			if(userMappingCriteria != null){
				Criteria baseCriteria = selectQuery.getCriteria();
				if (baseCriteria!=null) {
					baseCriteria=baseCriteria.and(userMappingCriteria);
				}
				else {
					baseCriteria=userMappingCriteria;
				}
				selectQuery.setCriteria(baseCriteria);  
			}
		}
		return selectQuery;
	}
	
	/**
	 * Condition on UserResourceMapping.LOGIN_ID. It is null only if building it throws, and
	 * getRBCAQueryUsingCG then adds no condition, although the join may already be in place.
	 */
	private Criteria getUserMappingCriteria(Long loginID){
		try{
		return new Criteria(Column.getColumn("UserResourceMapping","LOGIN_ID"),loginID, QueryConstants.EQUAL);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Condition on UserCustomGroupMapping.LOGIN_ID. A null result leaves only the created-by part,
	 * if any, to scope the group query.
	 */
	private Criteria getUserMappingCGCriteria(Long loginID){
		try{
		return new Criteria(Column.getColumn("UserCustomGroupMapping","LOGIN_ID"),loginID, QueryConstants.EQUAL);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
}
