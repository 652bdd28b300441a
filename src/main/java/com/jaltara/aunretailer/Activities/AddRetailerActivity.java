/*
 * Screen where the signed-in user submits a retailer identifier to the server; it closes itself
 * once the server reports the assignment. onCreate sets up the toolbar through the base activity's
 * initAddlayout, then wires the add button, which calls hitServer only when the text field is not
 * blank. hitServer posts getJson's body through VolleyRequest with this activity as the listener.
 * The single-argument onSuccess hides the progress dialog and passes valid replies to parseData,
 * which toasts the server message and finishes when is_assign is true.
 */
package com.jaltara.aunretailer.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class AddRetailerActivity extends ClaimBaseActivity implements ServerResponseListener{

    private EditText editText;
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAddlayout(R.layout.activity_add_retailer);
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        if (title_top != null) {
            title_top.setText("Add Retailer");
        }

        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        editText = (EditText) findViewById(R.id.et_name);
        // When started with extras, the screen switches to a change mode: it reveals the label
        // with the current retailer_id from the extras and changes the field's hint to ask for a
        // new id.
        if (getIntent().getExtras() != null){
            TextView textView = (TextView) findViewById(R.id.tv_name);
            textView.setVisibility(View.VISIBLE);
            textView.setText("Current Retailer: "+getIntent().getExtras().getString("retailer_id"));
            editText.setHint("Enter a new retailer id");
        }
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input, for example "  ", trims to length 0 and shows a
                // toast instead of sending a request.
                if (editText != null && editText.getText().toString().trim().length() > 0){
                    hitServer();
                } else {
                    MyUtils.getInstance().showToast(AddRetailerActivity.this,"Please enter retailer name");
                }
            }
        });
    }

    private void hitServer() {
        // With no network the method returns silently: no dialog, no request and no message.
        if (MyUtils.getInstance().isNetworkConnected(this)){
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.add_retailer,getJson(),this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Builds the request body {retailer_id, search}. retailer_id is the stored AuthUser login, or
     * empty when none is stored, and search is the trimmed field text. If building fails, an empty
     * string is returned.
     */
    private String getJson() {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("retailer_id",""+sp.getString("AuthUser",""));
            object.put("search",""+editText.getText().toString().trim());
            json = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this,jsonObject)){
            parseData(jsonObject);
        }
    }

    /**
     * Only dismisses the progress dialog; replies delivered with a request type are not parsed
     * here.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * The error text is dropped; only the progress dialog is hidden.
     */
    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseData(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0){
                MyUtils.getInstance().showToast(this,""+dataObject.optString("message"));
                // The message is toasted whether or not the assignment succeeded. Only is_assign
                // true closes the screen; otherwise the user stays on it and can try another id.
                if (dataObject.optBoolean("is_assign")){
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
