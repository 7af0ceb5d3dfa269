-- The host's own tables (the stand-in's, named by no file of the module) and the host's seed.
CREATE TABLE "AaaLogin" (
    "LOGIN_ID" BIGINT PRIMARY KEY,
    "USER_ID" BIGINT NOT NULL REFERENCES "AaaUser" ("USER_ID"),
    "NAME" VARCHAR(255) NOT NULL UNIQUE,
    -- 0 all computers, 1 custom groups, 2 remote offices
    "SCOPE" INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE "LoginUserCustomerMapping" (
    "USER_ID" BIGINT REFERENCES "AaaUser" ("USER_ID"),
    "CUSTOMER_ID" BIGINT REFERENCES "CustomerInfo" ("CUSTOMER_ID"),
    PRIMARY KEY ("USER_ID", "CUSTOMER_ID")
);

CREATE TABLE "SyMParameter" (
    "PARAM_NAME" VARCHAR(255) PRIMARY KEY,
    "PARAM_VALUE" VARCHAR(4000)
);

INSERT INTO "CustomerInfo" ("CUSTOMER_ID") VALUES (1);
INSERT INTO "AaaRole" ("ROLE_ID", "NAME") VALUES (1, 'Common_Write'), (2, 'All_Managed_Computer'), (3, 'CA_Write'), (4, 'Common_Read');
INSERT INTO "AaaUser" ("USER_ID", "FIRST_NAME") VALUES (1, 'admin'), (2, 'scoped tech'), (3, 'DC-SYSTEM-USER');
INSERT INTO "AaaLogin" ("LOGIN_ID", "USER_ID", "NAME", "SCOPE") VALUES (1, 1, 'admin', 0), (2, 2, 'scopedtech', 1), (3, 3, 'DC-SYSTEM-USER', 0);
INSERT INTO "AaaAccount" ("ACCOUNT_ID", "LOGIN_ID") VALUES (1, 1), (2, 2), (3, 3);
INSERT INTO "AaaAuthorizedRole" ("ACCOUNT_ID", "ROLE_ID") VALUES (1, 1), (1, 2), (2, 4), (3, 1), (3, 2);
INSERT INTO "LoginUserCustomerMapping" ("USER_ID", "CUSTOMER_ID") VALUES (1, 1), (2, 1), (3, 1);
-- Roles that see the module's alerts (schema.sql's AlertToModuleMapping rows); they name the host's roles, so they follow them here.
INSERT INTO "AlertRole" ("ALERT_MAPPING_ID", "ROLE_ID") VALUES (1, 1), (2, 1), (3, 1), (3, 4);

-- The roles each security module's application brings (granted to the admin accounts while it is on).
CREATE TABLE "AddOnRole" (
    "ADD_ON_NAME" VARCHAR(255),
    "ROLE_NAME" VARCHAR(255),
    PRIMARY KEY ("ADD_ON_NAME", "ROLE_NAME")
);

-- The enabled flag of each host application (DMApplicationHandler).
CREATE TABLE "DMApplication" (
    "APPLICATION_NAME" VARCHAR(255) PRIMARY KEY,
    "IS_ENABLED" BOOLEAN
);

-- The security add-on modules (ADDON_TYPE 1) with their stand-in handlers, and the Security add-on itself
-- (ADDON_TYPE 0); one agent per module (no status rows: every module starts off) and EndpointDLP's
-- dependency on DeviceControl.
INSERT INTO "AddOns" ("ADD_ON_ID", "ADD_ON_NAME", "ADDON_HANDLER_CLASS", "ADDON_STATUS", "ADDON_TYPE") VALUES
    (1, 'Security', 'com.me.securityaddons.standin.addons.SecurityAddOnHandler', 0, 0),
    (10, 'ApplicationControl', 'com.me.securityaddons.standin.addons.ApplicationControlAddOnHandler', 0, 1),
    (20, 'BitLocker', 'com.me.securityaddons.standin.addons.BitLockerAddOnHandler', 0, 1),
    (30, 'DeviceControl', 'com.me.securityaddons.standin.addons.DeviceControlAddOnHandler', 0, 1),
    (40, 'EndpointDLP', 'com.me.securityaddons.standin.addons.EndpointDLPAddOnHandler', 0, 1),
    (50, 'BrowserSecurity', 'com.me.securityaddons.standin.addons.BrowserSecurityAddOnHandler', 0, 1);
INSERT INTO "MeApplicationAgent" ("APPLICATION_AGENT_ID", "APPLICATION_AGENT_NAME") VALUES
    (10, 'ApplicationControl'), (20, 'BitLocker'), (30, 'DeviceControl'), (40, 'EndpointDLP'), (50, 'BrowserSecurity');
INSERT INTO "MeAplAgentDependenciesMapping" ("APPLICATION_AGENT_ID", "DEPENDENCIES_APPLICATION_ID") VALUES (40, 30);
INSERT INTO "AaaRole" ("ROLE_ID", "NAME") VALUES
    (101, 'ApplicationControl_Read'), (102, 'ApplicationControl_Write'), (103, 'BitLocker_Read'), (104, 'BitLocker_Write'),
    (105, 'DeviceControl_Read'), (106, 'DeviceControl_Write'), (107, 'EndpointDLP_Read'), (108, 'EndpointDLP_Write'),
    (109, 'BrowserSecurity_Read'), (110, 'BrowserSecurity_Write');
INSERT INTO "AddOnRole" ("ADD_ON_NAME", "ROLE_NAME") VALUES
    ('ApplicationControl', 'ApplicationControl_Read'), ('ApplicationControl', 'ApplicationControl_Write'),
    ('BitLocker', 'BitLocker_Read'), ('BitLocker', 'BitLocker_Write'),
    ('DeviceControl', 'DeviceControl_Read'), ('DeviceControl', 'DeviceControl_Write'),
    ('EndpointDLP', 'EndpointDLP_Read'), ('EndpointDLP', 'EndpointDLP_Write'),
    ('BrowserSecurity', 'BrowserSecurity_Read'), ('BrowserSecurity', 'BrowserSecurity_Write');
