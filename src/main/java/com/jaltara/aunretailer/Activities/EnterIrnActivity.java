/*
 * Takes an IRN typed by the user and, once the trimmed text is exactly nine characters long, looks
 * it up on the server and opens SwapActivity with the reply. The text watcher calls hitServerIrn,
 * which reads the retailer id from the "user_shared" preferences and tags the request with
 * Utils.Request_type1. The two-argument onSuccess checks that tag and the validity of the reply
 * before navigating.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class EnterIrnActivity extends Activity implements ServerResponseListener {

    private EditText et_irn;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imei_taken);
        et_irn = (EditText) findViewById(R.id.et_irn);
        TextView textView = (TextView) findViewById(R.id.textView1);
        // The heading is set in code on top of the activity_imei_taken layout.
        textView.setText("DOA/ Swap");
        et_irn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This runs after every edit. Typing the ninth character sends a request, a tenth
                // sends nothing, and deleting back to nine sends again.
                if (s.toString().trim().length() == 9) {
                    hitServerIrn();
                }
            }
        });
    }

    private void hitServerIrn() {

        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            try {
                SharedPreferences sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
                JSONObject jsonObject = new JSONObject();
                // A missing AuthUser preference is sent as an empty retailer id.
                jsonObject.put("retailer_id", "" + sp.getString("AuthUser", ""));
                jsonObject.put("irn", "" + et_irn.getText().toString().trim());
                jsonObject.put("app", "retailer");
                // Request_type1 marks this lookup so that the two-argument onSuccess can recognise
                // its reply.
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_user_details, jsonObject.toString(), Utils.Request_type1, this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {

            if (requestType == Utils.Request_type1) {
                /**
                 *  Call the swap screen
                 */
                Intent intent = new Intent(this, SwapActivity.class);
                // The whole reply is handed to SwapActivity as text under the "json" extra.
                intent.putExtra("json", jsonObject.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(String appErrorMsg) {
        // On error the dialog is hidden, and a further edit that leaves nine characters retries.
        MyUtils.getInstance().hideProgressDialog();
    }
}
