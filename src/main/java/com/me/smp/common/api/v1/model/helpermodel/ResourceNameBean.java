/*
 * Holds a resource's ID, name, platform ID, friendly name and domain name, and converts them to
 * and from a HashMap keyed by field name. Both directions use 1 as the default platform ID, 0L for
 * the ID and "" for strings. AlertDetailsBean uses fetchMap and fillDataFromMap to store its
 * computers list as maps.
 */
package com.me.smp.common.api.v1.model.helpermodel;

import java.util.HashMap;

public class ResourceNameBean {

    private Long resourceID;
    private String resourceName;
    private Integer platformID;
    private String friendlyName;
    private String domainName;


    /**
     * This constructor and the next differ only in the third parameter's type, so passing a bare
     * null there fails to compile as ambiguous; it needs a cast to Integer or String.
     */
    public ResourceNameBean(Long resourceId, String resourceName, Integer platformId) {
        this.resourceID = resourceId;
        this.resourceName = resourceName;
        this.platformID = platformId;
    }

    public ResourceNameBean(Long resourceId, String resourceName, String friendlyName) {
        this.resourceID = resourceId;
        this.resourceName = resourceName;
        this.friendlyName = friendlyName;
    }


    public ResourceNameBean() {

    }

    public Long getResourceID() {
        return resourceID;
    }

    public void setResourceID(Long resourceID) {
        this.resourceID = resourceID;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Integer getPlatformID() {
        return platformID;
    }

    public void setPlatformID(Integer platformID) {
        this.platformID = platformID;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * A null map leaves the bean unchanged; otherwise every field is overwritten, so missing keys
     * reset fields to defaults. resourceID must be a Long and platformID an Integer, or the casts
     * throw ClassCastException.
     */
    public void fillDataFromMap(HashMap<String,Object> rhs){
        if (rhs!=null){
            this.resourceID = rhs.get("resourceID") !=null? (Long)rhs.get("resourceID"):0L;
            this.resourceName = rhs.get("resourceName") !=null? (String)rhs.get("resourceName"):"";
            // Missing platformID becomes 1, not 0; fetchMap uses the same default, so a round trip
            // keeps it stable.
            this.platformID = rhs.get("platformID") !=null? (Integer)rhs.get("platformID"):1;
            this.friendlyName = rhs.get("friendlyName") !=null? (String)rhs.get("friendlyName"):"";
            this.domainName = rhs.get("domainName") !=null? (String)rhs.get("domainName"):"";

        }
    }


    /**
     * Example: a bean built with (7L, "pc1", "Lab PC") gives resourceID 7L, resourceName "pc1",
     * platformID 1, friendlyName "Lab PC" and domainName "".
     */
    public HashMap<String,Object> fetchMap(){
        HashMap<String,Object> rhs = new HashMap<>();
        rhs.put("resourceID",this.resourceID !=null? this.resourceID:0L);
        rhs.put("resourceName",this.resourceName !=null? this.resourceName:"");
        rhs.put("platformID",this.platformID !=null? this.platformID:1);
        rhs.put("friendlyName",this.friendlyName !=null? this.friendlyName:"");
        rhs.put("domainName",this.domainName !=null? this.domainName:"");

        return  rhs;
    }

}
