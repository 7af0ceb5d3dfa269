// Stand-in for the host's custom group utility of the security modules: the domains of a group's members,
// each with the id of its Domain resource (RESOURCE_TYPE 5; null when there is none).
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoMCustomGroupUtil {

    private static final SoMCustomGroupUtil INSTANCE = new SoMCustomGroupUtil();

    public static SoMCustomGroupUtil getInstance() {
        return INSTANCE;
    }

    public Map<String, Long> getCGActiveDomainList(Long groupId) {
        try {
            List members = DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get("CustomGroupMemberRel",
                    new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL))
                    .getRows("CustomGroupMemberRel"), "MEMBER_RESOURCE_ID");
            return getDomainsOfResources(members.toArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The domains of the given resources, in the order met, each with its Domain resource id. */
    public static Map<String, Long> getDomainsOfResources(Object[] resourceIds) {
        Map<String, Long> domains = new LinkedHashMap<>();
        try {
            Iterator rows = SyMUtil.getPersistence().get("Resource",
                    new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds, QueryConstants.IN)).getRows("Resource");
            while (rows.hasNext()) {
                String domain = (String) ((Row) rows.next()).get("DOMAIN_NETBIOS_NAME");
                if (domain != null && !domains.containsKey(domain)) {
                    Criteria domainResource = new Criteria(Column.getColumn("Resource", "NAME"), domain, QueryConstants.EQUAL, false)
                            .and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 5, QueryConstants.EQUAL));
                    Row row = SyMUtil.getPersistence().get("Resource", domainResource).getFirstRow("Resource");
                    domains.put(domain, row == null ? null : (Long) row.get("RESOURCE_ID"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return domains;
    }
}
