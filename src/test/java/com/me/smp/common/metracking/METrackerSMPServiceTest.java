/*
 * Checks that METrackerSMPService keeps running approval counts in a JSON file under the server
 * home, read back through METrackJSONFileUtil. Each test points the server.home system property at
 * a temporary folder and restores the former value afterwards, so counts start at zero and no file
 * outside the folder is touched. updatePolicyApprovalCount takes an approval status and a platform
 * number, and a null path makes the read methods use the default tracking file.
 */
package com.me.smp.common.metracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.smp.common.util.METrackJSONFileUtil;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class METrackerSMPServiceTest {

    @TempDir
    Path home;
    private String savedHome;
    private final METrackerSMPService tracker = new METrackerSMPService();

    @BeforeEach
    void pointServerHomeAtTempFolder() {
        // The former value is kept so the property can be restored, or cleared if it was unset,
        // after the test.
        savedHome = System.getProperty("server.home");
        System.setProperty("server.home", home.toString());
    }

    @AfterEach
    void restoreServerHome() {
        if (savedHome == null) {
            System.clearProperty("server.home");
        } else {
            System.setProperty("server.home", savedHome);
        }
    }

    @Test
    void approvalsAreCountedInTheTrackingFile() throws Exception {
        tracker.updatePolicyApprovalCount("Approved", 1);
        // Counts come back as Long values, hence 1L.
        assertEquals(1L, METrackJSONFileUtil.gettrackingParams("Approved", null));
        tracker.updatePolicyApprovalCount("Approved", 1);
        tracker.updatePolicyApprovalCount("Declined", 1);
        assertEquals(Map.of("Approved", 2L, "Declined", 1L), METrackJSONFileUtil.getParamsFromFile(null));
        // The counts live in conf/devicePolicyMEData.json below the server home.
        assertTrue(Files.readString(home.resolve("conf").resolve("devicePolicyMEData.json")).contains("\"Approved\":2"));
    }

    @Test
    void macPoliciesCountUnderMacKeys() {
        // Platform 2 counts under keys prefixed with MAC_, apart from the keys of platform 1.
        tracker.updatePolicyApprovalCount("Approved", 2);
        tracker.updatePolicyApprovalCount("Declined", 2);
        tracker.updatePolicyApprovalCount("Declined", 2);
        tracker.updatePolicyApprovalCount("Pending", 2);
        assertEquals(Map.of("MAC_Approved", 1L, "MAC_Declined", 2L, "", 1L), METrackJSONFileUtil.getParamsFromFile(null));
    }

    @Test
    void aMissingOrBrokenFileReadsAsEmpty() throws Exception {
        assertTrue(METrackJSONFileUtil.getParamsFromFile(null).isEmpty());
        assertNull(METrackJSONFileUtil.gettrackingParams("Approved", null));
        Path broken = home.resolve("broken.json");
        Files.writeString(broken, "{not json");
        // A file that is not valid JSON reads as an empty map instead of throwing.
        assertTrue(METrackJSONFileUtil.getParamsFromFile(broken.toString()).isEmpty());
        // A null platform writes no count at all.
        tracker.updatePolicyApprovalCount("Approved", null);
        assertTrue(METrackJSONFileUtil.getParamsFromFile(null).isEmpty());
    }
}
