/*
 * Applet that prints one PDF on the client. start reads the page parameters and gets a local file
 * from one of three sources: a client path, a URL to download, or a base64 value. It prints the
 * file through the printer chosen in the system dialog, deletes any temporary copies, and then
 * runs page JavaScript with the outcome substituted in. The outcome is an Esito value that starts
 * as ERROR and becomes OK or ABORT only through printPdf. main skips the parameters and JavaScript
 * and calls printPdf on a command-line path.
 */
package it.bologna.ausl.printpdfapplet;

import it.bologna.ausl.printpdfapplet.exceptions.UserAbortException;
import it.bologna.ausl.printpdfapplet.tools.Base64Coder;
import it.bologna.ausl.printpdfapplet.tools.FileDownloader;

import java.applet.AppletContext;
import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JApplet;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

public class PrintPdfApplet extends JApplet {

    /**
     * Only printed at init, to identify the running build in the console.
     */
    private float VERSION = 0.500F;

    /**
     * Result of one print attempt; its name is the text that replaces the result marker in the
     * final JavaScript.
     */
    public enum Esito {

        OK, ABORT, ERROR
    };

    /**
     * Paths of temporary files created during the current start; recreated at each start so each
     * run deletes only its own files.
     */
    private ArrayList<String> filesToDelete = null;

    /**
     * Static flag set true in start and false in stop or destroy; the shown code only prints it.
     */
    private static boolean running = false;

    @Override
    public void init() {
        System.out.println("Avvio Applet...");
        System.out.println("Applet Version: " + this.VERSION);
        super.init();
    }

