// A stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.pdf.PdfWriter writes the document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

public class PdfWriter {

    public static final int RUN_DIRECTION_RTL = com.lowagie.text.pdf.PdfWriter.RUN_DIRECTION_RTL;

    private PdfWriter() {
    }

    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os) {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
