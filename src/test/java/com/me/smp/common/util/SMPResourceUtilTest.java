/*
 * Checks SMPResourceUtil's computer lookup for static, dynamic and all-computers groups, plus its
 * resource typing, name lookup and version comparison. setUp rebuilds the database and adds groups
 * 201 (type 1), 202 (type 2) and 203 (type 10, no customer) with the computers computersOfGroup201
 * creates. Each lookup test narrows getComputersForCG by platform list, customer and the last list
 * argument.
 */
package com.me.smp.common.util;

import static com.me.smp.common.testsupport.GroupRows.computersOfGroup201;
import static com.me.smp.common.testsupport.GroupRows.criterion;
import static com.me.smp.common.testsupport.GroupRows.group;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.smp.common.testsupport.TestHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SMPResourceUtilTest {

    private final SMPResourceUtil util = SMPResourceUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        group(201, "Static", 1, 1, 1L);
        group(202, "Dynamic", 2, 1, 1L);
        group(203, "All Computers", 10, 1, null);
        computersOfGroup201();
    }

    /**
     * Copies before sorting in natural order, so the order of the returned list is ignored without
     * changing that list.
     */
    private static List<Long> sorted(List<Long> ids) {
        List<Long> copy = new ArrayList<>(ids);
        copy.sort(null);
        return copy;
    }

    @Test
    void staticGroupGivesSecurityManagedMembersNarrowedByPlatformCustomerAndOffice() throws Exception {
        assertEquals(List.of(301L, 302L, 304L, 305L), sorted(util.getComputersForCG(201L, 1, null, 1L, null)));
        // With platform 1 only 301 and 305 remain; customer 0 still returns members, whereas
        // customer 2 returns none.
        assertEquals(List.of(301L, 305L), sorted(util.getComputersForCG(201L, 1, List.of(1), 0L, null)));
        // A group type of 5 still yields a member here, and the last list narrows it to 301.
        assertEquals(List.of(301L), util.getComputersForCG(201L, 5, List.of(1, 2), 1L, List.of(1L)));
        assertTrue(util.getComputersForCG(201L, 1, null, 2L, null).isEmpty());
    }

    @Test
    void dynamicGroupEvaluatesItsCriteriaRows() throws Exception {
        // Criterion values are passed as given; together the two rows match 301, 302, 304 and 305
        // for customer 1.
        criterion(202, "and", "Resource.NAME", 12, "WIN");
        criterion(202, "or", "Computer.OS_PLATFORM", 8, "2,3");
        assertEquals(List.of(301L, 302L, 304L, 305L), sorted(util.getComputersForCG(202L, 2, null, 1L, null)));
        assertEquals(List.of(301L, 302L, 305L), sorted(util.getComputersForCG(202L, 2, List.of(1, 2), 1L, null)));
        assertEquals(List.of(302L), util.getComputersForCG(202L, 2, null, 1L, List.of(2L)));
        assertTrue(util.getComputersForCG(202L, 2, null, 2L, null).isEmpty());
    }

    @Test
    void allComputersGroupGivesManagedSecurityComputersByNameDescending() throws Exception {
        // The result is compared unsorted, so its order 301, 302, 304 is checked. With type 10,
        // group id 999 and a null customer still return computers, so that type needs no group
        // row.
        assertEquals(List.of(301L, 302L, 304L), util.getComputersForCG(203L, 10, null, 1L, null));
        assertEquals(List.of(301L, 302L), util.getComputersForCG(999L, 10, List.of(1, 2), null, null));
        assertEquals(List.of(302L), util.getComputersForCG(203L, 10, null, 1L, List.of(2L)));
        // A null group type gives an empty list.
        assertTrue(util.getComputersForCG(203L, null, null, 1L, null).isEmpty());
    }

    @Test
    void targetResourceTypeNeedsOneTypeAndSecurityManagedComputers() throws Exception {
        // 303 alone gives -1 yet does not block 301, groups give 101, an unknown id gives -1, and
        // mixing a computer with a group throws.
        assertEquals(1, util.getTargetResourceType(List.of(301L, 303L)));
        assertEquals(-1, util.getTargetResourceType(List.of(303L)));
        assertEquals(101, util.getTargetResourceType(List.of(201L, 202L)));
        assertEquals(-1, util.getTargetResourceType(List.of(999L)));
        DCAPIException e = assertThrows(DCAPIException.class, () -> util.getTargetResourceType(List.of(301L, 201L)));
        assertEquals("The Resource Does not belong to a particular type", e.getMessage());
    }

    @Test
    void namesResourcesAndComparesVersions() throws Exception {
        // Id 999 is left out of the map. Versions compare part by part as numbers, so 1.10 beats
        // 1.9, 1.2 counts as equal to 1.2.0, and a non-numeric part throws.
        assertEquals(Map.of(301L, "win-a", 201L, "Static"), SMPResourceUtil.getResourceNames(List.of(301L, 201L, 999L)));
        assertTrue(util.compareVersions("1.10", "1.9"));
        assertTrue(util.compareVersions("1.2", "1.2.0"));
        assertFalse(util.compareVersions("1.2", "1.3"));
        assertThrows(NumberFormatException.class, () -> util.compareVersions("1.a", "1.0"));
    }
}
