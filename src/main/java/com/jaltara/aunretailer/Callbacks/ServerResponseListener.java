/*
 * Declares server-reply callbacks: success with a JSON object, optionally tagged with an int id,
 * or an error with a message string.
 */
package com.jaltara.aunretailer.Callbacks;

import org.json.JSONObject;

public interface ServerResponseListener
{
    void onSuccess(JSONObject jsonObject);
    void onSuccess(JSONObject jsonObject, int id);
    void onError(String error);
}
