// Stand-in for the DLP module's service API (registered as DLP_MODULE_SERVICE_API): the members the
// module calls work from the tables; the others throw UnsupportedOperationException. The properties of
// each delete request are recorded in DELETE_REQUESTS.
package com.me.securityaddons.standin;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.admin.SoMCoreHandler;
import com.adventnet.sym.server.admin.SoMCoreUtil;
import com.adventnet.sym.server.admin.SoMCustomGroupUtil;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.server.factory.DLPMetaDataApi;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLPModuleService implements DLPMetaDataApi {

    public static final List<Properties> DELETE_REQUESTS = new CopyOnWriteArrayList<>();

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
        if (requestType != 6) {
            throw new UnsupportedOperationException();
        }
        // Request 6: delete the collection; its links (customer, config data, filters, targets, metadata) go with it.
        DELETE_REQUESTS.add(properties);
        try {
            SyMUtil.getPersistence().delete(new Criteria(Column.getColumn("Collection", "COLLECTION_ID"), properties.get("collectionId"), QueryConstants.EQUAL));
        } catch (DataAccessException e) {
            throw new SyMException(e.getMessage());
        }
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
    public SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String domainName, int targetType, int applyType, int platformId, Boolean ignoreCustomerId) throws SyMException {
        // The collections of a target type, apply type and platform with their metadata for one domain, and their config data.
        SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
        query.addJoin(new Join("Collection", "CollectionMetaData", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("Collection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("CfgDataToCollection", "ConfigData", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("CollectionMetaData", "DOMAIN_NETBIOS_NAME"), domainName, QueryConstants.EQUAL, false)
                .and(new Criteria(Column.getColumn("Collection", "COLLECTION_TYPE"), targetType, QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("Collection", "APPLY_TYPE"), applyType, QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("Collection", "PLATFORM_ID"), platformId, QueryConstants.EQUAL));
        if (!Boolean.TRUE.equals(ignoreCustomerId)) {
            query.addJoin(new Join("Collection", "CollnToCustomerRel", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
        }
        query.setCriteria(criteria);
        query.addSelectColumn(Column.getColumn("Collection", "*"));
        query.addSelectColumn(Column.getColumn("CollectionMetaData", "*"));
        query.addSelectColumn(Column.getColumn("ConfigData", "*"));
        return query;
    }

    @Override
    public DataObject getBranchOfficeDO(Criteria cri) throws DataAccessException {
        return SyMUtil.getPersistence().get("BranchOfficeDetails", cri);
    }

    @Override
    public Map checkDynamicCGContainsNonVisibleCriteria(List<Long> configIDs) throws Exception {
        // Each group maps to whether its targets can be computed: false when one of its dynamic criteria
        // names a column that the database does not hold for a resource (no such column, or no RESOURCE_ID).
        Map<Long, Boolean> computable = new HashMap<>();
        configIDs.forEach(id -> computable.put(id, Boolean.TRUE));
        Iterator rows = SyMUtil.getPersistence().get("CGCriteriaList", new Criteria(Column.getColumn("CGCriteriaList", "GROUP_RESOURCE_ID"),
                configIDs.toArray(), QueryConstants.IN)).getRows("CGCriteriaList");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            String[] name = String.valueOf(row.get("COLUMN_ID")).split("\\.", 2);
            Map<String, Integer> columns = StandInDatabase.columns(name[0]);
            if (name.length < 2 || !columns.containsKey(name[1]) || !columns.containsKey("RESOURCE_ID")) {
                computable.put((Long) row.get("GROUP_RESOURCE_ID"), Boolean.FALSE);
            }
        }
        return computable;
    }

    @Override
    public void enableDCPDriverForUSBConfiguration() {
        // Agent-side driver setting: recorded as the host parameter DCP_DRIVER_FOR_USB_CONFIGURATION.
        try {
            StandInDatabase.run(c -> {
                try (PreparedStatement ps = c.prepareStatement("MERGE INTO \"SyMParameter\" (\"PARAM_NAME\", \"PARAM_VALUE\") KEY (\"PARAM_NAME\") VALUES (?, ?)")) {
                    ps.setString(1, "DCP_DRIVER_FOR_USB_CONFIGURATION");
                    ps.setString(2, "enabled");
                    return ps.executeUpdate();
                }
            });
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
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
        // No trial runs on this host.
        return 0;
    }

    @Override
    public boolean updateFreeEditionComputerDetailsForSecurityAddOn(JSONArray freeEditionComputerList) throws Exception {
        // The members of the current customer's free-edition group (GROUP_CATEGORY 11) become the managed
        // computers named in the list; false, with nothing changed, when the group or a named computer is missing.
        if (freeEditionComputerList == null) {
            return false;
        }
        Persistence persistence = SyMUtil.getPersistence();
        Criteria ofCustomer = new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"),
                CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL);
        Row group = persistence.get("CustomGroup",
                new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), 11, QueryConstants.EQUAL).and(ofCustomer)).getFirstRow("CustomGroup");
        if (group == null) {
            return false;
        }
        Set<Object> members = new LinkedHashSet<>();
        for (Object name : freeEditionComputerList) {
            Row computer = persistence.get("ManagedComputer",
                    new Criteria(Column.getColumn("Resource", "NAME"), name, QueryConstants.EQUAL).and(ofCustomer)).getFirstRow("ManagedComputer");
            if (computer == null) {
                return false;
            }
            members.add(computer.get("RESOURCE_ID"));
        }
        Object groupId = group.get("RESOURCE_ID");
        persistence.delete(new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL));
        DataObject dataObject = persistence.constructDataObject();
        for (Object member : members) {
            Row row = new Row("CustomGroupMemberRel");
            row.set("GROUP_RESOURCE_ID", groupId);
            row.set("MEMBER_RESOURCE_ID", member);
            dataObject.addRow(row);
        }
        persistence.add(dataObject);
        return true;
    }

    @Override
    public int getAddOnInstalledComputersCount() {
        // Managed computers, servers left out, that have the security add-on (a SecurityManagedResource row).
        return SoMCoreUtil.getInstance().getManagedComputersCount(
                new Criteria(Column.getColumn("Computer", "IS_SERVER"), false, QueryConstants.EQUAL)
                        .and(new Criteria(Column.getColumn("SecurityManagedResource", "RESOURCE_ID"), Column.getColumn("ManagedComputer", "RESOURCE_ID"), QueryConstants.EQUAL)));
    }

    @Override
    public int getManagedServersCount() {
        return SoMCoreUtil.getInstance().getManagedComputersCount(
                new Criteria(Column.getColumn("Computer", "IS_SERVER"), true, QueryConstants.EQUAL));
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
