/*
 * Shows, per retailer, the products and cult cash figures fetched for the signed-in user. onCreate
 * sets up the toolbar and views, reads the stored user name and starts AsyncGetAdminProductList.
 * That task shows a progress dialog and posts the name as JSON to the inventory endpoint off the
 * main thread. It then parses the reply into a map from Retailer to its products, which feeds an
 * ExpandableListRetailerProducts adapter. An empty or unparseable reply hides the list and shows
 * the nothing-to-show image instead. The options menu opens the cart screen or goes back.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.ExpandableListRetailerProducts;
import com.jaltara.aunretailer.cultdistributor.model.AdminProduct;
import com.jaltara.aunretailer.cultdistributor.model.Retailer;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryStatusActivity extends AppCompatActivity {

    private ExpandableListView mExpandableListViewRetailerProducts;
    /**
     * Shown only when there is nothing to list; it and the list view are toggled so that just one
     * of them is visible.
     */
    private ImageView mNothingToShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.text_view_title);
        textView.setText("Product Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is drawn by the toolbar's own text view, so the action bar's default title is
        // cleared to keep it from appearing beside it.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mNothingToShow = (ImageView) findViewById(R.id.nothing_to_show);
        mExpandableListViewRetailerProducts = (ExpandableListView) findViewById(R.id.expandable_list_retailer_products);

        SharedPreferences sharedPreferences = getSharedPreferences
                ("user_shared", MODE_PRIVATE);
        // An empty name is sent when nothing is stored under AuthUser; the server reply then
        // decides what is shown.
        String username = sharedPreferences.getString("AuthUser", "");
        AsyncGetAdminProductList asyncGetAdminProductList = new AsyncGetAdminProductList(username);
        asyncGetAdminProductList.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Clearing first keeps the menu items from being added twice if the menu is built again.
        menu.clear();
        menuInflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_cart) {
            if (item.getItemId() == R.id.action_cart) {
                Intent intent = new Intent(InventoryStatusActivity.this,
                        CartAdminActivity.class);
                startActivity(intent);
            }
        }
        // Both the up arrow and the cart item still fall through to the superclass, whose result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask: doInBackground returns the reply text as an Object, and onPostExecute parses
     * it on the main thread, the only place the views are touched. The progress dialog is created
     * with the task, shown in onPreExecute and dismissed first thing in onPostExecute.
     */
    class AsyncGetAdminProductList extends AsyncTask {

        private String urlString = UrlsDistributor.ADMIN_INVENTORY;
        private HashMap<Retailer, ArrayList<AdminProduct>> hashMapRetailerProducts;
        private ArrayList<AdminProduct> adminProductArrayList;
        /**
         * Accumulates the reply; it stays empty when there is no connection and is reset when the
         * read fails with an IOException.
         */
        private String response = "";
        private final String mUserName;
        ProgressDialog dialog = new ProgressDialog(InventoryStatusActivity.this);

        public AsyncGetAdminProductList(String username) {
            this.mUserName = username;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Getting Products...");
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Without an active connection no request is made and the empty response is returned,
            // which onPostExecute then fails to parse and reports as nothing to show.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(this.urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.connect();

                // The body is a single JSON object such as {"username":"..."} written as UTF-8;
                // closing the writer ends the request body before the response is read.
                JSONObject json = new JSONObject();
                json.put("username", this.mUserName);

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(json.toString());
                writer.flush();
                writer.close();

                Scanner inStream = new Scanner(conn.getInputStream());

                // Lines are joined without separators, which does not change the JSON, since line
                // breaks are only whitespace there.
                while (inStream.hasNextLine())
                    this.response += (inStream.nextLine());
                inStream.close();
                Log.i("res", response);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Only an I/O failure resets the response, discarding any part already read.
                this.response = "";
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            }

            return this.response;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            dialog.dismiss();

            try {
                // The reply must look like {"product_list":[{"retailer":...,
                // "cult_cash_promotional":..., "cult_cash_transactional":..., "details":[...]}]};
                // a missing product_list, retailer or details field throws JSONException and lands
                // in the catch below.
                JSONObject jsonObject = new JSONObject(o.toString());
                JSONArray jsonArrayRetailers = jsonObject.getJSONArray("product_list");

                if (jsonArrayRetailers.length() > 0) {
                    hashMapRetailerProducts = new HashMap<>();

                    for (int i = 0; i < jsonArrayRetailers.length(); i++) {
                        JSONObject jsonObjectRetailer = jsonArrayRetailers.getJSONObject(i);
                        String retailerName = jsonObjectRetailer.getString("retailer");
                        // optDouble yields NaN when a cash field is missing, so neither value is
                        // required.
                        Double promotionalCultCash = jsonObjectRetailer.optDouble("cult_cash_promotional");
                        Double transactionalCultCash = jsonObjectRetailer.optDouble("cult_cash_transactional");
                        Retailer retailer = new Retailer();
                        retailer.setRetailerName(retailerName);
                        retailer.setPromotionalCultCash(promotionalCultCash);
                        retailer.setTransactionalCultCash(transactionalCultCash);

                        JSONArray jsonArrayProducts = jsonObjectRetailer.getJSONArray("details");
                        // A new list per retailer, so each map entry keeps its own products.
                        adminProductArrayList = new ArrayList<>();

                        for (int j = 0; j < jsonArrayProducts.length(); j++) {
                            JSONObject jsonObjectProduct = jsonArrayProducts.getJSONObject(j);
                            AdminProduct adminProduct = new AdminProduct();
                            adminProduct.setName(jsonObjectProduct.getString("name"));
                            // The sold price is read as an int and stored as text, e.g. 250
                            // becomes "250".
                            adminProduct.setPrice(Integer.toString(jsonObjectProduct.getInt("sold_price")));
                            adminProduct.setProductId(jsonObjectProduct.getString("product_id"));
                            adminProduct.setStatus(jsonObjectProduct.getString("status"));
                            adminProduct.setQuantity(jsonObjectProduct.getInt("quantity"));

                            adminProductArrayList.add(adminProduct);
                        }
                        hashMapRetailerProducts.put(retailer, adminProductArrayList);
                        Log.i("size", ""+adminProductArrayList.size());
                    }
                }

                // The map stays null when product_list is empty, so this check also covers the
                // empty-array case.
                if (hashMapRetailerProducts != null && hashMapRetailerProducts.size() > 0) {
                    ExpandableListRetailerProducts expandableListRetailerProducts = new ExpandableListRetailerProducts(
                            InventoryStatusActivity.this,
                            hashMapRetailerProducts);
                    mExpandableListViewRetailerProducts.setAdapter(expandableListRetailerProducts);
                    mExpandableListViewRetailerProducts.setGroupIndicator(null);
                    // With a single retailer its group is opened straight away; with several, all
                    // start collapsed.
                    if (expandableListRetailerProducts.getGroupCount() == 1)
                        mExpandableListViewRetailerProducts.expandGroup(0);
                } else {
                    mExpandableListViewRetailerProducts.setVisibility(View.GONE);
                    mNothingToShow.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed is shown the same way as an empty one.
                mExpandableListViewRetailerProducts.setVisibility(View.GONE);
                mNothingToShow.setVisibility(View.VISIBLE);
            }
        }
    }

}
