// Stand-in for the agent service's static data: the agent dependencies of MeAplAgentDependenciesMapping
// (APPLICATION_AGENT_ID depends on DEPENDENCIES_APPLICATION_ID).
package com.manageengine.service;

import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class MEStaticDBHandler {

    private static final MEStaticDBHandler INSTANCE = new MEStaticDBHandler();

    public static MEStaticDBHandler getInstance() {
        return INSTANCE;
    }

    public DataObject getAllDependencies() {
        try {
            return SyMUtil.getPersistence().get("MeAplAgentDependenciesMapping", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
