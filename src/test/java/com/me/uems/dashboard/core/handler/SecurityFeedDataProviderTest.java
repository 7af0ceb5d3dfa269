/*
 * Checks that SecurityFeedDataProvider.getInstance builds a provider from a class name, returns
 * that same instance on a later call with the name, and gives null for a blank or unknown name.
 */
package com.me.uems.dashboard.core.handler;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class SecurityFeedDataProviderTest {

    /**
     * Public and static with an implicit no-argument constructor so getInstance can create it from
     * its name; it returns no feeds.
     */
    public static class Feeds extends SecurityFeedDataProvider {
        @Override
        public List<HashMap> getSecurityFeeds(Properties properties) {
            return List.of();
        }
    }

    @Test
    void createsProviderByNameOnceAndReusesIt() {
        SecurityFeedDataProvider first = SecurityFeedDataProvider.getInstance(Feeds.class.getName());
        assertNotNull(first);
        assertSame(first, SecurityFeedDataProvider.getInstance(Feeds.class.getName()));
        assertNull(SecurityFeedDataProvider.getInstance(" "));
        assertNull(SecurityFeedDataProvider.getInstance("no.such.Feeds"));
    }
}
