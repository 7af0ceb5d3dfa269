// Stand-in for the host framework's utility entry points: the persistence, the current time, parameters
// from the SyMParameter table, product settings from host-settings.properties (a system property of the
// same name overrides one), string checks and the transaction manager of the stand-in database.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.StandInTransactionManager;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceImpl;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import javax.transaction.TransactionManager;

public class SyMUtil {
    private static final Persistence PERSISTENCE = new PersistenceImpl();
    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = SyMUtil.class.getResourceAsStream("/host-settings.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Persistence getPersistence() {
        return PERSISTENCE;
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getSyMParameter(String name) {
        try {
            return (String) DBUtil.getValueFromDB("SyMParameter", "PARAM_NAME", name, "PARAM_VALUE");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getProductProperty(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key));
    }

    public static boolean isStringValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static TransactionManager getUserTransaction() {
        return new StandInTransactionManager();
    }
}
