/*
 * Defaults and identifiers for audit settings and archived audit data: module IDs, retention and
 * collection-frequency defaults, and the names and directories of CSV archive files.
 */
package com.me.smp.common.constants;

import java.io.File;

public class AuditSettingConstants {
    /**
     * The five audit setting module IDs, 1 to 5, are a separate numbering from the archive module
     * IDs at the end, which reuse 1 and 2.
     */
    public static final Integer DEVICE_AUDIT_SETTING_MODULE_ID                          = 1;
    public static final Integer FILE_AUDIT_SETTING_MODULE_ID                            = 2;
    public static final Integer FILESHADOW_AUDIT_SETTING_MODULE_ID                      = 3;
    public static final Integer SENSITIVE_EVENT_NOTIFICATION_MODULE_ID                  = 4;
    public static final Integer EVENT_AUDIT_SETTING_MODULE_ID                           = 5;   

    public static final Integer DEFAULT_DAYS_TO_RETAIN                                  = 15;
    /**
     * Read together with the unit string below, the default frequency is 24 hours.
     */
    public static final Integer DEFAULT_DATA_COLLECTION_FREQUENCY                       = 24;
    public static final String DEFAULT_DATA_COLLECTION_FREQUENCY_UOT                    = "hours";
    public static final Boolean DEFAULT_REPORT_STATE                                    = true;
    public static final Boolean REPORT_STATE_DISABLE                                    = false;
    public static final Integer DEFAULT_FILE_DAYS_TO_RETAIN                             = 15;
    
    /**
     * Paths are built once, when the class loads, from the server.dir system property. If that
     * property is unset, string concatenation puts the text null at the start. With server.dir set
     * to /srv on Unix, this gives /srv/DCMArchive.
     */
    public static final String  FILE_ARCHIVE_DEFAULT_PATH = System.getProperty("server.dir")+File.separator+"DCMArchive";
    public static final String  FILE_AUDIT_FILE_NAME_PREFIX  =   "FileAudit_";
    public static final String  FILE_CSV_EXTENSION = ".csv";
    public static final String  FILE_CSV_SEPARATOR = ",";    
    public static final String  DEVICE_AUDIT_FILE_NAME_PREFIX = "DeviceAudit_";
    public static final String  FILE_SHADOW_AUDIT_FILE_NAME_PREFIX = "FileShadowAudit_";

    public static final String DLP_ARCHIVE_DEFAULT_BASE_PATH = System.getProperty("server.dir")+ File.separator + "DLPArchive";
    /**
     * Each DLP path equals the base path, the separator and the matching directory name. Changing
     * one of these without the others makes them disagree.
     */
    public static final String DLP_EVENT_ARCHIVE_DEFAULT_PATH = System.getProperty("server.dir") + File.separator + "DLPArchive" + File.separator + "EventAuditData";
    public static final String DLP_EVENT_ARCHIVE_DIR_NAME = "EventAuditData";
    public static final String EVENT_AUDIT_FILE_NAME_PREFIX = "EventAudit_";
    public static final String DLP_EMAIL_ARCHIVE_DEFAULT_PATH = System.getProperty("server.dir") + File.separator + "DLPArchive" + File.separator + "EmailAuditData";
    public static final String DLP_EMAIL_ARCHIVE_DIR_NAME = "EmailAuditData";
    public static final String EMAIL_AUDIT_FILE_NAME_PREFIX = "EmailAudit_";

    public static final Integer DEVICE_CONTROL_ARCHIVE_MODULE_ID                        = 1;
    public static final Integer DLP_EVENT_DATA_ARCHIVE_MODULE_ID                        = 2;
}
