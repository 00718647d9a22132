package it.bologna.ausl.babel.T2client;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import it.bologna.ausl.babel.T2client.entities.T2File;
import it.bologna.ausl.babel.T2client.entities.T2FileBuilder;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientException;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientFileCreationException;
import it.bologna.ausl.babel.T2client.exceptions.T2ClientFileNotFoundException;
import it.bologna.ausl.stubs.T2ServerStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BabelT2ClientTest {

    private static HttpServer server;
    private static String url;
    @TempDir
    static File dir;

    @BeforeAll
    public static void startServer() throws Exception {
        server = T2ServerStandIn.start(0, "babel", "segreto");
        url = "http://localhost:" + server.getAddress().getPort() + "/t2/";
    }

    @AfterAll
    public static void stopServer() {
        server.stop(0);
    }

    private static File file(String name, byte[] content) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return f;
    }

    private static T2File metadata(String id, String path) {
        return new T2FileBuilder().setSourceId(id).setSourcePath(path).setSourceTs(new Date(1700000000123L))
                .setMimeType("application/pdf").setSize(4L).setSourceMd5("md5").createT2File();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (in) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadThenReadBack() throws Exception {
        BabelT2Client client = new BabelT2Client("babel", url, "babel", "segreto");
        byte[] content = {1, 2, 3, (byte) 0xff, '\r', '\n', '-', '-'};
        client.createFile(metadata("doc1", "/a/b"), file("doc1.pdf", content));
        assertArrayEquals(content, read(client.getFile("doc1")));

        T2File back = client.getFileMetadata("doc1");
        assertEquals("babel", back.getSource());
        assertEquals("/a/b", back.getSourcePath());
        assertEquals(new Date(1700000000123L), back.getSourceTs());
        assertEquals("application/pdf", back.getMimeType());
        assertEquals(4L, back.getSize());

        client.createFile(metadata("doc2", "/a/b"), file("doc2.pdf", new byte[]{9}));
        List<T2File> byPath = client.getFileMetadataByPath("/a/b");
        assertEquals(2, byPath.size());
        assertEquals("/a/b", client.getFirstFileMetadataByPath("/a/b").getSourcePath());
        assertNull(client.getFirstFileMetadataByPath("/none"));

        BabelT2Client byUri = new BabelT2Client("http://babel:segreto@localhost:" + server.getAddress().getPort() + "/t2/?source=babel");
        assertArrayEquals(content, read(byUri.getFile("doc1")));
    }

    @Test
    public void secondUploadNeedsOverwrite() throws Exception {
        BabelT2Client client = new BabelT2Client("babel", url, "babel", "segreto");
        client.createFile(metadata("doc3", "/c"), file("v1.pdf", new byte[]{1}));
        assertThrows(T2ClientFileCreationException.class,
                () -> client.createFile(metadata("doc3", "/c"), file("v2.pdf", new byte[]{2})));
        assertArrayEquals(new byte[]{1}, read(client.getFile("doc3")));
        client.createFile(metadata("doc3", "/c"), file("v2.pdf", new byte[]{2}), true);
        assertArrayEquals(new byte[]{2}, read(client.getFile("doc3")));

        client.deleteFile("doc3");
        assertThrows(T2ClientFileNotFoundException.class, () -> client.getFile("doc3"));
        assertThrows(T2ClientFileNotFoundException.class, () -> client.deleteFile("doc3"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        BabelT2Client client = new BabelT2Client("babel", url, "babel", "sbagliata");
        T2ClientException ex = assertThrows(T2ClientException.class, () -> client.getFileMetadata("doc1"));
        assertFalse(ex instanceof T2ClientFileNotFoundException);
    }

    @Test
    public void httpsHostMustBeNamedByTheCertificate() throws Exception {
        File keystore = new File(dir, "t2.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "t2", "-keyalg", "EC", "-dname", "CN=files.t2.example", "-ext", "SAN=dns:files.t2.example",
                "-keystore", keystore.getPath(), "-storepass", "segreto", "-storetype", "PKCS12").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance(keystore, "segreto".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "segreto".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        try (SSLServerSocket listener = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0)) {
            new Thread(() -> {
                try (SSLSocket accepted = (SSLSocket) listener.accept()) {
                    accepted.getInputStream().read();
                } catch (IOException ex) {
                }
            }).start();
            // the client asks for other.t2.example, the server's certificate names files.t2.example
            try (Socket plain = new Socket("localhost", listener.getLocalPort());
                    SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(plain, "other.t2.example", listener.getLocalPort(), true)) {
                SSLSession session = socket.getSession();
                HostnameVerifier verifier = new BabelT2Client.T2ClientHostnameVerifier();
                assertFalse(verifier.verify("other.t2.example", session));
                assertTrue(verifier.verify("files.t2.example", session));
                assertTrue(verifier.verify("localhost", session));
            }
        }
    }
}
