/*
 * Stores caption records in one local SQLite table and reads them back as CaptionModel objects,
 * or, for a single id, as a map from column name to text. The two addCaption methods insert rows,
 * parsing day to an integer, and the two updateCaption methods rewrite the columns of rows whose
 * id matches a model's id. Reads select rows by id, by a list of favourite ids, at random, or by
 * an age window: calculateYear turns a birth date into an age index, getYearOfPreDays and
 * getYearOfLastDays turn an index into a range of days, and getDateAgo turns a document date into
 * a day count that splits that range into two ordered parts. Methods that touch the database open
 * it through the helper and close it before they return normally, so no connection or cursor is
 * kept between calls.
 */
package com.zenretra.ilk6yil.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.FavoriteModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The helper creates the database file lazily: nothing is opened until a method calls
 * getReadableDatabase or getWritableDatabase, and onCreate runs only when the file does not exist
 * yet.
 */
public class CaptionDao extends SQLiteOpenHelper {


    /**
     * Column names of the captions table. Each string is used at once as a CREATE TABLE column, as
     * a name in WHERE and ORDER BY clauses, as a key in getCaption's map and as the name matched
     * against cursor columns, so changing one affects all of these; an existing installation keeps
     * its old table because onCreate does not run again.
     */
    private static String id = "id";
    private static String categoryid = "categoryid";
    private static String week = "week";
    private static String day = "day";
    private static String show_always = "show_always";
    private static String ctext = "ctext";
    private static String notification_message = "notification_message";
    private static String tags = "tags";
    private static String adminid = "adminid";
    private static String lastupdateruserid = "lastupdateruserid";
    private static String last_update_date = "last_update_date";
    private static String create_date = "create_date";
    private static String status = "status";
    /**
     * The fathers query compares this column with the text 't', so only rows stored with exactly
     * that value pass that filter.
     */
    private static String fathersIsHere = "fathersIsHere";

