// Stand-in for the device control module's API (registered as SMP_DCM_API_CLASS): the members the module calls do
// their work from the tables; the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.me.devicemanagement.framework.server.exception.SyMException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import com.me.dc.server.factory.smp.DCMAPIFactory;

public class DeviceControlApi implements DCMAPIFactory {

    @Override
    public void generateDCMMetaData(Long colId, Long propertyProfileType, int agentType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void generateDCMMetaData(Long colId, Long propertyProfileType, int agentType, HashMap<String, List<Long>> collectionMap, Integer policyState, Integer distributionStatus, Integer distributionId, Integer severity, int scopeType) throws SyMException {
        throw new UnsupportedOperationException();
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
    public com.me.smp.common.api.v1.model.CreatedWrapperBean deletePolicyCollectionMapping(String identifier, String parameter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.adventnet.ds.query.SelectQuery includeAuditTable(final String tableName, final com.adventnet.ds.query.SelectQuery selectQuery) {
        // Keeps the groups with a member that has device control audit records of the view type (DCMAuditRecord).
        if (!selectQuery.getTableList().contains(new com.adventnet.ds.query.Table("CustomGroupMemberRel"))) {
            selectQuery.addJoin(new com.adventnet.ds.query.Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, com.adventnet.ds.query.Join.INNER_JOIN));
        }
        com.adventnet.ds.query.Criteria audit = new com.adventnet.ds.query.Criteria(com.adventnet.ds.query.Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"),
                com.adventnet.ds.query.Column.getColumn("DCMAuditRecord", "RESOURCE_ID"), com.adventnet.ds.query.QueryConstants.EQUAL)
                .and(new com.adventnet.ds.query.Criteria(com.adventnet.ds.query.Column.getColumn("DCMAuditRecord", "AUDIT_TYPE"), tableName, com.adventnet.ds.query.QueryConstants.EQUAL, false));
        selectQuery.addJoin(new com.adventnet.ds.query.Join("CustomGroupMemberRel", "DCMAuditRecord", audit, com.adventnet.ds.query.Join.INNER_JOIN));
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
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteUserGroupMapping(Long groupId,Long customerId) {
        throw new UnsupportedOperationException();
    }
}
