/*
 * Declares three calls, obtained through SMPAPIFactoryProvider.getDLPAPI under the key
 * SMP_DLP_API_CLASS.
 */
package com.me.dc.server.factory.smp;

import java.util.List;

public interface DLPAPIFACTORY
{
    Boolean deleteDLPPolicy(List<Long> policyIDs, Long customerId);

    void modifyAgentSettings(String resID);

    void changeDlpSchedulerState(boolean status);
}
