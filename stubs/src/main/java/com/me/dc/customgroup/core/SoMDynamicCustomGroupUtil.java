// Stand-in for the host's dynamic custom group util: a dynamic group's criteria are its CGCriteriaList rows
// (LOGICAL_OPERATOR and/or, COLUMN_ID "Table.COLUMN", COMPARATOR code, CRITERIA_VALUE comma-separated), and
// a criteria list becomes a SelectQuery over Resource inner-joined to Computer (a dynamic group is a group of
// computers, and the module reads Computer columns from its query), joining each other named table on RESOURCE_ID.
package com.me.dc.customgroup.core;

import com.adventnet.db.api.StandInDatabase;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoMDynamicCustomGroupUtil {

    /** One map per criterion, in CRITERIA_ID order: logicalOperator, columnId, comparator, criteriaValue (a list). */
    public ArrayList getCGFilterCriteria(Long groupId) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CGCriteriaList"));
        query.addSelectColumn(Column.getColumn("CGCriteriaList", "*"));
        query.setCriteria(new Criteria(Column.getColumn("CGCriteriaList", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL));
        query.addSortColumn(new SortColumn(Column.getColumn("CGCriteriaList", "CRITERIA_ID"), true));
        ArrayList<HashMap<String, Object>> criteria = new ArrayList<>();
        Iterator rows = SyMUtil.getPersistence().get(query).getRows("CGCriteriaList");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            HashMap<String, Object> criterion = new HashMap<>();
            criterion.put("logicalOperator", row.get("LOGICAL_OPERATOR"));
            criterion.put("columnId", row.get("COLUMN_ID"));
            criterion.put("comparator", row.get("COMPARATOR"));
            String value = (String) row.get("CRITERIA_VALUE");
            criterion.put("criteriaValue", value == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(","))));
            criteria.add(criterion);
        }
        return criteria;
    }

    /** Maps of andOr, columnName, criteriaType and criteriaValue combined left to right; null for no criteria. */
    public SelectQuery iterateCriteriaList(ArrayList criteriaList) {
        if (criteriaList == null || criteriaList.isEmpty()) {
            return null;
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addJoin(new Join("Resource", "Computer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        Criteria all = null;
        for (Object item : criteriaList) {
            HashMap criterion = (HashMap) item;
            String[] name = ((String) criterion.get("columnName")).split("\\.", 2);
            if (!query.getTableList().contains(new Table(name[0]))) {
                query.addJoin(new Join("Resource", name[0], new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            }
            int comparator = Integer.parseInt(String.valueOf(criterion.get("criteriaType")));
            Integer type = StandInDatabase.columns(name[0]).get(name[1]);
            String text = (String) criterion.get("criteriaValue");
            Object value;
            if (comparator == QueryConstants.IN) {
                List<Object> values = new ArrayList<>();
                for (String part : text.split(",")) {
                    values.add(typed(part.trim(), type));
                }
                value = values.toArray();
            } else {
                value = typed(text, type);
            }
            Criteria one = new Criteria(Column.getColumn(name[0], name[1]), value, comparator, false);
            all = all == null ? one : "or".equalsIgnoreCase((String) criterion.get("andOr")) ? all.or(one) : all.and(one);
        }
        query.setCriteria(all);
        return query;
    }

    private static Object typed(String text, Integer sqlType) {
        if (sqlType == null) {
            return text;
        }
        switch (sqlType) {
            case Types.INTEGER:
                return Integer.valueOf(text);
            case Types.BIGINT:
                return Long.valueOf(text);
            case Types.BOOLEAN:
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }
}
