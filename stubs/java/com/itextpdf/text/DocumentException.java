// A stand-in for iText 5's com.itextpdf.text.DocumentException (iText is AGPL and not used). The
// PDF is written by OpenPDF, whose own DocumentException is unchecked and passes through as is.
package com.itextpdf.text;

public class DocumentException extends Exception {
}
