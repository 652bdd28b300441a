/*
 * Lets the user submit a sales return for products chosen in an expandable list. The list adapter
 * is built from a SalesReturnModel passed in the "model" intent extra. On submit, the adapter's
 * map of selected serials is flattened into three parallel semicolon-separated strings for
 * serials, conditions and comments. These strings, the stored username and the model's sender
 * user, invoice id and addresses go to an AsyncTask that posts them as JSON. A "yes" response
 * closes the screen, and the msg field of any parseable reply is shown as a toast.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.ExpandableListSalesReturnProducts;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnModel;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesReturnSelectItemsActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the "model" intent extra, which supplies the sender user, invoice id
     * and both addresses sent with the return.
     */
    private SalesReturnModel salesReturnModel = new SalesReturnModel();

    private ImageView mNothingToShow;
    private ExpandableListView mExpandableListViewProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_select_items);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        textViewToolbarTitle.setText("Sales Return");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Will not show application title.
        getSupportActionBar().setTitle(null);
        // Set custom back icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mNothingToShow = (ImageView) findViewById(R.id.nothing_to_show);
        mExpandableListViewProducts = (ExpandableListView) findViewById(R.id.expandable_list_products);

        // Shared preference to get stored username field.
        SharedPreferences sharedPreferences = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        // Get stored username.
        final String username = sharedPreferences.getString("AuthUser", "");

        salesReturnModel = getIntent().getParcelableExtra("model");

        // The adapter holds the map of selected products, which the submit handler reads back
        // directly through its hashMap field.
        final ExpandableListSalesReturnProducts expandableListSalesReturnProducts = new ExpandableListSalesReturnProducts(this, salesReturnModel);
        mExpandableListViewProducts.setAdapter(expandableListSalesReturnProducts);
        // Remove collapsing group indicator.
        mExpandableListViewProducts.setGroupIndicator(null);

        Button buttonSubmit = (Button) findViewById(R.id.btn_submit_return);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder stringBuilderSerials = new StringBuilder();
                StringBuilder stringBuilderComments = new StringBuilder();
                StringBuilder stringBuilderConditions = new StringBuilder();

                HashMap<String, ArrayList<String>> hashMap = expandableListSalesReturnProducts.hashMap;
                // Iterates over a copy of the adapter's map, so the remove call below empties only
                // the copy and leaves the adapter's selections as they were.
                Iterator<Map.Entry<String, ArrayList<String>>> iterator = new HashMap<String, ArrayList<String>>(hashMap).entrySet().iterator();
                while (iterator.hasNext()) {
                    // Each entry maps a serial to a list holding the condition and the comment.
                    // For {"S1":["Good","ok"],"S2":["Damaged","torn"]} the loop yields serials
                    // "S1;S2;", conditions "Good;Damaged;" and comments "ok;torn;". Each string
                    // has a trailing semicolon and follows the map's iteration order, so the three
                    // strings stay aligned by position.
                    Map.Entry<String, ArrayList<String>> pair = iterator.next();

                    // Get selected products only.
                    stringBuilderSerials.append(pair.getKey());
                    stringBuilderSerials.append(";");

                    // Element 0 is the condition and element 1 is the comment, so each value list
                    // needs at least two elements or these lookups throw.
                    stringBuilderConditions.append(hashMap.get(pair.getKey()).get(0));
                    stringBuilderConditions.append(";");

                    stringBuilderComments.append(hashMap.get(pair.getKey()).get(1));
                    stringBuilderComments.append(";");

                    iterator.remove();
                }


                // Call async task to submit return.
                if (stringBuilderSerials.length() > 0) {
                    // The serials string is non-empty only if at least one product was selected.
                    // Otherwise the toast below asks for a selection and no request is made.
                    AsyncTaskReturnSales asyncTaskReturnSales = new AsyncTaskReturnSales(
                            username,
                            salesReturnModel.getSenderUser(),
                            stringBuilderSerials.toString(),
                            stringBuilderComments.toString(),
                            stringBuilderConditions.toString(),
                            salesReturnModel.getInvoiceId(),
                            salesReturnModel.getSenderAddress(),
                            salesReturnModel.getReceiverAddress());
                    asyncTaskReturnSales.execute();
                }
                else {
                    Toast.makeText(SalesReturnSelectItemsActivity.this, "Select atleast one product.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Async task to submit sales returns.
     */
    class AsyncTaskReturnSales extends AsyncTask<Object, String, String> {
        /**
         * Request values are fixed at construction. onPreExecute, doInBackground and onPostExecute
         * then run in that order, with only doInBackground off the main thread.
         */
        private final String mUsername;
        private final String mParent;
        private final String mSerials;
        private final String mComments;
        private final String mConditions;
        private final String mInvoiceId;
        private final String mSenderAddress;
        private final String mReceiverAddress;
        private ProgressDialog progressDialog;

        public AsyncTaskReturnSales(String username, String parent, String serials, String comments, String conditions,
                                    String invoiceId, String senderAddress, String receiverAddress) {
            mUsername = username;
            mParent = parent;
            mSerials = serials;
            mComments = comments;
            mConditions = conditions;
            mInvoiceId = invoiceId;
            mSenderAddress = senderAddress;
            mReceiverAddress = receiverAddress;
        }

        /**
         * Accumulates the response body. It stays empty when there is no connection or the request
         * fails before anything is read, and onPostExecute reports that as a failure.
         */
        private String response = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SalesReturnSelectItemsActivity.this);
            progressDialog.setMessage("Requesting return...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // Without an active connection no request is made and the empty response is returned.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                try {
                    URL url = new URL(UrlsDistributor.SALES_RETURN_SUBMIT);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    // The semicolon-joined strings go out as plain JSON string values, so the
                    // server receives, for example, "S1;S2;" under serialnum.
                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("parent", mParent);
                    json.put("comment", mComments);
                    json.put("serialnum", mSerials);
                    json.put("condition", mConditions);
                    json.put("invoice_id", mInvoiceId);
                    json.put("sender_address", mSenderAddress);
                    json.put("receiver_address", mReceiverAddress);

                    Log.i("request", json.toString());

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    // Flushing pushes the JSON body out before getInputStream, which waits for the
                    // server's reply.
                    writer.flush();

                    // Get http response body in scanner stream.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine()) {
                        // Lines are joined without separators, which keeps a single JSON document
                        // parseable.
                        response += inStream.nextLine();
                    }
                    Log.i("res", response);

                } catch (IOException e) {
                    // I/O and JSON errors are only logged, leaving whatever was read so far in
                    // response.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            // An empty result covers both the no-connection case and a request that failed before
            // reading any reply.
            if (result.length() > 0) {
                // Parse received json here.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Get message from json to display to screen.
                    String msg = jsonObject.optString("msg");
                    // If response returned then close screen.
                    if (jsonObject.optString("response").equals("yes")) {
                        // The screen closes only when the response field is exactly "yes"; any
                        // other value keeps it open for another try. The toast below shows msg in
                        // both cases, as an empty string if the key is absent.
                        finish();
                    }

                    Toast.makeText(SalesReturnSelectItemsActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reply text that is not valid JSON ends here with the same message as an
                    // empty reply.
                    Toast.makeText(SalesReturnSelectItemsActivity.this, "Unable to submit return. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(SalesReturnSelectItemsActivity.this, "Unable to submit return. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
