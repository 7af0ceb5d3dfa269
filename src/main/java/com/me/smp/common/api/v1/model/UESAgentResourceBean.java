/*
 * Holds one status record for a resource and add-on: three IDs, a status string, remarks and an
 * update time. Every field is a nullable wrapper or String with no default, and each accessor only
 * reads or writes its field.
 */
package com.me.smp.common.api.v1.model;

public class UESAgentResourceBean {
	
	private Long statusID;
	private Long resourceID;	
	private Long addOnID;
	private String componentStatus;
	private String componentRemarks;
	/**
	 * Kept as a Long; nothing here sets or converts its value.
	 */
	private Long updatedTime;
	
	
	public Long getStatusID() {
		return statusID;
	}
	public void setStatusID(Long statusID) {
		this.statusID = statusID;
	}
	public Long getResourceID() {
		return resourceID;
	}
	public void setResourceID(Long resourceID) {
		this.resourceID = resourceID;
	}
	public Long getAddOnID() {
		return addOnID;
	}
	public void setAddOnID(Long addOnID) {
		this.addOnID = addOnID;
	}
	public String getComponentStatus() {
		return componentStatus;
	}
	public void setComponentStatus(String componentStatus) {
		this.componentStatus = componentStatus;
	}
	public String getComponentRemarks() {
		return componentRemarks;
	}
	public void setComponentRemarks(String componentRemarks) {
		this.componentRemarks = componentRemarks;
	}
	public Long getUpdatedTime() {
		return updatedTime;
	}
	public void setUpdatedTime(Long updatedTime) {
		this.updatedTime = updatedTime;
	}
}
