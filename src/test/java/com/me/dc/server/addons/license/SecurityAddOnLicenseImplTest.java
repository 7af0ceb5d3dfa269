/*
 * Tests the security add-on license against rows built per test. It covers the managed-computer
 * count and license type on an empty host, and how reached and exceeded differ. It also checks
 * which computers count against the limit, and when the free-edition-not-configured cache flag is
 * set. The last tests cover free-edition group replacement, date parsing and which add-on
 * schedulers get enabled. The computer helper writes the Resource, ManagedComputer, Computer and
 * optional SecurityManagedResource rows that these checks read.
 */
package com.me.dc.server.addons.license;

import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.testsupport.TestHost;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SecurityAddOnLicenseImplTest {

    private final SecurityAddOnLicenseImpl licence = new SecurityAddOnLicenseImpl();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @AfterEach
    void clearProperties() {
        // Some tests set these properties, so they are cleared after each one to keep them from
        // changing the next test's results.
        System.clearProperty("productname");
        System.clearProperty("isSecurityFreeEdition");
    }

    /** A managed computer (status 61) with its Computer row; installed = has the security add-on. */
    private static void computer(long id, String name, boolean server, boolean installed) {
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (?, ?, 1, 1)", id, name);
        sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\") VALUES (?, 61)", id);
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\", \"IS_SERVER\") VALUES (?, 1, ?)", id, server);
        if (installed) {
            sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (?)", id);
        }
    }

    /**
     * Reads the cache entry that setFreeEditionConfiguredStatus writes, which is how the
     * free-edition test observes that method.
     */
    private static Object freeLicenseNotConfigured() {
        return ApiFactoryProvider.getCacheAccessAPI().getCache("SECURITY_FREE_LICENSE_NOT_CONFIGURED", 1);
    }

    @Test
    void unlicensedHostHasNoComputersWhateverTheProduct() {
        // With no computers the count is the string "0" with or without a productname, and for
        // both names tried.
        assertEquals("0", licence.getNoOfComputersManaged());
        System.setProperty("productname", "Endpoint Central");
        assertEquals("0", licence.getNoOfComputersManaged());
        System.setProperty("productname", "Summary Server");
        assertEquals("0", licence.getNoOfComputersManaged());
        assertEquals("Free", licence.getLicenseType());
    }

    @Test
    void limitIsReachedOnlyAtTheCountAndExceededAboveIt() {
        // A count of 0 is reached but not exceeded, while 1 is exceeded but not reached. So at an
        // empty limit, "reached" means equal and "exceed" means above.
        assertTrue(licence.isComputerLicenseReached(0));
        assertFalse(licence.isComputerLicenseLimitExceed(0));
        assertFalse(licence.isComputerLicenseReached(1));
        assertTrue(licence.isComputerLicenseLimitExceed(1));
    }

    @Test
    void securityLimitCountsAddOnComputersAndManagedServers() {
        computer(1, "ws-not-installed", false, false);
        // A workstation without the add-on still leaves the limit reached.
        assertTrue(licence.isSecurityLicenseLimitReached());
        computer(2, "server", true, false);
        // Adding a managed server clears it. After a reset, a single workstation with the add-on
        // also clears it, so both kinds of computer count.
        assertFalse(licence.isSecurityLicenseLimitReached());
        TestHost.reset();
        computer(3, "ws-installed", false, true);
        assertFalse(licence.isSecurityLicenseLimitReached());
    }

    @Test
    void freeEditionFlagIsSetOnlyWhenUndefinedAndSomeComputerExists() {
        licence.setFreeEditionConfiguredStatus();
        // With no computers the flag stays false, whether or not isSecurityFreeEdition is true.
        assertEquals(false, freeLicenseNotConfigured());
        System.setProperty("isSecurityFreeEdition", "true");
        licence.setFreeEditionConfiguredStatus();
        assertEquals(false, freeLicenseNotConfigured());
        computer(1, "pc", false, false);
        licence.setFreeEditionConfiguredStatus();
        // Once a computer exists the flag becomes true. It turns false again after the
        // SyMParameter row marks the free-edition computers as defined.
        assertEquals(true, freeLicenseNotConfigured());
        sql("INSERT INTO \"SyMParameter\" (\"PARAM_NAME\", \"PARAM_VALUE\") VALUES ('security_free_edition_computer_defined', 'true')");
        licence.setFreeEditionConfiguredStatus();
        assertEquals(false, freeLicenseNotConfigured());
    }

    @Test
    void freeEditionComputersReplaceTheFreeEditionGroupMembers() {
        computer(1, "pc-1", false, false);
        computer(2, "pc-2", false, false);
        JSONObject request = new JSONObject().put("device_ids", List.of("pc-2"));
        // The call fails while no free-edition group exists yet.
        assertFalse(licence.isClearedDetailsForFreeEdition(request));
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\") VALUES (10, 'Free', 101, 1)");
        sql("INSERT INTO \"CustomGroup\" (\"RESOURCE_ID\", \"GROUP_TYPE\", \"GROUP_CATEGORY\") VALUES (10, 1, 11)");
        sql("INSERT INTO \"CustomGroupMemberRel\" (\"GROUP_RESOURCE_ID\", \"MEMBER_RESOURCE_ID\") VALUES (10, 1)");
        // Once group 10 with category 11 holds pc-1, the request naming pc-2 replaces the
        // membership, leaving member 2 alone.
        assertTrue(licence.isClearedDetailsForFreeEdition(request));
        assertEquals(List.of(2L), TestHost.column("SELECT \"MEMBER_RESOURCE_ID\" FROM \"CustomGroupMemberRel\" WHERE \"GROUP_RESOURCE_ID\" = 10"));
        // A request naming an unknown device, or one with no device_ids, fails and leaves the
        // members as they were.
        assertFalse(licence.isClearedDetailsForFreeEdition(new JSONObject().put("device_ids", List.of("pc-1", "unknown"))));
        assertFalse(licence.isClearedDetailsForFreeEdition(new JSONObject()));
        assertEquals(List.of(2L), TestHost.column("SELECT \"MEMBER_RESOURCE_ID\" FROM \"CustomGroupMemberRel\" WHERE \"GROUP_RESOURCE_ID\" = 10"));
    }

    @Test
    void formatDateReadsYearMonthDay() {
        Calendar date = Calendar.getInstance();
        // The string splits on the given separator into year, month and day, and the month is read
        // as 1-based.
        date.setTime(licence.formatDate("2024-03-05", "-"));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        // Month 13 rolls over into January of the next year instead of being rejected.
        date.setTime(licence.formatDate("2024/13/01", "/"));
        assertEquals(2025, date.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
        // Fewer than three parts gives null, while a non-numeric part throws
        // NumberFormatException.
        assertNull(licence.formatDate("2024-03", "-"));
        assertThrows(NumberFormatException.class, () -> licence.formatDate("2024-Mar-05", "-"));
    }

    @Test
    void addOnSchedulersAreEnabled() {
        // The single call is expected to turn on every scheduler named below, and each is checked
        // by name.
        licence.addSecurityAddOnModuleSchedulers();
        for (String name : List.of("VulSummaryGeneration", "VulDailyTasks", "MCSummaryGeneration", "BSPConfigStatusUpdateNew",
                "BSPDownloadHistoryCleanNew", "BLMTrashCleanupDailyTasks", "EventFeedCleanupTask", "AppCtrlSummaryComputationTask",
                "DCMDeviceAuditDailyTasks", "DCMFileAuditDailyTasks", "DCMTrashCleanupDailyTasks", "DCMFileShadowDailyTasks",
                "SecurityAddonWeeklyTasks")) {
            assertEquals(Boolean.TRUE, ApiFactoryProvider.getSchedulerAPI().getSchedulerState(name), name);
        }
    }
}
