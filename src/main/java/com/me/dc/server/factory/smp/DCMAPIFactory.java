/*
 * Declares the calls that SMPAPIFactoryProvider.getDCMAPI obtains under the key SMP_DCM_API_CLASS.
 * They cover metadata generation, version updates, policy mappings, audit queries, module
 * switches, agent settings and user-group mappings.
 */
package com.me.dc.server.factory.smp;

import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public interface DCMAPIFactory
{
    /**
     * Short form of the overload below; it declares no checked exception and takes no domains or
     * collection metadata.
     */
    public void generateDCMMetaData(Long customerID, Long collectionID, int osType);

    /**
     * Its parameters match AppCtrlAPIFactory.generateACMetaData one for one, but only this one
     * declares SyMException.
     */
    public void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platformID, Integer configID, int targetResourceType) throws SyMException;

    void updateVersionsAndGenerateXml(ArrayList<Long> remoteOfficeIDs);

    public boolean isDevicePolicyCollection(Long collectionId);
    /**
     * Has the same signature as BLMAPIFactory.deletePolicyCollectionMapping.
     */
    public com.me.smp.common.api.v1.model.CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType);
    /**
     * Takes a table name and a SelectQuery and returns a SelectQuery, so callers should use the
     * returned value.
     */
    public com.adventnet.ds.query.SelectQuery includeAuditTable(final String tableName, final com.adventnet.ds.query.SelectQuery selectQuery);
    public void createDeviceCtrlSchedulers();
    public void enableDeviceCtrlModule();
    public void disableDeviceCtrlModule();
    /**
     * This method and getServerInfo have the same signatures as their AppCtrlAPIFactory
     * counterparts.
     */
    public void modifyAgentSettings(String settings);
    public Properties getServerInfo();
    public Boolean isUserGroupMappedToCG(Long groupId);
    public void deleteUserGroupMapping(Long groupId,Long customerId);
}
