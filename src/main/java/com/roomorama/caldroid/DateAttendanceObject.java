/*
 * Carries one date's row: the date key, its morning and evening AttendanceResult, and the leave
 * and week-off flags as strings. DatabaseHelper fills it through the no-argument constructor and
 * setters when reading, and reads the date and result when writing.
 */
package com.roomorama.caldroid;

public class DateAttendanceObject {
    String date;
    AttendanceResult attendanceResult;
    String leave, weekOffDays;

    /**
     * Leave and weekOffDays remain null with this constructor; addAttendance uses only the date
     * and the result.
     */
    public DateAttendanceObject(String date, AttendanceResult attendanceResult) {
        this.date = date;
        this.attendanceResult = attendanceResult;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAttendanceResult(AttendanceResult attendanceResult) {
        this.attendanceResult = attendanceResult;
    }

    public DateAttendanceObject(){

    }

    public String getDate() {
        return date;
    }

    public AttendanceResult getAttendanceResult() {
        return attendanceResult;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public String getWeekOffDays() {
        return weekOffDays;
    }

    public void setWeekOffDays(String weekOffDays) {
        this.weekOffDays = weekOffDays;
    }
}
