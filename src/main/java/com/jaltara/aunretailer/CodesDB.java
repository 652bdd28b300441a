/*
 * SQLite helper for a single "codes" table whose rows are added one at a time and read back newest
 * first. All data columns are TEXT, and the column-name constants are package-visible so
 * CodesListAdapter can read cursor columns by the same names.
 */
package com.jaltara.aunretailer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase codes created on this device: one row per record with its SKU (empty for plain
 * codes), creation date and status.
 */
public class CodesDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "codes.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "codes";
    /**
     * Named "_id" because CursorAdapter requires a column with that exact name in its cursor.
     */
    static final String ID = "_id";
    static final String CODE = "code";
    static final String SKU = "sku";
    static final String DATE = "date";
    static final String STATUS = "status";

    public CodesDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising with each insert, which is what makes ordering by id
        // descending equal newest first.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CODE + " TEXT, " + SKU + " TEXT, " + DATE + " TEXT, " + STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the writable database and inserts one row; null arguments become SQL NULL.
     */
    public void addRecord(String code, String sku, String date, String status) {
        ContentValues values = new ContentValues();
        values.put(CODE, code);
        values.put(SKU, sku);
        values.put(DATE, date);
        values.put(STATUS, status);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * All records, newest first.
     */
    public Cursor getRecords() {
        // Every column is returned, so callers read values by column name rather than by position.
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, ID + " DESC");
    }
}
