package com.jaltara.aunretailer.Models;

import java.util.ArrayList;

/**
 * One case history entry (status, query, date). A group entry also holds the entries that share
 * its status in historyModels.
 */
public class CinHistoryModel {
    private String status;
    private String query;
    private String date;
    private ArrayList<CinHistoryModel> historyModels;

    public CinHistoryModel() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<CinHistoryModel> getHistoryModels() {
        return historyModels;
    }

    public void setHistoryModels(ArrayList<CinHistoryModel> historyModels) {
        this.historyModels = historyModels;
    }
}
