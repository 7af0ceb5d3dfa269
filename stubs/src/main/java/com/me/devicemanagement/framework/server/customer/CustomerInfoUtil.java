// Stand-in for the host framework's customer utility: the current customer from the session, the customers
// of a user from CustomerInfo and LoginUserCustomerMapping, the MSP flag and product kind from the settings;
// an add-on is enabled when its agent's status for the current customer is not 0 (SecurityAddOnFlags).
package com.me.devicemanagement.framework.server.customer;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.ems.framework.featureflags.SecurityAddOnFlags;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomerInfoUtil {

    private static final CustomerInfoUtil INSTANCE = new CustomerInfoUtil();

    public static CustomerInfoUtil getInstance() {
        return INSTANCE;
    }

    public Long getCustomerId() {
        return HostSession.getCustomerId();
    }

    /** The first customer of the logged-in technician's user. */
    public Long getCustomerIDForLoginUser() {
        ArrayList<Map> customers = getCustomersForLoginUser(DMUserHandler.getUserID(DMUserHandler.getLoginId()));
        return customers.isEmpty() ? null : (Long) customers.get(0).get("CUSTOMER_ID");
    }

    public boolean isMSP() {
        return Boolean.parseBoolean(SyMUtil.getProductProperty("isMSP"));
    }

    /** One map with the CUSTOMER_ID of each customer the user is mapped to, by CUSTOMER_ID ascending. */
    public ArrayList<Map> getCustomersForLoginUser(Long userId) {
        ArrayList<Map> customers = new ArrayList<>();
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("CustomerInfo"));
            query.addJoin(new Join("CustomerInfo", "LoginUserCustomerMapping", new String[]{"CUSTOMER_ID"}, new String[]{"CUSTOMER_ID"}, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn("CustomerInfo", "CUSTOMER_ID"));
            query.addSortColumn(new SortColumn(Column.getColumn("CustomerInfo", "CUSTOMER_ID"), true));
            query.setCriteria(new Criteria(Column.getColumn("LoginUserCustomerMapping", "USER_ID"), userId, QueryConstants.EQUAL));
            Iterator rows = SyMUtil.getPersistence().get(query).getRows("CustomerInfo");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Map<String, Object> customer = new HashMap<>();
                customer.put("CUSTOMER_ID", row.get("CUSTOMER_ID"));
                customers.add(customer);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return customers;
    }

    public static boolean isDC() {
        return "DC".equals(SyMUtil.getProductProperty("productcode"));
    }

    public static boolean isDCPProduct() {
        return "DCP".equals(SyMUtil.getProductProperty("productcode"));
    }

    public static boolean isBLMEnabled() {
        return SecurityAddOnFlags.getInstance().isAddonApplicable("BitLocker");
    }

    public static boolean isDCPAddonEnabled() {
        return SecurityAddOnFlags.getInstance().isAddonApplicable("DeviceControl");
    }

    public static boolean isACPAddonEnabled() {
        return SecurityAddOnFlags.getInstance().isAddonApplicable("ApplicationControl");
    }

    public static boolean isDLPAddonEnabled() {
        return SecurityAddOnFlags.getInstance().isAddonApplicable("EndpointDLP");
    }

    public static boolean isBSPAddonEnabled() {
        return SecurityAddOnFlags.getInstance().isAddonApplicable("BrowserSecurity");
    }
}
