/*
 * Exercises the agent request mail settings of EmailConfigDataProvider against a freshly reset
 * database. Each test builds the Properties input with mails, which fills the mailIDS, typeID and
 * mailConfigID keys. It then calls addUpdateAgentRequestMails with a customer id and checks
 * ConfiguredEmail either through getAgentRequestMails or directly with the column helper. A
 * mailConfigID of 0 creates a row only when the customer has none yet, a non-zero id updates that
 * customer's row, and a null return marks a call that wrote nothing.
 */
package com.me.smp.common.dataprovider;

import static com.me.smp.common.testsupport.TestHost.sql;
import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.Row;
import com.me.smp.common.testsupport.TestHost;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EmailConfigDataProviderTest {

    private final IEmailConfigDataProvider provider = EmailConfigDataProvider.getInstance();

    @BeforeEach
    void setUp() {
        // Resetting before each test makes row counts such as the single ConfiguredEmail row start
        // from an empty table, with the admin of customer 1 logged in.
        TestHost.reset();
    }

    private static Properties mails(String mails, Long mailConfigId) {
        Properties properties = new Properties();
        properties.put("mailIDS", mails);
        properties.put("typeID", 1);
        properties.put("mailConfigID", mailConfigId);
        return properties;
    }

    private static Object column(String column, Long id) {
        // Only the column name is spliced into the SQL while the id is bound as a parameter; value
        // gives null when no row matches.
        return value("SELECT \"" + column + "\" FROM \"ConfiguredEmail\" WHERE \"CONF_MAIL_ID\" = ?", id);
    }

    @Test
    void firstCallCreatesTheMailsAndTheNextUpdatesThem() throws Exception {
        Long id = provider.addUpdateAgentRequestMails(mails("a@corp.test", 0L), 1L);
        assertNotNull(id);
        Row row = provider.getAgentRequestMails(1).getFirstRow("ConfiguredEmail");
        assertEquals(id, row.get("CONF_MAIL_ID"));
        assertEquals("a@corp.test", row.get("EMAIL_IDS"));
        assertEquals("Temporary access request from a computer", row.get("MAIL_SUBJECT"));
        assertEquals("A user has requested temporary access to a blocked device. Review the request in the console.", row.get("MAIL_TEMPLATE"));

        // Overwriting subject and template shows which columns the update rewrites: the mail list
        // and template are set again, while the subject keeps the edited value.
        sql("UPDATE \"ConfiguredEmail\" SET \"MAIL_SUBJECT\" = 'old', \"MAIL_TEMPLATE\" = 'old'");
        assertEquals(id, provider.addUpdateAgentRequestMails(mails("b@corp.test", id), 1L));
        assertEquals("b@corp.test", column("EMAIL_IDS", id));
        assertEquals("old", column("MAIL_SUBJECT", id));
        assertEquals("A user has requested temporary access to a blocked device. Review the request in the console.", column("MAIL_TEMPLATE", id));
        // The update returns the same key and adds no second row.
        assertEquals(1L, value("SELECT COUNT(*) FROM \"ConfiguredEmail\""));
    }

    @Test
    void anIdOfAnotherCustomerOrAZeroIdUpdatesNothing() throws Exception {
        Long other = provider.addUpdateAgentRequestMails(mails("other@corp.test", 0L), 2L);
        // Customer 1 passing the id of customer 2's row gets null and the row keeps its mails, so
        // the id alone does not pick the row to update.
        assertNull(provider.addUpdateAgentRequestMails(mails("b@corp.test", other), 1L));
        assertEquals("other@corp.test", column("EMAIL_IDS", other));
        assertEquals(1L, value("SELECT COUNT(*) FROM \"ConfiguredEmail\""));
        // A zero id for customer 2, which already owns a row, also returns null instead of
        // creating a second row.
        assertNull(provider.addUpdateAgentRequestMails(mails("b@corp.test", 0L), 2L));
        assertEquals("other@corp.test", column("EMAIL_IDS", other));
        assertTrue(provider.getAgentRequestMails(1).isEmpty());
    }

    @Test
    void missingMailsGiveNull() throws Exception {
        Properties properties = mails("x", 0L);
        // Without the mailIDS key the call returns null, and the zero count below shows nothing
        // was written.
        properties.remove("mailIDS");
        assertNull(provider.addUpdateAgentRequestMails(properties, 1L));
        assertEquals(0L, value("SELECT COUNT(*) FROM \"ConfiguredEmail\""));
    }
}
