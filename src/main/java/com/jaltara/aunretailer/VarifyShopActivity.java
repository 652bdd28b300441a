/*
 * Lists the retailer shops returned for the current user and lets them be filtered by verification
 * state. onCreate wires the radio group to three filter methods, attaches an adapter over shopList
 * and starts PostAsync. PostAsync posts the stored user id and user type and keeps the returned
 * ret_list array. Back on the main thread it turns each entry into a ShopData, adds it to shopList
 * and refreshes the current adapter. The filter methods build new adapters from shopList, so they
 * only see shops the fetch has already added. An error reply, parse failure or connection failure
 * shows a dialog whose OK button closes the activity.
 */
package com.jaltara.aunretailer;

import Classes.ShopData;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarifyShopActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * Master list that PostAsync fills; the filters copy from it and never change it.
     */
    private List<ShopData> shopList= new ArrayList<>();
    /**
     * Replaced by each filter method, so it always refers to the adapter currently on the list
     * view.
     */
    private VarifyShopsAdapter mAdapter;
    private RadioButton allShopsRadioBtn, varifiedRadioBtn, nonVarifiedRadioBtn;
    private RadioGroup radioGroup;
    ProgressBar progressBar;
    private TextView noShopFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varify_shop);

        listView = (ListView) findViewById(R.id.recycler_view);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        allShopsRadioBtn = (RadioButton) findViewById(R.id.all_shops_radio_btn);
        nonVarifiedRadioBtn = (RadioButton) findViewById(R.id.non_varified_radio_btn);
        varifiedRadioBtn = (RadioButton) findViewById(R.id.varified_radio_btn);
        progressBar = (ProgressBar) findViewById(R.id.progessbar);
        noShopFound = (TextView) findViewById(R.id.no_shop_textview);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked id is compared with the ids of the buttons found in onCreate; an id
                // matching none of them changes nothing.
                if (checkedId == allShopsRadioBtn.getId())
                {
                    setAllShops();
                }
                else if (checkedId == nonVarifiedRadioBtn.getId())
                {
                    setNonVarifiedShops();
                }
                else if (checkedId == varifiedRadioBtn.getId())
                {
                    setVarifiedShops();
                }
            }
        });

        mAdapter = new VarifyShopsAdapter(this,shopList);
        listView.setAdapter(mAdapter);



        new PostAsync().execute();

    }

    /**
     * Copies verified shops, in their original order, into a new list and swaps in an adapter over
     * it. An empty result shows an empty list.
     */
    private void setVarifiedShops() {
        List<ShopData> newShopList = new ArrayList<ShopData>();
        for (int i=0; i< shopList.size(); i++) {
            ShopData shopData = shopList.get(i);
            if (shopData.isVarified()) {
                newShopList.add(shopData);
            }
        }
        mAdapter = new VarifyShopsAdapter(this, newShopList);
        listView.setAdapter(mAdapter);
    }
    /**
     * Same as setVarifiedShops but keeps only unverified shops.
     */
    private void setNonVarifiedShops() {
        List<ShopData> newShopList = new ArrayList<ShopData>();
        for (int i=0; i< shopList.size(); i++) {
            ShopData shopData = shopList.get(i);
            if (!shopData.isVarified()) {
                newShopList.add(shopData);
            }
        }
        mAdapter = new VarifyShopsAdapter(this, newShopList);
        listView.setAdapter(mAdapter);
    }
    /**
     * Puts back an adapter over the master list itself, so later additions to shopList show after
     * notifyDataSetChanged.
     */
    private void setAllShops() {
        mAdapter = new VarifyShopsAdapter(this,shopList);
        listView.setAdapter(mAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.varify_shop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class PostAsync extends AsyncTask<String, Void, Boolean> {

        /**
         * Set only when the server answers yes; onPostExecute checks it for null.
         */
        JSONArray jsonArray;
        /**
         * Message shown by showAlert: the server's msg field, or a fixed connection-error text
         * when an exception occurs.
         */
        String toastText;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {

                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Connection and read timeouts are both 30000 milliseconds, that is 30 seconds
                    // each.
                    int timeoutConnection = 30000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 30000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    JSONObject finalJson = new JSONObject();

                    //Get current user

                    SharedPreferences sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);

                    // Missing preferences send empty strings for both fields.
                    finalJson.put("userId", sp.getString("AuthUser",""));
                    finalJson.put("userType", sp.getString("UserType",""));
                    HttpPost httpPost = new HttpPost(Utils.retailer_data_URI);
                    StringEntity se = new StringEntity(finalJson.toString());
                    httpPost.setEntity(se);
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    String mainlistResponse = null;
                    InputStream inputStream = null;
                    inputStream = httpResponse.getEntity().getContent();

            /* convert inputstream to string*/

                    mainlistResponse = Utils.convertInputStreamToString(inputStream);

                    // A reply whose response field is not yes returns false with the server's msg,
                    // which onPostExecute shows as an error. A reply lacking response or msg
                    // throws here and is reported as a connection error.
                    if (inputStream != null) {
                        JSONObject jsonResponse = new JSONObject(mainlistResponse);
                        String res = (String) jsonResponse.get("response");
                        toastText = (String) jsonResponse.get("msg");
                        if (res.equals("yes")) {
                            jsonArray = jsonResponse.getJSONArray("ret_list");
                            return true;
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                toastText= "Connection Error!!";
                    return false;
                }
                return false;


        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // isDestroyed exists only from API level 17. On a destroyed activity the task stops
            // before touching views or showing a dialog.
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed()) {
                    return;
                }
            }
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }

            if (!result) {
                showAlert(toastText);
            } else {
                try {
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ShopData shopData = new ShopData();
                            // Each field whose text is null is stored as an empty string. A
                            // missing key throws and ends the loop, but shops already added stay
                            // in the list.
                            shopData.setAddressLine1(jsonObject.getString("address1").equals("null") ? "" : jsonObject.getString("address1"));
                            shopData.setAddressLine2(jsonObject.getString("address2").equals("null") ? "" : jsonObject.getString("address2"));
                            shopData.setAlternateMobNo(jsonObject.getString("alternate_mobile").equals("null") ? "" : jsonObject.getString("alternate_mobile"));
                            shopData.setAniversaryDate(jsonObject.getString("shop_ani").equals("null") ? "" : jsonObject.getString("shop_ani"));
                            shopData.setEmailId(jsonObject.getString("email").equals("null") ? "" : jsonObject.getString("email"));
                            shopData.setLandmark(jsonObject.getString("landmark").equals("null") ? "" : jsonObject.getString("landmark"));
                            shopData.setMobileNo(jsonObject.getString("mobile").equals("null") ? "" : jsonObject.getString("mobile"));
                            shopData.setOwnerDateOfBirth(jsonObject.getString("dob").equals("null") ? "" : jsonObject.getString("dob"));
                            shopData.setPincode(jsonObject.getString("pincode").equals("null") ? "" : jsonObject.getString("pincode"));
                            shopData.setRetailerName(jsonObject.getString("prop_name").equals("null") ? "" : jsonObject.getString("prop_name"));
                            shopData.setShopCode(jsonObject.getString("retailerId").equals("null") ? "" : jsonObject.getString("retailerId"));
                            shopData.setShopName(jsonObject.getString("store_name").equals("null") ? "" : jsonObject.getString("store_name"));
                            shopData.setCity(jsonObject.getString("city").equals("null") ? "" : jsonObject.getString("city"));
                            shopData.setState(jsonObject.getString("state").equals("null") ? "" : jsonObject.getString("state"));
                            // The verification flag drives the filters and the row colour; the id
                            // is kept so the edit screen receives it.
                            shopData.setVarified(jsonObject.getBoolean("is_varified"));
                            shopData.setUniqueId(jsonObject.getString("id"));
                            shopList.add(shopData);
                        }
                    }
                } catch (JSONException e) {
                    // The parse error text is shown in the same dialog, so OK closes the activity.
                    showAlert(e.toString());
                }
                // Runs even after a parse error, so any shops added before it appear.
                mAdapter.notifyDataSetChanged();
                // Shown only when nothing was added. Nothing in this screen hides the message
                // again.
                if (shopList.size()==0){
                    noShopFound.setText("No shop to verify !");
                    noShopFound.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Every error path ends here, and pressing OK finishes the activity, so errors always
         * leave this screen.
         */
        public void showAlert(String toastText) {
            new AlertDialog.Builder(VarifyShopActivity.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
