// Stand-in for the host framework's custom group utility: the parent groups of groups (groups that hold them as
// members in CustomGroupMemberRel, directly or through other groups); the host's skip-member-tree flag changes
// nothing here, as no stand-in reads a member tree.
package com.me.devicemanagement.framework.server.customgroup;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CustomGroupUtil {

    public static void setSkipCustomGroupMemberTree(Boolean skip) {
    }

    /** The given group ids and the ids of every group above them, as a Long[]. */
    public static Object getAllMappedCGParentIds(Object[] groupIds) {
        Set<Long> ids = new LinkedHashSet<>();
        List<Object> level = new ArrayList<>();
        for (Object id : groupIds) {
            if (ids.add(((Number) id).longValue())) {
                level.add(((Number) id).longValue());
            }
        }
        try {
            while (!level.isEmpty()) {
                Criteria holders = new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), level.toArray(), QueryConstants.IN);
                List parents = DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get("CustomGroupMemberRel", holders).getRows("CustomGroupMemberRel"), "GROUP_RESOURCE_ID");
                level = new ArrayList<>();
                for (Object parent : parents) {
                    if (ids.add((Long) parent)) {
                        level.add(parent);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ids.toArray(new Long[0]);
    }
}
