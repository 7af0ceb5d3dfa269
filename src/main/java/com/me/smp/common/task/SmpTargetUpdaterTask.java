package com.me.smp.common.task;

import com.me.devicemanagement.framework.server.scheduler.SchedulerTask;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the computers of custom groups as targets, as SMPDataProviderUtil schedules it: with
 * "policyIDs" (handleResourcePolicyPopulationAsync) the group's computers become resource-policy
 * rows of each policy with the given status and remarks; with "customGroupDetails"
 * (handleCollnToResourcePopulationAsync) each group's computers become targets of its collection,
 * the update type being their status.
 */
public class SmpTargetUpdaterTask implements SchedulerTask {

    private static Logger logger = Logger.getLogger("APILogger");

    @Override
    public void executeTask(Properties properties) {
        // These casts run outside the try. A wrong type for customerID or supportedPlatFormID
        // throws to the scheduler instead of being logged here.
        Long customerID = (Long) properties.get("customerID");
        List<Integer> platformIDs = (List<Integer>) properties.get("supportedPlatFormID");
        try {
            List<Properties> cgPropsList = (List<Properties>) properties.get("customGroupDetails");
            // When customGroupDetails is absent, the policy path is taken. The group's
            // customGroupID and groupCategory are then read from the task properties themselves.
            if (cgPropsList == null) {
                // The computers are looked up once and reused for every policy.
                List<Long> resourceIDs = getComputers(properties, platformIDs, customerID);
                // A missing policyIDs list throws a NullPointerException, which is logged below.
                for (Long policyID : (List<Long>) properties.get("policyIDs")) {
                    SMPPolicyUtil.getInstance().addResourceAssociatedToPolicy(resourceIDs, policyID, (Integer) properties.get("resourcePolicyStatus"),
                            System.currentTimeMillis(), (String) properties.get("resourcePolicyRemarks"));
                }
            } else {
                // Unboxing to int means a missing updateType throws before any collection is
                // touched.
                int updateType = (Integer) properties.get("updateType");
                for (Properties cgProperties : cgPropsList) {
                    SMPPolicyUtil.getInstance().addTargetsToCollection((Long) cgProperties.get("collectionID"), getComputers(cgProperties, platformIDs, customerID), updateType);
                }
            }
        } catch (Exception e) {
            // The first failure ends the loop and is only logged. Nothing here undoes the policies
            // or collections that were already written.
            logger.log(Level.SEVERE, "Exception caught in SmpTargetUpdaterTask.executeTask : ", e);
        }
    }

    /**
     * Reads customGroupID and groupCategory from the given properties, whether those are the
     * task's own or one group entry.
     */
    private List<Long> getComputers(Properties cgProperties, List<Integer> platformIDs, Long customerID) throws Exception {
        return SMPResourceUtil.getInstance().getComputersForCG((Long) cgProperties.get("customGroupID"), (Integer) cgProperties.get("groupCategory"), platformIDs, customerID);
    }
}
