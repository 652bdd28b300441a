/*
 * Records a shop visit and posts it with the retailer details received as extras. The visit
 * consists of a shop photo, a visit-purpose note and the device's latest coordinates. onCreate
 * reads the extras, sets up the views and opens the camera straight away; onActivityResult keeps a
 * bitmap scaled to width 512 and reveals the bottom panel. Between onStart and onStop a
 * GoogleApiClient connects, and after onConnected, fused location updates keep overwriting
 * shop_location with "lat,lng". Submit runs isValidate, then hitServer sends getJson's body tagged
 * Request_type1; a valid reply shows the server message and closes the screen.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class UploadShopPicture extends ClaimBaseActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, View.OnClickListener, ServerResponseListener {
    /**
     * Taken from the "isNewShop" extra and false when there are no extras; it controls the
     * checkbox visibility and is sent to the server as a flag.
     */
    private boolean isNewShop = false;
    private String retailerId, mobile, owner_name, shop_name;
    private SharedPreferences sp;
    private CheckBox checkbox;
    private EditText editText;
    private ImageView imageView;
    private Bitmap bitmap;
    private LinearLayout ll_bottom;
    private final int REQUEST_IMAGE_CAPTURE = 1;
    private Uri fileUri;
    /**
     * Location updates are requested about every 5000 ms, but updates are accepted as often as
     * every 1000 ms when other apps request them faster.
     */
    private static final long INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 1000;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mLocationAPiClient;
    /**
     * Stays null until the first location fix arrives; until then getJson sends the text "null".
     */
    private String shop_location;
    private String myaddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_upload_shop_image);
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);

        if (getIntent().getExtras() != null) {
            // getBoolean returns false when the key is absent.
            isNewShop = getIntent().getExtras().getBoolean("isNewShop");
            shop_name = getIntent().getExtras().getString("shop_name");
            retailerId = getIntent().getExtras().getString("retailer_id");
            owner_name = getIntent().getExtras().getString("name");
            mobile = getIntent().getExtras().getString("mobile");
        }
        initViews();
        // The camera opens as soon as the screen appears, and the take_image button relaunches it
        // later.
        captureImage();
    }

    private void initViews() {

        if (title_top != null)
            title_top.setText("Upload Shop Image");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        imageView = (ImageView) findViewById(R.id.imageview);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        if (isNewShop)
            checkbox.setVisibility(View.VISIBLE);
        editText = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.take_image).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new client is built on every onStart and disconnected in onStop, so updates run only
        // while the screen is visible. The request is built right after connect() is called;
        // onConnected arrives later, and startLocationUpdates skips if either object is null.
        initGoogleLocationAPiClient();/*---------Get Location Real Time Initialization------*/
        createLocationRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates are removed before the client is disconnected; the catch in stopLocationUpdates
        // covers a client that never finished connecting.
        stopLocationUpdates();
        if (mLocationAPiClient != null)
            mLocationAPiClient.disconnect();
    }

    private void initGoogleLocationAPiClient() {

        mLocationAPiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).build();
        mLocationAPiClient.connect();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        try {
            if (mLocationAPiClient != null && mLocationRequest != null) {
                // A SecurityException is thrown when location permission is missing. It is caught,
                // so shop_location simply stays unset.
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationAPiClient, mLocationRequest, this);
                Log.d("Location", "Location update started ..............: ");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    protected void stopLocationUpdates() {
        try {
            if (mLocationAPiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationAPiClient, this);
                Log.d("Location", "Location update stopped .......................");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        getLocation(location);
    }

    private void getLocation(Location location) {
        if (location != null) {

            try {

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // For example, latitude 10.5 and longitude 20.25 give "10.5,20.25"; each new fix
                // replaces the previous value.
                shop_location = latitude + "," + longitude;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void captureImage() {
        //camera stuff
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT > 23) {
            fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));

            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A returned thumbnail is scaled to width 512 keeping its aspect ratio, e.g. 256x192
            // becomes 512x384. Otherwise the file saved at fileUri is decoded by
            // Utils.decodeBitmap with 512 as its size argument.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                int height = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
                bitmap = Bitmap.createScaledBitmap(photo, 512, height, true);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // The bottom panel holding the note field and submit button stays hidden until
                    // an image is shown.
                    ll_bottom.setVisibility(View.VISIBLE);
                }
            } else {
                bitmap = Utils.decodeBitmap(this, fileUri, 512);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    ll_bottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (isValidate())
                    hitServer();
                break;
            case R.id.take_image:
                // Retaking replaces bitmap only when the new capture succeeds.
                captureImage();
                break;
        }
    }

    private void sendNextScreen() {
        Intent intent = new Intent(this, RetailerNewRegistration.class);
        intent.putExtra("userType", "Retailer");
        startActivity(intent);
    }

    /**
     * Checks run in order, image first and then a non-blank note, so only one toast appears per
     * tap; with neither present, only "Please take the shop image" is shown.
     */
    private boolean isValidate() {
        if (bitmap != null) {
            if (editText == null || editText.getText().toString().trim().length() <= 0) {
                MyUtils.getInstance().showToast(this, "Please enter your visit purpose");
            } else
                return true;
        } else {
            MyUtils.getInstance().showToast(this, "Please take the shop image");
        }
        return false;
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.submit_shop_visit_data, getJson(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // visited_by and userType come from the login values stored in "user_shared".
            jsonObject.put("visited_by", sp.getString("AuthUser", "") + "");
            jsonObject.put("userType", sp.getString("UserType", "") + "");
            // Extras are concatenated with "" so that a missing value is sent as the text "null";
            // putting a real null into a JSONObject would remove the key instead.
            jsonObject.put("retailer_id", retailerId + "");
            jsonObject.put("isNewShop", isNewShop);
            jsonObject.put("store_name", shop_name + "");
            jsonObject.put("mobile", mobile + "");
            jsonObject.put("name", owner_name + "");
            jsonObject.put("location", shop_location + "");
            jsonObject.put("address1", myaddress + "");
            // Utils.BitMapToString turns the photo into text so it can travel inside the JSON
            // body.
            jsonObject.put("image", Utils.BitMapToString(bitmap));
            jsonObject.put("message", editText.getText().toString().trim() + "");
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onSuccess(JSONObject response) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject response, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, response)) {
            // Only the Request_type1 reply, the visit submission, shows the message and finishes
            // the activity.
            if (requestType == Utils.Request_type1) {
                MyUtils.getInstance().showToast(this, response.optString("message"));
                finish();
            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }
}
