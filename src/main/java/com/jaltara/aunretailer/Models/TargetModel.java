/*
 * Holds a day string, two long timestamps, a parent_name and a list of PointsModel entries, each
 * with a getter and setter. The list is stored and returned by reference, so a caller's changes to
 * it show through here.
 */
package com.jaltara.aunretailer.Models;

import java.util.ArrayList;

public class TargetModel {
    private String day;
    /**
     * Package-private, unlike day and parent_name, so classes in this package can read it
     * directly.
     */
    long timestamp;
    long updated_timestamp;
    private String parent_name;


    /**
     * Null until set, because the constructor creates no empty list. Callers must check before
     * iterating.
     */
    private ArrayList<PointsModel> pointsModelArrayList;

    public TargetModel() {
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUpdated_timestamp() {
        return updated_timestamp;
    }

    public void setUpdated_timestamp(long updated_timestamp) {
        this.updated_timestamp = updated_timestamp;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public ArrayList<PointsModel> getPointsModelArrayList() {
        return pointsModelArrayList;
    }

    public void setPointsModelArrayList(ArrayList<PointsModel> pointsModelArrayList) {
        this.pointsModelArrayList = pointsModelArrayList;
    }
}
