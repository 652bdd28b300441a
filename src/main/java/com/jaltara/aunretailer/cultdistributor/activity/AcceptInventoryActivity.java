/*
 * Shows one of several order lists for the signed-in retailer, chosen by an integer "type" extra
 * in the launching intent. onCreate reads the stored "AuthUser" name and starts a background task
 * only when that name is non-empty. The task POSTs {"username": ...} as JSON to the endpoint for
 * the type and collects the reply text. Back on the UI thread, it parses the reply into
 * AcceptInventoryOrder objects, each holding its own AcceptInventoryItem lines, and hands them
 * with the type to AcceptPendingInventoryAdapter. An empty list or a status other than 1 shows the
 * placeholder image instead of the list.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.AcceptPendingInventoryAdapter;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryOrder;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view and placeholder image are looked up in onCreate. The adapter is only created once
 * a successful, non-empty reply has been parsed.
 */
public class AcceptInventoryActivity extends AppCompatActivity {

    private ListView mListViewAcceptOrders;
    private ImageView mNothingToShow;
    private AcceptPendingInventoryAdapter mPendingOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_inventory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewTitle = toolbar.findViewById(R.id.text_view_title);
        // The title is "Orders" for every list type. The action bar's own title is cleared so that
        // only this custom TextView shows.
        textViewTitle.setText("Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        // The expected values are 1 to 5, each matched to an endpoint in doInBackground. A missing
        // extra reads as 0.
        final int type = getIntent().getIntExtra("type", 0);

        mListViewAcceptOrders = findViewById(R.id.listview_pending_orders);
        mNothingToShow = findViewById(R.id.nothing_to_show);

        SharedPreferences mSharedPreferences = getSharedPreferences("user_shared", 0);
        // An empty default means "not signed in". In that case no request is made, no progress
        // dialog appears, and the screen keeps its layout defaults.
        final String username = mSharedPreferences.getString("AuthUser", "");

        if (username.length() > 0) {
            AsyncTaskGetPendingOrders asyncTaskGetPendingOrders = new AsyncTaskGetPendingOrders(username, type);
            asyncTaskGetPendingOrders.execute();
        }


    }

    /**
     * The toolbar's home arrow acts as back, and the cart action opens CartAdminActivity. Both
     * cases still fall through to the superclass call for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_cart) {
            if (item.getItemId() == R.id.action_cart) {
                Intent cartIntent =new Intent(this, CartAdminActivity.class);
                startActivity(cartIntent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask: doInBackground returns the reply string as an Object, and onPostExecute
     * receives that same string. Each instance runs once, on the UI thread's behalf.
     */
    class AsyncTaskGetPendingOrders extends AsyncTask {
        private final String mUsername;
        private int mType;
        /**
         * Starts as "" and grows line by line. Whatever it holds when doInBackground ends is
         * passed to onPostExecute, even after an error or when offline.
         */
        private String response;
        private ArrayList<AcceptInventoryOrder> acceptInventoryOrders;
        /**
         * Replaced with a fresh list for every order, so each order keeps its own item list rather
         * than sharing one.
         */
        private ArrayList<AcceptInventoryItem> acceptInventoryItems;
        private ProgressDialog mProgressDialog;

