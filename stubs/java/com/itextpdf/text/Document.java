// A stand-in for iText 5's com.itextpdf.text.Document (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.Document under the iText name.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
    public Document(com.lowagie.text.Rectangle pageSize, float marginLeft, float marginRight,
                    float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }
}
