// Stand-in for the DLP module's service API (registered as DLP_MODULE_SERVICE_API): the members the
// module calls work from the tables; the others throw UnsupportedOperationException.
package com.me.securityaddons.standin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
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
import com.me.dc.server.factory.DLPMetaDataApi;
import com.adventnet.sym.server.admin.SoMCoreHandler;
import com.adventnet.sym.server.admin.SoMCustomGroupUtil;

public class DLPModuleService implements DLPMetaDataApi {

    @Override
    public void persistConfiguration(Long collectionId, Map configIdList, DCUser dcUserObject) throws DCAPIException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Hashtable persistModifiedSingleConfig(Long userId, Long customerId, Map configIdList, DCUser dcUserObject) throws DCAPIException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Hashtable getCollectionDetails(Long userId, Hashtable collectionParams, DCUser dcUserObject) throws DCAPIException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerId, Properties pro) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateTargetVersion(Long universalBuildNumberUsingAPKVersion, Boolean isMandatory, Boolean isStable) throws SyMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleRequest(int requestType, Properties properties) throws SyMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAddOnStatus(int addOnStatus, List<String> addOnResourceIdentifierList) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Long> getResourcesDomainList(Long[] resourceIdList) {
        return SoMCustomGroupUtil.getDomainsOfResources(resourceIdList);
    }

    @Override
    public List getRealManagedDomains() throws SyMException {
        return SoMCoreHandler.getInstance().getAllManagedDomains(
                new Criteria(Column.getColumn("ManagedDomain", "HAS_MANAGED_COMPUTERS"), true, QueryConstants.EQUAL));
    }

    @Override
    public SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String collectionTypeString, int agentType, int clientDataSourceID, int collectionSourceID, Boolean ignoreCustomerId) throws SyMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataObject getBranchOfficeDO(Criteria cri) throws DataAccessException {
        return com.me.devicemanagement.framework.server.util.SyMUtil.getPersistence().get("BranchOfficeDetails", cri);
    }

    @Override
    public Map checkDynamicCGContainsNonVisibleCriteria(List<Long> configIDs) throws Exception {
        // Each group maps to whether its targets can be computed: false when one of its dynamic criteria
        // names a column that the database does not hold for a resource (no such column, or no RESOURCE_ID).
        Map<Long, Boolean> computable = new HashMap<>();
        configIDs.forEach(id -> computable.put(id, Boolean.TRUE));
        java.util.Iterator rows = com.me.devicemanagement.framework.server.util.SyMUtil.getPersistence().get("CGCriteriaList", new Criteria(Column.getColumn("CGCriteriaList", "GROUP_RESOURCE_ID"),
                configIDs.toArray(), QueryConstants.IN)).getRows("CGCriteriaList");
        while (rows.hasNext()) {
            com.adventnet.persistence.Row row = (com.adventnet.persistence.Row) rows.next();
            String[] name = String.valueOf(row.get("COLUMN_ID")).split("\\.", 2);
            Map<String, Integer> columns = com.adventnet.db.api.StandInDatabase.columns(name[0]);
            if (name.length < 2 || !columns.containsKey(name[1]) || !columns.containsKey("RESOURCE_ID")) {
                computable.put((Long) row.get("GROUP_RESOURCE_ID"), Boolean.FALSE);
            }
        }
        return computable;
    }

    @Override
    public void enableDCPDriverForUSBConfiguration() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUserManagingComputer(Long customerId, Long dcUserId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeTask(Properties properties) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTrialComputers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateFreeEditionComputerDetailsForSecurityAddOn(JSONArray freeEditionComputerList) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAddOnInstalledComputersCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getManagedServersCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIntegrationParamsValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateIntegrationParameter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public HashMap getUnknownAppIDsFromCache() {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSONObject addOrUpdateRuleData(Long ruleId, Long customerId, JSONObject requestJSON) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer moduleType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public HashMap<String, Object> getArchiveSettings(Long customerId, Integer moduleType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isArchiveEnabled(HashMap<Long, HashMap<String, Object>> archiveSettings, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addupdateArchiveSetting(HashMap<String, Object> archiveSetting) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void enableUserLogonTracking(Long collectionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disableUserLogonTracking(Long collectionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addOrUpdateMetaDataParam(String key, String value) throws SyMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<HashMap<String, Object>> getDeviceIDFromDB(List<HashMap<String, Object>> taskPropertiesList, Long customerId) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isArchiveLocationReachable(String filePath) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getProductVendorID(Long vendorId, Long customerId, JSONObject json) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerACPDependentModules(String actionModuleName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerDCPDependentModules(String actionModuleName) {
        throw new UnsupportedOperationException();
    }
}
