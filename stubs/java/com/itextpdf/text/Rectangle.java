// A stand-in for iText 5's com.itextpdf.text.Rectangle (iText is AGPL and not used): OpenPDF's
// com.lowagie.text.Rectangle (with its border constants) under the iText name.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {
    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }
}
