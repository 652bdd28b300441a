package com.jaltara.aunretailer.cultdistributor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltara.aunretailer.cultdistributor.UtilityClass;

/**
 * Woken by the distributor home's 12-hour alarm: refreshes the stored categories of the logged-in
 * user.
 */
public class GetInventoriesBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sh = context.getSharedPreferences("user_shared", 0);
        String userName = sh.getString("AuthUser", "");
        new UtilityClass.AsyncGetCategories(userName, context.getApplicationContext()).execute();
    }
}
