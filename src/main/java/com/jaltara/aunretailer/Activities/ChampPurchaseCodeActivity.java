/*
 * Submits a purchase code for the stored "AuthUser" id. The base class provides the toolbar and
 * content frame, and the submit button allows the request only for non-blank input. A valid
 * response toasts the server's message and closes the screen. An error just dismisses the progress
 * dialog, leaving the code in place for another try.
 */
package com.jaltara.aunretailer.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class ChampPurchaseCodeActivity extends ClaimBaseActivity implements ServerResponseListener {

    private EditText editText;
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first, because the base class sets the shared layout and the toolbar fields
        // that initAddlayout and initViews use.
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        // Inflated before initViews so that findViewById can reach et_code and the submit button.
        initAddlayout(R.layout.activity_champ_purchasecode);

        initViews();
    }

    private void initViews() {
        if (title_top != null) {
            title_top.setText("Purchase Code");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        editText = (EditText) findViewById(R.id.et_code);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs on the trimmed text, matching the code that is sent.
                if (editText != null && editText.getText().toString().trim().length() > 0) {
                    hitServer();
                } else {
                    MyUtils.getInstance().showToast(ChampPurchaseCodeActivity.this, "Please enter purchase code");
                }

            }
        });

    }

    /**
     * Offline taps give no feedback and send nothing.
     */
    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);

            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.valid_purchase_code, getJson(), this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Sends the trimmed code, so "  AB12 " goes out as "AB12". Returns "" if building the JSON
     * throws.
     */
    private String getJson() {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("retailer_id", "" + sp.getString("AuthUser", ""));
            jsonObject.put("code", "" + editText.getText().toString().trim());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
        // The screen closes only on a response that MyUtils accepts; otherwise the user stays and
        // can edit the code.
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            MyUtils.getInstance().showToast(this, "" + jsonObject.optString("message"));
            finish();

        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();


    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }
}
