// A stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (iText is AGPL and not used): holds the
// font OpenPDF (com.lowagie.text.pdf.BaseFont) reads. iText on Android finds a font named
// "assets/..." inside the APK; here such a font is read from the app's assets.
package com.itextpdf.text.pdf;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseFont {

    public static final String IDENTITY_H = com.lowagie.text.pdf.BaseFont.IDENTITY_H;

    private final com.lowagie.text.pdf.BaseFont font;

    private BaseFont(com.lowagie.text.pdf.BaseFont font) {
        this.font = font;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded) throws IOException {
        return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded, true,
                asset(name), null));
    }

    /** The bytes of an "assets/..." font from the running app, or null to let OpenPDF load the name. */
    private static byte[] asset(String name) throws IOException {
        Context app = null;
        if (name.startsWith("assets/")) {
            try {
                app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        if (app == null) return null;
        try (InputStream in = app.getAssets().open(name.substring("assets/".length()))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The OpenPDF font this stands for. */
    public com.lowagie.text.pdf.BaseFont openPdf() {
        return font;
    }
}
