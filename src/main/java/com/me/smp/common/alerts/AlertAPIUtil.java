/*
 * Serves as the API-facing layer over the alert store. Each add/remove method forwards a
 * technician or computer id to the shared AlertDataProvider and logs any exception before
 * rethrowing it. getAlertsByModule turns the provider's joined DataObject into a list of plain
 * maps, one per alert-to-module mapping, with module name, alert text, roles, users and computers
 * nested inside. Callers get a single instance from getInstance.
 */
package com.me.smp.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.logger.SyMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class AlertAPIUtil {

    /**
     * Logger shared by all methods here; errors go to the "ApiLogger" channel, not the provider's
     * own logger.
     */
    private static Logger logger = Logger.getLogger("ApiLogger");

    private static String sourceClass = AlertAPIUtil.class.getName();
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static AlertAPIUtil alertAPIUtil = null;

    private AlertAPIUtil() {
    }

    public static AlertAPIUtil getInstance() {
        if (alertAPIUtil == null) {
            alertAPIUtil = new AlertAPIUtil();
        }
        return alertAPIUtil;
    }

    /**
     * Subscribes the technician to the policy approval request alert; the provider does nothing if
     * that alert mapping is not defined.
     */
    public void addPolicyApprovalRequestAlert(Long techId) {
        String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            AlertDataProvider.getInstance().addPolicyApprovalRequestAlert(techId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while adding data to alert tables: ", ex);
            // Logs here and then passes the same exception up, so the caller still sees the
            // failure.
            throw ex;
        }
    }

    /**
     * Removes the technician from the approval request alert's user list.
     */
    public void removePolicyApprovalRequestAlert(Long techId) {
        String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            AlertDataProvider.getInstance().removePolicyApprovalRequestAlert(techId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Attaches the computer to the temporary access agent request alert.
     */
    public void addTAAgentRequestAlert(Long computerId) {
        String sourceMethod = "addTAAgentRequestAlert";
        try {
            AlertDataProvider.getInstance().addTAAgentRequestAlert(computerId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    public void removeTAAgentRequestAlert(Long computerId) {
        String sourceMethod = "addTAAgentRequestAlert";
        try {
            AlertDataProvider.getInstance().removeTAAgentRequestAlert(computerId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Calls the same provider method as removeTAAgentRequestAlert, so the effect on the alert
     * tables is identical.
     */
    public void removeTAAgentRequestAlertWithPolicy(Long computerId) {
        String sourceMethod = "removeTAAgentRequestAlertWithPolicy";
        try {
            AlertDataProvider.getInstance().removeTAAgentRequestAlert(computerId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Adds the technician to the users of the policy declined alert.
     */
    public void addPolicyDeclineRequestAlert(Long techId) {
        String sourceMethod = "addPolicyDeclineRequestAlert";
        try {
            AlertDataProvider.getInstance().addPolicyDeclineRequestAlert(techId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Removes the technician from the policy declined alert's user list.
     */
    public void removePolicyDeclineRequestAlert(Long techId) {
        String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            AlertDataProvider.getInstance().removePolicyDeclineRequestAlert(techId);
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Returns an empty list when the provider yields null or an empty DataObject. Otherwise it
     * builds one map per AlertToModuleMapping row, in the DataObject's row order. Each related row
     * (module, alert details, roles, users, resources) is looked up by id inside that same
     * DataObject rather than by a new query.
     */
    public List<HashMap<String, Object>> getAlertsByModule(Long moduleId) throws Exception {
        String sourceMethod = "addPolicyApprovalRequestAlert";
        List<HashMap<String, Object>> alertDetailsBeans = new ArrayList<HashMap<String, Object>>();
        try {
            DataObject dataObject = AlertDataProvider.getInstance().getAlertsByModule(moduleId);
            // The provider returns null when it hit an error other than a DataAccessException, so
            // this check covers that case as well as an empty result.
            if (dataObject != null && !dataObject.isEmpty()) {
                // Each mapping row links one alert to one module, so the same alert can appear in
                // several maps if it is mapped more than once.
                Iterator alertMappingIterator = dataObject.getRows("AlertToModuleMapping");
                while (alertMappingIterator.hasNext()) {
                    HashMap<String, Object> alertDetailsBean = new HashMap<String, Object>();
                    Row alertMapRow = (Row) alertMappingIterator.next();

                    alertDetailsBean.put("alertMappingId", (Long) alertMapRow.get("ALERT_MAPPING_ID"));
                    alertDetailsBean.put("alertId", (Long) alertMapRow.get("ALERT_ID"));
                    alertDetailsBean.put("moduleId", (Long) alertMapRow.get("ALERT_MODULE_ID"));

                    // Finds the module row whose id equals the mapping's ALERT_MODULE_ID, to read
                    // its display name.
                    Row moduleRow = dataObject.getRow("AlertModule", new Criteria(Column.getColumn("AlertModule", "ALERT_MODULE_ID"), alertDetailsBean.get("moduleId"), QueryConstants.EQUAL));
                    alertDetailsBean.put("moduleName", (String) moduleRow.get("ALERT_MODULE_NAME"));

                    Row alertRow = dataObject.getRow("AlertDetails", new Criteria(Column.getColumn("AlertDetails", "ALERT_ID"), alertDetailsBean.get("alertId"), QueryConstants.EQUAL));
                    alertDetailsBean.put("alertName", (String) alertRow.get("NAME"));
                    // Converts the numeric type to a label: for example, an ALERT_TYPE of 1 gives
                    // "Alert".
                    alertDetailsBean.put("alertType", getAlertType((Integer) alertRow.get("ALERT_TYPE")));
                    // HEADER_CONTENT and BODY_CONTENT hold i18n keys; they are resolved to
                    // localized text with no placeholder arguments.
                    alertDetailsBean.put("headerContent", I18N.getMsg((String) alertRow.get("HEADER_CONTENT"), new Object[0]));
                    alertDetailsBean.put("bodyContent", I18N.getMsg((String) alertRow.get("BODY_CONTENT"), new Object[0]));
                    alertDetailsBean.put("contentLink", (String) alertRow.get("CONTENT_LINK"));
                    // Stored as primitive ints, unboxed from the Integer column values.
                    alertDetailsBean.put("closeAction", ((Integer) alertRow.get("CLOSE_ACTION")).intValue());
                    alertDetailsBean.put("priority", ((Integer) alertRow.get("PRIORITY")).intValue());

                    List<String> roles = new ArrayList<String>();
                    // Collects the role names for this mapping by following each AlertRole row to
                    // its AaaRole row.
                    Iterator roleIterator = dataObject.getRows("AlertRole", new Criteria(Column.getColumn("AlertRole", "ALERT_MAPPING_ID"), alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
                    while (roleIterator.hasNext()) {
                        Row roleRow = (Row) roleIterator.next();
                        Row roleNameRow = dataObject.getRow("AaaRole", new Criteria(Column.getColumn("AaaRole", "ROLE_ID"), roleRow.get("ROLE_ID"), QueryConstants.EQUAL));
                        roles.add((String) roleNameRow.get("NAME"));
                    }
                    alertDetailsBean.put("applicableRole", roles);

                    // Each user map holds the AaaUser id under "resourceID" and FIRST_NAME under
                    // "userName".
                    List<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
                    Iterator userIterator = dataObject.getRows("AlertUser", new Criteria(Column.getColumn("AlertUser", "ALERT_MAPPING_ID"), alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
                    while (userIterator.hasNext()) {
                        Row alertUserRow = (Row) userIterator.next();
                        Row userRow = dataObject.getRow("AaaUser", new Criteria(Column.getColumn("AaaUser", "USER_ID"), alertUserRow.get("USER_ID"), QueryConstants.EQUAL));
                        HashMap<String, Object> user = new HashMap<String, Object>();
                        user.put("resourceID", (Long) userRow.get("USER_ID"));
                        user.put("userName", (String) userRow.get("FIRST_NAME"));
                        users.add(user);
                    }
                    alertDetailsBean.put("users", users);

                    // Resources come from left-joined rows, so a mapping with no AlertResource
                    // rows gets an empty "computers" list.
                    List<HashMap<String, Object>> resources = new ArrayList<HashMap<String, Object>>();
                    Iterator resourceIterator = dataObject.getRows("AlertResource", new Criteria(Column.getColumn("AlertResource", "ALERT_MAPPING_ID"), alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
                    while (resourceIterator.hasNext()) {
                        Row alertResourceRow = (Row) resourceIterator.next();
                        Row resourceRow = dataObject.getRow("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), alertResourceRow.get("RESOURCE_ID"), QueryConstants.EQUAL));
                        HashMap<String, Object> resource = new HashMap<String, Object>();
                        resource.put("resourceID", (Long) resourceRow.get("RESOURCE_ID"));
                        resource.put("resourceName", (String) resourceRow.get("NAME"));
                        resources.add(resource);
                    }
                    alertDetailsBean.put("computers", resources);

                    alertDetailsBeans.add(alertDetailsBean);
                }
            }
            return alertDetailsBeans;
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    /**
     * Maps 0 to "Info" and 1 to "Alert". Any other value yields an empty string rather than an
     * error.
     */
    private String getAlertType(int alertType) {
        String result = "";
        if (alertType == 0) {
            result = "Info";
        } else if (alertType == 1) {
            result = "Alert";
        }
        return result;
    }
}
