/*
 * Round-trips the helper beans and the policy bean through their map and Properties forms, and
 * pins the defaults each side supplies for missing values. fetchMap and fetchProperties fill in
 * unset values, while fillDataFromMap and setProperties turn absent keys into zero, empty strings
 * or empty lists. The last test checks that the JSON helper lowercases Properties keys.
 */
package com.me.smp.common.api.v1.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.me.smp.common.api.v1.model.helpermodel.AlertDetailsBean;
import com.me.smp.common.api.v1.model.helpermodel.ResourceNameBean;
import com.me.smp.common.api.v1.model.helpermodel.UserNameBean;
import com.me.smp.common.util.SMPJsonUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ModelConversionTest {

    @Test
    void alertDetailsRoundTripsThroughItsMap() {
        AlertDetailsBean bean = new AlertDetailsBean();
        bean.setAlertId(7L);
        bean.setAlertName("approval");
        bean.setPriority(2);
        bean.setComputers(List.of(new ResourceNameBean(5L, "pc-1", 2)));
        bean.setUsers(List.of(new UserNameBean(9L, "ann")));
        // Unset header content is written as an empty string, but moduleId has no value, so the
        // copy below must fall back to 0L.
        HashMap<String, Object> map = bean.fetchMap();
        assertEquals("", map.get("headerContent"));
        assertNull(map.get("moduleId"));

        AlertDetailsBean copy = new AlertDetailsBean();
        copy.fillDataFromMap(map);
        assertEquals(7L, copy.getAlertId());
        assertEquals("approval", copy.getAlertName());
        assertEquals(2, copy.getPriority());
        // On read, an absent moduleId becomes 0L and an absent applicableRole becomes an empty
        // list.
        assertEquals(0L, copy.getModuleId());
        assertEquals("pc-1", copy.getComputers().get(0).getResourceName());
        assertEquals(2, copy.getComputers().get(0).getPlatformID());
        assertEquals("ann", copy.getUsers().get(0).getUserName());
        assertEquals(new ArrayList<>(), copy.getApplicableRole());
    }

    @Test
    void alertDetailsDefaultsWhenEmptyAndKeepsFieldsOnNull() {
        AlertDetailsBean bean = new AlertDetailsBean();
        // A fresh bean maps no computers list; filling it from an empty map then gives 0L, an
        // empty string and an empty list.
        assertNull(bean.fetchMap().get("computers"));
        bean.fillDataFromMap(new HashMap<>());
        assertEquals(0L, bean.getAlertId());
        assertEquals("", bean.getAlertType());
        assertEquals(0, bean.getComputers().size());
        bean.setAlertName("kept");
        // A null map leaves the fields as they were, so the name set just before survives.
        bean.fillDataFromMap(null);
        assertEquals("kept", bean.getAlertName());
    }

    @Test
    void resourceAndUserNameDefaults() {
        // The three-argument constructor leaves platformID at 1 and domainName empty; an empty map
        // also yields platformID 1 and resourceID 0L.
        HashMap<String, Object> map = new ResourceNameBean(1L, "pc", "friendly").fetchMap();
        assertEquals(1, map.get("platformID"));
        assertEquals("", map.get("domainName"));
        ResourceNameBean resource = new ResourceNameBean();
        resource.fillDataFromMap(new HashMap<>());
        assertEquals(1, resource.getPlatformID());
        assertEquals(0L, resource.getResourceID());

        assertEquals(0L, new UserNameBean().fetchMap().get("resourceID"));
        // Unlike AlertDetailsBean, UserNameBean does not accept a null map.
        assertThrows(NullPointerException.class, () -> new UserNameBean().fillDataFromMap(null));
    }

    @Test
    void policyBeanPropertiesRoundTrip() {
        PolicyBean bean = new PolicyBean();
        bean.setPolicyID(11L);
        bean.setPolicyName("usb block");
        bean.setPlatformID(1);
        bean.setMultiConfigurationEnabled(true);
        // Unset createdTime and createdUser are written as 0L and an empty string rather than left
        // out.
        Properties props = bean.fetchProperties();
        assertEquals(0L, props.get("createdTime"));
        assertEquals("", props.get("createdUser"));

        PolicyBean copy = new PolicyBean();
        copy.setProperties(props);
        assertEquals(11L, copy.getPolicyID());
        assertEquals("usb block", copy.getPolicyName());
        assertEquals(1, copy.getPlatformID());
        assertEquals(true, copy.getMultiConfigurationEnabled());
        assertEquals(0, copy.getActionType());

        Properties wrongType = new Properties();
        // policyID must be stored as a Long; an Integer makes setProperties throw
        // ClassCastException.
        wrongType.put("policyID", 3);
        assertThrows(ClassCastException.class, () -> new PolicyBean().setProperties(wrongType));
    }

    @Test
    void jsonFromPropertiesLowerCasesKeys() {
        Properties defaults = new Properties();
        defaults.setProperty("Domain", "CORP");
        // Domain lives only in the defaults yet appears in the JSON, so default entries are read
        // too; the length of 3 shows that nothing else is added.
        Properties props = new Properties(defaults);
        props.put("ResourceID", 12L);
        props.put("NAME", "pc");
        JSONObject json = SMPJsonUtil.getInstance().getJsonObjectFromProperties(props);
        assertEquals(12L, json.get("resourceid"));
        assertEquals("pc", json.get("name"));
        assertEquals("CORP", json.get("domain"));
        assertEquals(3, json.length());
    }
}
