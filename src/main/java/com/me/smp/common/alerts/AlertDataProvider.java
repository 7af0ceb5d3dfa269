/*
 * Reads and writes alert subscription rows through the persistence layer. Each add/remove method
 * first resolves an alert mapping id from a fixed module name and alert name with
 * getAlertMappingId. It stops quietly when that id is below 1, then inserts or deletes an
 * AlertUser (technician) or AlertResource (computer) row. Writes catch and log every exception, so
 * callers never see failures from them. getAlertsByModule builds one joined query whose DataObject
 * AlertAPIUtil reads table by table.
 */
package com.me.smp.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.constants.AlertConstants;

import java.util.logging.Logger;

public class AlertDataProvider implements IAlertDataProvider {

    private static final String SOURCE_CLASS = "AlertDataProvider";
    private static final Logger SM_LOGGER = Logger.getLogger("DCMLogger");
    /**
     * Single instance, created lazily by getInstance and returned as the interface type.
     */
    private static AlertDataProvider alertDataProvider = null;

    private AlertDataProvider() {

    }

    public static IAlertDataProvider getInstance() {
        if (alertDataProvider == null) {
            alertDataProvider = new AlertDataProvider();
        }
        return alertDataProvider;
    }

    @Override
    public void addPolicyApprovalRequestAlert(Long techId) {
        String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Device Policy", "Technician policy Approval Request");
            // getAlertMappingId returns 0 when the mapping is missing or the lookup failed, so
            // this check turns both cases into a no-op.
            if (alertMappingId < 1) {
                return;
            }
            addUpdateAlertUser(alertMappingId, techId);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public void removePolicyApprovalRequestAlert(Long techId) {
        String sourceMethod = "removePolicyApprovalRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Device Policy", "Technician policy Approval Request");
            if (alertMappingId < 1) {
                return;
            }
            deleteAlertUser(alertMappingId, techId);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public void addTAAgentRequestAlert(Long computerId) {
        String sourceMethod = "addTAAgentRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Temporary Access", "Agent Temp Request");
            if (alertMappingId < 1) {
                return;
            }
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertResource"));
            Criteria criteria = new Criteria(Column.getColumn("AlertResource", "ALERT_MAPPING_ID"), alertMappingId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("AlertResource", "RESOURCE_ID"), computerId, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("AlertResource", "*"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            // An existing row means the computer is already attached, so a repeated call adds no
            // duplicate.
            if (dataObject.isEmpty()) {
                dataObject = SyMUtil.getPersistence().constructDataObject();
                Row row = new Row("AlertResource");
                row.set("ALERT_MAPPING_ID", alertMappingId);
                row.set("RESOURCE_ID", computerId);
                dataObject.addRow(row);
                SyMUtil.getPersistence().add(dataObject);
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public void removeTAAgentRequestAlert(Long computerId) {
        String sourceMethod = "removeTAAgentRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Temporary Access", "Agent Temp Request");
            if (alertMappingId < 1) {
                return;
            }
            DeleteQuery deleteQuery = new DeleteQueryImpl("AlertResource");
            Criteria criteria = new Criteria(Column.getColumn("AlertResource", "ALERT_MAPPING_ID"), alertMappingId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("AlertResource", "RESOURCE_ID"), computerId, QueryConstants.EQUAL));
            deleteQuery.setCriteria(criteria);
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public void addPolicyDeclineRequestAlert(Long techId) {
        String sourceMethod = "addPolicyDeclineRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Device Policy", "Policy Declined");
            if (alertMappingId < 1) {
                return;
            }
            addUpdateAlertUser(alertMappingId, techId);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public void removePolicyDeclineRequestAlert(Long techId) {
        String sourceMethod = "removePolicyDeclineRequestAlert";
        try {
            Long alertMappingId = getAlertMappingId("Device Policy", "Policy Declined");
            if (alertMappingId < 1) {
                return;
            }
            deleteAlertUser(alertMappingId, techId);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    @Override
    public DataObject getAlertsByModule(Long moduleId) throws DataAccessException {
        String sourceMethod = "getAlertsByModule";
        DataObject dataObject = null;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertDetails"));
            // The inner joins require each alert to have a module mapping and at least one
            // AlertRole row with a matching AaaRole, so mappings without roles are not returned.
            selectQuery.addJoin(new Join("AlertDetails", "AlertToModuleMapping", new String[]{"ALERT_ID"}, new String[]{"ALERT_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertModule", new String[]{"ALERT_MODULE_ID"}, new String[]{"ALERT_MODULE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertRole", new String[]{"ALERT_MAPPING_ID"}, new String[]{"ALERT_MAPPING_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AlertRole", "AaaRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, Join.INNER_JOIN));
            // Left joins keep mappings that have no resources or users; the related Resource and
            // AaaUser rows are joined only where links exist.
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertResource", new String[]{"ALERT_MAPPING_ID"}, new String[]{"ALERT_MAPPING_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertUser", new String[]{"ALERT_MAPPING_ID"}, new String[]{"ALERT_MAPPING_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("AlertResource", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("AlertUser", "AaaUser", new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.LEFT_JOIN));
            selectQuery.setCriteria(new Criteria(Column.getColumn("AlertModule", "ALERT_MODULE_ID"), moduleId, QueryConstants.EQUAL));
            // The logged-in technician's id is read here so the temporary access branch can limit
            // computers to those mapped to this user.
            Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            // Only the temporary access module filters its computers further: each resource must
            // also be a ManagedComputer and a SecurityManagedResource whose MANAGED_STATUS equals
            // 61.
            if (moduleId == AlertConstants.ALERT_TEMPORARY_ACCESS_MODULE_ID) {
                selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                Criteria criteria = selectQuery.getCriteria();
                criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
                // Technicians without the "All_Managed_Computer" role see only computers linked to
                // their login id through UserResourceMapping.
                if (!SoMUserHandler.isUserInRole(techId, "All_Managed_Computer")) {
                    Join userMapJoin = new Join("ManagedComputer", "UserResourceMapping", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN);
                    Criteria loginCrit = new Criteria(Column.getColumn("UserResourceMapping", "LOGIN_ID"), techId, QueryConstants.EQUAL);
                    selectQuery.addJoin(userMapJoin);
                    criteria = criteria.and(loginCrit);
                }
                selectQuery.setCriteria(criteria);
            }
            // Selects every column of every joined table, so the caller can read all the tables
            // from the one DataObject.
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            dataObject = SyMUtil.getPersistence().get(selectQuery);
        } catch (DataAccessException ex) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", ex);
            throw ex;
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return dataObject;
    }

    @Override
    public Long getAlertMappingId(String moduleName, String alertName) {
        String sourceMethod = "getSupportedDevices";
        Long alertMappingId = 0L;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertToModuleMapping"));
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertModule", new String[]{"ALERT_MODULE_ID"}, new String[]{"ALERT_MODULE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertDetails", new String[]{"ALERT_ID"}, new String[]{"ALERT_ID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("AlertToModuleMapping", "ALERT_MAPPING_ID"));
            Criteria criteria = new Criteria(Column.getColumn("AlertModule", "ALERT_MODULE_NAME"), moduleName, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("AlertDetails", "NAME"), alertName, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if (!dataObject.isEmpty()) {
                // If several rows match, only the first row returned is used.
                Row row = dataObject.getRow("AlertToModuleMapping");
                alertMappingId = (Long) row.get("ALERT_MAPPING_ID");
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return alertMappingId;
    }

    /**
     * Inserts an AlertUser row for this mapping and technician only when none exists, so the table
     * keeps at most one row per pair from this path. Errors are logged and not propagated.
     */
    private void addUpdateAlertUser(Long alertMappingId, Long techId) {
        String sourceMethod = "addUpdateAlertUser";
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertUser"));
            Criteria criteria = new Criteria(Column.getColumn("AlertUser", "ALERT_MAPPING_ID"), alertMappingId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("AlertUser", "USER_ID"), techId, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("AlertUser", "*"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if (dataObject.isEmpty()) {
                dataObject = SyMUtil.getPersistence().constructDataObject();
                Row row = new Row("AlertUser");
                row.set("ALERT_MAPPING_ID", alertMappingId);
                row.set("USER_ID", techId);
                dataObject.addRow(row);
                SyMUtil.getPersistence().add(dataObject);
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    /**
     * Deletes the matching AlertUser row. Deleting a row that does not exist is not an error here,
     * and exceptions are logged only.
     */
    private void deleteAlertUser(Long alertMappingId, Long techId) {
        String sourceMethod = "deleteAlertUser";
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl("AlertUser");
            Criteria criteria = new Criteria(Column.getColumn("AlertUser", "ALERT_MAPPING_ID"), alertMappingId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("AlertUser", "USER_ID"), techId, QueryConstants.EQUAL));
            deleteQuery.setCriteria(criteria);
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

}
