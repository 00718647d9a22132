package it.bologna.ausl.ldap.connector;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;

import it.bologna.ausl.stubs.LdapDirectoryStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LdapConnectorTest {

    private static final String BASE = "cn=Users,dc=directory,dc=example";
    private static final String FILTER = "(&(sAMAccountName=???)(objectClass=person)(employeeID=*)(employeeNumber=*))";
    private static final AtomicInteger binds = new AtomicInteger();
    private static InMemoryDirectoryServer server;
    private static String url;

    @BeforeAll
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = LdapDirectoryStandIn.config(0);
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
                if (!request.getRequest().getBindDN().isEmpty()) {
                    binds.incrementAndGet();
                }
            }
        });
        server = LdapDirectoryStandIn.start(config);
        url = "ldap://localhost:" + server.getListenPort();
    }

    @AfterAll
    public static void stopDirectory() {
        server.shutDown(true);
    }

    private static boolean auth(String user, String pwd, String... hosts) throws Exception {
        LdapConnector connector = new LdapConnector();
        connector.setParameters(user, pwd, new ArrayList<>(Arrays.asList(hosts.length > 0 ? hosts : new String[]{url})), BASE, FILTER);
        return connector.auth();
    }

    @Test
    public void passwordIsCheckedByBind() throws Exception {
        int before = binds.get();
        assertTrue(auth("j.doe", "doe-secret"));
        assertEquals(before + 1, binds.get());
        assertFalse(auth("j.doe", "wrong"));
        assertFalse(auth("nobody", "doe-secret"));
        assertFalse(auth("m.rossi", "rossi-secret"));
        before = binds.get();
        assertFalse(auth("j.doe", ""));
        assertEquals(before, binds.get());
    }

    @Test
    public void filterCharactersInTheNameMatchOnlyThemselves() throws Exception {
        assertFalse(auth("j*", "doe-secret"));
        assertTrue(auth("ospite(1)*", "ospite-secret"));
    }

    @Test
    public void firstHostThatAnswersIsUsed() throws Exception {
        assertTrue(auth("j.doe", "doe-secret", "ldap://127.0.0.1:1", url, "ldap://127.0.0.1:2"));
    }
}
