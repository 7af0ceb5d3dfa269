/*
 * Runs the asynchronous target population of SMPDataProviderUtil through the scheduler and checks
 * the rows it writes. setUp creates static group 201 with computers 301 to 305 and group 203 of
 * category 10, and deploy from SMPPolicyUtilTest publishes the policies. The handle methods only
 * queue scheduler requests; runAll then waits on each, so the tables can be read only after it.
 * The expected strings join ids in SQL so that one ordered list covers every row.
 */
package com.me.smp.common.task;

import static com.me.smp.common.testsupport.GroupRows.computersOfGroup201;
import static com.me.smp.common.testsupport.GroupRows.group;
import static com.me.smp.common.testsupport.TestHost.column;
import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.util.SMPPolicyUtilTest.deploy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.scheduler.StandInScheduler;
import com.me.smp.common.testsupport.TestHost;
import com.me.smp.common.util.SMPDataProviderUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The scheduled target updates of SMPDataProviderUtil write the targets of the groups' computers. */
class SmpTargetUpdaterTaskTest {

    private final SMPDataProviderUtil util = SMPDataProviderUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        group(201, "Static", 1, 1, 1L);
        group(203, "All Computers", 10, 1, null);
        computersOfGroup201();
    }

    private static List<StandInScheduler.Request> runAll() throws Exception {
        // getRequests lists what the handle calls queued, and the reset in setUp clears requests
        // left by earlier tests.
        List<StandInScheduler.Request> requests = ApiFactoryProvider.getSchedulerAPI().getRequests();
        for (StandInScheduler.Request request : requests) {
            // Blocking up to 10 seconds on each request makes its writes complete before the
            // asserts read the tables.
            request.run.get(10, TimeUnit.SECONDS);
        }
        return requests;
    }

    @Test
    void populatesResourcePoliciesOfTheGroupsComputers() throws Exception {
        deploy(1, "Device", 1, 21, 1010, 201);
        deploy(2, "Device", 2, 22, 1010, 201);
        util.handleResourcePolicyPopulationAsync(201L, 1, Arrays.asList(1L, 2L), Arrays.asList(1, 2), "smpPool");
        // The pool name given to the handle call reaches the queued request.
        assertEquals("smpPool", runAll().get(0).poolName);
        // 301, 302 and 305 get a row for both policies with status 0, the waiting remark and a set
        // applied time; 303, not security managed, and 304, of platform 3, get none.
        assertEquals(Arrays.asList("1 301", "1 302", "1 305", "2 301", "2 302", "2 305"),
                column("SELECT \"POLICY_ID\" || ' ' || \"RESOURCE_ID\" FROM \"ResourcePolicy\" WHERE \"STATUS_ID\" = 0"
                        + " AND \"REMARKS\" = 'Waiting for the agent to contact the server' AND \"APPLIED_TIME\" > 0 ORDER BY 1"));
    }

    @Test
    void populatesCollectionTargetsWithTheUpdateType() throws Exception {
        deploy(1, "Device", 1, 21, 1010, 201);
        deploy(2, "Device", 2, 22, 1010, 203);
        sql("INSERT INTO \"Collection\" (\"COLLECTION_ID\") VALUES (23)");
        // The last argument, 3, becomes the STATUS of each CollnToResources row of collection 21.
        util.handleCollnToResourcePopulationAsync(201L, 1, 21L, Arrays.asList(1), null, 3);
        // The list form takes each collection's group (the all-computers group: managed, security-managed computers).
        util.handleCollnToResourcePopulationAsync(new ArrayList<>(Arrays.asList(22L, 23L)), new ArrayList<>(), null, 2);
        util.handleCollnToResourcePopulationAsync(new ArrayList<>(Arrays.asList(23L)), new ArrayList<>(), null, 2);
        // Three handle calls were made, yet runAll finds two queued requests.
        assertEquals(2, runAll().size());
        // Collection 21 of group 201 with platform 1 covers 301 and 305; collection 22 of group
        // 203 covers 301, 302 and 304 but not 305 of status 60; 303 never appears and collection
        // 23 gets no rows.
        assertEquals(Arrays.asList("21 301 3", "21 305 3", "22 301 2", "22 302 2", "22 304 2"),
                column("SELECT \"COLLECTION_ID\" || ' ' || \"RESOURCE_ID\" || ' ' || \"STATUS\" FROM \"CollnToResources\" ORDER BY 1"));
    }
}
