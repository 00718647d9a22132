package it.bologna.ausl.pdfp;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfP {

	/**
	 * Reads the whole PDF and turns every page that displays wider than tall by a further 90
	 * degrees; returns the open reader so the caller can write it out.
	 */
	private static PdfReader rotatePdf(InputStream is) throws IOException {
		//leggiamo tutto il Pdf 
		PdfReader reader = new PdfReader(is);

		//per ogni pagina
		for (int k = 1; k <= reader.getNumberOfPages(); ++k) {
			//qui prendiamo le dimensioni
			Rectangle r = reader.getPageSizeWithRotation(k);
			// The size includes any rotation already on the page, so this tests the orientation as
			// displayed; square pages are left untouched.
			if (r.getHeight() < r.getWidth()) {
				//modifichiamo la pagina settando semplicemente la rotate
				PdfDictionary page = reader.getPageN(k);
				// A page already rotated keeps its rotation: 90 degrees are added to it.
				page.put(PdfName.ROTATE,new PdfNumber((reader.getPageRotation(k) + 90) % 360));
			}
		}
		return reader;
	}

	public static InputStream getPortraitPdfStream(String infname) throws IOException, DocumentException {
		FileInputStream fis = new FileInputStream(infname);
		PdfReader reader = rotatePdf(fis);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Closing the stamper is what writes the modified PDF into the buffer; before close() the
		// buffer holds no complete document.
		PdfStamper stp = new PdfStamper(reader, os);
		stp.close();
		// The whole result is held in memory, so memory use grows with the size of the PDF.
		return new ByteArrayInputStream(os.toByteArray());
	}

	public static InputStream getPortraitPdfStream(InputStream is) throws IOException, DocumentException {
		PdfReader reader = rotatePdf(is);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PdfStamper stp = new PdfStamper(reader, os);
		stp.close();
		return new ByteArrayInputStream(os.toByteArray());
	}

	/*
	 * @params infname rappresenta il nome del file pdf completo (quindi con path incluso)
	 * da aprire.
	 * */
	public static File getPortraitPdfFile(String infname, String outfname) throws IOException, DocumentException {
		FileInputStream fis = new FileInputStream(infname);
		PdfReader reader = rotatePdf(fis);
		File outf = new File(outfname);
		FileOutputStream os = new FileOutputStream(outf);
		// The output file is created or overwritten before the stamper writes to it.
		PdfStamper stp = new PdfStamper(reader, os);
		stp.close();
		return outf;
	}

	/*
	 * @params outfname rappresenta il nome del file pdf completo (quindi con path incluso)
	 * da creare.
	 * */
	public static File getPortraitPdfFile(InputStream is, String outfname) throws IOException, DocumentException {
		PdfReader reader = rotatePdf(is);
		File outf = new File(outfname);
		FileOutputStream os = new FileOutputStream(outf);
		PdfStamper stp = new PdfStamper(reader, os);
		stp.close();
		return outf;
	}

}
