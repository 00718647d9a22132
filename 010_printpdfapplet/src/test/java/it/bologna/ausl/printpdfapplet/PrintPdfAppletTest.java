package it.bologna.ausl.printpdfapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import it.bologna.ausl.stubs.AppletHostStandIn;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PrintPdfAppletTest {

    private static final byte[] PDF = "%PDF-1.4\n% stampa di prova\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
    private static final String JS = "jstoexecute=" + URLEncoder.encode("esito('RESULT')", StandardCharsets.UTF_8);
    @TempDir
    File dir;
    File printed;

    @BeforeEach
    public void printerOutput() {
        printed = new File(dir, "printed.pdf");
        System.setProperty("printer.output", printed.getPath());
    }

    // Runs the applet in its own thread and answers its modal dialogs: the default button
    // (Print, OK), or closing the print dialog when cancel is true. Returns what it printed.
    private static String runApplet(boolean cancel, String... parameters) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        Thread applet = new Thread(() -> {
            try {
                AppletHostStandIn.start(parameters);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            applet.start();
            long deadline = System.currentTimeMillis() + 60000;
            while (applet.isAlive()) {
                assertTrue(System.currentTimeMillis() < deadline, "applet still waiting");
                boolean inModalLoop = applet.getState() == Thread.State.WAITING && Arrays.stream(applet.getStackTrace())
                        .anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport"));
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && inModalLoop) {
                        JButton button = ((JDialog) w).getRootPane().getDefaultButton();
                        boolean close = cancel && w.getClass().getName().endsWith("ServiceDialog");
                        SwingUtilities.invokeAndWait(() -> {
                            if (close) {
                                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                            } else {
                                button.doClick();
                            }
                        });
                    }
                }
                applet.join(200);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    private static void assertNoTempFiles() {
        String[] left = new File(System.getProperty("java.io.tmpdir"), "PrintPdfApplet").list();
        assertTrue(left == null || Arrays.stream(left).noneMatch(n -> n.startsWith("temp_file_")), Arrays.toString(left));
    }

    @Test
    public void printsAFileGivenInEachWay() throws Exception {
        String base64 = Base64.getMimeEncoder().encodeToString(PDF);
        File file = new File(dir, "doc.pdf");
        Files.write(file.toPath(), PDF);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/doc.pdf", ex -> {
            ex.sendResponseHeaders(200, PDF.length);
            ex.getResponseBody().write(PDF);
            ex.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/doc.pdf";
            for (String given : new String[]{"filevalue=" + URLEncoder.encode(base64, StandardCharsets.UTF_8),
                "fileurl=" + URLEncoder.encode(url, StandardCharsets.UTF_8), "filename=" + file.getPath()}) {
                printed.delete();
                String out = runApplet(false, given, JS, "jsresultmarker=RESULT");
                assertArrayEquals(PDF, Files.readAllBytes(printed.toPath()), given);
                assertTrue(out.contains("[browser] eval: esito('OK')"), out);
                assertNoTempFiles();
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelledDialogReportsAbort() throws Exception {
        String out = runApplet(true, "filevalue=" + Base64.getEncoder().encodeToString(PDF), JS, "jsresultmarker=RESULT");
        assertTrue(out.contains("[browser] eval: esito('ABORT')"), out);
        assertFalse(printed.exists());
        assertNoTempFiles();
    }

    @Test
    public void missingFileReportsError() throws Exception {
        String out = runApplet(false, JS, "jsresultmarker=RESULT");
        assertTrue(out.contains("[browser] eval: esito('ERROR')"), out);
        assertFalse(printed.exists());
    }
}
