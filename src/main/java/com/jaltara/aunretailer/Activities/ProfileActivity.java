/*
 * Shows and edits a retailer's profile. On creation it fills nine text fields from the server, and
 * on submit it sends them back. Both requests go through VolleyRequest with this activity as
 * listener, and the two-argument onSuccess tells them apart by the request-type flag. A load reply
 * fills the fields, while an edit reply shows the server message and starts a fresh load. Each
 * request shows a progress dialog that either success callback or onError hides. The retailer id
 * for both requests comes from UserPrefs, which must be built before initViews starts the first
 * load.
 */
package com.jaltara.aunretailer.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class ProfileActivity extends ClaimBaseActivity implements ServerResponseListener {
    /**
     * Source of the retailer id sent with every request; it is set in onCreate before any request
     * is built.
     */
    private UserPrefs prefs;

    /**
     * These fields are filled by parseData and read back by getUpdateJson; they are looked up in
     * initViews, so they stay null until then.
     */
    private EditText mobile;
    private EditText alternate_mobile;
    private EditText email;
    private EditText alternate_email;
    private EditText store_name;
    private EditText address1;
    private EditText address2;
    private EditText prop_name;
    private EditText landmark;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews because initViews ends with hitserver, whose request body reads
        // prefs.getUserName().
        prefs = new UserPrefs(this);

        initAddlayout(R.layout.activity_profile);
        initViews();
    }

    private void initViews() {
        if (title_top != null)
            title_top.setText("Edit Profile");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        mobile = (EditText) findViewById(R.id.mobile);
        alternate_mobile = (EditText) findViewById(R.id.alternate_mobile);
        email = (EditText) findViewById(R.id.email);
        alternate_email = (EditText) findViewById(R.id.alternate_email);
        store_name = (EditText) findViewById(R.id.store_name);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        prop_name = (EditText) findViewById(R.id.prop_name);
        landmark = (EditText) findViewById(R.id.landmark);


        // Submit runs isValidate first and sends the edit only when it passes; a failing check
        // shows its own toast and sends nothing.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate())
                    hitserverForEdit();
            }
        });

        // Starts the initial load at once so the form opens with the stored values.
        hitserver();
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. The mobile
     * must have at least 10 characters after trimming: "98765 43210" counts 11, including the
     * space, and passes, while "98765" fails. Next the email must be non-empty, and then it must
     * match Patterns.EMAIL_ADDRESS. The alternate, store and address fields are not checked.
     */
    private boolean isValidate() {
        if (mobile != null && mobile.getText().toString().trim().length() > 9) {
            if (email != null && email.getText().toString().trim().length() > 0) {
                if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    return true;
                } else {
                    MyUtils.getInstance().showToast(this, "Email id not valid");
                }
            } else {
                MyUtils.getInstance().showToast(this, "Please enter email id");
            }
        } else {
            MyUtils.getInstance().showToast(this, "Mobile no is not valid");
        }
        return false;
    }

    private void hitserver() {
        // With no connection nothing is sent and no dialog or message is shown, so the fields keep
        // their current text.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // Request_type1 marks this as a load, so onSuccess routes the reply to parseData.
            VolleyRequest request = new VolleyRequest(this, com.jaltara.aunretailer.Utils.profile_details, getUserJson(), com.jaltara.aunretailer.Utils.Request_type1, this);
            request.executeToServer();
        }
    }

    private void hitserverForEdit() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // Request_type2 marks this as an edit; onSuccess toasts the reply's message and then
            // reloads.
            VolleyRequest request = new VolleyRequest(this, com.jaltara.aunretailer.Utils.edit_profile, getUpdateJson(), com.jaltara.aunretailer.Utils.Request_type2, this);
            request.executeToServer();
        }
    }

    private String getUserJson() {
        String jsonInString = "";
        try {
            JSONObject mainObject = new JSONObject();
            // Concatenating with "" makes the value a String, so a null user name would be sent as
            // the text "null".
            mainObject.put("retailer_id", "" + prefs.getUserName());
            jsonInString = mainObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonInString;
    }

    @Override
    public void onSuccess(JSONObject response) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject response, int flag) {
        MyUtils.getInstance().hideProgressDialog();

        // Replies that isJsonValid rejects are dropped once the dialog is hidden.
        if (MyUtils.getInstance().isJsonValid(this, response)) {
            if (flag == com.jaltara.aunretailer.Utils.Request_type1) {
                parseData(response);
            }else if (flag == com.jaltara.aunretailer.Utils.Request_type2) {
                MyUtils.getInstance().showToast(this,response.optString("message"));
                // Reloading after a successful edit refreshes the form with what the server now
                // holds.
                hitserver();
            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseData(JSONObject jsonObject) {
        try {
            // If the reply has no data object, object is null and the first optString throws; the
            // catch below prints it and no field changes. Missing keys come back from optString as
            // empty strings.
            JSONObject object = jsonObject.optJSONObject("data");
            String mobile_s = object.optString("mobile");
            String alternate_mobile_s = object.optString("alternate_mobile");
            String email_s = object.optString("email");
            String alternate_email_s = object.optString("alternate_email");
            String store_name_s = object.optString("store_name");
            String prop_name_s = object.optString("prop_name");
            String address1_s = object.optString("address1");
            String address2_s = object.optString("address2");
            String landmark_s = object.optString("landmark");

            // Each value passes through getString, so empty or "null" values show as blank fields.
            mobile.setText(getString(mobile_s));
            alternate_mobile.setText(getString(alternate_mobile_s));
            email.setText(getString(email_s));
            alternate_email.setText(getString(alternate_email_s));
            store_name.setText(getString(store_name_s));
            prop_name.setText(getString(prop_name_s));
            address1.setText(getString(address1_s));
            address2.setText(getString(address2_s));
            landmark.setText(getString(landmark_s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps null, empty and the literal "null" to an empty string
    private String getString(String value) {
        if (value != null) {
            if (value.length() <= 0 || value.equalsIgnoreCase("null")) {
                value = "";
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Sends all nine fields, trimmed, plus the retailer id in one flat object. A blank optional
     * field is sent as an empty string rather than left out.
     */
    private String getUpdateJson() {
        String jsonInString = "";

        try {
            JSONObject rootJsonObj = new JSONObject();

            rootJsonObj.put("retailer_id","" +  prefs.getUserName());
            rootJsonObj.put("mobile",""+ mobile.getText().toString().trim());
            rootJsonObj.put("alternate_mobile",""+ alternate_mobile.getText().toString().trim());
            rootJsonObj.put("email",""+ email.getText().toString().trim());
            rootJsonObj.put("alternate_email",""+ alternate_email.getText().toString().trim());
            rootJsonObj.put("store_name",""+ store_name.getText().toString().trim());
            rootJsonObj.put("address1",""+ address1.getText().toString().trim());
            rootJsonObj.put("address2",""+ address2.getText().toString().trim());
            rootJsonObj.put("prop_name",""+ prop_name.getText().toString().trim());
            rootJsonObj.put("landmark",""+ landmark.getText().toString().trim());

            jsonInString = rootJsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonInString;
    }
}
