package com.me.smp.common.testsupport;

import static com.me.smp.common.testsupport.TestHost.sql;

/** Rows of custom groups, computers and technicians that the custom group tests insert. */
public final class GroupRows {

    private GroupRows() {
    }

    /** A group of customer 1 in domain SALES with its extension row (createdBy may be null). */
    public static void group(long id, String name, int category, int type, Long createdBy) {
        // Resource type 101 with customer 1 and domain SALES; the description is the name plus "
        // group".
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES (?, ?, 101, 1, 'SALES')", id, name);
        sql("INSERT INTO \"CustomGroup\" (\"RESOURCE_ID\", \"GROUP_TYPE\", \"GROUP_CATEGORY\", \"DESCRIPTION\") VALUES (?, ?, ?, ?)", id, type, category, name + " group");
        // createdBy fills both CREATED_BY and OWNED_BY, and null leaves both empty.
        sql("INSERT INTO \"CustomGroupExtn\" (\"RESOURCE_ID\", \"CREATED_BY\", \"OWNED_BY\") VALUES (?, ?, ?)", id, createdBy, createdBy);
    }

    /** A computer of customer 1 with its Computer row; status null leaves out ManagedComputer. */
    public static void computer(long id, String name, int platform, Integer status, boolean securityManaged) {
        // Computers use resource type 1.
        sql("INSERT INTO \"Resource\" (\"RESOURCE_ID\", \"NAME\", \"RESOURCE_TYPE\", \"CUSTOMER_ID\", \"DOMAIN_NETBIOS_NAME\") VALUES (?, ?, 1, 1, 'SALES')", id, name);
        sql("INSERT INTO \"Computer\" (\"RESOURCE_ID\", \"OS_PLATFORM\") VALUES (?, ?)", id, platform);
        // Without a status the computer gets no ManagedComputer row, so queries that join
        // ManagedComputer leave it out.
        if (status != null) {
            sql("INSERT INTO \"ManagedComputer\" (\"RESOURCE_ID\", \"MANAGED_STATUS\") VALUES (?, ?)", id, status);
        }
        if (securityManaged) {
            sql("INSERT INTO \"SecurityManagedResource\" (\"RESOURCE_ID\") VALUES (?)", id);
        }
    }

    /**
     * Adds one membership row per id; with no ids nothing is inserted.
     */
    public static void member(long groupId, long... memberIds) {
        for (long member : memberIds) {
            sql("INSERT INTO \"CustomGroupMemberRel\" (\"GROUP_RESOURCE_ID\", \"MEMBER_RESOURCE_ID\") VALUES (?, ?)", groupId, member);
        }
    }

    /** A dynamic group criterion. */
    public static void criterion(long groupId, String operator, String columnId, int comparator, String value) {
        // columnId takes the form Table.COLUMN, such as Resource.NAME.
        sql("INSERT INTO \"CGCriteriaList\" (\"GROUP_RESOURCE_ID\", \"LOGICAL_OPERATOR\", \"COLUMN_ID\", \"COMPARATOR\", \"CRITERIA_VALUE\") VALUES (?, ?, ?, ?, ?)",
                groupId, operator, columnId, comparator, value);
    }

    /** A technician of customer 1 whose login, user and account share the id, with the roles (AaaRole ids). */
    public static void technician(long id, int scope, long... roleIds) {
        // User, login and account share one id, so each insert can reuse it as the key of the row
        // before.
        sql("INSERT INTO \"AaaUser\" (\"USER_ID\", \"FIRST_NAME\") VALUES (?, ?)", id, "tech" + id);
        sql("INSERT INTO \"AaaLogin\" (\"LOGIN_ID\", \"USER_ID\", \"NAME\", \"SCOPE\") VALUES (?, ?, ?, ?)", id, id, "tech" + id, scope);
        sql("INSERT INTO \"AaaAccount\" (\"ACCOUNT_ID\", \"LOGIN_ID\") VALUES (?, ?)", id, id);
        // Maps the user to customer 1.
        sql("INSERT INTO \"LoginUserCustomerMapping\" (\"USER_ID\", \"CUSTOMER_ID\") VALUES (?, 1)", id);
        // With no role ids, no role rows are inserted.
        for (long role : roleIds) {
            sql("INSERT INTO \"AaaAuthorizedRole\" (\"ACCOUNT_ID\", \"ROLE_ID\") VALUES (?, ?)", id, role);
        }
    }

    /**
     * Computers 301 win-a (platform 1, in branch office 1 without a master agent), 302 mac-b (platform 2, in branch
     * office 2 with one), 303 win-c (not security managed), 304 linux-d (platform 3), 305 win-e (status 60); all
     * members of group 201, which the caller inserts.
     */
    public static void computersOfGroup201() {
        computer(301, "win-a", 1, 61, true);
        computer(302, "mac-b", 2, 61, true);
        computer(303, "win-c", 1, 61, false);
        computer(304, "linux-d", 3, 61, true);
        computer(305, "win-e", 1, 60, true);
        member(201, 301, 302, 303, 304, 305);
        // Office 1 has no master agent and office 2 has one; computers 303 to 305 belong to no
        // office.
        sql("INSERT INTO \"BranchOfficeDetails\" (\"BRANCH_OFFICE_ID\", \"CUSTOMER_ID\", \"HAS_MASTERAGENT\") VALUES (1, 1, FALSE), (2, 1, TRUE)");
        sql("INSERT INTO \"BranchMemberResourceRel\" (\"BRANCH_OFFICE_ID\", \"RESOURCE_ID\") VALUES (1, 301), (2, 302)");
    }
}
