/*
 * Lets implementers generate add-on component meta files; the default does nothing.
 */
package com.me.dc.server.addons.utils;

import com.manageengine.meagent.exception.MEAgentException;

public interface SMPCommonUtilAPI {
    default void generateAddonComponentMetaFiles() throws MEAgentException {

    }
}
