package it.bologna.ausl.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the address book (Rubrica) REST service: gives a token to its one user and searches
 * the contacts of rubrica-contacts.json by surname or company name. Arguments: port (9998), user
 * (procton), password (PASSWORD_PLACEHOLDER).
 */
public class RubricaServiceStandIn {

    public static HttpServer start(int port, String user, String password) throws IOException {
        JsonArray contacts = JsonParser.parseReader(new InputStreamReader(
                RubricaServiceStandIn.class.getResourceAsStream("/rubrica-contacts.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/auth/token", ex -> {
            JsonObject credentials = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!ex.getRequestMethod().equals("POST") || !user.equals(credentials.get("username").getAsString())
                    || !password.equals(credentials.get("password").getAsString())) {
                T2ServerStandIn.send(ex, 401, "Invalid credentials".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            T2ServerStandIn.send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/contacts/search", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                T2ServerStandIn.send(ex, 401, "Missing or invalid token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = T2ServerStandIn.query(ex).getOrDefault("name", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement c : contacts) {
                if (c.getAsJsonObject().getAsJsonObject("contatto").get("cognomeRagione").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(c);
                }
            }
            T2ServerStandIn.send(ex, 200, found.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9998,
                args.length > 1 ? args[1] : "procton", args.length > 2 ? args[2] : "PASSWORD_PLACEHOLDER");
        System.out.println("Rubrica service stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
