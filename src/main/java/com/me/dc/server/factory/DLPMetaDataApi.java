/*
 * Declares the configuration, add-on, domain, archive, integration and rule operations a DLP
 * implementation supplies through DLPApiFactoryProvider.getDLPMetaDataApi. The archive methods fit
 * together by type. getArchiveSettings(Integer) returns a map keyed by Long, and that whole map is
 * what isArchiveEnabled accepts. Each value in it has the HashMap<String, Object> shape that the
 * per-customer overload returns and addupdateArchiveSetting takes.
 */
package com.me.dc.server.factory;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DLPMetaDataApi
{

    /**
     * Returns void, unlike the Hashtable returned by persistConfiguration in BLMMetaDataApi and
     * DCMMetaDataApi.
     */
    void persistConfiguration(Long collectionId, Map configIdList, DCUser dcUserObject) throws DCAPIException;

    Hashtable persistModifiedSingleConfig(Long userId, Long customerId, Map configIdList, DCUser dcUserObject) throws DCAPIException;

    Hashtable getCollectionDetails(Long userId, Hashtable collectionParams, DCUser dcUserObject) throws DCAPIException;

    void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerId, Properties pro);

    void updateTargetVersion(Long universalBuildNumberUsingAPKVersion, Boolean isMandatory, Boolean isStable) throws SyMException;

    /**
     * Returns void, while DCMMetaDataApi.handleRequest with the same parameters returns
     * Properties.
     */
    void handleRequest(int requestType, Properties properties) throws SyMException;

    /**
     * Takes the status as an int plus a list of String identifiers, and declares plain Exception.
     */
    void updateAddOnStatus(int addOnStatus, List<String> addOnResourceIdentifierList) throws Exception;

    /**
     * Takes an array of Long resource ids and returns a map from String to Long.
     */
    Map<String, Long> getResourcesDomainList(Long[] resourceIdList);

    List getRealManagedDomains() throws SyMException;

    SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String collectionTypeString, int agentType, int clientDataSourceID, int collectionSourceID, Boolean ignoreCustomerId) throws SyMException;

    DataObject getBranchOfficeDO(Criteria cri) throws DataAccessException;

    /**
     * Takes a list of Long ids, returns a raw Map and declares plain Exception.
     */
    Map checkDynamicCGContainsNonVisibleCriteria(List<Long> configIDs) throws Exception;

    void enableDCPDriverForUSBConfiguration();

    boolean isUserManagingComputer(Long customerId, Long dcUserId);

    void executeTask(Properties properties);

    int getTrialComputers();

    /**
     * Takes an org.json JSONArray, returns a boolean and declares plain Exception.
     */
    boolean updateFreeEditionComputerDetailsForSecurityAddOn(JSONArray freeEditionComputerList) throws Exception;
    
    /**
     * Both counts are primitive ints, so they cannot be null.
     */
    int getAddOnInstalledComputersCount();
    int getManagedServersCount();
    public String getIntegrationParamsValue();
    public void updateIntegrationParameter();
    HashMap getUnknownAppIDsFromCache();
    public JSONObject addOrUpdateRuleData(Long ruleId, Long customerId, JSONObject requestJSON) throws Exception;
    public HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer moduleType);
    public HashMap<String, Object> getArchiveSettings(Long customerId, Integer moduleType);
    public boolean isArchiveEnabled(HashMap<Long, HashMap<String, Object>> archiveSettings, Object value);
    public void addupdateArchiveSetting(HashMap<String, Object> archiveSetting);
    /**
     * This method and disableUserLogonTracking take only a collection id and declare no checked
     * exception.
     */
    public void enableUserLogonTracking(Long collectionId);
    public void disableUserLogonTracking(Long collectionId);
    public void addOrUpdateMetaDataParam(String key, String value) throws SyMException;
    /**
     * Takes and returns a list of HashMap<String, Object>, so the entries going in and coming out
     * have the same shape.
     */
    public List<HashMap<String, Object>> getDeviceIDFromDB(List<HashMap<String, Object>> taskPropertiesList, Long customerId) throws Exception;
    public boolean isArchiveLocationReachable(String filePath);
    public String getProductVendorID(Long vendorId, Long customerId, JSONObject json) throws Exception ;
    /**
     * This method and registerDCPDependentModules share one signature, a single module name.
     */
    public void registerACPDependentModules(String actionModuleName);
    public void registerDCPDependentModules(String actionModuleName);
}