    @Override
    public void start() {

        // Starts as ERROR so that every path that does not end in a successful print reports
        // ERROR, including a confirmed dialog with no print service.
        Esito esito = Esito.ERROR;
        this.running = true;
        filesToDelete = new ArrayList<String>();
        boolean error = false;

        System.out.println("running: " + this.running);
        super.start();
        String filename = getParameter("filename"); // filepath sul client
        String fileurl = getParameter("fileurl"); // url da cui scaricare il file da stampare
        String filevalue = getParameter("filevalue"); // file codificato in base 64
        String jstoexecute = getParameter("jstoexecute"); // javascript da eseguire a termine della stampa
        String jsresultmarker = getParameter("jsresultmarker"); // stringa segnaposto da sostituire con il risultato della stampa

        System.out.println("Valori Passati: ");
        System.out.println("filename: " + filename);
        System.out.println("fileurl: " + fileurl);
        System.out.println("filevalue: " + filevalue);
        System.out.println("jstoexecute: " + jstoexecute);
        System.out.println("jsresultmarker: " + jsresultmarker); 

        // Empty strings are turned into null so later checks test only for null; the marker is
        // decoded only when there is JavaScript to put it in.
        if (jstoexecute != null && !jstoexecute.equals("")) {
            // decodifichiamo il testo del javascript da eseguire alla fine della stampa
            try {
                jstoexecute = URLDecoder.decode(jstoexecute, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
            // Returning here happens before any temporary file is created, so no cleanup is needed
            // and no JavaScript runs.
            JOptionPane.showMessageDialog(null, "Errore nella decodifica del javascript da eseguire al termine", "Errore decodifica javascript", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.out);
            // esco dall'applet
            return;
            }
            
            if (jsresultmarker != null && !jsresultmarker.equals("")) {
                // decodifichiamo la stringa segnaposto del risultato dell'operazione nel javascript da eseguire alla fine
                try {
                    jsresultmarker = URLDecoder.decode(jsresultmarker, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    JOptionPane.showMessageDialog(null, "Errore nella decodifica del javascript da eseguire al termine", "Errore decodifica javascript", JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace(System.out);
                    // esco dall'applet
                    return;
                }
            } else {
                jsresultmarker = null;
            }
        } else {
            jstoexecute = null;
            jsresultmarker = null;
        }


        // sistema di gestione della temp di java in temp/PrintPdfApplet
        Random random = new Random();
        // The random number keeps the file names of different runs apart inside the shared temp
        // folder; negative values are multiplied by -1 before going into the name.
        int randomInt = random.nextInt();
        if (randomInt < 0) {
            randomInt = randomInt * -1;
        }
        // Shared folder named after the class under java.io.tmpdir, for example
        // /tmp/PrintPdfApplet when tmpdir is /tmp.
        File tempPath = new File(System.getProperty("java.io.tmpdir") + "/" + this.getClass().getSimpleName());
        if (!tempPath.exists()) {
            tempPath.mkdir();
        }
        // With randomInt 42 the prefix is ".../PrintPdfApplet/temp_file_42_", and the base64
        // branch then adds "decoded.pdf".
        String filePrefix = tempPath.getAbsolutePath() + "/temp_file_" + randomInt + "_";
        String fileToPrint = null;

        // The first non-empty source wins, in the order filename, fileurl, filevalue. A client
        // path is not added to filesToDelete, so the user's own file is never removed.
        if (filename != null && !filename.equals("")) {
            System.out.println("Passato il file per nomefile...");
            fileToPrint = filename; // questo è il path del file da stampare
        } else if (fileurl != null && !fileurl.equals("")) {
            // questo è l'url a cui chiedere il file da stampare
            System.out.println("passato il file per URL...");
            FileDownloader fileDownloader = new FileDownloader(false);
            try {

                // The URL parameter is UTF-8 decoded before building the URL, and the absolute
                // path of the returned file becomes the print target.
                File downloadedFile = fileDownloader.downloadFileFromUrl(new URL(URLDecoder.decode(fileurl, "UTF-8")), filePrefix, false);
                fileToPrint = downloadedFile.getAbsolutePath(); // nome che userò per il file da stampare
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Errore nel download del file da stampare", "Errore download file", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace(System.out);
                // setto la variabile di errore
                error = true;
            } finally {
                // The path is recorded even when the download failed and fileToPrint is still
                // null; the per-file catch in deleteTempFiles absorbs the exception that new File
                // throws for it.
                filesToDelete.add(fileToPrint);
            }
        } else if (filevalue != null && !filevalue.equals("")) {
            // il file è codificato in base64
            System.out.println("passato il file codificato in base64...");
            DataOutputStream dataos = null;
            try {
                // The value is URL-decoded first, then base64-decoded line by line; the bytes
                // always go to the fixed name decoded.pdf under the run's prefix.
                byte[] decodedBytes = Base64Coder.decodeLines(URLDecoder.decode(filevalue, "UTF-8"));
                fileToPrint = filePrefix + "decoded.pdf"; // nome che userò per il file da stampare

                dataos = new DataOutputStream(new FileOutputStream(fileToPrint));
                dataos.write(decodedBytes);

            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Errore nella decodifica del file da stampare", "Errore decodifica file", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace(System.out);
                // setto la variabile di errore
                error = true;
            } finally {
                // The stream is closed here, before printing, so the whole file is on disk when
                // printPdf reads it; an error on close is only logged.
                try {
                    if (dataos != null) {
                        dataos.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.out);
                }
                filesToDelete.add(fileToPrint);
            }
        } else {
            String message = "errore nel passaggio dei parametri";
            JOptionPane.showMessageDialog(null, message, "Errore parametri", JOptionPane.ERROR_MESSAGE);
            System.out.println(message);
            // setto la variabile di errore
            error = true;
        }

        // Printing is attempted only if a file was obtained; otherwise esito stays ERROR.
        if (!error) {
            //stampo il file con eventuale scelta della stampante
            try {
                boolean stampaOk = printPdf(fileToPrint);
                if (stampaOk) {
                    esito = Esito.OK;
                }
            } catch (UserAbortException ex) {
                // Cancelling the printer dialog is reported as ABORT with no error dialog.
                esito = Esito.ABORT;
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Errore nella stampa del file", "Errore stampa", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace(System.out);
            }
        }

        // Temporary files are removed before the JavaScript runs, whatever the outcome.
        deleteTempFiles();

        if (jstoexecute != null) {
            if (jsresultmarker != null) {
                // se abbiamo la stringa segnaposto del risultato la sostituiamo nel javascript da eseguire con il risultato della stampa
                jstoexecute = jstoexecute.replace(jsresultmarker, esito.toString());
            }
            // eseguiamo il javascript
            executeJS(this.getAppletContext(), jstoexecute);
        }
    }

    @Override
    public void stop() {
        super.stop();
        this.running = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.running = false;
    }

    /**
     * Each deletion runs in its own try, so one bad entry does not stop the remaining files from
     * being removed.
     */
    private void deleteTempFiles() {
        if (filesToDelete != null) {
            for (int i = 0; i < filesToDelete.size(); i++) {
                try {
                    File file = new File(filesToDelete.get(i));
                    System.out.println("elimino il file temporaneo: " + file.getAbsolutePath());
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
        }
    }

    public void executeJS(AppletContext appletContext, String jsToExecute) {
        // The page window is reached through the first applet that the context lists; the null
        // check on the script only runs after this lookup.
        JSObject win = JSObject.getWindow(appletContext.getApplets().nextElement());
        if (jsToExecute != null) {
            System.out.println("sto per eseguire il javascript:\n" + jsToExecute);
            win.eval(jsToExecute);
            System.out.println("fatto");
        }
    }

    /**
     * Returns true once the chosen service accepts the job and false if the dialog was confirmed
     * but no service is available. It throws UserAbortException when the dialog is cancelled. The
     * file is sent as a stream with the AUTOSENSE flavor, leaving format detection to the service,
     * and both attribute sets are empty.
     */
    public boolean printPdf(String filename) throws FileNotFoundException, PrintException, UserAbortException {
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();

        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

        // mostra la finestra di scelta della stampante
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // The dialog comes before the file is opened, so a missing file shows up as
        // FileNotFoundException only after the user confirms.
        boolean printConfirmed = printerJob.printDialog();
        PrintService service = printerJob.getPrintService();

        if (printConfirmed) {
            if (service != null) {
                DocPrintJob job = service.createPrintJob();

                FileInputStream fis = new FileInputStream(filename);
                DocAttributeSet das = new HashDocAttributeSet();
                Doc doc = new SimpleDoc(fis, flavor, das);

                job.print(doc, pras);
                return true;
            }
            return false;
        } else {
            throw new UserAbortException("Stampa annullata dall'utente");
        }

    }

    /**
     * args[0] must be the path of the file to print. UserAbortException leaves main, while
     * missing-file and print errors are only logged.
     */
    public static void main(String[] args) throws UserAbortException {
        String filename = args[0];
        try {
            PrintPdfApplet printPdfApplet = new PrintPdfApplet();
            printPdfApplet.printPdf(filename);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace(System.out);
        } catch (PrintException ex) {
            ex.printStackTrace(System.out);
        }

    }
}
