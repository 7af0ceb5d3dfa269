/*
 * Tests the db-sync download helper against a temporary directory that serves as both the CRS base
 * URL and the server home. A feature file present there is copied to its destination. A missing
 * feature or a failed copy gives a non-zero status with an error message. The meta JSON URL joins
 * the base URL with either the stored path or a built-in one.
 */
package com.adventnet.sym.server.crawler.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.me.devicemanagement.framework.server.dms.DMSDownloadEvent;
import com.me.smp.common.testsupport.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBSyncDMSDownloadUtilTest {

    @TempDir
    Path tmp;

    /**
     * The helper is a singleton shared by all tests, so each test's state comes from the reset and
     * system properties in setUp, not from this field.
     */
    private final DBSyncDMSDownloadUtil util = DBSyncDMSDownloadUtil.getInstance();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        // The helper looks for db-sync/<feature> under tmp/crs, and setUp writes os-detection-gz
        // there.
        System.setProperty("crsbaseurl", tmp.resolve("crs").toString());
        System.setProperty("server.home", tmp.toString());
        Files.createDirectories(tmp.resolve("crs/db-sync"));
        Files.writeString(tmp.resolve("crs/db-sync/os-detection-gz"), "feeds");
    }

    @AfterEach
    void tearDown() {
        // Both properties are cleared so the temporary paths don't carry over into other tests
        // that read them.
        System.clearProperty("crsbaseurl");
        System.clearProperty("server.home");
    }

    @Test
    void downloadsFeatureAndCopiesItToTheDestination() throws Exception {
        Path destination = tmp.resolve("out/os.gz");
        DMSDownloadEvent event = util.downloadFile(DBSyncDMSDownloadConstants.OS_DETECTION, destination.toString(), false, null, null);
        assertEquals(0, event.getDownloadStatus().getStatus());
        assertEquals("feeds", Files.readString(destination));
    }

    @Test
    void missingFeatureGivesFailedStatus() throws Exception {
        // Only os-detection-gz exists under crs/db-sync, so PHANTOM_JS has no file to fetch.
        DMSDownloadEvent event = util.downloadFile(DBSyncDMSDownloadConstants.PHANTOM_JS);
        assertNotEquals(0, event.getDownloadStatus().getStatus());
        assertNotNull(event.getDownloadStatus().getErrorMessage());
    }

    @Test
    void failedCopyTurnsStatusTo10008() throws Exception {
        // the destination's parent is a regular file, so the copy cannot be made
        String destination = tmp.resolve("crs/db-sync/os-detection-gz/copy").toString();
        DMSDownloadEvent event = util.downloadFile(DBSyncDMSDownloadConstants.OS_DETECTION, destination, false, null, null);
        // The feature itself was found, yet the failed copy alone turns the status into 10008,
        // with a message naming the feature.
        assertEquals(10008, event.getDownloadStatus().getStatus());
        assertEquals("Failed to copy file - os-detection-gz", event.getDownloadStatus().getErrorMessage());
    }

    @Test
    void metaJsonUrlJoinsBaseUrlWithStoredOrBuiltInPath() {
        String base = tmp.resolve("crs").toString();
        // With no DMSDownloadComponents row for db-sync, the URL ends in the built-in
        // uems/dbsync-meta.json. After the insert, the stored meta/v2.json replaces it, still
        // joined to the base with a slash.
        assertEquals(base + "/uems/dbsync-meta.json", util.getMetaJsonDownloadUrl());
        TestHost.sql("INSERT INTO \"DMSDownloadComponents\" (\"COMPONENT_NAME\", \"COMPONENT_META_JSON\") VALUES (?, ?)", "db-sync", "meta/v2.json");
        assertEquals(base + "/meta/v2.json", util.getMetaJsonDownloadUrl());
    }
}
