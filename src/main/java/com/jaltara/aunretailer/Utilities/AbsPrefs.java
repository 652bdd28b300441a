/*
 * Base for preference helpers: subclasses get typed get and set methods over the application's
 * default SharedPreferences, looked up afresh from the stored context on each call. Every setter
 * writes one key with commit, which writes to disk synchronously before returning; its boolean
 * result is ignored.
 */
package com.jaltara.aunretailer.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AbsPrefs {

    protected Context mContext;

    /**
     * Protected, so only subclasses or same-package code create instances.
     */
    protected AbsPrefs(Context context) {
        mContext = context;
    }

    protected void setString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putString(key, value).commit();
    }

    protected String getString(String key, String def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString(key, def);
    }

    protected void setBoolean(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putBoolean(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(key, def);
    }

    protected void setInt(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putInt(key, value).commit();
    }

    protected int getInt(String key, int def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(key, def);
    }

    // Longs and doubles are stored as strings.
    protected void setLong(String key, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putString(key, Long.toString(value)).commit();
    }

    protected long getLong(String key, long def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default is turned into a string so one parse handles both cases, e.g. a stored "42"
        // gives 42. A non-numeric stored string throws NumberFormatException. A key holding a
        // non-string value makes getString throw ClassCastException.
        return Long.parseLong(prefs.getString(key, Long.toString(def)));
    }

    protected void setDouble(String key, double value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putString(key, Double.toString(value)).commit();
    }

    protected double getDouble(String key, double def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Same scheme as getLong; Double.toString and parseDouble round-trip the exact double
        // value.
        return Double.parseDouble(prefs.getString(key, Double.toString(def)));
    }
}
