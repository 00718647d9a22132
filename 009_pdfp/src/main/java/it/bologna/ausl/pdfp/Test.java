/*
 * Runs PdfP on one input PDF through all four public entry points in turn, writing each result to
 * its own output file. The two stream variants return in-memory bytes, which are copied to disk in
 * 4096-byte chunks.
 */
package it.bologna.ausl.pdfp;

import com.itextpdf.text.DocumentException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Test {
	public static void main(String[] args) {
		try {
			FileOutputStream fos = new FileOutputStream("culo2.pdf");
			InputStream is = PdfP.getPortraitPdfStream("501938F5B94D330D5D3918900127D99A_stampaUnica.pdf");
			byte[] buffer =new byte[4096];
			int n = is.read(buffer);
			
			// read returns -1 at end of stream, which ends the copy loop.
			while(n > 0) {
				fos.write(buffer, 0, n);
				n = is.read(buffer);
			}
			fos.close();
			PdfP.getPortraitPdfFile("501938F5B94D330D5D3918900127D99A_stampaUnica.pdf", "culo3.pdf");
			PdfP.getPortraitPdfFile(new FileInputStream("501938F5B94D330D5D3918900127D99A_stampaUnica.pdf"), "culo4.pdf");
			// fos is reused for the fourth output only after the first one has been closed.
			fos = new FileOutputStream("culo5.pdf");
			is = PdfP.getPortraitPdfStream(new FileInputStream("501938F5B94D330D5D3918900127D99A_stampaUnica.pdf"));
			n = is.read(buffer);
			
			while(n > 0) {
				fos.write(buffer, 0, n);
				n = is.read(buffer);
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}

	}
}
