/*
 * Lets the user pick an existing shop from a list supplied by the server, or enter details of an
 * unregistered shop, and then opens UploadShopPicture with the chosen data. onStart resets the
 * list to a single prompt entry with setData and refetches it with hitServer. parseData appends
 * each returned shop and then one trailing "not registered" entry. The spinner listener reads
 * positions against that layout: position 0 is the prompt and the last position opens the new-shop
 * fields. A submit checks permissions, then isValidate, then GPS, and reads shop_name, retailer_id
 * and isNewShop, which the listener and isValidate write.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Adapters.ShopSpinnerAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.ShopModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisitShopActivity extends ClaimBaseActivity implements ServerResponseListener, View.OnClickListener {
    private Spinner spinner;
    private LinearLayout ll_new_shop;
    private EditText editText, editText1, editText2;
    /**
     * A non-empty value with the new-shop panel hidden means an existing shop is selected. setData
     * and choosing the last entry both clear it.
     */
    private String shop_name;
    private TextView visited_count, pending_count;
    private ArrayList<ShopModel> shopModelArrayList;
    /**
     * This is set only by isValidate, just before a submit goes ahead.
     */
    private boolean isNewShop = false;
    private SharedPreferences sp;
    private String retailer_id;
    /**
     * The adapter is made once over shopModelArrayList. Later refreshes mutate that same list and
     * call notifyDataSetChanged.
     */
    private ShopSpinnerAdapter adapter;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        initAddlayout(R.layout.activity_shop_visit);
        initViews();

        // If any of the four permissions is missing, all of them are requested in one dialog.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }


    /**
     * Field initializers run before onCreate, so these are set when onCreate uses them even though
     * they are declared below it.
     */
    private int PERMISSION_ALL = 1;
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0, or with a null argument, this returns true without checking, since
        // runtime permission checks apply only from that version. Otherwise it returns false at
        // the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void setData() {

        // Resets the selection state and the new-shop inputs before each reload, leaving the list
        // as just the prompt entry.
        shop_name = "";
        ll_new_shop.setVisibility(View.GONE);
        editText.getText().clear();
        editText1.getText().clear();
        editText2.getText().clear();
        if (shopModelArrayList == null) {
            shopModelArrayList = new ArrayList<>();
        } else {
            // The list is cleared in place rather than replaced, so the existing adapter keeps
            // showing this same list.
            shopModelArrayList.clear();
        }
        // The prompt entry at index 0 has an empty retailer id, and the spinner listener ignores
        // it.
        ShopModel shopModel = new ShopModel();
        shopModel.setRetailer_id("");
        shopModel.setShop_name("Please select shop name");
        shopModelArrayList.add(shopModel);
        setAdapter();
    }


    protected void onStart() {
        super.onStart();
        // This runs on every start, so returning from UploadShopPicture clears the form and
        // reloads the shops and counts. setData must come first so that parseData appends onto a
        // list holding only the prompt.
        setData();
        hitServer();
    }

    private void initViews() {

        if (title_top != null)
            title_top.setText("Shop Visit");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        spinner = (Spinner) findViewById(R.id.shop_spinner);
        editText = (EditText) findViewById(R.id.et_new_shop);
        editText1 = (EditText) findViewById(R.id.et_shop_owner);
        editText2 = (EditText) findViewById(R.id.et_shop_number);
        ll_new_shop = (LinearLayout) findViewById(R.id.ll_new_shop);
        visited_count = (TextView) findViewById(R.id.visited_count);
        pending_count = (TextView) findViewById(R.id.pending_count);

        findViewById(R.id.submit_shop).setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the prompt changes nothing, so the earlier shop_name and panel state
                // remain.
                if (position != 0) {
                    // For example, with three shops the list has five entries: positions 1 to 3
                    // pick a shop and position 4 opens the new-shop panel. With only the prompt,
                    // size minus one is 0, which the outer check already excludes.
                    if (position == shopModelArrayList.size() - 1) {
                        ll_new_shop.setVisibility(View.VISIBLE);
                        shop_name = "";
                        retailer_id = "";
                    } else {
                        shop_name = shopModelArrayList.get(position).getShop_name();
                        retailer_id = shopModelArrayList.get(position).getRetailer_id();
                        ll_new_shop.setVisibility(View.GONE);
                        editText.getText().clear();
                        editText1.getText().clear();
                        editText2.getText().clear();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // Request_type1 routes the reply to the two-argument onSuccess.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.shop_visit, getJson(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {

        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + sp.getString("AuthUser", ""));
            // The user type is sent as well, as an empty string if it is not stored.
            jsonObject.put("userType", "" + sp.getString("UserType", ""));
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            parseData(jsonObject);
        }
    }

    @Override
    public void onError(String appErrorMsg) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseData(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0) {
                // optInt shows 0 when a count is missing.
                visited_count.setText("" + dataObject.optInt("visited_count"));
                pending_count.setText("" + dataObject.optInt("pending_count"));
                JSONArray jsonArray = dataObject.optJSONArray("list");

                // With no shops returned, the counts still update, but no trailing entry is added
                // and the spinner keeps only the prompt.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Null or empty elements are skipped and add no entry.
                        if (object != null && object.length() > 0) {
                            ShopModel shopModel = new ShopModel();
                            shopModel.setRetailer_id(object.optString("retailer_id"));
                            shopModel.setShop_name(object.optString("shop_name"));
                            shopModelArrayList.add(shopModel);
                        }
                    }

                    // This entry must stay last, because the spinner listener treats the last
                    // position as a new shop.
                    ShopModel shopModel = new ShopModel();
                    shopModel.setRetailer_id("");
                    shopModel.setShop_name("Shop is not registered with AUN");
                    shopModelArrayList.add(shopModel);
                    setAdapter();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        if (shopModelArrayList != null && shopModelArrayList.size() > 0) {
            if (adapter == null) {
                adapter = new ShopSpinnerAdapter(this, R.layout.layout_shop_view, shopModelArrayList);
                spinner.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Each refresh returns the spinner to the prompt, which the listener ignores.
            spinner.setSelection(0);
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused")
                    final int id) {
                        // With setCancelable(false) only the buttons close the dialog, and No
                        // simply dismisses it.
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_shop:

                // While any permission is missing, a tap only asks again and goes no further.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else if (isValidate() && isLocationEnable()) {
                        Intent intent = new Intent(this, UploadShopPicture.class);
                        // For an existing shop, mobile and name are sent as empty strings, because
                        // selecting the shop cleared those fields.
                        intent.putExtra("isNewShop", isNewShop);
                        intent.putExtra("shop_name", shop_name);
                        intent.putExtra("retailer_id", retailer_id);
                        intent.putExtra("mobile", editText2.getText().toString().trim());
                        intent.putExtra("name", editText1.getText().toString().trim());
                        startActivity(intent);
                    }

                break;
            default:
                break;
        }
    }

    private boolean isLocationEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // Only the GPS provider counts; network location alone does not pass.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            buildAlertMessageNoGps();
            return false;
        }
        return true;
    }

    private boolean isValidate() {
        // The existing-shop path needs the panel hidden and a shop name set by the listener.
        // Otherwise the new-shop fields are checked in order: store name, owner, mobile. For
        // example, submitting with the prompt selected finds the panel hidden, shop_name empty and
        // the fields cleared, and shows "Please provide a store name".
        if (ll_new_shop.getVisibility() != View.VISIBLE && shop_name != null && shop_name.length() > 0) {
            isNewShop = false;
            return true;
        } else if (editText != null && editText.getText().toString().trim().length() > 0) {
            if (editText1 != null && editText1.getText().toString().trim().length() > 0) {
                if (editText2 != null && editText2.getText().toString().trim().length() > 0) {

                    // The trimmed mobile must be exactly ten characters long; nine or eleven are
                    // rejected.
                    if (editText2.getText().toString().trim().length() == 10) {
                        // The typed store name replaces shop_name, and the retailer id is blanked
                        // for a new shop.
                        shop_name = editText.getText().toString().trim();
                        retailer_id = "";
                        isNewShop = true;
                        return true;
                    } else {
                        MyUtils.getInstance().showToast(this, "Please enter valid mobile number");
                    }
                } else {
                    MyUtils.getInstance().showToast(this, "Please enter shop mobile number");
                }
            } else {
                MyUtils.getInstance().showToast(this, "Please enter shop owner name");
            }
        } else {
            MyUtils.getInstance().showToast(this, "Please provide a store name");
        }
        return false;
    }
}
