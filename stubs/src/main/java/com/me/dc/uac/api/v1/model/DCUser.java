// Stand-in for the host framework: the logged-in technician as the request's security principal.
package com.me.dc.uac.api.v1.model;

import java.security.Principal;

public class DCUser implements Principal {
    private final Long loginID;
    private final Long userID;
    private final String name;

    public DCUser(Long loginID, Long userID, String name) {
        this.loginID = loginID;
        this.userID = userID;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Long getLoginID() {
        return loginID;
    }

    public Long getUserID() {
        return userID;
    }
}
