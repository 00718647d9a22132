package it.bologna.ausl.ldap.connector;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import it.bologna.ausl.stubs.LdapDirectoryStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LdapConnectorTest {

    private static final String BASE = "cn=Users,dc=directory,dc=example";
    private static final String FILTER = "(&(sAMAccountName=???)(objectClass=person)(employeeID=*)(employeeNumber=*))";
    private static final AtomicInteger binds = new AtomicInteger();
    private static final Set<String> open = ConcurrentHashMap.newKeySet();
    private static InMemoryDirectoryServer server;
    private static String url;

    @BeforeAll
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = LdapDirectoryStandIn.config(0);
        // the access log tells the binds with a name and the connections held open
        config.setAccessLogHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = record.getMessage();
                String connection = message.replaceAll(".*conn=(\\d+).*", "$1");
                if (message.contains("] BIND REQUEST") && !message.contains("dn=\"\"")) {
                    binds.incrementAndGet();
                } else if (message.contains("] CONNECT conn=")) {
                    open.add(connection);
                } else if (message.contains("] DISCONNECT conn=")) {
                    open.remove(connection);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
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
        boolean authorized = connector.auth();
        for (int i = 0; i < 100 && !open.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Set.of(), open, "connections left open");
        return authorized;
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
        assertFalse(auth("j.doe", "doe-secret", "ldap://127.0.0.1:1", "ldap://127.0.0.1:2"));
    }
}
