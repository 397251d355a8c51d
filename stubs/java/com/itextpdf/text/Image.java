// A stand-in for iText 5's com.itextpdf.text.Image (iText is AGPL and not used): holds the image
// OpenPDF (com.lowagie.text.Image) reads from the given bytes.
package com.itextpdf.text;

import java.io.IOException;

public class Image {

    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;

    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(byte[] imgb) throws IOException {
        return new Image(com.lowagie.text.Image.getInstance(imgb));
    }

    public void setWidthPercentage(float widthPercentage) {
        image.setWidthPercentage(widthPercentage);
    }

    public void setBorder(int border) {
        image.setBorder(border);
    }

    /** The OpenPDF image this stands for. */
    public com.lowagie.text.Image openPdf() {
        return image;
    }
}