    /**
     * Several queries write the table name as the literal captions instead of using this constant,
     * so renaming it means changing those strings too.
     */
    private static final String TABLE_NAME = "captions";

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * databases instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * No cursor factory is supplied, so the framework's default cursors are used.
     */
    public CaptionDao(Context context) {
        super(context, "ilk6yilAr", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the index of each column under SELECT *, which getCaption relies
        // on (index 0 is id, 13 is fathersIsHere). Only day is INTEGER; every other column is
        // TEXT, and no column is declared as a key or as unique.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                id + " TEXT," +
                categoryid + " TEXT," +
                week + " TEXT," +
                day + " INTEGER," +
                show_always + " TEXT," +
                ctext + " TEXT," +
                notification_message + " TEXT," +
                tags + " TEXT," +
                adminid + " TEXT," +
                lastupdateruserid + " TEXT," +
                last_update_date + " TEXT," +
                create_date + " TEXT," +
                status + " TEXT," +
                fathersIsHere + " TEXT" +
                ")";
        db.execSQL(CREATE_TABLE);
    }


    /**
     * Returns the first row with the given id as a map from column name to text. A SQL NULL
     * becomes an empty string, so every key is present when a row is found; when no row matches or
     * reading throws, the map is empty, and callers can test isEmpty to tell these cases from a
     * found row.
     */
    public HashMap<String, String> getCaption(String captionId) {

        HashMap<String, String> captions = new HashMap<>();
        String query = "SELECT * FROM captions WHERE id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // A null captionId goes through String.valueOf(Object), so it becomes the literal text
        // "null" and is matched as that text.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(captionId)});

        try{

            // Only the first matching row is read; any further rows with the same id are ignored.
            if (cursor.moveToFirst()) {
                // Values are read by position, not by name, so these indexes must follow the
                // column order of the CREATE TABLE statement.
                if (cursor.isNull(0)) {
                    captions.put(id, "");
                } else {
                    captions.put(id, cursor.getString(0));
                }

                if (cursor.isNull(1)) {
                    captions.put(categoryid, "");
                } else {
                    captions.put(categoryid, cursor.getString(1));
                }
                if (cursor.isNull(2)) {
                    captions.put(week, "");
                } else {
                    captions.put(week, cursor.getString(2));
                }
                if (cursor.isNull(3)) {
                    captions.put(day, "");
                } else {
                    // day is stored as INTEGER; getString returns its decimal text, so 365 comes
                    // back as "365".
                    captions.put(day, cursor.getString(3));
                }
                if (cursor.isNull(4)) {
                    captions.put(show_always, "");
                } else {
                    captions.put(show_always, cursor.getString(4));
                }
                if (cursor.isNull(5)) {
                    captions.put(ctext, "");
                } else {
                    captions.put(ctext, cursor.getString(5));
                }
                if (cursor.isNull(6)) {
                    captions.put(notification_message, "");
                } else {
                    captions.put(notification_message, cursor.getString(6));
                }
                if (cursor.isNull(7)) {
                    captions.put(tags, "");
                } else {
                    captions.put(tags, cursor.getString(7));
                }
                if (cursor.isNull(8)) {
                    captions.put(adminid, "");
                } else {
                    captions.put(adminid, cursor.getString(8));
                }
                if (cursor.isNull(9)) {
                    captions.put(lastupdateruserid, "");
                } else {
                    captions.put(lastupdateruserid, cursor.getString(9));
                }
                if (cursor.isNull(10)) {
                    captions.put(last_update_date, "");
                } else {
                    captions.put(last_update_date, cursor.getString(10));
                }
                if (cursor.isNull(11)) {
                    captions.put(create_date, "");
                } else {
                    captions.put(create_date, cursor.getString(11));
                }
                if (cursor.isNull(12)) {
                    captions.put(status, "");
                } else {
                    captions.put(status, cursor.getString(12));
                }

                if (cursor.isNull(13)) {
                    captions.put(fathersIsHere, "");
                } else {
                    captions.put(fathersIsHere, cursor.getString(13));
                }
            }

        }catch (Exception e){
            // Any failure while reading returns a fresh empty map, discarding the columns already
            // copied.
            return new HashMap<>();
        }finally {
            // The finally block runs before either return, so the cursor and database are closed
            // on success and on failure alike.
            cursor.close();
            db.close();
        }

        return captions;

    }


    // ilgili dokuman ne zaman oluşmuş
    public long getDateAgo(String date) {

        // Only the date part is parsed; the ENGLISH locale fixes how the pattern is read whatever
        // the device locale is, and parse stops after the day, so trailing text such as a time is
        // ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // Stays 0 if the text can't be parsed, so an unreadable date behaves like today's date.
        long days = 0;


        try {
            // The parsed Date is midnight of that day in the device's time zone.
            Date captionDay = simpleDateFormat.parse(date);

            // Now includes the current time of day, which is why the difference below is truncated
            // to whole days.
            Date today = new Date(System.currentTimeMillis());

            // Counts whole days from that midnight to now. Example: if it is now 15:00, a date 400
            // days ago gives 400 days and 15 hours, which truncates to 400; today's date gives 0,
            // and a date two days ahead gives -1.
            days = getDateDiff(captionDay,today,TimeUnit.DAYS);


        } catch (ParseException error) {
            error.printStackTrace();
        }


        return days;

    }


    // ilgili dokumanın olustğu gün ile bugünün farkını alıyoruz gün sayısı cinsnden
    private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Positive when date1 is earlier than date2, negative when it is later.
        long diffInMillies = date2.getTime() - date1.getTime();
        // TimeUnit.convert truncates toward zero, so 47 hours converts to 1 day and -47 hours to
        // -1 day.
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the list of father-marked captions for one age index: rows whose day lies in that
     * index's window, split at dayAge so that days up to dayAge come first from the nearest
     * backwards, and later days follow from the nearest forwards. Example with childage 1 and
     * dayAge 400: the window is 365 to 730, so the order is 400, 399, down to 365, then 401, 402,
     * up to 730.
     */
    public List<CaptionModel> getAllCaptionsFathers(int childage, String captionCategorID, String date){
        List<CaptionModel> captionModels = new ArrayList<CaptionModel>();

        // An empty string and null arguments mean no category filter; rawQuery accepts null
        // arguments when the query has no placeholders.
        String cateogoryStr = "";
        String[] categoryArgs = null;

        // Number of whole days since the given date, as computed by getDateAgo; it is 0 when the
        // date can't be parsed.
        long dayAge = getDateAgo(date);



        // 0.dönem

        if (captionCategorID != null && captionCategorID.length() > 0){
            // The category is bound as a parameter rather than joined into the text, and the same
            // array serves both queries because each has exactly one placeholder when the filter
            // is on.
            cateogoryStr = " and " + categoryid + " =?";
            categoryArgs = new String[]{captionCategorID};
        }

        // The window bounds come from getYearOfPreDays and getYearOfLastDays and are inclusive at
        // both ends; the category test, when present, is appended just before the ORDER BY.
        String  query = "SELECT * FROM captions WHERE "+ fathersIsHere + "='t' and " + day + " <= " + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage) + " and " + day + " <=" + dayAge + cateogoryStr + " order by day desc";
        // The first query keeps a row whose day equals dayAge; this one starts after it, so no
        // row is added to the list twice.
        String  query2 = "SELECT * FROM captions WHERE "+ fathersIsHere + "='t' and " + day + " <= " + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage) + " and " + day + " >" + dayAge + cateogoryStr + " order by day";


