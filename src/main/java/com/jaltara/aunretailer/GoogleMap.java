/*
 * Shows the user's position on a map in a dialog and, on submit, sends the saved shop details with
 * that position to the server. onCreateView asks the fragment with id map for its map; once the
 * map is ready, and either location permission is granted, onMapReady turns on the my-location
 * layer and copies each position fix into latitude and longitude. The submit button starts
 * PostAsync only after a fix has arrived. PostAsync reads the "shop_info" preferences and posts
 * them with the coordinates to Utils.save_retailer_data_URI. On success it opens
 * VarifyShopActivity and closes the dialog; on failure it shows an error alert.
 */
package com.jaltara.aunretailer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GoogleMap extends DialogFragment implements OnMapReadyCallback {

    /**
     * Both stay 0.0 until the first location callback.
     */
    public double latitude;
    public double longitude;

    public GoogleApiClient mGoogleApiClient;
    private Button submitButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.google_map_fragment, container, false);

        getDialog().setTitle("Your Location");
        // add submit button in to fragment
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        // The map fragment is looked up in the activity's fragment manager, not in this fragment's
        // child manager, so it must be registered there under R.id.map; a null result throws on
        // the next line.
        SupportMapFragment mMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then no location is recorded.
        mMapFragment.getMapAsync(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first position fix (or without location permission) there is no
                // position to save, so nothing is sent.
                if (latitude == 0 && longitude == 0) {
                    Toast.makeText(getContext(), "Your location is not found yet, please try again", Toast.LENGTH_SHORT).show();
                } else {
                    new PostAsync().execute();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap map) {

        // Either fine or coarse permission is enough; with neither, no listener is set, the
        // coordinates stay 0,0 and submit keeps showing the not-found toast.
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
            // Uses the map's own location-change callback; each fix overwrites the stored
            // coordinates.
            com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    if (map != null) {
                        // Moves the camera to each new fix at zoom level 16.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));
                    }

                }
            };
            map.setOnMyLocationChangeListener(myLocationChangeListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map fragment belongs to the activity's manager, not to this dialog, so it is removed
        // here when the dialog's view is destroyed.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment mapFragment = (fm.findFragmentById(R.id.map));

        if (mapFragment != null) {
            // commit() schedules the removal; nothing happens when no fragment has that id.
            fm.beginTransaction().remove(mapFragment).commit();
        }

    }

    // Sends the saved shop details together with the current location.
    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        /**
         * Set from the reply's "msg" or, on any exception, from the exception's toString; it is
         * shown only on failure.
         */
        String toastText;
        ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(GoogleMap.this.getContext());
            // The user can cancel this spinner, but that only hides it; the POST still runs.
            progressBar.setCancelable(true);
            progressBar.setMessage("Loading...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();


        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            boolean status = false;
            HttpClient httpclient = null;
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are 30000 ms; the third call sets a 30000-byte socket
                // buffer, not a time.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();


                // Mode 0 is MODE_PRIVATE; each missing key is sent as an empty string rather than
                // left out.
                SharedPreferences shopInfoSp = getContext().getSharedPreferences("shop_info", 0);


                finalJson.put("address1", shopInfoSp.getString("address1", ""));
                finalJson.put("address2", shopInfoSp.getString("address2", ""));
                finalJson.put("alternate_mobile", shopInfoSp.getString("alternate_mobile", ""));
                finalJson.put("shop_ani", shopInfoSp.getString("shop_ani", ""));
                finalJson.put("email", shopInfoSp.getString("email", ""));
                finalJson.put("landmark", shopInfoSp.getString("landmark", ""));
                finalJson.put("mobile", shopInfoSp.getString("mobile", ""));
                finalJson.put("dob", shopInfoSp.getString("dob", ""));
                finalJson.put("pincode", shopInfoSp.getString("pincode", ""));
                finalJson.put("prop_name", shopInfoSp.getString("prop_name", ""));
                finalJson.put("retailerId", shopInfoSp.getString("retailerId", ""));
                finalJson.put("store_name", shopInfoSp.getString("store_name", ""));
                finalJson.put("city", shopInfoSp.getString("city", ""));
                finalJson.put("state", shopInfoSp.getString("state", ""));
                // The stored "unique_id" is sent under the key "id".
                finalJson.put("id", shopInfoSp.getString("unique_id",""));
                // Coordinates are read from the fields at send time, so a fix that arrives after
                // the tap but before this line is included.
                finalJson.put("latitude", latitude);
                finalJson.put("longitude", longitude);


                HttpPost httpPost = new HttpPost(Utils.save_retailer_data_URI);
                StringEntity stringEntity = new StringEntity(finalJson.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = null;
                inputStream = httpResponse.getEntity().getContent();
                String mainlistResponse = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);
                    // Only a "response" equal to "yes" succeeds; a missing key throws, and the
                    // exception text becomes the alert message.
                    String mResp = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    if (mResp.equals("yes")) {
                        status = true;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                toastText = e.toString();
                status = false;
            } finally {
                // Runs on every path and shuts down the connections of this per-request client.
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return status;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The isShowing check covers the case where the user has already cancelled the
            // spinner.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            if (result) {
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                // VarifyShopActivity, or a new one is started.
                GoogleMap.this.startActivity(new Intent(getActivity(), VarifyShopActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                GoogleMap.this.dismiss();
            }
            // result cannot be null here, since doInBackground returns a primitive boolean that is
            // boxed.
            if (!result) {
                showAlert(toastText);
                GoogleMap.this.onDestroyView();


            }
        }

        /**
         * Builds the error alert with the app's alert style; its OK button only closes the alert.
         */
        public void showAlert(String toastText) {

            new AlertDialog.Builder(GoogleMap.this.getContext(), R.style.MyAlertDialogStyle)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }


}
