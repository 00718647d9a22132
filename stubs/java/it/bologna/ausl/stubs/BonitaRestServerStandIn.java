package it.bologna.ausl.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.bonita.facade.def.majorElement.impl.ActivityDefinitionImpl;
import org.ow2.bonita.facade.exception.InstanceNotFoundException;
import org.ow2.bonita.facade.runtime.ActivityState;
import org.ow2.bonita.facade.uuid.ActivityInstanceUUID;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.bonita.light.LightActivityInstance;
import org.ow2.bonita.light.impl.LightActivityInstanceImpl;
import org.ow2.bonita.util.xml.XStreamUtil;

/**
 * Stand-in for the Bonita 5 REST server: checks the credentials of the accounts it holds and
 * answers the light activity instances of bonita-activities.txt, in Bonita's XStream XML.
 * Argument: the port (9080); the server is at http://localhost:PORT/bonita-server-rest.
 */
public class BonitaRestServerStandIn {

    public final Map<String, String> accounts = new ConcurrentHashMap<>(Collections.singletonMap("admin", "bpm"));
    private final Map<String, Set<LightActivityInstance>> activities = new HashMap<>();
    public final HttpServer server;

    public BonitaRestServerStandIn(int port) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/bonita-activities.txt"), StandardCharsets.UTF_8))) {
            Field state = LightActivityInstanceImpl.class.getDeclaredField("state");
            state.setAccessible(true);
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split(";");
                if (line.startsWith("#") || f.length < 3) {
                    continue;
                }
                ProcessInstanceUUID instance = new ProcessInstanceUUID(f[0]);
                ProcessDefinitionUUID process = new ProcessDefinitionUUID(f[0].substring(0, f[0].lastIndexOf("--")));
                LightActivityInstanceImpl activity = new LightActivityInstanceImpl(
                        new ActivityInstanceUUID(instance, f[1], "it1", "1", "noLoop"),
                        ActivityDefinitionImpl.createHumanActivity(process, f[1], Collections.<String>emptySet()),
                        process, instance, instance, "it1", "1", "noLoop");
                state.set(activity, ActivityState.valueOf(f[2]));
                activities.computeIfAbsent(f[0], k -> new HashSet<>()).add(activity);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bonita-server-rest/API/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String call = path[path.length - 2];
        String arg = URLDecoder.decode(path[path.length - 1], StandardCharsets.UTF_8);
        Map<String, String> form = T2ServerStandIn.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("Bonita stand-in: " + call + " " + arg);
        if (call.equals("checkUserCredentials")) {
            // the client encodes form values twice
            boolean ok = form.containsKey("password")
                    && URLDecoder.decode(form.get("password"), StandardCharsets.UTF_8).equals(accounts.get(arg));
            T2ServerStandIn.send(ex, 200, Boolean.toString(ok).getBytes(StandardCharsets.UTF_8));
        } else if (call.equals("getLightActivityInstances") && activities.containsKey(arg)) {
            String xml = XStreamUtil.getDefaultXstream().toXML(activities.get(arg));
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            T2ServerStandIn.send(ex, 200, xml.getBytes(StandardCharsets.UTF_8));
        } else if (call.equals("getLightActivityInstances")) {
            String xml = XStreamUtil.getDefaultXstream().toXML(
                    new InstanceNotFoundException("bai_QRAPII_1: instance not found: " + arg, new ProcessInstanceUUID(arg)));
            ex.getResponseHeaders().set("rest.server.exception", InstanceNotFoundException.class.getName());
            T2ServerStandIn.send(ex, 500, xml.getBytes(StandardCharsets.UTF_8));
        } else {
            // Only checkUserCredentials and getLightActivityInstances are answered; every other
            // API call gets 404, whereas the Bonita REST server serves its whole API.
            T2ServerStandIn.send(ex, 404, ("Not served by the stand-in: " + call).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        BonitaRestServerStandIn standIn = new BonitaRestServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
        System.out.println("Bonita REST server stand-in on http://localhost:" + standIn.server.getAddress().getPort() + "/bonita-server-rest");
    }
}
