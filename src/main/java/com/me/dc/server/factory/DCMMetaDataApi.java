/*
 * Declares the device, group, query, metadata, configuration and agent operations a DCM
 * implementation supplies, reached through DCMApiFactoryProvider.getDCMMetaDataApi. Several
 * members share names and shapes with BLMMetaDataApi and DLPMetaDataApi, such as sendRequest,
 * getCollectionMetaDataBaseQuery, persistConfiguration and handleRequest. Their return and
 * exception types differ, so code moving between modules cannot treat them alike.
 */
package com.me.dc.server.factory;

import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.service.ServiceHandlerAPI;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public interface DCMMetaDataApi
{

    List<Long> getDeviceInstanceIDs(List<String> udids, Long customerId) throws DataAccessException;

    /**
     * These two take a SelectQuery and return a SelectQuery, so callers should keep using the
     * returned value.
     */
    SelectQuery verifyAndAddNetworkDevicesOrderByClause(SelectQuery sQuery);

    SelectQuery verifyAndAddNetworkUsbPrintersOrderByClause(SelectQuery sQuery);

    List getGroupsInList(String interestedCols, String lookupCol, Long targetId);

    /**
     * The custom-group create, update and delete calls all throw DCAPIException. createCustomGroup
     * returns nothing, while createCustomGroupMapObj returns the resulting Map.
     */
    void createCustomGroup(Map<String, Object> props, Long customerId) throws DCAPIException;

    boolean sendRequest(Long resId, int resourceType, Properties remoteOfficeDetails, Boolean useClientTimeOut) throws Exception;

    /**
     * Has the same signature as DLPMetaDataApi.getCollectionMetaDataBaseQuery.
     */
    SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String collectionTypeString, int agentType, int clientDataSourceID, int collectionSourceID, Boolean ignoreCustomerId) throws SyMException;

    String getRemoteOfficeName(Long managedServerId);

    Map<String, Object> updateCustomGroup(Map props, final Long customerId) throws DCAPIException;

    Map deleteCustomGroup(Long collectionIds, Long customerId, Map ruleAud) throws DCAPIException;

    Map<String, Object> createCustomGroupMapObj(Map<String, Object> props, Long customerId) throws DCAPIException;

    void generateMetaData(Long collectionId, Set<String> collectionsToBeRegenerated, boolean doXMLGeneration) throws SyMException;

    Long getDefaultRemoteOfficeId(Long customerId);

    Long getLocalOfficeID();

    /**
     * Returns a Hashtable, while DLPMetaDataApi.persistConfiguration with the same parameters
     * returns void.
     */
    Hashtable persistConfiguration(Long collectionId, Map configIdList, DCUser dcUserObject) throws DCAPIException;

    /**
     * This method and getCollectionDetails have the same signatures as their DLPMetaDataApi
     * counterparts.
     */
    Hashtable persistModifiedSingleConfig(Long userId, Long customerId, Map configIdList, DCUser dcUserObject) throws DCAPIException;

    Hashtable getCollectionDetails(Long userId, Hashtable collectionParams, DCUser dcUserObject) throws DCAPIException;

    /**
     * Returns Properties, while DLPMetaDataApi.handleRequest with the same parameters returns
     * void.
     */
    Properties handleRequest(int requestType, Properties properties) throws SyMException;

    void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerId, Properties pro);

    /**
     * The Boolean arguments are positional and are named differently from
     * BLMMetaDataApi.updateTargetVersion, which has the same types.
     */
    void updateTargetVersion(Long universalBuildNumberUsingAPKVersion, Boolean isMandatory, Boolean isStable) throws SyMException;

    /**
     * getDCMTable and getDCMTableColumn declare plain Exception, and getDCMTableColumn returns a
     * raw HashMap.
     */
    DerivedTable getDCMTable() throws Exception;

    HashMap getDCMTableColumn() throws Exception;

    Map<String, List<Properties>> getDomainTypeCredentialForUser(Long userId);

    String getFilterName(Long filterId) throws Exception;

    void regenerateAgents(boolean force, Long resID) throws SyMException;

    /**
     * Returns a primitive int, while getRefreshCycle returns an Integer that can be null by type,
     * so unboxing it needs a check.
     */
    int getAppliedRefreshInterval();

    void updateAgentSlotPolicySettings(Hashtable settingsProps) throws Exception;
    
    DataObject getSmtpDO() throws SyMException;

    ServiceHandlerAPI getDCPServiceHandler();
    
    Integer getRefreshCycle();
    String getLoginNameFromId (long associatedLogin) throws DCAPIException;
}
