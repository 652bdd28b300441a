/*
 * Lets a signed-in user look up a retailer by name and then open that retailer's edit screen. The
 * Update button first checks that the name field is not blank. It then calls hitServer, which
 * posts the JSON from getJson to the retailer validation endpoint: the stored AuthUser value plus
 * the trimmed search text. This activity is the response listener. The single-argument onSuccess
 * hides the progress dialog and, when MyUtils accepts the response, parseData reads its "data"
 * object and starts EditRetailerInfo with the retailer id and role as extras.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class UpdateRetailerActivity extends ClaimBaseActivity implements ServerResponseListener {
    private EditText editText;
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_add_retailer);
        // The "user_shared" preferences hold the AuthUser value that getJson sends as
        // registered_by.
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);

        if (title_top != null)
            title_top.setText("Update Retailer");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.et_name);
        Button button = (Button) findViewById(R.id.add);
        button.setText("Update");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the text is trimmed, whitespace-only input such as "   " counts as empty
                // and shows the toast instead of sending a request.
                if (editText == null || editText.getText().toString().trim().length() <= 0) {
                    MyUtils.getInstance().showToast(UpdateRetailerActivity.this, "Please enter retailer name");
                } else
                    hitServer();
            }
        });
    }

    private void hitServer() {
        // A request is sent only when MyUtils reports a connection; otherwise no progress dialog
        // is opened, so none is left to hide.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // No request type is passed here, and only the single-argument onSuccess goes on to
            // parseData; the two-argument one just hides the dialog.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.retailer_validation, getJson(), this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registered_by", sp.getString("AuthUser", "") + "");
            jsonObject.put("search", editText.getText().toString().trim() + "");
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onSuccess(JSONObject response) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, response))
            parseData(response);
    }

    @Override
    public void onSuccess(JSONObject response, int requestType) {
        MyUtils.getInstance().hideProgressDialog();

    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }


    private void parseData(JSONObject response) {
        try {
            JSONObject jsonObject = response.optJSONObject("data");
            // An absent or empty "data" object leaves the user on this screen without navigating
            // anywhere.
            if (jsonObject != null && jsonObject.length() > 0) {
                Intent intent = new Intent(this, EditRetailerInfo.class);
                // optString returns "" for a missing key, so both extras arrive as strings and
                // never as null.
                intent.putExtra("retailer_id", "" + jsonObject.optString("retailer_id"));
                intent.putExtra("userType", "" + jsonObject.optString("role"));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
