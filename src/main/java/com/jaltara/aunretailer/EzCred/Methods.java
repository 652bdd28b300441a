/*
 * Static helpers that show a toast with the given message, one for the long display duration and
 * one for the short.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts for the EzCred screens.
 */
public class Methods {

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
