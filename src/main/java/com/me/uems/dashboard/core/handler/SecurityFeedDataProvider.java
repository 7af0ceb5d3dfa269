/*
 * Loads a feed provider implementation by class name through reflection and keeps one shared
 * instance, replacing it whenever a different class name is requested. Callers use getInstance,
 * which hands creation to the private reflective helper; subclasses supply getSecurityFeeds.
 */
package com.me.uems.dashboard.core.handler;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SecurityFeedDataProvider
{

    /**
     * Single shared instance; getInstance replaces and returns it under the class lock.
     */
    private static SecurityFeedDataProvider securityCardDataProvider = null;

    private static final Logger LOGGER = Logger.getLogger(SecurityFeedDataProvider.class.getName());


    private static Object getSecurityCardDataProvider(String className) {
        try {
            // A null or blank name yields null without logging.
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            // The class needs an accessible no-argument constructor, or one of the catches below
            // runs.
            return Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException ce) {
            SecurityFeedDataProvider.LOGGER.log(Level.SEVERE, "ClassNotFoundException  during Instantiation for" + className, ce);
            return null;
        }
        catch (InstantiationException ie) {
            SecurityFeedDataProvider.LOGGER.log(Level.SEVERE, "InstantiationException During Instantiation  for" + className, ie);
            return null;
        }
        catch (IllegalAccessException ie) {
            SecurityFeedDataProvider.LOGGER.log(Level.SEVERE, "IllegalAccessException During Instantiation  for" + className, ie);
            return null;
        }
        catch (Exception ex) {
            SecurityFeedDataProvider.LOGGER.log(Level.SEVERE, "Exception During Instantiation  for" + className, ex);
            return null;
        }
    }

    // Reuses the cached provider unless a different implementation class is requested.
    public static synchronized SecurityFeedDataProvider getInstance(String className) {
        // With a cached instance of class A, asking for A reuses it, while asking for B or null
        // replaces it; a null name caches null.
        if (SecurityFeedDataProvider.securityCardDataProvider == null || !SecurityFeedDataProvider.securityCardDataProvider.getClass().getName().equals(className)) {
            SecurityFeedDataProvider.securityCardDataProvider = (SecurityFeedDataProvider) getSecurityCardDataProvider(className);
        }
        return SecurityFeedDataProvider.securityCardDataProvider;
    }

    public abstract List<HashMap> getSecurityFeeds(final Properties properties);
}
