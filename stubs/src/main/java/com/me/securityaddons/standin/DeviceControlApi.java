// Stand-in for the device control module's API (registered as SMP_DCM_API_CLASS): the members the module calls do
// their work from the tables (agent-side metadata generation is recorded); the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.me.dc.server.factory.smp.DCMAPIFactory;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.util.SMPPolicyUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The nine-argument metadata generation only appends its arguments to META_DATA_CALLS, while the
 * three-argument overload throws UnsupportedOperationException. includeAuditTable changes and
 * returns the query it is given: it adds the Resource-to-CustomGroupMemberRel join only when that
 * table is absent, then inner-joins DCMAuditRecord on member and AUDIT_TYPE, and sets DISTINCT so
 * a group with several matching records appears once. The user-group exclusion check and delete
 * both work on PolicyToExcludedUser, and the delete is limited to the customer's policies.
 */
public class DeviceControlApi implements DCMAPIFactory {

    /** The arguments of each metadata generation asked for (agent-side work, recorded only). */
    public static final List<List<Object>> META_DATA_CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void generateDCMMetaData(Long customerID, Long collectionID, int osType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType) throws SyMException {
        META_DATA_CALLS.add(Arrays.asList(customerID, collectionID, osType, domainResourceMap, targetType, applyType, platformID, configID, targetResourceType));
    }

    @Override
    public void updateVersionsAndGenerateXml(ArrayList<Long> remoteOfficeIDs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDevicePolicyCollection(Long collectionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType) {
        try {
            return SMPPolicyUtil.getInstance().deletePolicyCollectionMapping(groupID, policyType);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public SelectQuery includeAuditTable(final String tableName, final SelectQuery selectQuery) {
        // Keeps the groups with a member that has device control audit records of the view type (DCMAuditRecord).
        if (!selectQuery.getTableList().contains(new Table("CustomGroupMemberRel"))) {
            selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
        }
        Criteria audit = new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"),
                Column.getColumn("DCMAuditRecord", "RESOURCE_ID"), QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("DCMAuditRecord", "AUDIT_TYPE"), tableName, QueryConstants.EQUAL, false));
        selectQuery.addJoin(new Join("CustomGroupMemberRel", "DCMAuditRecord", audit, Join.INNER_JOIN));
        selectQuery.setDistinct(true);
        return selectQuery;
    }

    @Override
    public void createDeviceCtrlSchedulers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void enableDeviceCtrlModule() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disableDeviceCtrlModule() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void modifyAgentSettings(String settings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Properties getServerInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean isUserGroupMappedToCG(Long groupId) {
        // Whether a policy excludes the user group.
        try {
            return !SyMUtil.getPersistence().get("PolicyToExcludedUser",
                    new Criteria(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"), groupId, QueryConstants.EQUAL)).isEmpty();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deleteUserGroupMapping(Long groupId,Long customerId) {
        // Removes the user group from the exclusions of the customer's policies.
        DeleteQuery deleteQuery = new DeleteQueryImpl("PolicyToExcludedUser");
        deleteQuery.addJoin(new Join("PolicyToExcludedUser", "CFGDataToPolicy", new String[]{"POLICY_CONFIG_DATA_ID"}, new String[]{"POLICY_CONFIG_DATA_ID"}, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
        deleteQuery.setCriteria(new Criteria(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"), groupId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        try {
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
