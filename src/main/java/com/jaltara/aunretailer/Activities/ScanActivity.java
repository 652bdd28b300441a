/*
 * Lets a retailer look up one product by serial number, typed or scanned with the ZXing scanner,
 * and then record its sale. A tap on the toolbar side text either asks for permissions or starts a
 * scan. A scan result or the submit button sends the serial to the product lookup, and a status-1
 * reply fills the product card and stores the price and serial. The sell button posts those stored
 * values as an order, and both requests report back through onSuccess, told apart by their request
 * type.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class ScanActivity extends ClaimBaseActivity implements ServerResponseListener, View.OnClickListener {
    /**
     * Request code handled in onActivityResult, where an OK result restarts this screen with its
     * own launch intent.
     */
    private final int STATUS_NO_MORE_PRODUCTS = 100;
    private TextView name, serial, price, category;
    private String serialNo;
    private LinearLayout ll_product;
    private EditText editText;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 111;
    private int PERMISSION_ALL = 1;
    private SharedPreferences sp;
    /**
     * Stays empty unless the launch intent carries extras; it is sent as "username" in the lookup
     * and as "retailer_id" in the sale.
     */
    private String retailerId = "";
    /**
     * All four must be granted before the side text will start the scanner.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Set only by parseProduct from the product's sold_price; together with serialNo it gates the
     * sell button.
     */
    private String totalAMount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_scan);

        sp = getSharedPreferences("user_shared", MODE_PRIVATE);
        if (getIntent().getExtras() != null) {
            retailerId = getIntent().getExtras().getString("retailer_id");
        }
        initViews();
    }

    private void initViews() {
        if (title_top != null) {
            title_top.setText("Sell Product");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));

        side_text.setVisibility(View.VISIBLE);
        side_text.setText("Scan");

        editText = (EditText) findViewById(R.id.et_serial_number);

        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        name = (TextView) findViewById(R.id.p_name);
        serial = (TextView) findViewById(R.id.p_serial);
        price = (TextView) findViewById(R.id.p_price);
        category = (TextView) findViewById(R.id.p_category);

        side_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any permission is missing, all four are requested again and this tap does not
                // start the scan; only a tap made while all are granted clears the typed serial
                // and opens the scanner.
                if (!hasPermissions(ScanActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(ScanActivity.this,
                            PERMISSIONS, PERMISSION_ALL);
                } else {
                    editText.getText().clear();
                    new IntentIntegrator(ScanActivity.this).initiateScan();
                }
            }
        });

        findViewById(R.id.submit_scan).setOnClickListener(this);
        findViewById(R.id.p_sell).setOnClickListener(this);
    }

    /**
     * Returns false at the first permission not granted; below Android M, or with a null context
     * or array, the loop is skipped and the result is true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the lookup as request type 1 so onSuccess routes the reply to the product card; when
     * offline, no request is sent and no progress dialog is shown.
     */
    private void hitServerSerial(String action) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.PRODUCT_FOR_SERIAL,
                    getJson(action), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Builds {"username": retailerId, "serial": serial}; on a JSON error an empty body is returned
     * instead.
     */
    private String getJson(String serial) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", retailerId);
            jsonObject.put("serial", serial);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Type 1 replies show the product card only when status is 1, otherwise hide it and show the
     * server's msg. Type 2 replies show msg in every case and close the screen when status is 0;
     * any other status keeps it open.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, int request_type) {
        MyUtils.getInstance().hideProgressDialog();
        if (jsonObject != null) {
            if (request_type == Utils.Request_type1) {
                if (jsonObject.optInt("status") == 1) {
                    ll_product.setVisibility(View.VISIBLE);
                    parseProduct(jsonObject);
                } else {
                    ll_product.setVisibility(View.GONE);
                    MyUtils.getInstance().showToast(ScanActivity.this, jsonObject.optString("msg"));
                }
            } else if (request_type == Utils.Request_type2) {
                int status = jsonObject.optInt("status");
                MyUtils.getInstance().showToast(ScanActivity.this, jsonObject.optString("msg"));
                if (status == 0) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onError(String message) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Stores sold_price and serialnumber for a later sale before filling the labels; a reply
     * without a product object leaves the earlier values in place.
     */
    private void parseProduct(JSONObject jsonObject) {
        try {
            JSONObject dataJson = jsonObject.optJSONObject("product");
            if (dataJson != null) {
               totalAMount = dataJson.optString("sold_price");
                serialNo = dataJson.optString("serialnumber");
                name.setText("" + dataJson.optString("name"));
                serial.setText("Serial: " + dataJson.optString("serialnumber"));
                price.setText("Price: \u20B9 " + dataJson.optString("sold_price"));
                category.setText("Category: " + dataJson.optString("category"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_scan:
                // Input is trimmed and upper-cased, so " ab12 " is looked up as "AB12"; blank
                // input only shows a prompt.
                if (editText != null && editText.getText().toString().trim().length() > 0) {
                    hitServerSerial(editText.getText().toString().trim().toUpperCase());
                } else {
                    MyUtils.getInstance().showToast(ScanActivity.this, "Please enter product serial");
                }
                break;
            case R.id.p_sell:
                // Both values come from a successful lookup; until one has filled them, the sale
                // is refused with a toast.
                if (totalAMount != null && totalAMount.length()>0 && serialNo != null && serialNo.length()>0) {
                    hitServerSell();
                } else {
                    MyUtils.getInstance().showToast(ScanActivity.this, "Product not found");
                }
                break;
        }
    }

    /**
     * Sent as request type 2 so onSuccess applies the sale handling to the reply.
     */
    private void hitServerSell() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.CUSTOMER_ORDER_SUBMIT,
                    getJSonSell(), Utils.Request_type2, ScanActivity.this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Posts a single-item order in which the price and serial lists each hold one entry ended by a
     * semicolon. A sold_price of "499" gives "499;", and both totals equal that price. Card,
     * mobile, coupon and promoter fields are sent empty.
     */
    private String getJSonSell() {
        try {
            JSONObject map = new JSONObject();
            map.put("retailer_id", retailerId);
            map.put("card_number", "");
            map.put("mobile_number", "");
            map.put("price_array", "" + totalAMount + ";");
            map.put("serial_array", serialNo + ";");
            map.put("coupon_code", "");
            map.put("total_amnt", "" + totalAMount);
            map.put("new_total_amnt", "" + totalAMount);
            map.put("user_details_used", false);
            map.put("promoter_mobile", "");
            return map.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // After the restart case, the method still goes on to the scanner parsing below.
            case STATUS_NO_MORE_PRODUCTS:
                if (resultCode == RESULT_OK) {
                    Intent existing = getIntent();
                    startActivity(existing);
                    finish();
                }
                break;
        }

        // parseActivityResult returns null for request codes not started by IntentIntegrator, so
        // those go to the superclass; a null content means the scanner returned without a code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                MyUtils.getInstance().showToast(this, "Scan Cancelled");
            } else {
                MyUtils.getInstance().showToast(this, "Scanned: " + result.getContents());
                hitServerSerial(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }
}
