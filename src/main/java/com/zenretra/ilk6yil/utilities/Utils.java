package com.zenretra.ilk6yil.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.zenretra.ilk6yil.SharedPreference;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    /**
     * The id of the first visible device calendar the user may write to, or null when there is
     * none.
     */
    public static Long writableCalendarId(ContentResolver resolver) {
        Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        if (calendars == null)
            return null;
        try {
            return calendars.moveToFirst() ? calendars.getLong(0) : null;
        } finally {
            calendars.close();
        }
    }

    private static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);

    /**
     * Despite its name, true means the field is empty (or only blanks): every caller shows its
     * "empty" error on true.
     */
    public static boolean editTextIsNotEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, as the server expects passwords.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean validate(String email) {
        return VALID_EMAIL_ADDRESS_REGEX.matcher(email).matches();
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "21-06-2010" from "dd-MM-yyyy" to
     * "yyyy-MM-dd". English digits whatever the default locale (the app forces "ar"). A value that
     * does not match gives "".
     */
    public static String dateFormat(String value, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentDateByFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * As BaseActivity.getStringResourceByName (a CMS text stored in SharedPreference under the key
     * first, then the string resource of that name), but null when neither exists or the key is
     * null.
     */
    public static String getStringResourceByName(Context context, String aString) {
        if (aString == null)
            return null;
        String stored = SharedPreference.getInstance(context).getString(aString);
        if (stored != null)
            return stored;
        int resId = context.getResources().getIdentifier(aString, "string", context.getPackageName());
        return resId == 0 ? null : context.getString(resId);
    }
}
