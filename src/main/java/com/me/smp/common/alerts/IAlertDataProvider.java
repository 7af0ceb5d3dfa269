/*
 * Defines the operations for subscribing technicians and computers to fixed alerts, removing those
 * subscriptions, resolving alert mapping ids and loading all alert data for a module.
 */
package com.me.smp.common.alerts;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public interface IAlertDataProvider {

    void addPolicyApprovalRequestAlert(Long techId);

    void removePolicyApprovalRequestAlert(Long techId);

    /**
     * Resolves a module name and alert name pair to its mapping id, which the add and remove
     * operations use.
     */
    Long getAlertMappingId(String moduleName, String alertName);

    void addTAAgentRequestAlert(Long computerId);

    void removeTAAgentRequestAlert(Long computerId);

    void addPolicyDeclineRequestAlert(Long techId);

    void removePolicyDeclineRequestAlert(Long techId);

    DataObject getAlertsByModule(Long moduleId) throws DataAccessException;
}
