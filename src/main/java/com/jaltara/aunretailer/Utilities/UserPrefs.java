/*
 * Typed getters and setters over AbsPrefs for four session values: user name, user type, logged-in
 * flag and access flag.
 */
package com.jaltara.aunretailer.Utilities;

import android.content.Context;

public class UserPrefs extends AbsPrefs {

    public UserPrefs(Context context) {
        super(context);
    }

    /**
     * With these defaults, a store where nothing was ever saved reads as logged out with no access
     * and an empty user name and type.
     */
    private static final boolean PREF_DEFAULT_IS_LOGGED_IN = false;
    private static final boolean PREF_DEFAULT_IS_ACCESS = false;
    private static final String PREF_KEY_USER_NAME = "User_Name";
    private static final String PREF_KEY_IS_LOGGED_IN = "IsLoggedIn";
    private static final String PREF_KEY_USER_TYPE = "User_Type";
    private static final String PREF_KEY_IS_ACCESS = "IsAccess";
    private static final String PREF_DEFAULT_USER_TYPE = "";
    private static final String PREF_DEFAULT_USER_NAME = "";

    public String getUserName() {
        return getString(PREF_KEY_USER_NAME, PREF_DEFAULT_USER_NAME);
    }

    public void setUserName(String value) {
        setString(PREF_KEY_USER_NAME, value);
    }

    public boolean isLoggedIn() {
        return getBoolean(PREF_KEY_IS_LOGGED_IN, PREF_DEFAULT_IS_LOGGED_IN);
    }

    public void setLoggedIn(boolean value) {
        setBoolean(PREF_KEY_IS_LOGGED_IN, value);
    }

    public String getUserType() {
        return getString(PREF_KEY_USER_TYPE, PREF_DEFAULT_USER_TYPE);
    }

    public void setUserType(String value) {
        setString(PREF_KEY_USER_TYPE, value);
    }

    public boolean isAccess() {
        return getBoolean(PREF_KEY_IS_ACCESS, PREF_DEFAULT_IS_ACCESS);
    }

    public void setAccess(boolean value) {
        setBoolean(PREF_KEY_IS_ACCESS, value);
    }

}
