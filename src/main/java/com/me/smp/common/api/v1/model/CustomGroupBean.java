/*
 * Carries a custom group's resource ID, name, category and target flag, with JSON naming via
 * Jackson.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomGroupBean{

	private Long resourceID;
	private String name;
	private int cgCategory;
	/**
	 * Jackson reads and writes this field under the JSON key "isTargetComputable"; it is a wrapper
	 * Boolean, so it stays null when that key is absent.
	 */
	@JsonProperty("isTargetComputable")
	private Boolean targetComputable;

	public Long getResourceID() {
		return resourceID;
	}
	public void setResourceID(Long resourceID) {
		this.resourceID = resourceID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCgCategory() {
		return cgCategory;
	}
	public void setCgCategory(int cgCategory) {
		this.cgCategory = cgCategory;
	}

	public Boolean getTargetComputable () {
		return targetComputable;
	}

	public void setTargetComputable (Boolean targetComputable) {
		this.targetComputable = targetComputable;
	}

	/**
	 * Builds a brace-wrapped text of resourceID, cgCategory and name, each quoted in single
	 * quotes; targetComputable is not part of this text.
	 */
	@Override
	public String toString() {
		return "{"
				+ "resourceID :'" + resourceID + '\''
				+ "cgCategory :'" + cgCategory + '\''
				+ "name :'"+name+'\''
				+ "}";

	}
}
