/*
 * Holds the morning and evening attendance values as a pair. They are set in the constructor and
 * exposed only through getters.
 */
package com.roomorama.caldroid;

public class AttendanceResult {
    String morning, evening;

    public AttendanceResult(String morning, String evening) {
        this.morning = morning;
        this.evening = evening;
    }

    public String getMorning() {
        return morning;
    }

    public String getEvening() {
        return evening;
    }
}
