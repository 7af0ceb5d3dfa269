/*
 * Checks how SMPCtrlRequestUtil reads identity from a JAX-RS request and how SMPTransactionUtil
 * scopes database work. Requests are built from JDK dynamic proxies that carry a security context
 * and a principal, while the customer comes from HostSession.login. The transaction tests add an
 * alert through AlertAPIUtil and count AlertUser rows to see when that work becomes visible.
 */
package com.me.smp.common.util;

import static com.me.smp.common.testsupport.TestHost.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.authentication.HostSession;
import com.me.smp.common.alerts.AlertAPIUtil;
import com.me.smp.common.testsupport.TestHost;
import java.lang.reflect.Proxy;
import java.security.Principal;
import javax.transaction.TransactionManager;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.SecurityContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SMPRequestAndTransactionTest {

    private final SMPCtrlRequestUtil requests = SMPCtrlRequestUtil.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /**
     * The proxy answers only the named method with the given value and returns null for every
     * other call, so a request carries nothing but its principal.
     */
    private static <T> T proxy(Class<T> type, String method, Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getName().equals(method) ? answer : null));
    }

    private static ContainerRequestContext request(Principal principal) {
        return proxy(ContainerRequestContext.class, "getSecurityContext", proxy(SecurityContext.class, "getUserPrincipal", principal));
    }

    @Test
    void requestGivesTheSessionCustomerAndThePrincipalsTechnician() {
        HostSession.login(1L, 7L);
        // Customer 7 comes from the session, while login id 2, user id 2 and the name come from
        // the DCUser principal, not from the session's login 1.
        ContainerRequestContext request = request(new DCUser(2L, 2L, "scopedtech"));
        assertEquals(7L, requests.getCustomerIdFromReq(request));
        assertEquals(2L, requests.getLoginIdFromReq(request));
        assertEquals(2L, requests.getUserIdFromReq(request));
        assertEquals("scopedtech", requests.getUserName(request));
    }

    @Test
    void aPrincipalOfAnotherKindOrNoneFails() {
        // A principal that is not a DCUser fails with ClassCastException, and a missing principal
        // fails with NullPointerException.
        assertThrows(ClassCastException.class, () -> requests.getUser(request(() -> "someone")));
        assertThrows(NullPointerException.class, () -> requests.getLoginIdFromReq(request(null)));
    }

    private static Object alertUsers() {
        return value("SELECT COUNT(*) FROM \"AlertUser\"");
    }

    @Test
    void rolledBackWorkLeavesNoRowAndCommittedWorkKeepsIt() throws Exception {
        TransactionManager tx = SMPTransactionUtil.startTransaction();
        AlertAPIUtil.getInstance().addPolicyApprovalRequestAlert(2L);
        SMPTransactionUtil.rollBackTransaction(tx);
        assertEquals(0L, alertUsers());

        tx = SMPTransactionUtil.startTransaction();
        AlertAPIUtil.getInstance().addPolicyApprovalRequestAlert(2L);
        // Inside the open transaction the count still reads 0; the row appears only after the
        // commit.
        assertEquals(0L, alertUsers());
        SMPTransactionUtil.commitTransaction(tx);
        assertEquals(1L, alertUsers());
    }

    @Test
    void aSecondBeginGivesNullAndACommitWithoutTransactionThrows() throws Exception {
        TransactionManager tx = SMPTransactionUtil.startTransaction();
        assertNotNull(tx);
        // A second start while one is open gives null, and committing the same manager again after
        // its commit throws IllegalStateException.
        assertNull(SMPTransactionUtil.startTransaction());
        SMPTransactionUtil.commitTransaction(tx);
        assertThrows(IllegalStateException.class, () -> SMPTransactionUtil.commitTransaction(tx));
    }
}