        SQLiteDatabase db = this.getReadableDatabase();

        // Both cursors are open at the same time on one connection and are closed together at the
        // end.
        Cursor cursor = db.rawQuery(query, categoryArgs);
        Cursor cursor2 = db.rawQuery(query2, categoryArgs);



        // moveToFirst returns false for an empty result, which skips the do-while; without this
        // check the loop body would read from a cursor with no row.
        if (cursor.moveToFirst()) {
            do {
                CaptionModel captionModel = new CaptionModel();


                // Columns are matched by name rather than by position, so each value goes to the
                // setter whose column name equals it, ignoring case.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    // SQL NULL becomes an empty string, so no setter receives null from this loop.
                    if (cursor.getString(i) == null) {
                        value = "";
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            // Keeps the first ten characters, the yyyy-MM-dd part of a longer
                            // timestamp. A value shorter than ten characters, including the empty
                            // string used for NULL, makes substring throw; the exception is caught
                            // and CREATEDATE is left as the new model had it.
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }


                // Rows are appended in cursor order, which is why the descending sort puts the day
                // nearest dayAge first.
                captionModels.add(captionModel);
            } while (cursor.moveToNext());

        }



        // 1.dönem

        if (cursor2.moveToFirst()) {
            // Runs only after the first cursor is fully consumed, so rows after dayAge always
            // follow those up to it in the list.
            do {

                CaptionModel captionModel = new CaptionModel();

                for (int i = 0; i < cursor2.getColumnCount(); i++) {

                    String value = cursor2.getString(i);
                    if (cursor2.getString(i) == null) {
                        value = "";
                    }

                    if (cursor2.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }

                }


                captionModels.add(captionModel);

            } while (cursor2.moveToNext());

        }

        // Closing the database here means the next call gets a freshly opened connection through
        // the helper.
        cursor.close();
        cursor2.close();
        db.close();

