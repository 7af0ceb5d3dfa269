// Stand-in for the host framework's general utility access (the type ApiFactoryProvider.getUtilAccessAPI gives):
// the download base URL from the settings.
package com.me.devicemanagement.framework.server.general;

import com.me.devicemanagement.framework.server.util.SyMUtil;

public class UtilAccessAPI {

    public String getCrsBaseUrl() {
        return SyMUtil.getProductProperty("crsbaseurl");
    }
}
