/*
 * Carries an alert's text, ordering and module data, plus lists of scoped computers, users and
 * role names, and converts the whole tree to and from nested HashMaps. fetchMap turns each
 * ResourceNameBean and UserNameBean into its own map through their fetchMap, and fillDataFromMap
 * rebuilds them from such maps through setComputersProps and setUserProps. Both directions replace
 * null scalars with defaults. Because the list getters return null for a null list while
 * fillDataFromMap turns null lists into empty ones, a null computers or users list comes back
 * empty after a round trip.
 */
package com.me.smp.common.api.v1.model.helpermodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Details of a system alert together with the computers and users it is scoped to.
 * Can be converted to and from a map form.
 */
public class AlertDetailsBean {

    private Long alertId; // Alert Id
    private String alertName; // Alert Name
    private String alertType; // Alert Type
    private String headerContent; // Header Content
    private String bodyContent; // Body Content
    private String contentLink; // Content link
    private int closeAction; // Close Action
    private int priority; // Priority
    private Long moduleId; // Id of the module the alert comes from
    private String moduleName; // Name of the module the alert comes from
    private Long alertMappingId; // Alert Mapping Id
    private List<ResourceNameBean> computers; // Computers scoped to this alert
    private List<UserNameBean> users; // Users scoped to this alert
    private List<String> applicableRole;


    /**
     * A null map leaves every field untouched. Otherwise every field is overwritten: a missing key
     * gives 0L, "", 0 or an empty list. Values must already have their exact types, Long for IDs
     * and Integer for closeAction and priority, or the casts throw ClassCastException.
     */
    public void fillDataFromMap(HashMap<String,Object> rhs){
        if (rhs!=null){
            this.alertId = rhs.get("alertId") !=null? (Long)rhs.get("alertId"):0L;
            this.alertMappingId = rhs.get("alertMappingId") !=null? (Long)rhs.get("alertMappingId"):0L;
            this.alertName = rhs.get("alertName") !=null? (String)rhs.get("alertName"):"";
            this.alertType = rhs.get("alertType") !=null? (String)rhs.get("alertType"):"";
            this.headerContent = rhs.get("headerContent") !=null? (String)rhs.get("headerContent"):"";
            this.bodyContent = rhs.get("bodyContent") !=null? (String)rhs.get("bodyContent"):"";
            this.contentLink = rhs.get("contentLink") !=null? (String)rhs.get("contentLink"):"";
            this.moduleName = rhs.get("moduleName") !=null? (String)rhs.get("moduleName"):"";
            this.closeAction = rhs.get("closeAction") !=null? (Integer)rhs.get("closeAction"):0;
            this.priority = rhs.get("priority") !=null? (Integer)rhs.get("priority"):0;
            this.moduleId = rhs.get("moduleId") !=null? (Long)rhs.get("moduleId"):0L;
            // The raw cast needs an ArrayList; any other List implementation stored here, such as
            // a LinkedList, throws ClassCastException.
            this.applicableRole = rhs.get("applicableRole") !=null? (ArrayList)rhs.get("applicableRole"):new ArrayList<>();

            // Each list element must be a HashMap in the shape that ResourceNameBean.fetchMap
            // produces; setComputersProps then turns every map into a new bean.
            List<HashMap<String,Object>> computers = rhs.get("computers") !=null? (ArrayList)rhs.get("computers"):new ArrayList<>();
            this.setComputersProps(computers);

            List<HashMap<String,Object>> users = rhs.get("users") !=null? (ArrayList)rhs.get("users"):new ArrayList<>();
            this.setUserProps(users);

        }
    }


