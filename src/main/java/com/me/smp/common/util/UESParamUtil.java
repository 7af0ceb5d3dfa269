package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;

/**
 * Name/value parameters of the security modules, kept in the UESParams table.
 */
public class UESParamUtil {

    /**
     * Adds the parameter, or replaces the value of the one already stored under that name.
     */
    public static void addOrUpdateUESParameter(String paramName, String paramValue) throws DataAccessException {
        // Only the first row found under the name is read or changed.
        Criteria nameCriteria = new Criteria(Column.getColumn("UESParams", "PARAM_NAME"), paramName, QueryConstants.EQUAL);
        DataObject dataObject = SyMUtil.getPersistence().get("UESParams", nameCriteria);
        // A null row means no parameter is stored under this name yet.
        Row paramRow = dataObject.getRow("UESParams");
        if (paramRow == null) {
            paramRow = new Row("UESParams");
            paramRow.set("PARAM_NAME", paramName);
            paramRow.set("PARAM_VALUE", paramValue);
            dataObject.addRow(paramRow);
        } else {
            paramRow.set("PARAM_VALUE", paramValue);
            dataObject.updateRow(paramRow);
        }
        // A single update writes either the added row or the changed row.
        SyMUtil.getPersistence().update(dataObject);
    }
}
