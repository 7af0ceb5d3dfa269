/*
 * Contract for reading and saving agent-request mail configuration; the implementation shown logs
 * failures and returns null instead of throwing DataAccessException.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.util.Properties;

public interface IEmailConfigDataProvider {
    public DataObject getAgentRequestMails(int typeID) throws DataAccessException;
    public Long addUpdateAgentRequestMails(Properties properties, Long customerID) throws DataAccessException;
}
