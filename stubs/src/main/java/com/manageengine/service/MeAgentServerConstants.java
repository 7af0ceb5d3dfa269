// Stand-in for the agent service's constants: the agent meta file name and a tenant's client-data folder
// under the host's server.home.
package com.manageengine.service;

import java.io.File;

public class MeAgentServerConstants {

    public static final String meFwAgentMetaFile = "me-fw-agent-meta.json";

    public static String getFullClientDataDirByTargetId(Long targetId) {
        return System.getProperty("server.home") + File.separator + "client-data" + File.separator + targetId;
    }
}
