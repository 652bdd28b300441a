/*
 * A mutable record of a cin_number with a status string, a day count, a timestamp and four flags.
 * Each field has a getter and setter and no other logic.
 */
package com.jaltara.aunretailer.Models;

public class CinModel {
    private String cin_number;
    private String status;
    /**
     * A plain int, 0 until set. No range is enforced.
     */
    private int days;
    /**
     * A long whose unit is not fixed by this class. It is 0 until set.
     */
    private long timeStamp;
    /**
     * Four independent booleans, all false at first. Nothing here stops several being true at
     * once.
     */
    private boolean is_new,is_running,is_mark,is_loss;

    public CinModel() {
    }

    public boolean is_loss() {
        return is_loss;
    }

    public void setIs_loss(boolean is_loss) {
        this.is_loss = is_loss;
    }

    public boolean is_mark() {
        return is_mark;
    }

    public void setIs_mark(boolean is_mark) {
        this.is_mark = is_mark;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean is_running() {
        return is_running;
    }

    public void setIs_running(boolean is_running) {
        this.is_running = is_running;
    }

    public String getCin_number() {
        return cin_number;
    }

    public void setCin_number(String cin_number) {
        this.cin_number = cin_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
