/*
 * Wraps a single POST request. The caller builds it with a URL, a JSON body as text and a
 * listener, then calls executeToServer once. The body is parsed first; if it is not valid JSON,
 * onError gets the parser's message and nothing is sent. Otherwise the request joins a
 * process-wide queue kept in this class, separate from VolleySingleton's, and Volley calls back on
 * the main thread.
 */
package com.jaltara.aunretailer.Network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a JSON body and hands the reply, as it came, to the listener: onSuccess(JSONObject) when
 * made without a request type, onSuccess(JSONObject, int) with it. Any failure goes to onError.
 */
public class VolleyRequest {

    /**
     * Created on first use and then shared by every VolleyRequest.
     */
    private static RequestQueue requestQueue;

    private final Context context;
    private final String url;
    private final String jsonBody;
    private final int requestType;
    /**
     * Decides which onSuccess overload receives the reply; the constructor that was called sets
     * it.
     */
    private final boolean hasRequestType;
    private final ServerResponseListener listener;

    public VolleyRequest(Context context, String url, String jsonBody, ServerResponseListener listener) {
        // The requestType of 0 here is never passed on, because hasRequestType is false.
        this(context, url, jsonBody, 0, false, listener);
    }

    public VolleyRequest(Context context, String url, String jsonBody, int requestType, ServerResponseListener listener) {
        this(context, url, jsonBody, requestType, true, listener);
    }

    private VolleyRequest(Context context, String url, String jsonBody, int requestType, boolean hasRequestType, ServerResponseListener listener) {
        this.context = context;
        this.url = url;
        this.jsonBody = jsonBody;
        this.requestType = requestType;
        this.hasRequestType = hasRequestType;
        this.listener = listener;
    }

    public void executeToServer() {
        JSONObject body;
        try {
            body = new JSONObject(jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (hasRequestType) {
                            listener.onSuccess(response, requestType);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a missing message into the text "null", so onError always
                // gets a non-null string.
                listener.onError(String.valueOf(error.getMessage()));
            }
        });
        getRequestQueue(context).add(request);
    }

    /**
     * Synchronized so that concurrent first calls build only one queue; using the application
     * context keeps the queue from holding an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
