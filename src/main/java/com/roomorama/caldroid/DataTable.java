/*
 * Holds the table name, the column names and the CREATE statement for the attendance table.
 * DatabaseHelper builds all its queries from these constants.
 */
package com.roomorama.caldroid;

public interface DataTable {

    String TABLE_NAME = "dataTable";
    String DATE= "date";
    String ATTENDANCE_RESULT_MORNING= "morning";
    String ATTENDANCE_RESULT_EVENING="evening";
    String WEEK_OFF ="week_off";
    String LEAVE = "leave";

    /**
     * Date is the primary key, so each date has at most one row.
     */
    String CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            DATE + " TEXT PRIMARY KEY NOT NULL, " +
            ATTENDANCE_RESULT_MORNING + " TEXT, " +
            ATTENDANCE_RESULT_EVENING + " TEXT, " +
            LEAVE + " TEXT, " +
            WEEK_OFF + " TEXT);";

}
