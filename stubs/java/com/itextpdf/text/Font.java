// A stand-in for iText 5's com.itextpdf.text.Font (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.Font (with its style constants) built on the stand-in BaseFont.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {
    public Font(BaseFont baseFont, float size, int style, BaseColor color) {
        super(baseFont.openPdf(), size, style, color);
    }
}
