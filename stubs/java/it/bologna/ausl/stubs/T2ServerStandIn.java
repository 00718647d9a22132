package it.bologna.ausl.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the T2 file store server: holds files and their metadata in memory, behind Basic
 * authentication. Arguments: port (8080), user (t2user), password (t2password).
 */
public class T2ServerStandIn {

    private static class StoredFile {
        JsonObject metadata;
        byte[] data;
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    public static HttpServer start(int port, String user, String password) throws IOException {
        T2ServerStandIn store = new T2ServerStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", store::handle).setAuthenticator(new BasicAuthenticator("T2") {
            @Override
            public boolean checkCredentials(String u, String p) {
                return user.equals(u) && password.equals(p);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "t2user", args.length > 2 ? args[2] : "t2password");
        System.out.println("T2 server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    // path: .../files/{source}/[metadata/|metadata_by_path/]{id}
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/files/");
        String[] seg = at < 0 ? new String[0] : path.substring(at + 7).split("/", -1);
        String method = ex.getRequestMethod();
        if (seg.length == 2 && seg[1].isEmpty() && method.equals("POST")) {
            upload(ex, seg[0]);
        } else if (seg.length == 3 && seg[1].equals("metadata_by_path") && method.equals("GET")) {
            String wanted = query(ex).get("path");
            JsonArray list = new JsonArray();
            for (StoredFile f : files.values()) {
                if (f.metadata.has("sourcePath") && f.metadata.get("sourcePath").getAsString().equals(wanted)
                        && f.metadata.get("source").getAsString().equals(seg[0])) {
                    list.add(f.metadata);
                }
            }
            send(ex, 200, list.toString().getBytes(StandardCharsets.UTF_8));
        } else if ((seg.length == 2 || seg.length == 3 && seg[1].equals("metadata")) && !seg[seg.length - 1].isEmpty()) {
            String key = seg[0] + "/" + seg[seg.length - 1];
            StoredFile f = files.get(key);
            if (f == null) {
                send(ex, 404, ("Not found: " + key).getBytes(StandardCharsets.UTF_8));
            } else if (seg.length == 3 && method.equals("GET")) {
                send(ex, 200, f.metadata.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                send(ex, 200, f.data);
            } else if (method.equals("DELETE")) {
                files.remove(key);
                send(ex, 200, new byte[0]);
            } else {
                send(ex, 405, new byte[0]);
            }
        } else {
            send(ex, 404, ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex, String source) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        if (!parts.containsKey("metadata") || !parts.containsKey("file")) {
            send(ex, 400, "metadata and file parts are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StoredFile f = new StoredFile();
        f.metadata = JsonParser.parseString(new String(parts.get("metadata"), StandardCharsets.UTF_8)).getAsJsonObject();
        f.metadata.addProperty("source", source);
        f.data = parts.get("file");
        String key = source + "/" + f.metadata.get("sourceId").getAsString();
        if (files.containsKey(key) && !"true".equals(query(ex).get("overwrite"))) {
            send(ex, 409, ("File already exists: " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        files.put(key, f);
        send(ex, 201, new byte[0]);
    }

    // multipart/form-data: the parts by name, each with its raw bytes
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String content = part.substring(headersEnd + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    // name=value pairs joined by &, URL-encoded, as in a query string or a form body
    static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
