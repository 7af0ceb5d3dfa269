/*
 * Contract letting each add-on module adjust a resource SelectQuery for a given platform type.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.SelectQuery;
import com.me.dc.common.api.utils.DCAPIException;

public interface AddonSpecificQueryProvider{
	SelectQuery getResourceQuery(SelectQuery selectQuery, Integer platformType) throws DCAPIException;
}
