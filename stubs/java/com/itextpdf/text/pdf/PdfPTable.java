// A stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.pdf.PdfPTable, which also takes the stand-in Image.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    public void addCell(Image image) {
        addCell(image.openPdf());
    }
}
