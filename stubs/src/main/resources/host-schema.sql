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
