/*
 * Calls a contact search REST service through OkHttp in two steps: refreshToken posts the user and
 * password as JSON to auth/token under the base url and keeps the returned token in authtoken,
 * then searchContact sends that token as a Bearer header to contacts/search. Both requests pass
 * through call, which turns a non-2xx status or an I/O failure into RestClientException, and Gson
 * maps the response bodies.
 */
package it.bologna.ausl.rubrica.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import it.bologna.ausl.rubrica.resources.FullContactResource;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client del servizio REST della rubrica: ottiene il token con utente e password e cerca i contatti.
 */
public class RestClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final String user;
    private final String password;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Null until refreshToken succeeds, so an earlier search sends the header Bearer null;
     * package-private so the test can compare it with the returned token.
     */
    String authtoken;

    public RestClient(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String refreshToken() throws RestClientException {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("username", user);
        credentials.addProperty("password", password);
        Request request = new Request.Builder()
                .url(HttpUrl.parse(url).newBuilder().addPathSegments("auth/token").build())
                .post(RequestBody.create(JSON, credentials.toString()))
                .build();
        authtoken = gson.fromJson(call(request), JsonObject.class).get("token").getAsString();
        return authtoken;
    }

    public List<FullContactResource> searchContact(String name) throws RestClientException {
        Request request = new Request.Builder()
                .url(HttpUrl.parse(url).newBuilder().addPathSegments("contacts/search").addQueryParameter("name", name).build())
                .header("Authorization", "Bearer " + authtoken)
                .get()
                .build();
        // The anonymous TypeToken keeps the List's element type, so Gson builds
        // FullContactResource objects; an empty JSON array gives an empty list.
        return gson.fromJson(call(request), new TypeToken<List<FullContactResource>>() {}.getType());
    }

    // esegue la chiamata e restituisce il corpo della risposta; un esito diverso da 2xx è un errore
    private String call(Request request) throws RestClientException {
        try (Response response = client.newCall(request).execute()) {
            // Read before the status check so the error message can carry the server's own text.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new RestClientException(String.format("Error %d calling %s: %s", response.code(), request.url(), body));
            }
            return body;
        } catch (IOException ex) {
            throw new RestClientException("Communication error", ex);
        }
    }
}
