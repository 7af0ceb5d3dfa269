// Stand-in for the host's configuration utility: turns the collection modified times of a fetched DataObject
// from milliseconds into seconds (in the DataObject only).
package com.adventnet.sym.server.config;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import java.util.Iterator;

public class ConfigUtilCore {

    public static DataObject updateCollectionModifiedTimeToSeconds(DataObject dataObject) throws Exception {
        if (dataObject != null && dataObject.containsTable("Collection")) {
            Iterator rows = dataObject.getRows("Collection");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Long modified = (Long) row.get("MODIFIED_TIME");
                if (modified != null) {
                    row.set("MODIFIED_TIME", modified / 1000);
                }
            }
        }
        return dataObject;
    }
}
