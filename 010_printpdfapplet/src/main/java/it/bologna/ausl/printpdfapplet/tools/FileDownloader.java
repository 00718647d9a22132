package it.bologna.ausl.printpdfapplet.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloader {

    private final boolean verbose;

    /**
     * @param verbose se true scrive su console cosa scarica e dove
     */
    public FileDownloader(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Salva quanto restituito dall'url in un nuovo file il cui path inizia con filePrefix.
     *
     * @param deleteOnExit se true il file viene eliminato all'uscita della JVM
     */
    public File downloadFileFromUrl(URL url, String filePrefix, boolean deleteOnExit) throws IOException {
        File file = new File(filePrefix + "downloaded.pdf");
        if (verbose) {
            System.out.println("scarico " + url + " in " + file.getAbsolutePath());
        }
        try (InputStream in = url.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (deleteOnExit) {
            file.deleteOnExit();
        }
        return file;
    }
}
