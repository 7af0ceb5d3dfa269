/*
 * Tests SMPPolicyDataProviderCore against a seeded TestHost database: which collections a set of
 * policies reaches and whether each holds nothing but those policies' config data, per-collection
 * config counts, and stamping one policy's modified time and user. The fixture's customer split,
 * with collection 9 and policy 12 under customer 2, is what the session-customer test turns on.
 */
package com.me.smp.common.collections;

import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.smp.common.testsupport.TestHost;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SMPPolicyDataProviderCoreTest {

    private final SMPPolicyDataProviderCore core = SMPPolicyDataProviderCore.getInstance();

    /**
     * Collection 7 holds configs 1 and 2 of policy 10 and config 3 of policy 11; collection 8 holds config 4 of
     * policy 10; collection 9 (customer 2) holds config 5 of policy 12 (customer 2).
     */
    @BeforeEach
    void setUp() {
        TestHost.reset();
        sql("INSERT INTO \"Policy\" (\"POLICY_ID\", \"POLICY_NAME\") VALUES (10, 'usb'), (11, 'cd'), (12, 'other')");
        sql("INSERT INTO \"PolicyToCustomerRel\" (\"POLICY_ID\", \"CUSTOMER_ID\") VALUES (10, 1), (11, 1), (12, 2)");
        sql("INSERT INTO \"ConfigData\" (\"CONFIG_DATA_ID\", \"CONFIG_ID\") VALUES (1, 2000), (2, 2000), (3, 2000), (4, 2000), (5, 2000)");
        sql("INSERT INTO \"CFGDataToPolicy\" (\"CONFIG_DATA_ID\", \"POLICY_ID\") VALUES (1, 10), (2, 10), (3, 11), (4, 10), (5, 12)");
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\", \"COLLECTION_NAME\") VALUES (7, 'c7'), (8, 'c8'), (9, 'c9')");
        sql("INSERT INTO \"CollnToCustomerRel\" (\"COLLECTION_ID\", \"CUSTOMER_ID\") VALUES (7, 1), (8, 1), (9, 2)");
        sql("INSERT INTO \"CfgDataToCollection\" (\"CONFIG_DATA_ID\", \"COLLECTION_ID\") VALUES (1, 7), (2, 7), (3, 7), (4, 8), (5, 9)");
    }

    @Test
    void collectionsAreFullOnlyWhenEveryConfigBelongsToThePolicies() {
        // Collection 7 also carries config 3 of policy 11, so it is partial; 8 holds only policy
        // 10 and is full; collection 9 of customer 2 is left out.
        assertEquals(Map.of(7L, false, 8L, true), core.getCollectionAssociatedToPolicy(List.of(10L, 12L), true));
        // Adding policy 11 covers all three configs of collection 7.
        assertEquals(Map.of(7L, true, 8L, true), core.getCollectionAssociatedToPolicy(List.of(10L, 11L), true));
        // Counts ignore the customer: collection 9 still reports its one config.
        assertEquals(Map.of(7L, 3L, 8L, 1L, 9L, 1L), core.getConfigCountAssociatedToCollection(Set.of(7L, 8L, 9L)));
    }

    @Test
    void withoutValidationEveryCollectionIsPartial() {
        // With validation off each collection is reported false, whatever its coverage.
        assertEquals(Map.of(7L, false, 8L, false), core.getCollectionAssociatedToPolicy(List.of(10L, 11L), false));
        assertEquals(Map.of(), core.getCollectionAssociatedToPolicy(List.of(), false));
    }

    @Test
    void aCustomerIdBelowOneCountsEveryCustomer() {
        // The session's customer 0 lets collection 9 and policy 12 in.
        HostSession.login(1L, 0L);
        assertEquals(Map.of(7L, false, 8L, true, 9L, true), core.getCollectionAssociatedToPolicy(List.of(12L, 10L), true));
    }

    @Test
    void updatePolicyMetaStampsOnlyThatPolicy() {
        // The other policies keep a null MODIFIED_TIME.
        core.updatePolicyMeta(10L, 1700000000000L, 2L);
        assertEquals(List.of(10L), column("SELECT \"POLICY_ID\" FROM \"Policy\" WHERE \"MODIFIED_TIME\" = 1700000000000 AND \"MODIFIED_BY\" = 2"));
        assertEquals(List.of(11L, 12L), column("SELECT \"POLICY_ID\" FROM \"Policy\" WHERE \"MODIFIED_TIME\" IS NULL ORDER BY 1"));
    }
}
