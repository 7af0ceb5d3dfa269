package com.me.smp.example;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.sym.server.crawler.util.DBSyncDMSDownloadUtil;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.server.addons.license.SecurityAddOnLicenseImpl;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.smp.common.alerts.AlertAPIUtil;
import com.me.smp.common.api.v1.service.AddonService;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.dashboard.SMPGraphUtil;
import com.me.smp.common.dataprovider.EmailConfigDataProvider;
import com.me.smp.common.dataprovider.IResourceDataProvider;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.common.util.DIPUtil;
import com.me.smp.common.util.METrackJSONFileUtil;
import com.me.smp.common.util.SMPDataProviderUtil;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.common.util.SMPResourceUtil;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Plays the host for the module: readies the stand-in database, logs the seed's admin in for
 * customer 1, inserts a few rows and calls one piece of each area of the module on them.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        // Raising the root logger to WARNING hides the info lines the called code logs, so mostly
        // the println output shows.
        Logger.getLogger("").setLevel(Level.WARNING);
        // A fresh temporary directory is used only when no server.home was passed in, so a value
        // given on the command line wins.
        if (System.getProperty("server.home") == null) {
            System.setProperty("server.home", Files.createTempDirectory("smp-server-home").toString());
        }
        // The reset runs before the login and every insert; all later steps depend on the database
        // being readied here.
        StandInDatabase.reset();
        // Customer 1 is the CUSTOMER_ID each Resource row below carries and the customer id the
        // later lookups pass.
        HostSession.login(1L, 1L);
        // Resources 101 and 102 get ManagedComputer rows below and resource 201 gets a CustomGroup
        // row. Only the two computers carry a domain name.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES (?, ?, ?, ?, ?)", 101L, "Laptop-One", 1, 1L, "CORP");
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES (?, ?, ?, ?, ?)", 102L, "Desktop-Two", 1, 1L, "CORP");
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (?, ?, ?, ?)", 201L, "Sales", 101, 1L);
        // Both computers get managed status 61, the same value the license tests write for a
        // managed computer.
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\", \"FRIENDLY_NAME\") VALUES (?, ?, ?)", 101L, 61, "Ann's laptop");
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\", \"FRIENDLY_NAME\") VALUES (?, ?, ?)", 102L, 61, "Front desk");
        sql("INSERT INTO \"CustomGroup\" (\"RESOURCE_ID\", \"GROUP_TYPE\", \"GROUP_CATEGORY\") VALUES (?, ?, ?)", 201L, 1, 2);
        // One multi-row insert makes 101 and 102 the members of group 201. The four values bind
        // pairwise in order: group, member, group, member.
        sql("INSERT INTO \"CustomGroupMemberRel\" (\"GROUP_RESOURCE_ID\", \"MEMBER_RESOURCE_ID\") VALUES (?, ?), (?, ?)", 201L, 101L, 201L, 102L);

        IResourceDataProvider resources = ResourceDataProvider.getInstance();
        // The lookup passes the lower-case laptop-one while the row stores Laptop-One, so the
        // printed id shows how the name match treats case.
        System.out.println("Resources: computer laptop-one = " + resources.getResourceID("laptop-one")
                + ", friendly name = " + resources.getResourceFriendlyName(101L)
                + ", group 201 = " + resources.getGroupName(201L) + " (category " + resources.getCGCategoryID(201L, 1L) + ")");

        // Computer 101 gets OS_PLATFORM 1 and 102 gets 2, so the platform-based listing for group
        // 201 has two platforms to report. These rows are inserted only after the resource lookups
        // above.
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\") VALUES (?, ?), (?, ?)", 101L, 1, 102L, 2);
        sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (?), (?)", 101L, 102L);
        System.out.println("Custom groups: admin's groups " + SMPResourceService.getInstance().getLoginIdBasedCGList(1L, "DeviceControl", false)
                + ", computers of group 201 " + SMPResourceUtil.getInstance().getComputersForCG(201L, 1, null, 1L, null)
                + ", by platform " + SMPDataProviderUtil.getInstance().getOSBasedComputersForCG(201L, 1, null, 1L));

        // An alert is added first so that getAlertsByModule has something to list. Each alert map
        // is then printed as its name and applicable role.
        AlertAPIUtil.getInstance().addPolicyDeclineRequestAlert(2L);
        System.out.println("Alerts: " + AlertAPIUtil.getInstance().getAlertsByModule(1L).stream()
                .map(alert -> alert.get("alertName") + " " + alert.get("applicableRole")).collect(Collectors.toList()));
        Properties mails = new Properties();
        mails.put("mailIDS", "admin@corp.test");
        mails.put("typeID", 1);
        // mailConfigID 0 is passed while no mail configuration row has been seeded, and the
        // printed value is the id the call returns.
        mails.put("mailConfigID", 0L);
        System.out.println("Agent request mails: id " + EmailConfigDataProvider.getInstance().addUpdateAgentRequestMails(mails, 1L));

        // Binds as two Device policies on platform 1: policy 1 with status 1 created by user 2,
        // and policy 2 with status 2 created by user 1. The count by status therefore sees two
        // different statuses.
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_NAME\", \"POLICY_TYPE\", \"PLATFORM_ID\", \"STATUS\", \"CREATED_BY\") VALUES (?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?)",
                1L, "USB block", "Device", 1, 1, 2L, 2L, "Printer", "Device", 1, 2, 1L);
        // Both policies are tied to customer 1, the customer that getAllPolicies and
        // getPolicyCountByStatus are asked about.
        sql("INSERT INTO \"PolicyToCustomerRel\" (\"POLICY_ID\", \"CUSTOMER_ID\") VALUES (?, ?), (?, ?)", 1L, 1L, 2L, 1L);
        SMPPolicyDataProvider policies = SMPPolicyDataProvider.getInstance();
        policies.publishPolicy(1L, 1L, 1L);
        System.out.println("Policies: " + policies.getAllPolicies(null, "Device", 1L, null, 0, 0) + ", by status " + policies.getPolicyCountByStatus("Device", 1L));
        System.out.println("Tracking: approvals " + METrackJSONFileUtil.gettrackingParams("Approved", null)
                + "; dashboard colour " + SMPGraphUtil.getInstance().getColorFromColorMap(0)
                + "; device path vendor " + DIPUtil.convertDIPtoVendorID("USB\\VID_0781&PID_5567\\4C53000123"));

        SMPPolicyUtil targets = SMPPolicyUtil.getInstance();
        // Both computers become resource rows of policy 2 with status 0 and the current time. The
        // next line reads them back.
        targets.addResourceAssociatedToPolicy(List.of(101L, 102L), 2L, 0, System.currentTimeMillis(), "Waiting for the agent");
        System.out.println("Targets: policy 2 reaches " + targets.getResourceAssociatedToPolicy(2L));
        try {
            // The group id goes in as the string "201". Only a DCAPIException is caught, and its
            // message becomes the printed line; any other exception ends main.
            targets.deletePolicyCollectionMapping("201", "Device");
        } catch (DCAPIException e) {
            System.out.println("Removal: group 201: " + e.getMessage());
        }

        // The license checks run after both computers have SecurityManagedResource rows, so the
        // count and limit reflect them.
        SecurityAddOnLicenseImpl licence = new SecurityAddOnLicenseImpl();
        System.out.println("Licence: licensed computers " + licence.getNoOfComputersManaged()
                + ", limit reached " + licence.isSecurityLicenseLimitReached() + ", type " + licence.getLicenseType());

        // Agent 30 is the id the add-on tests read for DeviceControl. This row gives it status 1
        // for tenant 1 before the checks below.
        sql("INSERT INTO \"MeTenantDetails\" (\"APPLICATION_AGENT_ID\", \"TENANT_REF_ID\", \"STATUS\") VALUES (?, ?, ?)", 30L, 1L, 1);
        SecurityAddonHandlerUtil addons = new SecurityAddonHandlerUtil();
        // The two isAddonDisabled calls sit on either side of disableAddon in one expression. Java
        // evaluates string concatenation left to right, so the results print in call order.
        System.out.println("Add-ons: DeviceControl disabled " + addons.isAddonDisabled("DeviceControl")
                + "; " + new AddonService().disableAddon("DeviceControl") + " Now disabled " + addons.isAddonDisabled("DeviceControl"));

        // These lines write the same crs/db-sync/os-detection-gz layout that the download test
        // builds under its crsbaseurl.
        Files.createDirectories(Path.of("target/crs/db-sync"));
        Files.writeString(Path.of("target/crs/db-sync/os-detection-gz"), "os feeds");
        // With this row stored, getMetaJsonDownloadUrl uses this path instead of its built-in one,
        // as the download test checks.
        sql("INSERT INTO \"DMSDownloadComponents\" (\"COMPONENT_NAME\", \"COMPONENT_META_JSON\") VALUES (?, ?)", "db-sync", "uems/dbsync-meta-v2.json");
        DBSyncDMSDownloadUtil downloads = DBSyncDMSDownloadUtil.getInstance();
        // Only os-detection-gz was written to disk, so the phantom-js download has no file to
        // find. The test for that case expects a non-zero status.
        System.out.println("DB-sync download: os-detection-gz status " + downloads.downloadFile("os-detection-gz", "target/downloads/os.gz", false, null, null).getDownloadStatus().getStatus()
                + ", missing feature status " + downloads.downloadFile("phantom-js").getDownloadStatus().getStatus() + ", meta JSON at " + downloads.getMetaJsonDownloadUrl());
    }

    /**
     * Binds each value by position, with i + 1 because JDBC parameters are 1-based, then runs the
     * statement as an update. The number of values must match the placeholders, or the driver
     * throws SQLException. try-with-resources closes the statement and the connection even when a
     * bind or execute throws.
     */
    static void sql(String sql, Object... values) throws Exception {
        try (Connection c = StandInDatabase.open(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }
}
