// Stand-in for the host's core utility of the security modules: the managed computer count, read from
// ManagedComputer (MANAGED_STATUS 61) and narrowed by an optional criteria.
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.Iterator;

public class SoMCoreUtil {

    private static final SoMCoreUtil INSTANCE = new SoMCoreUtil();

    public static SoMCoreUtil getInstance() {
        return INSTANCE;
    }

    /** The managed computers the criteria keeps (all when null); it may name tables joined to ManagedComputer. */
    public int getManagedComputersCount(Object criteria) {
        Criteria managed = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
        if (criteria != null) {
            managed = managed.and((Criteria) criteria);
        }
        try {
            int count = 0;
            for (Iterator rows = SyMUtil.getPersistence().get("ManagedComputer", managed).getRows("ManagedComputer"); rows.hasNext(); rows.next()) {
                count++;
            }
            return count;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
