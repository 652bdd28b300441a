/*
 * Sends the username to the addresses endpoint in the background and turns the JSON reply into
 * AddressModel objects on the main thread. doInBackground returns the raw reply text from
 * UtilityClass.postUsername. onPostExecute reads its "address_list" array and passes whatever it
 * parsed to the listener once per run.
 */
package com.jaltara.aunretailer.cultdistributor;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltara.aunretailer.cultdistributor.model.AddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the saved addresses of a user and hands them to the listener; the list is empty when
 * nothing could be read.
 */
public class AsyncTaskGetAddresses extends AsyncTask {
    private final Context mContext;
    private final String mUsername;
    private final AddressesFetchedListener mListener;

    public AsyncTaskGetAddresses(Context context, String username, AddressesFetchedListener listener) {
        mContext = context;
        mUsername = username;
        mListener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the main thread. The reply is never null: it is "" when offline or when the
        // request fails.
        return UtilityClass.postUsername(mContext, UrlsDistributor.GET_ADDRESSES_FOR_USER, mUsername);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        ArrayList<AddressModel> addressModels = new ArrayList<>();
        try {
            // An empty reply is not valid JSON, so it throws here and the listener gets an empty
            // list. A JSONException partway through the loop keeps the addresses already added.
            JSONObject jsonObjectResponse = new JSONObject(o.toString());
            JSONArray jsonAddressArray = jsonObjectResponse.getJSONArray("address_list");
            for (int i = 0; i < jsonAddressArray.length(); i++) {
                JSONObject jsonObjectAddress = jsonAddressArray.getJSONObject(i);
                AddressModel addressModel = new AddressModel();
                // optInt and optString do not throw on a missing key: a missing id becomes 0 and a
                // missing text field becomes an empty string.
                addressModel.setAddressId(jsonObjectAddress.optInt("id"));
                addressModel.setAddName(jsonObjectAddress.optString("name"));
                addressModel.setAddress(jsonObjectAddress.optString("address"));
                addressModel.setCity(jsonObjectAddress.optString("city"));
                addressModel.setState(jsonObjectAddress.optString("state"));
                addressModel.setPin(jsonObjectAddress.optString("pin"));
                addressModel.setMobile(jsonObjectAddress.optString("mobile"));
                addressModel.setTinNo(jsonObjectAddress.optString("tin_no"));
                addressModels.add(addressModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits after the catch, so the listener is called on success and on a parse failure alike.
        // It runs on the main thread, so the listener may touch views.
        mListener.setAddressesList(addressModels);
    }
}
