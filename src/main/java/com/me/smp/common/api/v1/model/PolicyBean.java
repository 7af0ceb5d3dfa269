/*
 * Holds one policy's identity, type, flags, timestamps and creator/modifier details, and converts
 * them to and from a java.util.Properties. fetchProperties writes every field under a key equal to
 * its field name, putting a typed default in place of each null. setProperties reads the same keys
 * back, casting each value to the field's exact wrapper type and using the same defaults when a
 * key is missing. A round trip through both methods therefore never leaves a null field, though an
 * unset String comes back as "" rather than null.
 */
package com.me.smp.common.api.v1.model;

import java.util.Properties;

public class PolicyBean {

	private Long policyID;
	private String policyName;
	private String description;
	private Integer actionType;
	private Integer platformID;
	/**
	 * Stored as an Integer rather than a Boolean; both conversion methods use 0 when it is unset.
	 */
	private Integer autorunEnabled;
	private Boolean isMultiConfigurationEnabled;
	private String policyType;
	private Long createdTime;
	private Long modifiedTime;
	private String createdUser;
	private String modifiedUser;
	private Long createdUserID;
	private Long modifiedUserID;


	/**
	 * Properties is a Hashtable, which rejects null values with a NullPointerException, so each
	 * field is swapped for a default first: 0L for Long, 0 for Integer, "" for String and false
	 * for the flag. Example: a bean with only policyID 5L set yields policyID 5L, policyName "",
	 * actionType 0, isMultiConfigurationEnabled false and createdTime 0L.
	 */
	public Properties fetchProperties(){
		Properties policyProperties = new Properties();
		policyProperties.put("policyID",this.policyID != null ? this.policyID : 0L);
		policyProperties.put("policyName",this.policyName != null ? this.policyName : "");
		policyProperties.put("description",this.description != null ? this.description : "");
		policyProperties.put("actionType",this.actionType != null  ? this.actionType : 0);
		policyProperties.put("platformID",this.platformID != null  ? this.platformID : 0);
		policyProperties.put("autorunEnabled",this.autorunEnabled != null  ? this.autorunEnabled: 0);
		policyProperties.put("isMultiConfigurationEnabled",this.isMultiConfigurationEnabled != null ? this.isMultiConfigurationEnabled : false);
		policyProperties.put("policyType",this.policyType != null ? this.policyType: "");
		policyProperties.put("createdTime",this.createdTime != null ? this.createdTime: 0L);
		policyProperties.put("modifiedTime",this.modifiedTime != null ? this.modifiedTime : 0L);
		policyProperties.put("createdUser",this.createdUser != null ? this.createdUser : "");
		policyProperties.put("modifiedUser",this.modifiedUser != null ? this.modifiedUser : "");
		policyProperties.put("createdUserID",this.createdUserID != null ? this.createdUserID: 0L);
		policyProperties.put("modifiedUserID",this.modifiedUserID != null ? this.modifiedUserID: 0L);
		return  policyProperties;
	}

	/**
	 * Properties must not be null. Each cast needs the stored value to have exactly the field's
	 * type: a value put as Integer 5 under "policyID" throws ClassCastException, because that key
	 * is cast to Long. Keys that are missing get the same defaults fetchProperties uses, so any
	 * field left out of the input is overwritten, not kept.
	 */
	public void setProperties(Properties properties){
		this.policyID= properties.get("policyID") != null ? (Long)properties.get("policyID"): 0L;
		this.policyName= properties.get("policyName") != null ? (String)properties.get("policyName"): "";
		this.description= properties.get("description") != null ? (String)properties.get("description"): "";
		this.actionType =  properties.get("actionType") != null ? (Integer)properties.get("actionType"): 0;
		this.autorunEnabled = properties.get("autorunEnabled") != null ?  (Integer)properties.get("autorunEnabled"): 0;
		this.platformID = properties.get("platformID") != null ? (Integer)properties.get("platformID") : 0;
		this.isMultiConfigurationEnabled =  properties.get("isMultiConfigurationEnabled") != null ? (Boolean)properties.get("isMultiConfigurationEnabled") : false;
		this.policyType= properties.get("policyType") != null ? (String)properties.get("policyType"): "";
		this.createdTime =  properties.get("createdTime") != null ? (Long)properties.get("createdTime"): 0L;
		this.modifiedTime =  properties.get("modifiedTime") != null ? (Long)properties.get("modifiedTime") : 0L;
		this.createdUser= properties.get("createdUser") != null ? (String)properties.get("createdUser"): "";
		this.modifiedUser= properties.get("modifiedUser") != null ? (String)properties.get("modifiedUser"): "";
		this.createdUserID =  properties.get("createdUserID") != null ? (Long)properties.get("createdUserID") : 0L;
		this.modifiedUserID =  properties.get("modifiedUserID") != null ? (Long)properties.get("modifiedUserID") : 0L;
	}


	/**
	 * Leaves every field null until setters or setProperties fill it.
	 */
	public PolicyBean(){}
	
	/**
	 * Sets only the policy ID; all other fields stay null.
	 */
	public PolicyBean(Long policyID) {
		this.policyID=policyID;
	}
	
	public Long getPolicyID() {
		return policyID;
	}
	
	public void setPolicyID(Long policyID) {
		this.policyID = policyID;
	}
	
	public String getPolicyName() {
		return policyName;
	}
	
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Integer getActionType() {
		return actionType;
	}
	
	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}
	
	public Integer getPlatformID() {
		return platformID;
	}
	
	public void setPlatformID(Integer platformID) {
		this.platformID = platformID;
	}
	
	/**
	 * The accessor pair drops the "is" prefix of the field name, so bean tools see this flag as
	 * multiConfigurationEnabled.
	 */
	public Boolean getMultiConfigurationEnabled() {
		return isMultiConfigurationEnabled;
	}
	
	public void setMultiConfigurationEnabled(Boolean multiConfigurationEnabled) {
		isMultiConfigurationEnabled = multiConfigurationEnabled;
	}
	
	public String getPolicyType() {
		return policyType;
	}
	
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}
	
	public Long getCreatedTime() {
		return createdTime;
	}
	
	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}
	
	public Long getModifiedTime() {
		return modifiedTime;
	}
	
	public void setModifiedTime(Long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	public String getCreatedUser() {
		return createdUser;
	}
	
	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}
	
	public String getModifiedUser() {
		return modifiedUser;
	}
	
	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}
	
	public Long getCreatedUserID() {
		return createdUserID;
	}
	
	public void setCreatedUserID(Long createdUserID) {
		this.createdUserID = createdUserID;
	}
	
	public Long getModifiedUserID() {
		return modifiedUserID;
	}
	
	public void setModifiedUserID(Long modifiedUserID) {
		this.modifiedUserID = modifiedUserID;
	}

    public Integer getAutorunEnabled() {
        return autorunEnabled;
    }

    public void setAutorunEnabled(Integer autorunEnabled) {
        this.autorunEnabled = autorunEnabled;
    }
}
