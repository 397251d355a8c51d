// A stand-in for iText 5's com.itextpdf.text.PageSize (iText is AGPL and not used): OpenPDF's sizes.
package com.itextpdf.text;

public class PageSize {
    public static final com.lowagie.text.Rectangle A4 = com.lowagie.text.PageSize.A4;
}
