// Stand-in for the host's core handler of the security modules: the managed domains, read from ManagedDomain.
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SoMCoreHandler {

    private static final SoMCoreHandler INSTANCE = new SoMCoreHandler();

    public static SoMCoreHandler getInstance() {
        return INSTANCE;
    }

    /** One Properties of the ManagedDomain columns for each domain the criteria keeps (all when null). */
    public List getAllManagedDomains(Criteria criteria) throws SyMException {
        try {
            List<Properties> domains = new ArrayList<>();
            Iterator rows = SyMUtil.getPersistence().get("ManagedDomain", criteria).getRows("ManagedDomain");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Properties domain = new Properties();
                domain.setProperty("DOMAIN_NETBIOS_NAME", (String) row.get("DOMAIN_NETBIOS_NAME"));
                domains.add(domain);
            }
            return domains;
        } catch (Exception e) {
            throw new SyMException(e.getMessage());
        }
    }
}
