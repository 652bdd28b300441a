/*
 * Loads the registered retailers for the signed-in user and lists them. On creation the view is
 * bound, then a JSON request is queued whose body carries the stored "AuthUser" value as
 * "sent_by", with a progress dialog up until either callback closes it. A successful response with
 * a non-empty "list" array becomes retailer models: Gson fills each one, then the nested owner,
 * address, shop, IA and bank objects are parsed and attached through setters. These models feed a
 * vertical list. A false "response" flag toasts the server's error message, and a network failure
 * toasts the Volley error reason.
 */
package com.jaltara.aunretailer.EzCred;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EzCredRegisteredUsersActivity extends AppCompatActivity {

    private static final String TAG = "EzCredRegisteredUsers";
    private RecyclerView mRecyclerViewRegisteredUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_cred_registered_users);
        // Views are bound before the request is queued, so the recycler view field is set by the
        // time the response callback fills it.
        initViews();
        makeRegisteredUsersRequest();
    }

    private void initViews() {
        mRecyclerViewRegisteredUsers = findViewById(R.id.recyclerViewRegisteredUsers);
    }

    /**
     * A fresh adapter and a vertical, non-reversed layout manager are installed on every call.
     */
    private void setRecyclerViewRegisteredUsers(ArrayList<EzCredRetailerModel> ezCredRetailerModels) {
        EzCredRegisteredUserAdapter ezCredRegisteredUserAdapter = new EzCredRegisteredUserAdapter(this, ezCredRetailerModels);
        mRecyclerViewRegisteredUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewRegisteredUsers.setAdapter(ezCredRegisteredUserAdapter);
    }

    public void makeRegisteredUsersRequest() {

        Map<String, String> map = new HashMap<String, String>();
        // Missing preference gives an empty string, so the request is still sent with "sent_by"
        // set to "".
        map.put("sent_by", getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", ""));

        final ProgressDialog mProgressDialog = new ProgressDialog(EzCredRegisteredUsersActivity.this);
        // Not cancelable, so the dialog stays up until one of the two callbacks dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Getting Registered Users...");

        // Volley's JsonObjectRequest sends a POST when given a non-null body, as here, with the
        // map serialised as the JSON body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Utils.GET_EZCRED_REGISTERED_USERS,
                new JSONObject(map),
                response -> {
                    // Each callback dismisses only a dialog that is still showing.
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    parseRegisteredUsersResponse(response);
                }, error -> {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            Methods.showLongToast(EzCredRegisteredUsersActivity.this, "Error: " + VolleySingleton.volleyErrorReason(error));
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        // Volley delivers callbacks on the main thread, which is running this method, so show()
        // runs before either callback can dismiss the dialog.
        mProgressDialog.show();
    }

    private void parseRegisteredUsersResponse(JSONObject response) {

        // optBoolean yields false when "response" is absent or not a boolean, which routes to the
        // error branch.
        boolean responseStatus = response.optBoolean("response");
        if (responseStatus) {
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            JSONArray jsonArray = data.optJSONArray("list");
            // A missing or empty list leaves the screen without an adapter and shows no message.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<EzCredRetailerModel> ezCredRetailerModels = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gson gson = new Gson();
                    JSONObject  jsonObjectRetailer= jsonArray.optJSONObject(i);


                    // Gson fills the top-level fields by matching field names; the nested models
                    // below are parsed separately and set over them.
                    EzCredRetailerModel ezCredRetailerModel = gson.fromJson(jsonObjectRetailer.toString(), EzCredRetailerModel.class);
                    // The JSON key "is_pending" differs from the field name isPending that Gson
                    // matches by default, so the flag is copied by hand.
                    ezCredRetailerModel.setPending(jsonObjectRetailer.optBoolean("is_pending"));
                    EzCredOwnerModel ezCredOwnerModel1 = gson.fromJson(jsonObjectRetailer.optJSONObject("owner1").toString(), EzCredOwnerModel.class);
                    // The second owner is optional: an absent "owner2" object gives null.
                    EzCredOwnerModel ezCredOwnerModel2 = jsonObjectRetailer.optJSONObject("owner2") == null ? null : gson.fromJson(jsonObjectRetailer.optJSONObject("owner2").toString(), EzCredOwnerModel.class);
                    EzCredAddressModel permanentAddress = gson.fromJson(jsonObjectRetailer.optJSONObject("permanentAddress").toString(), EzCredAddressModel.class);
                    // optString returns "null" for a JSON null and "" for a missing key, so the
                    // type is set only from real text. Text that names no AddressType constant
                    // makes valueOf throw IllegalArgumentException.
                    if (!"null".equals(jsonObjectRetailer.optJSONObject("permanentAddress").optString("addressType"))
                            && jsonObjectRetailer.optJSONObject("permanentAddress").optString("addressType").trim().length() > 0)
                        permanentAddress.setAddressType(AddressType.valueOf(jsonObjectRetailer.optJSONObject("permanentAddress").optString("addressType")));
                    EzCredAddressModel correspondenceAddress = gson.fromJson(jsonObjectRetailer.optJSONObject("correspondenceAddress").toString(), EzCredAddressModel.class);
                    if (!"null".equals(jsonObjectRetailer.optJSONObject("correspondenceAddress").optString("addressType"))
                            && jsonObjectRetailer.optJSONObject("correspondenceAddress").optString("addressType").trim().length() > 0)
                        correspondenceAddress.setAddressType(AddressType.valueOf(jsonObjectRetailer.optJSONObject("correspondenceAddress").optString("addressType")));

                    EzCredShopModel ezCredShopModel = gson.fromJson(jsonObjectRetailer.optJSONObject("shopModel").toString(), EzCredShopModel.class);
                    // The shop address is nested inside "shopModel" and is parsed on its own, then
                    // attached to the shop model below.
                    EzCredAddressModel shopAddress = gson.fromJson(jsonObjectRetailer.optJSONObject("shopModel").optJSONObject("shopAddress").toString(), EzCredAddressModel.class);
                    if (jsonObjectRetailer.optJSONObject("shopModel").optJSONObject("shopAddress").optString("addressType") != null
                            && !"null".equals(jsonObjectRetailer.optJSONObject("shopModel").optJSONObject("shopAddress").optString("addressType"))
                            && jsonObjectRetailer.optJSONObject("shopModel").optJSONObject("shopAddress").optString("addressType").trim().length() > 0)
                        shopAddress.setAddressType(AddressType.valueOf(jsonObjectRetailer.optJSONObject("shopModel").optJSONObject("shopAddress").optString("addressType")));
                    if (shopAddress != null)
                        ezCredShopModel.setShopAddress(shopAddress);

                    EzCredIAModel ezCredIAModel = gson.fromJson(jsonObjectRetailer.optJSONObject("ezCredIAModel").toString(), EzCredIAModel.class);
                    EzCredBankDetailModel ezCredBankDetailModel = gson.fromJson(jsonObjectRetailer.optJSONObject("ezCredBankDetailModel").toString(), EzCredBankDetailModel.class);

                    ezCredRetailerModel.setOwner1(ezCredOwnerModel1);
                    ezCredRetailerModel.setOwner2(ezCredOwnerModel2);
                    ezCredRetailerModel.setPermanentAddress(permanentAddress);
                    ezCredRetailerModel.setCorrespondenceAddress(correspondenceAddress);
                    ezCredRetailerModel.setShopModel(ezCredShopModel);
                    ezCredRetailerModel.setEzCredBankDetailModel(ezCredBankDetailModel);
                    ezCredRetailerModel.setEzCredIAModel(ezCredIAModel);

                    // Models keep the server's list order, which becomes the display order.
                    ezCredRetailerModels.add(ezCredRetailerModel);
                }
                setRecyclerViewRegisteredUsers(ezCredRetailerModels);
            }
        } else {
            // When "response" is false, the message is read from "error"."error_message".
            JSONObject jsonObjectError = response.optJSONObject("error");
            String error = jsonObjectError.optString("error_message");
            Methods.showLongToast(EzCredRegisteredUsersActivity.this, error);
        }
    }
}
