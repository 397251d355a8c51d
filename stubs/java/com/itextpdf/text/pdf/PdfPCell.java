// A stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.pdf.PdfPCell under the iText name.
package com.itextpdf.text.pdf;

import com.lowagie.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
    public PdfPCell(Phrase phrase) {
        super(phrase);
    }
}
