/*
 * Entry screen that either forwards a pending notification or prepares the app and then opens
 * login. On a normal start it rebuilds the local Realm table of states and pin codes from a
 * bundled JSON asset. In parallel it asks the server whether an update is required. Any outcome of
 * that check other than an update flag leads to LoginActivity after a fixed delay. An update flag
 * instead shows a dialog whose positive answer opens the store listing and closes the app.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.Models.PinCodeRealmModel;
import com.jaltara.aunretailer.Models.StateRealmModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.RealmInstance;
import com.jaltara.aunretailer.Utils;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity implements ServerResponseListener, AlertClickListener {

    private final int splash_timeout = 3000;
    private ProgressBar progressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        progressbar = (ProgressBar) findViewById(R.id.splash_progressbar);

        // With the notification flag set, the stored payload's name, userId (passed as "irn") and
        // imei go to UploadImeiIActivity. If the flag is set but no payload is stored, neither the
        // database fill nor the version check runs.
        if (Utils.is_notification) {
            if (Utils.jsonObject != null) {
                JSONObject jsonObject = Utils.jsonObject;
                Intent intent = new Intent(SplashScreen.this, UploadImeiIActivity.class);
                intent.putExtra("name", jsonObject.optString("name"));
                intent.putExtra("irn", jsonObject.optString("userId"));
                intent.putExtra("imei", jsonObject.optString("imei"));
                startActivity(intent);
                finish();
            }
        } else {
            // The fill and the version request start together, and neither waits for the other.
            new FillDBAsyncTask().execute();
            hitServerForVersionChecking();
        }
    }

    public void clearDB() {
        final Realm realm = RealmInstance.getInstance().getRealmInstance(this);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(StateRealmModel.class);
                realm.delete(PinCodeRealmModel.class);
            }
        });
    }

    /**
     * The login screen opens 3000 ms after this call, and the splash finishes so that back does
     * not return to it.
     */
    private void launchActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, splash_timeout);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        progressbar.setVisibility(View.GONE);
        // Only a reply that passes isJsonValid and whose data object sets is_update to true stops
        // here and shows the dialog; any other reply falls through to the delayed login.
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                boolean is_update = dataObject.optBoolean("is_update");
                if (is_update) {
                    AppUpdateDialog alertDialog = new AppUpdateDialog(SplashScreen.this, dataObject.optString("message"), this);
                    alertDialog.show();
                    return;
                }
            }
        }
        launchActivity();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int request_type) {
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        progressbar.setVisibility(View.GONE);
        launchActivity();
    }

    /**
     * Sends a fixed version number with the retailer flag. When offline, or when building the
     * request throws, login is scheduled directly without a server call.
     */
    private void hitServerForVersionChecking() {
        try {
            if (MyUtils.getInstance().isNetworkConnected(this)) {
                progressbar.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("version", 87);
                jsonObject.put("is_retailer", true);
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.check_app_version, jsonObject.toString(), this);
                volleyRequest.executeToServer();
            } else {
                launchActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchActivity();
        }
    }

    /**
     * A false answer does nothing here. A true one tries the store app through the market scheme
     * and falls back to the web listing when no app handles it. It then finishes the splash even
     * if both attempts fail.
     */
    @Override
    public void onAlertClick(boolean type) {
        if (type) {
            try {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Clearing runs in onPreExecute on the UI thread, so old state and pin rows are gone before
     * doInBackground inserts the fresh set, and repeated launches don't stack duplicates.
     */
    private class FillDBAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clearDB();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String json = loadJSONFromAsset();
            parseData(json);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Expects data.list to be an array of states, each with a name and a pin_list; a state with an
     * empty or missing pin list is skipped. For example, {"name":"X","pin_list":["1","2"]} adds
     * one state row and two pin rows tagged "X".
     */
    private void parseData(String data) {
        try {
            JSONObject rootJsonObject = new JSONObject(data);
            JSONObject dataObject = rootJsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0) {
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // This Realm is opened on the background thread that runs the parse, and all
                    // rows go in one transaction before it is closed.
                    final Realm realm = RealmInstance.getInstance().getRealmInstance(SplashScreen.this);
                    realm.beginTransaction();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        JSONArray pinCodeArray = jsonObject.optJSONArray("pin_list");
                        String state = jsonObject.optString("name");
                        if (pinCodeArray != null && pinCodeArray.length() > 0) {
                            //save state to DB
                            StateRealmModel stateRealmModel = realm.createObject(StateRealmModel.class);
                            stateRealmModel.setState(state);
                            for (int j = 0; j < pinCodeArray.length(); j++) {
                                String pinCode = pinCodeArray.optString(j);
                                PinCodeRealmModel pinCodeRealmModel = realm.createObject(PinCodeRealmModel.class);
                                pinCodeRealmModel.setState(state);
                                pinCodeRealmModel.setPinCode(pinCode);
                            }
                        }
                    }
                    realm.commitTransaction();
                    realm.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // an IOException yields null.
            InputStream is = getAssets().open("pincode.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
