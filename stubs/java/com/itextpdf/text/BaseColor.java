// A stand-in for iText 5's com.itextpdf.text.BaseColor (iText is AGPL and not used): the colour
// type OpenPDF (com.lowagie.text) takes, java.awt.Color.
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {

    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
