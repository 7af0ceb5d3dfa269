// Stand-in for the host framework's session: the logged-in technician and the current customer, set by the host
// (here the example and the tests); ApiFactoryProvider.getAuthUtilAccessAPI gives it. User id and login name come from AaaLogin.
package com.me.devicemanagement.framework.server.authentication;

public class HostSession {

    private static volatile Long loginId;
    private static volatile Long customerId;

    public static void login(Long technicianLoginId, Long currentCustomerId) {
        loginId = technicianLoginId;
        customerId = currentCustomerId;
    }

    public static Long getCustomerId() {
        return customerId;
    }

    public Long getLoginID() {
        return loginId;
    }

    public Long getUserID() {
        return loginId == null ? null : DMUserHandler.getUserID(loginId);
    }

    public String getLoginName() {
        return loginId == null ? null : (String) DMUserHandler.loginValue("LOGIN_ID", loginId, "NAME");
    }
}
