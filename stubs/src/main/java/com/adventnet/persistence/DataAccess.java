// Stand-in for the host framework: static access to the stand-in Persistence.
package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class DataAccess {

    public static DataObject get(SelectQuery query) throws DataAccessException {
        return SyMUtil.getPersistence().get(query);
    }

    public static DataObject constructDataObject() throws DataAccessException {
        return SyMUtil.getPersistence().constructDataObject();
    }
}
