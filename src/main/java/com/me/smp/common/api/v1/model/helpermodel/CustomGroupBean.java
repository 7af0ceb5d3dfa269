/*
 * Holds one custom group's id, name, domain, category and whether it can be targeted, through
 * plain getters and setters.
 */
package com.me.smp.common.api.v1.model.helpermodel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A custom group as SMPResourceService lists it for a technician.
 */
public class CustomGroupBean {

	private Long groupId;
	private String groupName;
	private String domain;
	private Integer cgCategory;
	/**
	 * Without this annotation Jackson would name the property after the getter, targetComputable.
	 * With it, the JSON key is isTargetComputable.
	 */
	@JsonProperty("isTargetComputable")
	private Boolean targetComputable;

	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public Integer getCgCategory() {
		return cgCategory;
	}
	public void setCgCategory(Integer cgCategory) {
		this.cgCategory = cgCategory;
	}

	public Boolean getTargetComputable() {
		return targetComputable;
	}

	public void setTargetComputable(Boolean targetComputable) {
		this.targetComputable = targetComputable;
	}
}
