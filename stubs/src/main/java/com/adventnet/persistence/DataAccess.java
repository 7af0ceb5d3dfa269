// Stand-in for the host framework: static access to the stand-in Persistence.
package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

public class DataAccess {
    private static final Persistence PERSISTENCE = new PersistenceImpl();

    public static DataObject get(SelectQuery query) throws DataAccessException {
        return PERSISTENCE.get(query);
    }

    public static DataObject constructDataObject() throws DataAccessException {
        return PERSISTENCE.constructDataObject();
    }
}