    /**
     * Returns a fresh map each call; the applicableRole list is put in as the same object, so
     * later changes to it show in the map. moduleId goes in as is, so an unset moduleId appears as
     * a null value, which HashMap accepts.
     */
    public HashMap<String,Object> fetchMap(){
        HashMap<String,Object> rhs = new HashMap<>();
        rhs.put("alertId",this.alertId != null ?this.alertId:0L);
        rhs.put("alertMappingId",this.alertMappingId != null ?this.alertMappingId:0L);
        rhs.put("alertName",this.alertName != null ?this.alertName:"");
        rhs.put("alertType",this.alertType != null ?this.alertType:"");
        rhs.put("headerContent",this.headerContent != null ?this.headerContent:"");
        rhs.put("bodyContent",this.bodyContent != null ?this.bodyContent:"");
        rhs.put("contentLink",this.contentLink != null ?this.contentLink:"");
        rhs.put("moduleName",this.moduleName != null ?this.moduleName:"");
        rhs.put("closeAction",this.closeAction );/*Default value 0*/
        rhs.put("priority",this.priority);/*Default value 0*/
        rhs.put("moduleId",this.moduleId);
        rhs.put("applicableRole",this.applicableRole != null ?this.applicableRole: new ArrayList<>());
        // Puts null under "computers" when computers is null; fillDataFromMap treats that null as
        // an empty list.
        rhs.put("computers", this.getComputerMapList());
        rhs.put("users", this.getUserMapList());
        return  rhs;
    }




    public List<UserNameBean> getUsers() {
        return users;
    }

    /**
     * Maps each user through UserNameBean.fetchMap in list order, returning null, not an empty
     * list, when users is null. A null element in the list throws NullPointerException.
     */
    public List<HashMap<String,Object>> getUserMapList(){
        if (this.users!=null){
            List<HashMap<String,Object>> userMapList = new ArrayList<>();
            for (UserNameBean item : users){
                userMapList.add(item.fetchMap());
            }
            return userMapList;
        }
        return null;
    }


    public void setUsers(List<UserNameBean> users) {
        this.users = users;
    }

    /** Rebuilds the users from their map form. **/
    public void setUserProps(List<HashMap<String,Object>> userMapList){
        // A null argument keeps the current users. Otherwise the list is replaced by a new
        // ArrayList holding one bean per map, so earlier users are dropped, not merged.
        if (userMapList!=null){
            this.users = new ArrayList<>();
            for (HashMap<String,Object> map : userMapList){
                UserNameBean userNameBean = new UserNameBean();
                userNameBean.fillDataFromMap(map);
                this.users.add(userNameBean);
            }
        }
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getHeaderContent() {
        return headerContent;
    }

    public void setHeaderContent(String headerContent) {
        this.headerContent = headerContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public String getContentLink() {
        return contentLink;
    }

    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    public int getCloseAction() {
        return closeAction;
    }

    public void setCloseAction(int closeAction) {
        this.closeAction = closeAction;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Long getAlertMappingId() {
        return alertMappingId;
    }

    public void setAlertMappingId(Long alertMappingId) {
        this.alertMappingId = alertMappingId;
    }

    public List<ResourceNameBean> getComputers() {
        return computers;
    }

    /**
     * Mirrors getUserMapList for computers: it returns null for a null list, otherwise a new list
     * of ResourceNameBean maps in the same order.
     */
    public List<HashMap<String,Object>> getComputerMapList(){
        if (this.computers!=null){
            List<HashMap<String,Object>> mapList = new ArrayList<>();
            for (ResourceNameBean item : computers){
                mapList.add(item.fetchMap());
            }
            return mapList;
        }
        return null;
    }


    public void setComputers(List<ResourceNameBean> computers) {
        this.computers = computers;
    }

    /** Rebuilds the computers from their map form. **/
    public void setComputersProps(List<HashMap<String,Object>> computerMapList){
        // A null argument keeps the current computers; a non-null one replaces them with newly
        // built beans, one per map.
        if (computerMapList!=null){
            this.computers = new ArrayList<>();
            for (HashMap<String,Object> map : computerMapList){
                ResourceNameBean resourceNameBean = new ResourceNameBean();
                resourceNameBean.fillDataFromMap(map);
                this.computers.add(resourceNameBean);
            }
        }
    }

    public List<String> getApplicableRole() {
        return applicableRole;
    }

    public void setApplicableRole(List<String> applicableRole) {
        this.applicableRole = applicableRole;
    }
}
