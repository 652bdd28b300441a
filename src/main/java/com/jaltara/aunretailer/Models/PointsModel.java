/*
 * Bean filled field by field through setters, with no logic of its own. The per-row values (name,
 * user id, user type, place, store, achieve and target) sit beside day-level values (day, the two
 * totals and the timestamp). The ints start at 0, the strings at null and the flag at false until
 * they are set.
 */
package com.jaltara.aunretailer.Models;

/**
 * One target row of a day: a user's achieved and target points, plus the day's totals and
 * timestamp, which group the rows under a day header.
 */
public class PointsModel {
    private String name;
    private String userid;
    private String userType;
    private String sku;
    private String city;
    private String state;
    private String store_name;
    private String day;
    /**
     * Points this user reached against the target below; both are whole numbers and start at 0.
     */
    private int achieve;
    private int target;
    /**
     * Day-level sums, kept on each row instead of in a separate header object.
     */
    private int total_achieve_points;
    private int total_target_points;
    /**
     * Stored as a long; it stays 0 until set.
     */
    private long timestamp;
    /**
     * False until set; only rows that are set clickable open the user's details.
     */
    private boolean is_click;

    public PointsModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getAchieve() {
        return achieve;
    }

    public void setAchieve(int achieve) {
        this.achieve = achieve;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTotal_achieve_points() {
        return total_achieve_points;
    }

    public void setTotal_achieve_points(int total_achieve_points) {
        this.total_achieve_points = total_achieve_points;
    }

    public int getTotal_target_points() {
        return total_target_points;
    }

    public void setTotal_target_points(int total_target_points) {
        this.total_target_points = total_target_points;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The getter keeps the field's underscore name instead of isClick, so callers use exactly this
     * name.
     */
    public boolean is_click() {
        return is_click;
    }

    public void setIs_click(boolean is_click) {
        this.is_click = is_click;
    }
}
