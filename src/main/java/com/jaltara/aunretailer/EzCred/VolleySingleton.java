/*
 * Holds one Volley request queue for the whole process and turns Volley failure types into short
 * messages for the user. Screens call getInstance with any context, then addToRequestQueue. The
 * queue is built on the application context on the first call, so it does not keep an activity
 * alive.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the EzCred screens, built on the application context.
 */
public class VolleySingleton {

    /**
     * Null until the first getInstance call; after that, every caller shares this instance.
     */
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues; the context passed
     * on later calls is not used.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * A short reason for the user. NoConnectionError is tested before NetworkError, its parent.
     */
    public static String volleyErrorReason(VolleyError error) {
        // The subclass tests come before the catch-all return; an error of none of these types
        // falls back to its own message text.
        if (error instanceof TimeoutError) {
            return "Connection timed out";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed";
        } else if (error instanceof ServerError) {
            return "Server error";
        } else if (error instanceof NetworkError) {
            return "Network error";
        } else if (error instanceof ParseError) {
            return "Invalid reply from server";
        }
        return error.getMessage();
    }
}
