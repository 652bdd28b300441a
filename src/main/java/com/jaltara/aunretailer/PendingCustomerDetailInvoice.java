/*
 * Shows the retailer's customers with pending invoices in a list. onCreate attaches the adapter to
 * an empty list, then starts a background task. The task POSTs the stored user id with
 * HttpURLConnection and reads the whole reply. Back on the main thread, it parses the reply into
 * rows, appends them to that same list and notifies the adapter. A blocking "Loading..." dialog
 * covers the screen from the start to the end of the task.
 */
package com.jaltara.aunretailer;

import Classes.PendingCustomerInfo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.jaltara.aunretailer.Adapters.CustomerBasicInfoAdapter;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the retailer's customers whose invoice details are pending; each row opens the edit screen.
 */
public class PendingCustomerDetailInvoice extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter reads this very list, so rows must be added to it, not to a new list, for
     * notifyDataSetChanged to show them.
     */
    private List<PendingCustomerInfo> pendingCustomerInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_customer_detail_invoice);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the false flag and "invoice" as they are, and gets the list while
        // it is still empty; rows are added later.
        recyclerView.setAdapter(new CustomerBasicInfoAdapter(this, pendingCustomerInfoList, false, "invoice"));

        new PendingListAsyncTask().execute();
    }

    class PendingListAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Starts empty, so a request that fails before any data is read returns "" and
         * onPostExecute ends up in its JSONException branch.
         */
        String response = "";
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(PendingCustomerDetailInvoice.this);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Utils.pending_customer_invoice_URI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The body is written after connect(); HttpURLConnection allows getOutputStream on
                // an open connection once doOutput is set.
                conn.connect();

                SharedPreferences sp = getSharedPreferences("user_shared", 0);
                JSONObject json = new JSONObject();
                // Falls back to an empty userId when nothing was saved under "AuthUser" in
                // "user_shared"; the request is sent anyway.
                json.put("userId", sp.getString("AuthUser", ""));

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(json.toString());
                writer.flush();
                writer.close();

                Scanner inStream = new Scanner(conn.getInputStream());
                // Lines are joined with no separator, which does not matter for JSON, where line
                // breaks are only whitespace.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                inStream.close();

                Log.d("response...", response);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after every caught error, so the connection is always
                // released.
                if (conn != null)
                    conn.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            try {
                // An empty or non-JSON result throws here and ends in the toast below; for
                // example, a failed request gives "", which does not parse.
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" when the key is missing, so a reply without "response" is
                // treated as a refusal and shows its "msg", which may be empty.
                if (jsonObject.optString("response").equalsIgnoreCase("yes")) {
                    // getJSONArray throws if "list" is missing, which also leads to the error
                    // toast; the optString fields inside each item fall back to "" instead.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        PendingCustomerInfo info = new PendingCustomerInfo();
                        info.setUserId(item.optString("userId"));
                        info.setCustomerName(item.optString("name"));
                        info.setEmailId(item.optString("email"));
                        info.setMobileNo(item.optString("mobile"));
                        info.setBrand(item.optString("brand"));
                        info.setModel(item.optString("model"));
                        info.setImei(item.optString("imei"));
                        info.setInvoiceNo(item.optString("invoice_no"));
                        info.setInvoiceDate(item.optString("invoice_date"));
                        info.setInvoiceAmount(item.optString("invoice_amt"));
                        info.setAddress(item.optString("address"));
                        info.setLandmark(item.optString("landmark"));
                        info.setCity(item.optString("city"));
                        info.setState(item.optString("state"));
                        info.setPincode(item.optString("pincode"));
                        info.setTimeAgo(item.optString("time_ago"));
                        pendingCustomerInfoList.add(info);
                    }
                    // Rows are appended to whatever the list already holds; the list starts empty
                    // each time the activity is created.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    Toast.makeText(PendingCustomerDetailInvoice.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(PendingCustomerDetailInvoice.this, "Unable to load the pending list", Toast.LENGTH_LONG).show();
            }
        }
    }
}
