/*
 * Stores attendance, leave and week-off flags per date in one SQLite table, through static methods
 * that share one lazily created helper. Each writer calls checkPrimaryKey first, then either
 * inserts a full row with empty strings for columns it does not set, or updates only its own
 * columns. Readers take columns by position, so the column order in DataTable.CREATE (date,
 * morning, evening, leave, week_off) must stay as it is. updateDate moves a row to a new date
 * inside a transaction.
 */
package com.roomorama.caldroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "cult";
    private static final int DB_VERSION = 1;
    private static final String DB_SUFFIX = ".db";
    private static final String TAG = "CultDatabaseHelper";
    /**
     * Created on first use with the context passed at that time; contexts passed on later calls
     * are not used to build it.
     */
    private static DatabaseHelper mInstance;

    public DatabaseHelper(Context context){
        super(context, DB_NAME + DB_SUFFIX, null, DB_VERSION);
    }

    private static DatabaseHelper getInstance(Context context){
        if(mInstance == null){
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created at DB_VERSION.
        db.execSQL(DataTable.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static SQLiteDatabase getReadableDatabase(Context context){
        return getInstance(context).getReadableDatabase();
    }

    private static SQLiteDatabase getWritableDatabase(Context context){
        return getInstance(context).getWritableDatabase();
    }

    /**
     * Inserts a full row for a new date, with leave and week_off set to empty strings rather than
     * null. For an existing date it overwrites only morning and evening, keeping any leave or
     * week-off flag.
     */
    public static void addAttendance(Context context, DateAttendanceObject dateAttendanceObject){
        SQLiteDatabase db = getWritableDatabase(context);
        StringBuilder where = new StringBuilder();
        where.append( DataTable.DATE).append("=?");
        String[] whereArgs = { dateAttendanceObject.getDate() };
        ContentValues contentValues = new ContentValues();
        if (!checkPrimaryKey(context,dateAttendanceObject.getDate())){
            contentValues.put(DataTable.DATE, dateAttendanceObject.getDate());
            contentValues.put(DataTable.ATTENDANCE_RESULT_MORNING, dateAttendanceObject.getAttendanceResult().getMorning());
            contentValues.put(DataTable.ATTENDANCE_RESULT_EVENING, dateAttendanceObject.getAttendanceResult().getEvening());
            contentValues.put(DataTable.LEAVE, "");
            contentValues.put(DataTable.WEEK_OFF, "");
            db.insert(DataTable.TABLE_NAME, null, contentValues);
            Toast.makeText(context, "Attendance done. ",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "Attendance updated",Toast.LENGTH_SHORT).show();
            contentValues.put(DataTable.ATTENDANCE_RESULT_MORNING, dateAttendanceObject.getAttendanceResult().getMorning());
            contentValues.put(DataTable.ATTENDANCE_RESULT_EVENING, dateAttendanceObject.getAttendanceResult().getEvening());
            db.update(DataTable.TABLE_NAME, contentValues, where.toString(), whereArgs);
        }
    }

    /**
     * Marks a date as leave with "yes". A new row gets empty attendance and week-off values; an
     * existing row keeps its attendance and week-off columns. A toast is shown only on insert.
     */
    public static void addLeave(Context context, String date){
        SQLiteDatabase db = getWritableDatabase(context);
        StringBuilder where = new StringBuilder();
        where.append( DataTable.DATE).append("=?");
        String[] whereArgs = { date };
        ContentValues contentValues = new ContentValues();
        if (!checkPrimaryKey(context,date)){
            contentValues.put(DataTable.DATE, date);
            contentValues.put(DataTable.ATTENDANCE_RESULT_MORNING, "");
            contentValues.put(DataTable.ATTENDANCE_RESULT_EVENING, "");
            contentValues.put(DataTable.LEAVE, "yes");
            contentValues.put(DataTable.WEEK_OFF, "");
            db.insert(DataTable.TABLE_NAME, null, contentValues);
            Toast.makeText(context, "Leave done.",Toast.LENGTH_SHORT).show();
        }else{
            contentValues.put(DataTable.LEAVE, "yes" );
            db.update(DataTable.TABLE_NAME, contentValues, where.toString(), whereArgs);
        }
    }

    /**
     * Follows the same insert-or-update pattern as addLeave, for the week_off column, and shows a
     * toast in both branches.
     */
    public static void addWeekOffDays(Context context, String date){
        SQLiteDatabase db = getWritableDatabase(context);
        StringBuilder where = new StringBuilder();
        where.append( DataTable.DATE).append("=?");
        String[] whereArgs = { date };
        ContentValues contentValues = new ContentValues();
        if (!checkPrimaryKey(context,date)){
            contentValues.put(DataTable.DATE, date);
            contentValues.put(DataTable.ATTENDANCE_RESULT_MORNING, "");
            contentValues.put(DataTable.ATTENDANCE_RESULT_EVENING, "");
            contentValues.put(DataTable.LEAVE, "");
            contentValues.put(DataTable.WEEK_OFF, "yes");

            db.insert(DataTable.TABLE_NAME, null, contentValues);
            Toast.makeText(context, "Week off done.",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "Week off updated",Toast.LENGTH_SHORT).show();
            contentValues.put(DataTable.WEEK_OFF, "yes");
            db.update(DataTable.TABLE_NAME, contentValues, where.toString(), whereArgs);
        }
    }

    // Moves a row to a new date key by deleting the old row and inserting a copy.
    public static void updateDate(Context context, String newPrimaryKey, String oldPrimaryKey){
        SQLiteDatabase db = getWritableDatabase(context);
        try{
            // getRow has already moved to the first match, so indexes 1 to 4 read morning,
            // evening, leave and week_off in CREATE order.
            Cursor cursor = getRow(context, oldPrimaryKey);
            // If the old date is absent, nothing is written and the method returns early.
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataTable.DATE, newPrimaryKey );
            contentValues.put(DataTable.ATTENDANCE_RESULT_MORNING, cursor.getString(1) );
            contentValues.put(DataTable.ATTENDANCE_RESULT_EVENING, cursor.getString(2) );
            contentValues.put(DataTable.LEAVE, cursor.getString(3) );
            contentValues.put(DataTable.WEEK_OFF, cursor.getString(4) );
            cursor.close();
            // The delete and the insert share one transaction. If insertOrThrow fails, for example
            // because newPrimaryKey already exists, endTransaction runs without
            // setTransactionSuccessful, the delete is rolled back, and the SQLException is caught
            // below.
            db.beginTransaction();
            try{
                db.execSQL("delete from "+ DataTable.TABLE_NAME + " where date=?", new Object[]{oldPrimaryKey});
                db.insertOrThrow(DataTable.TABLE_NAME, null, contentValues);
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }catch (SQLException e){

        }
    }

    /**
     * Builds one DateAttendanceObject per row in the order the query returns them, reading columns
     * 0 to 4 by position. An empty table gives an empty list.
     */
    public static ArrayList<DateAttendanceObject> getAttendanceList(Context context){

        ArrayList<DateAttendanceObject> dateAttendanceObjectArrayList = new ArrayList<>();

        String Query = "SELECT * from " + DataTable.TABLE_NAME;

        Cursor cursor = getReadableDatabase(context).rawQuery(Query, null);

        if(cursor.moveToFirst()){

            do{

                DateAttendanceObject dateAttendanceObject = new DateAttendanceObject();
                dateAttendanceObject.setDate(cursor.getString(0));
                dateAttendanceObject.setAttendanceResult(new AttendanceResult(cursor.getString(1), cursor.getString(2)));
                dateAttendanceObject.setLeave(cursor.getString(3));
                dateAttendanceObject.setWeekOffDays(cursor.getString(4));
                dateAttendanceObjectArrayList.add(dateAttendanceObject);

            } while(cursor.moveToNext());
        }
        cursor.close();

        return dateAttendanceObjectArrayList;
    }

    /**
     * Returns true when a row with this date exists. It selects only the date column and closes
     * the cursor before returning.
     */
    public static boolean checkPrimaryKey(Context context, String primaryKeyNumber){
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor=db.query(DataTable.TABLE_NAME, new String[]{DataTable.DATE},
                DataTable.DATE + " = ?",new String[]{primaryKeyNumber},null, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Counts rows by loading the whole table through getAttendanceList.
     */
    public static int gettemCount(Context context){
        return getAttendanceList(context).size();
    }

    /**
     * Returns the cursor already moved to its first row; the caller must close it. If the date
     * does not match any row, getCount is 0.
     */
    public static Cursor getRow(Context context, String primaryKey) throws SQLException
    {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor mCursor =
                db.rawQuery("SELECT * FROM "+ DataTable.TABLE_NAME + " WHERE date=?", new String[]{primaryKey});

        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

}
