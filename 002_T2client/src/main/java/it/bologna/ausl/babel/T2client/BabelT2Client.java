/*
 * Wraps an HTTP file store, letting callers download a file's content, read its metadata by id or
 * by stored path, upload a local file with JSON metadata, and delete a file. Each public call
 * builds its URL from the base url plus files/{source}/..., sends HTTP Basic credentials, and runs
 * the request synchronously on the one OkHttpClient made in the constructor. Responses are mapped
 * the same way each time: a 404 on reads and deletes raises T2ClientFileNotFoundException, other
 * non-2xx statuses raise T2ClientFileCreationException with the server's body, and I/O failures
 * raise T2ClientException.
 */
package it.bologna.ausl.babel.T2client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import it.bologna.ausl.babel.T2client.entities.GsonDateHandler;
import it.bologna.ausl.babel.T2client.entities.T2File;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientException;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientFileCreationException;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientFileNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionSpec;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BabelT2Client {
    /**
     * source is the namespace segment placed after files/ in every URL and stamped into uploaded
     * metadata; url is the base address to which each call appends its path.
     */
    private String source;
    private String url;
    private String user;
    private String password;
    /**
     * Built once in the constructor and shared by every call; Gson turns metadata to and from
     * JSON.
     */
    private OkHttpClient client;
    private Gson gson;

    /**
     * Path segments of the service: files/{source}/{id} for content, with metadata and
     * metadata_by_path as sub-resources under files/{source}.
     */
    private final static String FILE_PATH = "files";
    private final static String METADATA_PATH = "metadata";
    private final static String METADATA_BY_PATH_PATH = "metadata_by_path";
    private static final Logger log = LoggerFactory.getLogger(BabelT2Client.class);

    /**
     * Hostname check installed only when the base URL is https; it tries a fixed host list, then a
     * domain suffix list, then the standard certificate-name check.
     */
    public static class T2ClientHostnameVerifier implements HostnameVerifier {

        private static final String[] VALID_HOSTS = new String[]{"localhost", "127.0.0.1"};
        private static final String[] VALID_DOMAINS = new String[] {".intranet.health-agency.example", ".regional-net.example"};
        private static final Logger log = LoggerFactory.getLogger(T2ClientHostnameVerifier.class);
 
        @Override
        public boolean verify(String hostname, SSLSession session) {
            log.debug(String.format("CHECK %s against %s", hostname, session.getPeerHost()));
            // Exact, case-insensitive match on the fixed host names.
            for (String validHost : VALID_HOSTS) {
                if (validHost.equalsIgnoreCase(hostname)) {
                    return true;
                }
            }
            // Case-insensitive suffix match; because each entry starts with a dot, a host equal to
            // the bare domain itself does not match here.
            for (String validDomain : VALID_DOMAINS) {
                if (hostname.toLowerCase().endsWith(validDomain.toLowerCase())) {
                    return true;
                }
            }

            // otherwise the server's certificate must name the host
            if (OkHostnameVerifier.INSTANCE.verify(hostname, session)) {
                return true;
            }
            // Returning false makes OkHttp fail the connection with SSLPeerUnverifiedException, an
            // IOException, so callers see it as a communication error.
            log.error(String.format("Hostname verifier %s %s didn't match", hostname, session.getPeerHost()));
            return false;
        }
        
    }
    
    /**
     * Takes each setting separately; url is stored as given and every call appends its path
     * segments to it.
     */
    public BabelT2Client(String source, String url, String user, String password) {
        HttpUrl serviceUrl = HttpUrl.parse(url);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HttpUrl.parse returns null for a malformed url, so this scheme check throws
        // NullPointerException. Plain http keeps OkHttp's default connection specs and hostname
        // check.
        if ("https".equalsIgnoreCase(serviceUrl.scheme())) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
            builder.connectionSpecs(Collections.singletonList(spec)).hostnameVerifier(new T2ClientHostnameVerifier());
        }

        client = builder.build();
        // Date fields go through GsonDateHandler; pretty printing only shapes the metadata JSON
        // sent by createFile.
        gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(Date.class, new GsonDateHandler())
                .create();

        this.source = source;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public BabelT2Client(String uri) {
        HttpUrl serviceUrl = HttpUrl.parse(uri);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if ("https".equalsIgnoreCase(serviceUrl.scheme())) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
            builder.connectionSpecs(Collections.singletonList(spec)).hostnameVerifier(new T2ClientHostnameVerifier());
        }
        client = builder.build();
        gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Date.class, new GsonDateHandler()).create();
        source = serviceUrl.queryParameter("source");
        user = serviceUrl.username();
        password = serviceUrl.password();
        // Stripping user info and the source parameter leaves only the base address, since
        // credentials travel in the Authorization header and source as a path segment.
        url = serviceUrl.newBuilder().username("").password("").removeAllQueryParameters("source").build().toString();
    }
    
    /**
     * Downloads file content with a GET. The response is not closed here: the returned stream
     * holds the connection, so the caller must close it.
     */
    public InputStream getFile(String fileId) throws T2ClientException {
        HttpUrl callUrl = HttpUrl.parse(url).newBuilder().addPathSegment(FILE_PATH).addPathSegment(source).addPathSegment(fileId).build();
        Request request = new Request.Builder()
                .url(callUrl)
                .header("Authorization", Credentials.basic(user, password))
                .get()
                .build();

        Response response;
        try {
            // Network and TLS failures arrive as IOException and become the generic
            // T2ClientException.
            response = client.newCall(request).execute();
        } catch (IOException ex) {
            throw new T2ClientException("Communication error", ex);
        }

        // A 404 closes the response before throwing; for other failures, reading the body with
        // string() also closes it.
        if (response.code() == 404) {
            response.close();
            throw new T2ClientFileNotFoundException(callUrl.toString());
        } else if (!response.isSuccessful()) {
            try {
                String errorBody = response.body().string();
                log.error("Get File error: " + errorBody);
                throw new T2ClientFileCreationException(String.format("Get File error:\nURL:%s\nError:\n%s ",
                        callUrl, errorBody));
            } catch (IOException ex) {
                throw new T2ClientFileCreationException("Get File error");
            }
        }
        
        return response.body().byteStream();
    }

    /**
     * Same request and error mapping as getFile, on files/{source}/metadata/{fileId}, but the JSON
     * body is parsed into one T2File.
     */
    public T2File getFileMetadata(String fileId) throws T2ClientException {
        HttpUrl callUrl = HttpUrl.parse(url).newBuilder().addPathSegment(FILE_PATH).addPathSegment(source).addPathSegment(METADATA_PATH).addPathSegment(fileId).build();
        Request request = new Request.Builder()
                .url(callUrl)
                .header("Authorization", Credentials.basic(user, password))
                .get()
                .build();

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException ex) {
            throw new T2ClientException("Communication error", ex);
        }

        if (response.code() == 404) {
            response.close();
            throw new T2ClientFileNotFoundException(callUrl.toString());
        } else if (!response.isSuccessful()) {
            try {
                String errorBody = response.body().string();
                log.error("Get File Metadata error: " + errorBody);
                throw new T2ClientFileCreationException(String.format("Get File Metadata error:\nURL:%s\nError:\n%s ",
                        callUrl, errorBody));
            } catch (IOException ex) {
                throw new T2ClientFileCreationException("Get File Metadata error");
            }
        }
        
        // Try-with-resources closes the response once Gson has read it, also when parsing throws.
        try (response) {
            return gson.fromJson(response.body().charStream(), T2File.class);
        }
    }

    public List<T2File> getFileMetadataByPath(String path) throws T2ClientException {
        HttpUrl callUrl = HttpUrl.parse(url)
                .newBuilder()
                .addPathSegment(FILE_PATH)
                .addPathSegment(source)
                .addPathSegment(METADATA_BY_PATH_PATH)
                .addPathSegment("")
                .addQueryParameter("path", path)
                .build();
        
        Request request = new Request.Builder()
                .url(callUrl)
                .header("Authorization", Credentials.basic(user, password))
                .get()
                .build();

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException ex) {
            throw new T2ClientException("Communication error", ex);
        }

        if (response.code() == 404) {
            response.close();
            throw new T2ClientFileNotFoundException(callUrl.toString());
        } else if (!response.isSuccessful()) {
            try {
                String errorBody = response.body().string();
                log.error("Get File Metadata error: " + errorBody);
                throw new T2ClientFileCreationException(String.format("Get File Metadata error:\nURL:%s\nError:\n%s ",
                        callUrl, errorBody));
            } catch (IOException ex) {
                throw new T2ClientFileCreationException("Get File Metadata error");
            }
        }
        
        // The TypeToken keeps the generic ArrayList<T2File> type, which a plain class literal
        // cannot express after erasure.
        Type listType = new TypeToken<ArrayList<T2File>>() {}.getType();
        try (response) {
            return gson.fromJson(response.body().charStream(), listType);
        }
    }

    /**
     * Returns the first entry in the order the server listed them, or null for an empty list; a
     * 404 still propagates as T2ClientFileNotFoundException.
     */
    public T2File getFirstFileMetadataByPath(String path) throws T2ClientException {
        List<T2File> t2Files = getFileMetadataByPath(path);
        if (!t2Files.isEmpty()) {
            return t2Files.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Uploads without asking the server to overwrite.
     */
    public void createFile(T2File t2file, File f) throws T2ClientException {
        createFile(t2file, f, false);
    }
    
    /**
     * Uploads the file and its metadata as one multipart POST to files/{source}/, adding
     * ?overwrite=true only when overwrite is true; null counts as false. The caller's t2file is
     * modified, since its source is replaced by this client's source before serialization.
     */
    public void createFile(T2File t2file, File f, Boolean overwrite) throws T2ClientException {
        if (overwrite == null) {
            overwrite = false;
        }
        
        t2file.setSource(source);
        // converto il T2File in un json
        String t2filejson = gson.toJson(t2file);
        // creo l'url di chiamata per scrivere il file
        HttpUrl.Builder callUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addPathSegment(FILE_PATH)
                .addPathSegment(source)
                .addPathSegment("");
                
        if (overwrite) {
            callUrlBuilder.addQueryParameter("overwrite", "true");
        }
        HttpUrl callUrl = callUrlBuilder.build();
        
        // compongo il corpo del messaggio che includerà il file da caricare, e il json associato
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("metadata", t2filejson)
                .addFormDataPart("file", f.getName(),
                        RequestBody.create(MediaType.parse("binary/octet-stream"), f))
                .build();
        
        // creo la richiesta
        Request request = new Request.Builder()
                .url(callUrl)
                .header("Authorization", Credentials.basic(user, password))
                .post(requestBody)
                .build();
        
        // eseguo la chiamata
        Response response;
        // The file is read from disk while the request is sent, so a missing or unreadable file
        // also ends here as an IOException and a communication error.
        try {
            response = client.newCall(request).execute();
        } catch (IOException ex) {
            throw new T2ClientException("Communication error", ex);
        }
        
        // se la risposta non è positiva è successo qualcosa, in errorBody trovo il motivo
        if (!response.isSuccessful()) {
            // There is no separate 404 case here: every non-2xx status, 404 included, becomes
            // T2ClientFileCreationException.
            try {
                String errorBody = response.body().string();
                log.error("File Creation Url:" + callUrl + " Error: " + errorBody);
                throw new T2ClientFileCreationException(String.format("File Creation Error:\nURL:%s\nError:\n%s ",
                        callUrl, errorBody));
            } catch (IOException ex) {
                throw new T2ClientFileCreationException("File Creation Error");
            }
        }
        // The success body is never read; closing the response releases the connection.
        response.close();
    }
    
    /**
     * Sends DELETE to the same URL shape as getFile; a 404 becomes T2ClientFileNotFoundException,
     * and other failures become T2ClientFileCreationException carrying the server's body.
     */
    public void deleteFile(String fileId) throws T2ClientException {
        HttpUrl callUrl = HttpUrl.parse(url).newBuilder().addPathSegment(FILE_PATH).addPathSegment(source).addPathSegment(fileId).build();
        Request request = new Request.Builder()
                .url(callUrl)
                .header("Authorization", Credentials.basic(user, password))
                .delete()
                .build();

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException ex) {
            throw new T2ClientException("Communication error", ex);
        }

        if (response.code() == 404) {
            response.close();
            throw new T2ClientFileNotFoundException(callUrl.toString());
        } else if (!response.isSuccessful()) {
            try {
                String errorBody = response.body().string();
                log.error("Get File Metadata error: " + errorBody);
                throw new T2ClientFileCreationException(String.format("Get File Metadata error:\nURL:%s\nError:\n%s ",
                        callUrl, errorBody));
            } catch (IOException ex) {
                throw new T2ClientFileCreationException("Get File Metadata error");
            }
        }
        response.close();
    }
}
