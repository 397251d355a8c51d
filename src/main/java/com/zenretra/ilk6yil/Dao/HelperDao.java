/*
 * Keeps image entries in one SQLite table, "images", through Android's SQLiteOpenHelper, which
 * runs onCreate the first time the database file is opened. createImage inserts a row with the
 * current local time and status 1. getAllImageItems lists a child's status-1 rows, newest first.
 * getImageItem reads one row by id, updateImage rewrites a row chosen by its id, and
 * deleteImageItem removes one. Each method asks the helper for its own readable or writable handle
 * rather than sharing one across calls.
 */
package com.zenretra.ilk6yil.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HelperDao extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * File name the helper opens or creates in the app's database directory; changing it starts an
     * empty database and leaves the old file behind.
     */
    private static String DATABASE_NAME = "AcevDatabase";
    // Table Names
    private static final String TABLE_IMAGES = "images";

    // Common column names
    private static final String KEY_ID = "id";
    /**
     * Every insert and update in this class writes 1 here, and getAllImageItems returns only rows
     * whose status is 1.
     */
    private static final String KEY_STATUS="status";
    // Image Table - column nmaes
    private static final String KEY_PICTUREPATH = "picture_path";
    private static final String KEY_ISPICTURE = "is_picture";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CHILDID = "childID";
    /**
     * Stored as text in the form yyyy-MM-dd HH:mm:ss, so sorting the strings sorts by time, which
     * the DESC ordering in getAllImageItems relies on.
     */
    private static final String KEY_CREATE_DATE = "create_date";

    /**
     * AUTOINCREMENT makes SQLite hand out ids above any it has used before, so a deleted row's id
     * is not given to a later insert.
     */
    private static final String CREATE_TABLE_IMAGES = "CREATE TABLE "
            + TABLE_IMAGES + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +KEY_CHILDID + " INTEGER,"
            + KEY_TITLE + " TEXT,"
            + KEY_PICTUREPATH + " TEXT,"+ KEY_CREATE_DATE +" DATETIME," +
            KEY_ISPICTURE + " INTEGER," +KEY_STATUS+" INTEGER "+ ")";

    public HelperDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists yet; onUpgrade below changes nothing, so raising
     * DATABASE_VERSION alone does not alter an existing table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables for images albums
        db.execSQL(CREATE_TABLE_IMAGES);


    }
    public List<ImageItem> getAllImageItems(int childID) {
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        // childID is an int, so it is written straight into the SQL; for childID 7 the text ends
        // in "(status = 1 AND childID = 7 ) ORDER BY create_date DESC".
        String selectQuery = "SELECT  * FROM " + TABLE_IMAGES + " WHERE (" + KEY_STATUS + " = " + 1 +" AND " + KEY_CHILDID + " = " + childID + " ) " + " ORDER BY "+KEY_CREATE_DATE+" DESC";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // moveToFirst returns false when no row matches, so the method then returns an empty
            // list rather than null.
            do {
                ImageItem t = new ImageItem();
                // Columns are found by name with getColumnIndex, so their order in the CREATE
                // statement does not matter here.
                t.setChildID(c.getInt(c.getColumnIndex(KEY_CHILDID)));
                t.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
                t.setPath((c.getString(c.getColumnIndex(KEY_PICTUREPATH))));
                t.setisPicture(c.getInt(c.getColumnIndex(KEY_ISPICTURE)));
                t.setkeyID(c.getInt(c.getColumnIndex(KEY_ID)));
                t.setCreateDate(c.getString(c.getColumnIndex(KEY_CREATE_DATE)));
                // adding to result list
                imageItems.add(t);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return imageItems;
    }
    /**
     * Matches the row by keyID and returns how many rows changed, which is 0 when no row has that
     * id; create_date is not written, so the row keeps the time it was inserted.
     */
    public int updateImage(ImageItem image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHILDID, image.getChildID());
        values.put(KEY_TITLE, image.getTitle());
        values.put(KEY_PICTUREPATH, image.getPath());
        values.put(KEY_ISPICTURE, image.getisPicture());
        values.put(KEY_STATUS, 1);
        // updating row
        return db.update(TABLE_IMAGES, values, KEY_ID + " = ?",
                new String[] { String.valueOf(image.getkeyID()) });
    }

    /**
     * Returns the new row id from insert, which is -1 if the insert fails; the id is not written
     * back into the passed ImageItem.
     */
    public long createImage(ImageItem image) {
        SQLiteDatabase db = this.getWritableDatabase();
        java.util.Date date = new java.util.Date();
        // SimpleDateFormat uses the device's default time zone, so the stored time is local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String createDate = dateFormat.format(date);

        ContentValues values = new ContentValues();
        values.put(KEY_CHILDID, image.getChildID());
        values.put(KEY_TITLE, image.getTitle());
        values.put(KEY_PICTUREPATH, image.getPath());
        values.put(KEY_ISPICTURE, image.getisPicture());
        values.put(KEY_CREATE_DATE, createDate);
        values.put(KEY_STATUS, 1);

        // insert row
        long id = db.insert(TABLE_IMAGES, null, values);
        Log.d("image", "image childID: "+image.getChildID());

        return id;
    }

    public ImageItem getImageItem(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_IMAGES + " WHERE "
                + KEY_ID + " = " + id;



        Cursor c = db.rawQuery(selectQuery, null);

        // Only the first row is read; the id is the primary key, so at most one row can match.
        if (c != null)
            c.moveToFirst();

        ImageItem img = new ImageItem();
        try {
            img.setChildID((c.getInt(c.getColumnIndex(KEY_CHILDID))));
            img.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
            img.setPath((c.getString(c.getColumnIndex(KEY_PICTUREPATH))));
            img.setisPicture(c.getInt(c.getColumnIndex(KEY_ISPICTURE)));
            img.setkeyID(c.getInt(c.getColumnIndex(KEY_ID)));
            img.setCreateDate(c.getString(c.getColumnIndex(KEY_CREATE_DATE)));
        } finally {
            // The finally block closes the cursor even when reading a column throws.
            c.close();
        }

        return img;
    }
    public boolean deleteImageItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        {
            // Returns true when delete reports at least one removed row, and false when the id
            // matched nothing.
            return db.delete(TABLE_IMAGES, "id=" + id, null) > 0;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
