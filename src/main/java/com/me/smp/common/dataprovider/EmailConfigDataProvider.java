/*
 * Reads and writes rows of the ConfiguredEmail table, keyed by customer and type ID, through the
 * SyMUtil persistence layer. getAgentRequestMails reads for the customer taken from
 * CustomerInfoUtil. addUpdateAgentRequestMails takes the customer as an argument and either
 * inserts a new row or rewrites one the caller names by its CONF_MAIL_ID. Both methods catch any
 * Exception, log it and return null instead of throwing, so callers must treat null as a failed or
 * skipped operation. A single instance is shared through getInstance.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.Properties;
import java.util.logging.Logger;

public class EmailConfigDataProvider implements IEmailConfigDataProvider {
    private static final String SOURCE_CLASS = "EmailConfigDataProvider";
    private static final Logger SM_LOGGER = Logger.getLogger("DCMLogger");
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static IEmailConfigDataProvider emailConfigDataProvider = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private EmailConfigDataProvider() {
    }

    public static IEmailConfigDataProvider getInstance() {
        if (emailConfigDataProvider == null) {
            emailConfigDataProvider = new EmailConfigDataProvider();
        }
        return emailConfigDataProvider;
    }

    /**
     * Returns the ConfiguredEmail rows whose CUSTOMER_ID is the current context's customer and
     * whose TYPE_ID equals typeID. The customer comes from CustomerInfoUtil, not from a parameter.
     * If the lookup throws, the error is logged and null is returned.
     */
    @Override
    public DataObject getAgentRequestMails(int typeID) {
        String sourceMethod = "getAgentRequestMails";
        DataObject dataObject = null;
        try {
            Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
            Criteria criteria = new Criteria(Column.getColumn("ConfiguredEmail", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ConfiguredEmail", "TYPE_ID"), typeID, QueryConstants.EQUAL));
            dataObject = SyMUtil.getPersistence().get("ConfiguredEmail", criteria);
        } catch (Exception ex) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Unable to get Agent Requested Mails:", ex);
        }
        return dataObject;
    }

    /**
     * Inserts or updates the agent-request mail row for customerID and the typeID in properties,
     * and returns its CONF_MAIL_ID, or null when nothing was written or an error occurred.
     * properties must hold mailIDS (stored as its toString), typeID as an Integer and mailConfigID
     * as a Long. A missing mailIDS or mailConfigID throws a NullPointerException inside the try,
     * which also yields null.
     */
    @Override
    public Long addUpdateAgentRequestMails(Properties properties, Long customerID) {
        String sourceMethod = "addAgentRequestMails";
        DataObject mailerDO;
        Long mailerID = null;
        try {
            String mails = properties.get("mailIDS").toString();
            Integer typeID = (Integer) properties.get("typeID");
            Long mailConfigID = (Long) properties.get("mailConfigID");
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ConfiguredEmail"));
            Criteria criteria = new Criteria(new Column("ConfiguredEmail", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(new Column("ConfiguredEmail", "TYPE_ID"), typeID, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("ConfiguredEmail", "*"));
            // Loads the existing rows for this customer and type, which decides between insert and
            // update.
            mailerDO = SyMUtil.getPersistence().get(selectQuery);
            // A new row is added only when the caller passes mailConfigID 0 and no row exists yet
            // for this customer and type. Example: mailConfigID 0 with a row already present goes
            // to the else branch; the CONF_MAIL_ID = 0 filter and the mailConfigID != 0 test then
            // write nothing, and null is returned.
            if (mailConfigID == 0L && mailerDO.isEmpty()) {
                mailerDO = DataAccess.constructDataObject();
                Row row = new Row("ConfiguredEmail"); //No I18N
                row.set("CUSTOMER_ID", customerID); //No I18N
                row.set("TYPE_ID", typeID); //No I18N
                row.set("EMAIL_IDS", mails); //No I18N
                // Subject and template are filled from I18N message keys when the row is inserted;
                // the update branch later refreshes only the template.
                row.set("MAIL_SUBJECT", I18N.getMsg("smp.dcm.ta.mailsubject.AGENT_REQUEST")); //No I18N
                row.set("MAIL_TEMPLATE", I18N.getMsg("smp.dcm.ta.mailtemplate.AGENT_REQUEST")); //No I18N
                mailerDO.addRow(row);
                // add returns the persisted DataObject, and CONF_MAIL_ID is read back from it
                // because this row never set that column.
                mailerDO = SyMUtil.getPersistence().add(mailerDO);
                mailerID = (Long) mailerDO.getRow("ConfiguredEmail").get("CONF_MAIL_ID"); //No I18N
            } else {
                // Narrows the same customer-and-type criteria to the given CONF_MAIL_ID, so a row
                // is updated only if that ID belongs to this customer and type.
                criteria = criteria.and(new Criteria(new Column("ConfiguredEmail", "CONF_MAIL_ID"), mailConfigID, QueryConstants.EQUAL));
                selectQuery.setCriteria(criteria);
                mailerDO = SyMUtil.getPersistence().get(selectQuery);
                // Only EMAIL_IDS and MAIL_TEMPLATE change; CUSTOMER_ID, TYPE_ID and MAIL_SUBJECT
                // keep their stored values.
                if (!mailerDO.isEmpty() && mailConfigID != 0L) {
                    Row row = mailerDO.getFirstRow("ConfiguredEmail");
                    row.set("EMAIL_IDS", mails); //No I18N
                    row.set("MAIL_TEMPLATE", I18N.getMsg("smp.dcm.ta.mailtemplate.AGENT_REQUEST")); //No I18N
                    mailerDO.updateRow(row);
                    mailerDO = SyMUtil.getPersistence().update(mailerDO);
                    mailerID = (Long) mailerDO.getRow("ConfiguredEmail").get("CONF_MAIL_ID"); //No I18N
                }
            }
        } catch (Exception ex) {
            // On any failure, including a failed cast of typeID or mailConfigID, mailerID stays
            // null unless the final read of CONF_MAIL_ID had already completed.
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Unable to add Agent Requested Mails:", ex);
        }
        return mailerID;
    }
}