        return captionModels;

    }

    /**
     * Same selection and ordering as getAllCaptionsFathers without the fathersIsHere filter, so
     * rows of both kinds are returned for the age window.
     */
    public List<CaptionModel> getAllCaptionsByChild(int childage, String captionCategorID, String date) {


        List<CaptionModel> captionModels = new ArrayList<CaptionModel>();

        String cateogoryStr = "";
        String[] categoryArgs = null;

        long dayAge = getDateAgo(date);



        // 0.dönem

        if (captionCategorID != null && captionCategorID.length() > 0){
            cateogoryStr = " and " + categoryid + " =?";
            categoryArgs = new String[]{captionCategorID};
        }

        // Example with childage 0 and dayAge 30: the window is 0 to 365, so this query yields days
        // 30 down to 0 and the next one 31 up to 365.
        String    query = "SELECT * FROM captions WHERE " + day + " <= "  + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage)+ " and "+ day +" <="+dayAge + cateogoryStr + " order by day desc";
        String  query2 = "SELECT * FROM captions WHERE " + day + " <= " + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage) + " and " + day + " >" + dayAge + cateogoryStr + " order by day";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, categoryArgs);
        Cursor cursor2 = db.rawQuery(query2, categoryArgs);



        if (cursor.moveToFirst()) {
            do {
                CaptionModel captionModel = new CaptionModel();


                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    if (cursor.getString(i) == null) {
                        value = "";
                    }

                        if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                            captionModel.setID(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                            captionModel.setCATEGORYID(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                            captionModel.setWEEK(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                            captionModel.setDAY(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                            captionModel.setSHOWALWAYS(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                            captionModel.setCTEXT(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                            captionModel.setNOTIFICATIONMESSAGE(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                            captionModel.setTAGS(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                            captionModel.setADMINID(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                            captionModel.setLASTUPDATERUSERID(value);
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                            try {
                                String dateSplit = value.substring(0, 10);
                                captionModel.setCREATEDATE(dateSplit);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }
                        if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                            captionModel.setSTATUS(value);
                        }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }


                captionModels.add(captionModel);
            } while (cursor.moveToNext());

        }



        // 1.dönem

        if (cursor2.moveToFirst()) {
            do {

                CaptionModel captionModel = new CaptionModel();

                for (int i = 0; i < cursor2.getColumnCount(); i++) {

                    String value = cursor2.getString(i);
                    if (cursor2.getString(i) == null) {
                        value = "";
                    }

                    if (cursor2.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }

                }


                captionModels.add(captionModel);

            } while (cursor2.moveToNext());

        }

        cursor.close();
        cursor2.close();
        db.close();

        return captionModels;

    }

    // randon olarak bir captionu alan
    public CaptionModel getCaptionsRandomPush(SharedPreference sharedPreference){

        // Picks one caption at random for a randomly chosen child: the child's birth date gives an
        // age index through calculateYear, the index gives a day window, and SQLite's ORDER BY
        // RANDOM() LIMIT 1 returns one row from it.
        Random random = new Random();

        // nextInt throws IllegalArgumentException for a bound of 0, so for an empty child list the
        // exception is swallowed and the index stays 0.
        int randomchild = 0;

        try {
             // nextInt(n) returns 0 to n-1, so with three children the index is 0, 1 or 2.
             randomchild = random.nextInt(sharedPreference.getChildList().size());
        }catch (Exception e){

        }

        // Returned as is when no row matches, so the caller then gets a model on which no setter
        // was called.
        CaptionModel captionModel = new CaptionModel();

        // The same child and age index feed both bounds. Example: a child born four calendar years
        // ago gives index 3 and the window 1095 to 1460 days.
        String    query = "SELECT * FROM captions WHERE " + day + " <= "  + getYearOfLastDays(calculateYear(sharedPreference.getChildList().get(randomchild).getBIRTHDATE())) + " and " + day + " >=" + getYearOfPreDays(calculateYear(sharedPreference.getChildList().get(randomchild).getBIRTHDATE()))+" ORDER BY RANDOM() LIMIT 1";


        SQLiteDatabase db = this.getReadableDatabase();

        // No arguments are bound, since the only values in the query are ints written into the
        // text.
        Cursor cursor = db.rawQuery(query, null);



        // With LIMIT 1 the loop body runs at most once.
        if (cursor.moveToFirst()) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    if (cursor.getString(i) == null) {
                        value = "";
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }



            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return captionModel;

    }

    /**
     * Turns a yyyy-MM-dd birth date into an age index for the day-window helpers. It compares
     * calendar years only, so month and day are ignored: a difference of 0 or 1 gives 0, 2 gives
     * 1, 6 gives 5, and 7 or more is capped at 6 and then also gives 5, so for a birth year not
     * after the current one the result runs from 0 to 5.
     */
    public int calculateYear(String date){

        int ageIndex=0;

        // Defaults to now, so if parsing fails the year difference is 0 and the method returns 0.
        Date dateBirth = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            dateBirth = simpleDateFormat.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        try {

            // Date.getYear returns the year minus 1900; both years are offset alike, so their
            // difference is the plain difference of calendar years.
            int currentYear = new Date().getYear();

            int age = currentYear - dateBirth.getYear();
            if (age>=7){
                ageIndex = 6;
            }else {
                ageIndex= age;
            }
            // The decrement shifts every age above 0 down by one, so ages 0 and 1 share index 0. A
            // birth year later than the current one gives a negative age that passes through
            // unchanged.
            if (ageIndex > 0){
                ageIndex = ageIndex -1;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return ageIndex;

    }

    /**
     * Builds the same list, with the same queries, as getAllCaptionsByChild: every caption in the
     * age window with no fathersIsHere filter, days up to dayAge first and later days after them.
     */
    public List<CaptionModel> getAllCaptions(int childage, String captionCategorID, String date) {


        List<CaptionModel> captionModels = new ArrayList<CaptionModel>();

        String cateogoryStr = "";
        String[] categoryArgs = null;

        long dayAge = getDateAgo(date);



        // 0.dönem

        if (captionCategorID != null && captionCategorID.length() > 0){
            cateogoryStr = " and " + categoryid + " =?";
            categoryArgs = new String[]{captionCategorID};
        }

        // Example with childage 6 and dayAge 2300: the window is 2190 to 2555, so this query
        // yields 2300 down to 2190 and the next one 2301 up to 2555. Any childage above 6 narrows
        // the window to the two days 9999 and 10000.
        String    query = "SELECT * FROM captions WHERE " + day + " <= " + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage) + " and " + day + " <=" + dayAge + cateogoryStr + " order by day desc";
        String  query2 = "SELECT * FROM captions WHERE " + day + " <= " + getYearOfLastDays(childage) + " and " + day + " >=" + getYearOfPreDays(childage) + " and " + day + " >" + dayAge + cateogoryStr + " order by day";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, categoryArgs);
        Cursor cursor2 = db.rawQuery(query2, categoryArgs);



        if (cursor.moveToFirst()) {
            do {
                CaptionModel captionModel = new CaptionModel();


                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    if (cursor.getString(i) == null) {
                        value = "";
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }


                captionModels.add(captionModel);
            } while (cursor.moveToNext());

        }



        // 1.dönem

        if (cursor2.moveToFirst()) {
            do {

                CaptionModel captionModel = new CaptionModel();

                // Same per-column mapping as the first loop, applied to the rows whose day comes
                // after dayAge.
                for (int i = 0; i < cursor2.getColumnCount(); i++) {

                    String value = cursor2.getString(i);
                    if (cursor2.getString(i) == null) {
                        value = "";
                    }

                    if (cursor2.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor2.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }

                }


                captionModels.add(captionModel);

            } while (cursor2.moveToNext());

        }

        cursor.close();
        cursor2.close();
        db.close();

        return captionModels;

    }

    /**
     * Looks up the captions whose id matches any favourite's caption id, using one IN query with a
     * bound argument per id. Result order follows the table, not the favourites list, and an id
     * listed twice still yields its rows once.
     */
    public List<CaptionModel> getCaptionsByIdList(List<FavoriteModel> favoriteModels){
        List<CaptionModel> captionModels = new ArrayList<>();

        String placeholders = "";
        // Holds the id text for each placeholder, in the same order as the favourites.
        String[] captionIds = new String[favoriteModels.size()];

        // one placeholder per favourite caption id
        for (int i = 0; i < favoriteModels.size() ; i++) {
            placeholders = placeholders + ",?";
            captionIds[i] = String.valueOf(favoriteModels.get(i).getCAPTIONID());
        }

        // Removes only the leading comma: for three favourites ",?,?,?" becomes "?,?,?".
        // replaceFirst takes a regular expression, but a comma has no special meaning in one.
        String placeholderList  = placeholders.replaceFirst(",","");

        // The number of ? marks equals the length of captionIds, and the two counts must line up
        // for rawQuery to bind them.
        String query = "SELECT * FROM captions where "+ id +" in("+placeholderList+")";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, captionIds);

        if (cursor.moveToFirst()) {
            do {
                CaptionModel captionModel = new CaptionModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    if (cursor.getString(i) == null) {
                        value = "";
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }

                // A new model is created for every row, so the list holds no shared objects.
                captionModels.add(captionModel);
            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return captionModels;
    }

    /**
     * Fills one model from the rows with the given id. If several rows share the id, each
     * overwrites the fields set by the one before, so the last row read wins; if none match, the
     * model comes back with no setter called.
     */
    public CaptionModel getCaptionById(String captionId){


        CaptionModel captionModel = new CaptionModel();


        // An IN list with one placeholder, which matches exactly like id = ?.
        String query = "SELECT * FROM captions where "+ id +" in(?)";

        SQLiteDatabase db = this.getReadableDatabase();

        // A null captionId becomes the text "null" here and is looked up as that text.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(captionId)});

        if (cursor.moveToFirst()) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {

                    String value = cursor.getString(i);
                    if (cursor.getString(i) == null) {
                        value = "";
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(id)) {
                        captionModel.setID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(categoryid)) {
                        captionModel.setCATEGORYID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(week)) {
                        captionModel.setWEEK(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(day)) {
                        captionModel.setDAY(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(show_always)) {
                        captionModel.setSHOWALWAYS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(ctext)) {
                        captionModel.setCTEXT(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(notification_message)) {
                        captionModel.setNOTIFICATIONMESSAGE(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(tags)) {
                        captionModel.setTAGS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(adminid)) {
                        captionModel.setADMINID(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(lastupdateruserid)) {
                        captionModel.setLASTUPDATERUSERID(value);
                    }

                    if (cursor.getColumnName(i).equalsIgnoreCase(create_date)) {
                        try {
                            String dateSplit = value.substring(0, 10);
                            captionModel.setCREATEDATE(dateSplit);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(status)) {
                        captionModel.setSTATUS(value);
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(fathersIsHere)) {
                        captionModel.setFathersIsHere(value);
                    }
                }



            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return captionModel;
    }


    /**
     * Empty, so when DATABASE_VERSION is raised, existing databases keep their table unchanged,
     * and onCreate does not run for them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Inserts each model as a row, one insert call per model with no surrounding transaction. If a
     * model's day is not an integer, Integer.parseInt throws NumberFormatException partway
     * through; rows inserted before it stay in the table and the exception reaches the caller.
     */
    public void addCaption(List<CaptionModel> captionModels) {

        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues object is reused for every model; each pass puts all thirteen keys
        // again, so no value carries over from the previous model.
        ContentValues values = new ContentValues();


        for (int i = 0; i < captionModels.size(); i++) {
            CaptionModel captionModel = captionModels.get(i);

            String captionid = captionModel.getID();
            String captioncategoryid = captionModel.getCATEGORYID();
            String captionweek = captionModel.getWEEK();
            String captionday = captionModel.getDAY();
            String captionshowalways = captionModel.getSHOWALWAYS();
            String captionctext = captionModel.getCTEXT();
            String captionnotificationmessage = captionModel.getNOTIFICATIONMESSAGE();
            String captiontags = captionModel.getTAGS();
            String captionadminid = captionModel.getADMINID();
            String captionlastupdateruserid = captionModel.getLASTUPDATERUSERID();
            String captioncreatetime = captionModel.getCREATEDATE();
            String captionstatus = captionModel.getSTATUS();
            String captionfathersIsHere = captionModel.getFathersIsHere();

            // last_update_date gets no value, so inserted rows hold NULL there, which the readers
            // turn into an empty string.
            values.put(id, captionid);
            values.put(categoryid, captioncategoryid);
            values.put(week, captionweek);
            // day is converted to an int so it is stored as an INTEGER; "12" becomes 12, while
            // null or text such as "12a" throws NumberFormatException.
            values.put(day, Integer.parseInt(captionday));
            values.put(show_always, captionshowalways);
            values.put(ctext, captionctext);
            values.put(notification_message, captionnotificationmessage);
            values.put(tags, captiontags);
            values.put(adminid, captionadminid);
            values.put(lastupdateruserid, captionlastupdateruserid);
            values.put(create_date, captioncreatetime);
            values.put(status, captionstatus);
            values.put(fathersIsHere, captionfathersIsHere);

            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        }


        // Closed once after the whole list rather than after each insert.
        db.close();
    }

    /**
     * Single-model version of the list insert, with the same NumberFormatException rule for a day
     * that is not an integer.
     */
    public void addCaption(CaptionModel captionModel) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        String captionid = captionModel.getID();
        String captioncategoryid = captionModel.getCATEGORYID();
        String captionweek = captionModel.getWEEK();
        String captionday = captionModel.getDAY();
        String captionshowalways = captionModel.getSHOWALWAYS();
        String captionctext = captionModel.getCTEXT();
        String captionnotificationmessage = captionModel.getNOTIFICATIONMESSAGE();
        String captiontags = captionModel.getTAGS();
        String captionadminid = captionModel.getADMINID();
        String captionlastupdateruserid = captionModel.getLASTUPDATERUSERID();
        String captioncreatetime = captionModel.getCREATEDATE();
        String captionstatus = captionModel.getSTATUS();
        String captionfathersIsHere = captionModel.getFathersIsHere();

        values.put(id, captionid);
        values.put(categoryid, captioncategoryid);
        values.put(week, captionweek);
        values.put(day, Integer.parseInt(captionday));
        values.put(show_always, captionshowalways);
        values.put(ctext, captionctext);
        values.put(notification_message, captionnotificationmessage);
        values.put(tags, captiontags);
        values.put(adminid, captionadminid);
        values.put(lastupdateruserid, captionlastupdateruserid);
        values.put(create_date, captioncreatetime);
        values.put(status, captionstatus);
        values.put(fathersIsHere, captionfathersIsHere);

        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);


        db.close();
    }

    /**
     * For each model, rewrites the stored columns, other than id and last_update_date, of all rows
     * whose id equals the model's id. A model whose id matches no row changes nothing, and no row
     * is inserted for it.
     */
    public void updateCaption(List<CaptionModel> captionModels) {


        SQLiteDatabase db = this.getWritableDatabase();

        // Reused across models; id is never put, so the id column itself is not changed.
        ContentValues values = new ContentValues();

        for (int i = 0; i < captionModels.size(); i++) {
            CaptionModel captionModel = captionModels.get(i);

            String captionid = captionModel.getID();
            String captioncategoryid = captionModel.getCATEGORYID();
            String captionweek = captionModel.getWEEK();
            String captionday = captionModel.getDAY();
            String captionshowalways = captionModel.getSHOWALWAYS();
            String captionctext = captionModel.getCTEXT();
            String captionnotificationmessage = captionModel.getNOTIFICATIONMESSAGE();
            String captiontags = captionModel.getTAGS();
            String captionadminid = captionModel.getADMINID();
            String captionlastupdateruserid = captionModel.getLASTUPDATERUSERID();
            String captioncreatetime = captionModel.getCREATEDATE();
            String captionstatus = captionModel.getSTATUS();
            String captionfathersIsHere = captionModel.getFathersIsHere();

            values.put(categoryid, captioncategoryid);
            values.put(week, captionweek);
            // day goes in as text here, unlike the insert path; the column's INTEGER affinity
            // makes SQLite store text such as "12" as the integer 12, so the range filters still
            // compare numbers. Text that is not a number is stored as text.
            values.put(day, captionday);
            values.put(show_always, captionshowalways);
            values.put(ctext, captionctext);
            values.put(notification_message, captionnotificationmessage);
            values.put(tags, captiontags);
            values.put(adminid, captionadminid);
            values.put(lastupdateruserid, captionlastupdateruserid);
            values.put(create_date, captioncreatetime);
            values.put(status, captionstatus);
            values.put(fathersIsHere, captionfathersIsHere);

            // String.valueOf turns a null id into the text "null", which is then matched as that
            // text.
            db.update(TABLE_NAME, values, id + "=?", new String[]{String.valueOf(captionid)});

        }

        db.close();

    }


    /**
     * Single-model version of the list update, with the same rules.
     */
    public void updateCaption(CaptionModel captionModel) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        String captionid = captionModel.getID();
        String captioncategoryid = captionModel.getCATEGORYID();
        String captionweek = captionModel.getWEEK();
        String captionday = captionModel.getDAY();
        String captionshowalways = captionModel.getSHOWALWAYS();
        String captionctext = captionModel.getCTEXT();
        String captionnotificationmessage = captionModel.getNOTIFICATIONMESSAGE();
        String captiontags = captionModel.getTAGS();
        String captionadminid = captionModel.getADMINID();
        String captionlastupdateruserid = captionModel.getLASTUPDATERUSERID();
        String captioncreatetime = captionModel.getCREATEDATE();
        String captionstatus = captionModel.getSTATUS();
        String captionfathersIsHere = captionModel.getFathersIsHere();

        values.put(categoryid, captioncategoryid);
        values.put(week, captionweek);
        values.put(day, captionday);
        values.put(show_always, captionshowalways);
        values.put(ctext, captionctext);
        values.put(notification_message, captionnotificationmessage);
        values.put(tags, captiontags);
        values.put(adminid, captionadminid);
        values.put(lastupdateruserid, captionlastupdateruserid);
        values.put(create_date, captioncreatetime);
        values.put(status, captionstatus);
        values.put(fathersIsHere, captionfathersIsHere);

        db.update(TABLE_NAME, values, id + "=?", new String[]{String.valueOf(captionid)});

        db.close();


    }

    /**
     * Upper bound, inclusive, of the day window for an age index: 365 days times (age + 1), so
     * index 2 gives 1095. Indexes above 6 give 10000.
     */
    private int getYearOfLastDays (int age){

        if (age > 6) {
            return 10000;
        }else {
           return 365 *(age + 1);
        }

    }

    /**
     * Lower bound, inclusive, of the same window: 365 times age, so index 2 gives 730. Because
     * both bounds are inclusive, day 730 belongs to the windows of index 1 and index 2. Indexes
     * above 6 give 9999, making their window just 9999 and 10000.
     */
    private int getYearOfPreDays (int age){

        if (age > 6) {
            return 9999;
        }else {
            return 365 * age ;
        }

    }


}
