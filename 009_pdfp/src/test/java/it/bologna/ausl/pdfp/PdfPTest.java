package it.bologna.ausl.pdfp;

import static org.junit.jupiter.api.Assertions.*;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PdfPTest {

    // page 1: landscape with Rotate 0; page 2: A4 made landscape with Rotate 90; page 3: portrait
    private static byte[] mixedPdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(new Rectangle(842, 595));
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph("landscape"));
        doc.setPageSize(PageSize.A4.rotate());
        doc.newPage();
        doc.add(new Paragraph("rotated"));
        doc.setPageSize(PageSize.A4);
        doc.newPage();
        doc.add(new Paragraph("portrait"));
        doc.close();
        return out.toByteArray();
    }

    private static void assertAllPortrait(PdfReader reader) {
        assertEquals(3, reader.getNumberOfPages());
        for (int k = 1; k <= 3; k++) {
            Rectangle r = reader.getPageSizeWithRotation(k);
            assertTrue(r.getHeight() > r.getWidth(), "page " + k + " still landscape");
        }
        assertEquals(0, reader.getPageRotation(3));
        assertEquals(595, reader.getPageSize(3).getWidth(), 0.1);
    }

    @Test
    public void everyPageShowsPortrait(@TempDir File dir) throws Exception {
        byte[] pdf = mixedPdf();
        PdfReader before = new PdfReader(pdf);
        assertEquals(90, before.getPageRotation(2));
        assertTrue(before.getPageSizeWithRotation(2).getWidth() > before.getPageSizeWithRotation(2).getHeight());

        assertAllPortrait(new PdfReader(PdfP.getPortraitPdfStream(new ByteArrayInputStream(pdf))));

        File in = new File(dir, "in.pdf");
        Files.write(in.toPath(), pdf);
        File out = PdfP.getPortraitPdfFile(in.getPath(), new File(dir, "out.pdf").getPath());
        assertAllPortrait(new PdfReader(out.getPath()));
    }
}
