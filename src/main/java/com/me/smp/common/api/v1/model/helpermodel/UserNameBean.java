/*
 * Pairs a user's resource ID with a user name and converts them to and from a HashMap, using 0L
 * and "" as defaults. AlertDetailsBean keeps its users list in this map form.
 */
package com.me.smp.common.api.v1.model.helpermodel;

import java.util.HashMap;

public class UserNameBean {

    private Long resourceID;
    private String userName;


    public UserNameBean(Long resourceId, String userName) {
        this.resourceID = resourceId;
        this.userName = userName;
    }


    public UserNameBean() {

    }

    public Long getResourceID() {
        return resourceID;
    }

    public void setResourceID(Long resourceID) {
        this.resourceID = resourceID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public HashMap<String,Object> fetchMap(){
        HashMap<String,Object> rhs = new HashMap<>();
        rhs.put("resourceID",this.resourceID !=null? this.resourceID:0L);
        rhs.put("userName",this.userName !=null? this.userName:"");
        return  rhs;
    }

    /**
     * The map must not be null: unlike ResourceNameBean.fillDataFromMap, there is no null check,
     * so a null map throws NullPointerException. resourceID must be stored as a Long.
     */
    public void fillDataFromMap(HashMap<String,Object> rhs){
        this.resourceID = rhs.get("resourceID") !=null? (Long)rhs.get("resourceID"):0L;
        this.userName = rhs.get("userName") !=null? (String)rhs.get("userName"):"";
    }
}