        AsyncTaskGetPendingOrders(String username, int type) {
            response = "";
            mUsername = username;
            mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the UI thread before the request starts. It is dismissed first
            // thing in onPostExecute, whatever the outcome.
            mProgressDialog =new ProgressDialog(AcceptInventoryActivity.this);
            mProgressDialog.setMessage("Getting orders...");
            mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // When offline, the request is skipped and "" is returned. new JSONObject("") then
            // throws JSONException in onPostExecute, so the dialog closes with nothing shown and
            // no message.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                BufferedWriter writer = null;
                Scanner inStream = null;
                try {
                    // The order list type decides which endpoint is queried
                    URL url = null;
                    if (mType == 1) {
                        url = new URL(UrlsDistributor.PENDING_ORDERS);
                    } else if (mType == 2) {
                        url = new URL(UrlsDistributor.REQUESTED_ORDERS_BY_CHILD);
                    } else if (mType == 3) {
                        url = new URL(UrlsDistributor.REJECT_ORDER_DETAILS);
                    } else if (mType == 4) {
                        url = new URL(UrlsDistributor.SALE_RETURN_DETAILS);
                    } else if (mType == 5){
                        url =new URL(UrlsDistributor.SEND_ORDER_DETAILS);
                    }

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    // The request body is only {"username": "<stored AuthUser>"}. No Content-Type
                    // header is set.
                    JSONObject json = new JSONObject();

                    json.put("username", mUsername);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    writer = new BufferedWriter(
                            new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    // Flushing pushes the JSON body out before the reply is read from the input
                    // stream.
                    writer.flush();

                    inStream = new Scanner(conn.getInputStream());

                    // nextLine strips line terminators, so a multi-line reply is joined without
                    // separators, which still parses as JSON.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    Log.i("res", response);
                    conn.disconnect();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs on both success and failure: the reader first, then the writer,
                    // then the connection.
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            JSONArray jsonArrayOrders;
            mProgressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                String msg =jsonObject.optString("msg");
                // optInt yields 0 when "status" is missing or not numeric, so any reply without
                // status 1 takes the else branch.
                if (jsonObject.optInt("status") == 1) {
                    // getJSONArray throws when "order_list" is missing. The catch below then
                    // abandons the whole parse without changing visibility.
                    jsonArrayOrders = jsonObject.getJSONArray("order_list");
                    acceptInventoryOrders = new ArrayList<>();
                    for (int i = 0; i < jsonArrayOrders.length(); i++) {
                        JSONObject jsonObjectOrder = jsonArrayOrders.getJSONObject(i);

                        AcceptInventoryOrder acceptInventoryOrder = new AcceptInventoryOrder();
                        // Missing order fields fall back to opt* defaults: 0 for ints and "" for
                        // strings.
                        acceptInventoryOrder.setOrderId(jsonObjectOrder.optInt("orderid"));
                        acceptInventoryOrder.setTotalQty(jsonObjectOrder.optInt("total_quantity"));
                        acceptInventoryOrder.setSender(jsonObjectOrder.optString("sent_by"));
                        acceptInventoryOrder.setReceiver(jsonObjectOrder.optString("sent_to"));
                        acceptInventoryOrder.setAddress(jsonObjectOrder.optString("address"));
                        acceptInventoryOrder.setReason(jsonObjectOrder.optString("reason"));
                        acceptInventoryOrder.setDate(jsonObjectOrder.optString("date"));
                        acceptInventoryOrder.setInvoicePath(jsonObjectOrder.optString("invoice"));
                        acceptInventoryOrder.setDeliveryChallanPath(jsonObjectOrder.optString("delivery_chalan"));
                        acceptInventoryOrder.setTransfer_type(jsonObjectOrder.optString("transfer_type"));

                        // "details" is required. One order without it throws and discards every
                        // order parsed so far, because the adapter is only set after the loop.
                        JSONArray jsonArrayItems = jsonObjectOrder.getJSONArray("details");
                        acceptInventoryItems = new ArrayList<>();
                        for (int j = 0; j < jsonArrayItems.length(); j++) {
                            JSONObject jsonObjectItem = jsonArrayItems.getJSONObject(j);

                            AcceptInventoryItem acceptInventoryItem = new AcceptInventoryItem();
                            // optDouble yields NaN when "price" is missing or not numeric.
                            acceptInventoryItem.setPrice(jsonObjectItem.optDouble("price"));
                            acceptInventoryItem.setSerialNo(jsonObjectItem.optString("serial_number"));
                            acceptInventoryItem.setProductName(jsonObjectItem.optString("name"));
                            acceptInventoryItem.setProductQty(jsonObjectItem.optInt("quantity"));

                            acceptInventoryItems.add(acceptInventoryItem);
                        }
                        acceptInventoryOrder.setAcceptInventoryItems(acceptInventoryItems);
                        acceptInventoryOrders.add(acceptInventoryOrder);
                    }
                    if (acceptInventoryOrders.size() > 0) {
                        mNothingToShow.setVisibility(View.GONE);
                        // mType is passed along so the adapter knows which list type it is
                        // rendering. Example: type 3 shows rejected orders from
                        // REJECT_ORDER_DETAILS.
                        mPendingOrderAdapter = new AcceptPendingInventoryAdapter(AcceptInventoryActivity.this, acceptInventoryOrders, mType);
                        mListViewAcceptOrders.setAdapter(mPendingOrderAdapter);
                        mPendingOrderAdapter.notifyDataSetChanged();

                        mListViewAcceptOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            }
                        });

                    } else {
                        // The empty list is hidden so only the placeholder image shows.
                        mNothingToShow.setVisibility(View.VISIBLE);
                        mListViewAcceptOrders.setVisibility(View.GONE);
                    }
                } else {
                    // optString returns "" when "msg" is absent, so a toast appears only when the
                    // server sent a message.
                    if (msg.length() > 0) {
                        Toast.makeText(AcceptInventoryActivity.this,msg, Toast.LENGTH_SHORT).show();
                    }
                    mNothingToShow.setVisibility(View.VISIBLE);
                    mListViewAcceptOrders.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Malformed or empty replies end here with only a stack trace. The progress dialog
                // has already been dismissed.
                e.printStackTrace();
            }

        }
    }
}
