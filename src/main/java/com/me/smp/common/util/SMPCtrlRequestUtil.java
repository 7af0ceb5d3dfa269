/*
 * Pulls the caller's identity from a JAX-RS request: the user, login and user IDs and the name
 * come from the security context principal.
 */
package com.me.smp.common.util;

import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;

public class SMPCtrlRequestUtil {
    
    private static SMPCtrlRequestUtil smpCtrlRequestUtil;

    public static SMPCtrlRequestUtil getInstance(){
        if(smpCtrlRequestUtil == null){
            smpCtrlRequestUtil = new SMPCtrlRequestUtil();
        }
        return smpCtrlRequestUtil;
    }
    
    /**
     * The customer ID comes from CustomerInfoUtil, not from the request context.
     */
    public Long getCustomerIdFromReq(final @Context ContainerRequestContext requestContext){
        return CustomerInfoUtil.getInstance().getCustomerId();
    }
    
    public Long getLoginIdFromReq(final @Context ContainerRequestContext requestContext) {
        return this.getUser(requestContext).getLoginID();
    }
    
    public Long getUserIdFromReq(final @Context ContainerRequestContext requestContext) {
        return this.getUser(requestContext).getUserID();
    }
    
    public String getUserName(final @Context ContainerRequestContext requestContext) {
        return this.getUser(requestContext).getName();
    }
    
    /**
     * The ID and name getters all go through this cast, so a principal that is not a DCUser raises
     * ClassCastException, and a missing principal makes them throw NullPointerException.
     */
    public DCUser getUser(final @Context ContainerRequestContext requestContext) {
        return (DCUser) requestContext.getSecurityContext().getUserPrincipal();
    }
}
