/*
 * Runs RestClient against an in-process server started once on a free port before all tests and
 * stopped after them, checking the token-then-search path and that bad credentials, a missing
 * token or an unreachable host each raise RestClientException.
 */
package it.bologna.ausl.rubrica.client;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import it.bologna.ausl.rubrica.resources.FullContactResource;
import it.bologna.ausl.stubs.RubricaServiceStandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class RestClientTest {

    private static HttpServer server;
    private static String url;

    @BeforeAll
    public static void startService() throws Exception {
        // Port 0 lets the system choose a free port, read back here to build the base url.
        server = RubricaServiceStandIn.start(0, "procton", "segreto");
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    public static void stopService() {
        server.stop(0);
    }

    @Test
    public void tokenThenSearch() throws Exception {
        RestClient client = new RestClient(url, "procton", "segreto");
        String token = client.refreshToken();
        assertNotNull(token);
        assertEquals(token, client.authtoken);
        List<FullContactResource> found = client.searchContact("rizzi");
        assertEquals(List.of("Rizzi", "Rizzi"),
                found.stream().map(c -> c.getContatto().getCognomeRagione()).collect(Collectors.toList()));
        assertTrue(client.searchContact("verdi").isEmpty());
    }

    @Test
    public void refusedCallsThrow() {
        assertThrows(RestClientException.class, () -> new RestClient(url, "procton", "sbagliata").refreshToken());
        // A fresh client has no token, so the search is refused.
        assertThrows(RestClientException.class, () -> new RestClient(url, "procton", "segreto").searchContact("rizzi"));
        // Port 1 normally has no listener, so the connection fails and its IOException comes back
        // wrapped.
        assertThrows(RestClientException.class, () -> new RestClient("http://localhost:1/", "procton", "segreto").refreshToken());
    }
}
