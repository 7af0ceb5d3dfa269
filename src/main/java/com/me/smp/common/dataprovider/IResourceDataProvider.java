/*
 * Lookups over resources and custom groups by ID or name. In the implementation shown, each method
 * logs failures and returns a fallback value (null, 0, -1 or an empty string) instead of throwing.
 */
package com.me.smp.common.dataprovider;

public interface IResourceDataProvider {

    public String getGroupName(Long groupID);
    public Integer getGroupType(Long groupID);
    public int getResourceType(Long resourceID);
    public Long getCustomerIdForResource(Long resourceID);
    public Long getUserResourceID(String resourceName);
    public Long getResourceID(String resourceName);
    public Long getComputerResourceID(String resourceName);
    public String getResourceFriendlyName(Long resourceId);
    public Integer getCGCategoryID(Long cgId, Long customerId);
}
