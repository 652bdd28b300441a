/*
 * Lets the user enter an invoice id, posts it with the stored username to the invoice-details
 * endpoint, and turns the JSON reply into a SalesReturnModel that is handed to
 * SalesReturnSelectItemsActivity. The button click starts an AsyncGetInvoiceDetails task. Its
 * background step performs the HTTP POST and returns the raw body as a string. Its UI-thread step
 * parses that body into products, each with its own list of serial entries, then opens the next
 * screen. An empty body, from no connection or a failed request, shows a toast instead of
 * navigating.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnItemNew;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnModel;
import com.jaltara.aunretailer.cultdistributor.model.SalesReturnProduct;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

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

public class NewSalesReturnActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sales_return);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.text_view_title);
        textView.setText("Sales Return");


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        final EditText editText = (EditText)findViewById(R.id.edit_text_invoice_id);

        Button button = (Button)findViewById(R.id.btn_get_inventory_details);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is read on every click rather than once in onCreate, so a value
                // stored after the screen opened is still used.
                String usern = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                // A new task is built for each click because an AsyncTask instance can be executed
                // only once. The invoice id is sent exactly as typed, with no check here.
                AsyncGetInvoiceDetails asyncGetInvoiceDetails = new AsyncGetInvoiceDetails(usern, editText.getText().toString());
                asyncGetInvoiceDetails.execute();
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow behaves like Back, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The task is a raw AsyncTask, so doInBackground returns the response String as an Object and
     * onPostExecute reads it back with toString().
     */
    class AsyncGetInvoiceDetails extends AsyncTask {
        private ProgressDialog progressDialog;
        private final String mUsername;
        private final String mInvoiceId;
        /**
         * The body is appended here line by line. It stays empty when there is no connection or
         * the request throws before reading, and onPostExecute treats that emptiness as failure.
         */
        private String response = "";

        public AsyncGetInvoiceDetails(String username, String invoiceId) {
            this.mUsername = username;
            this.mInvoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the background work starts, and
            // onPostExecute dismisses it first on every path.
            progressDialog = new ProgressDialog(NewSalesReturnActivity.this);
            progressDialog.setMessage("Getting details...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Without a connection the request is skipped entirely and the empty response is
            // returned.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(UrlsDistributor.INVOICE_DETAILS);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("invoice_id", mInvoiceId);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    // The request body is the JSON object with "username" and "invoice_id",
                    // written as UTF-8 text.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    // The flush pushes the buffered bytes onto the connection before the response
                    // is read; without it the server could receive an incomplete body.
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    // Line breaks are dropped when joining. JSON stays parseable because line
                    // breaks may only appear as whitespace between tokens.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());

                    Log.i("res", response);

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released on both the success and the exception paths.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            super.onPostExecute(o);
            if (o.toString().length() > 0) {
                try {
                    // A body that is not a JSON object throws here and lands in the catch below,
                    // which shows the same message as the empty case.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    SalesReturnModel salesReturnModel = new SalesReturnModel();
                    salesReturnModel.setInvoiceId(mInvoiceId);
                    // optString returns an empty string for a missing key, so absent fields leave
                    // blanks instead of aborting the parse.
                    salesReturnModel.setRetailers(jsonObject.optString("retailers"));
                    salesReturnModel.setSenderUser(jsonObject.optString("sender_user"));
                    salesReturnModel.setSenderAddress(jsonObject.optString("sender_address"));
                    salesReturnModel.setReceiverAddress(jsonObject.optString("receiver_address"));
                    salesReturnModel.setGrandTotal(jsonObject.optString("grand_total"));
                    salesReturnModel.setTotalPrice(jsonObject.optString("total_price"));
                    salesReturnModel.setTotalCultCash(jsonObject.optString("total_cult_cash"));
                    salesReturnModel.setTotalUserTax(jsonObject.optString("total_user_tax"));

                    ArrayList<SalesReturnProduct> salesReturnProducts = new ArrayList<>();
                    // optJSONArray gives null when "product_list" is missing or is not an array.
                    // The guard then leaves the product list empty, and the next screen still
                    // opens.
                    JSONArray jsonArrayProducts = jsonObject.optJSONArray("product_list");
                    if (jsonArrayProducts != null && jsonArrayProducts.length() > 0) {
                        for (int i = 0; i < jsonArrayProducts.length(); i++) {
                            JSONObject jsonObjectProduct = jsonArrayProducts.optJSONObject(i);
                            SalesReturnProduct salesReturnProduct = new SalesReturnProduct();
                            salesReturnProduct.setProductId(jsonObjectProduct.optString("product_id"));
                            salesReturnProduct.setSubcategory(jsonObjectProduct.optString("subcategory"));
                            salesReturnProduct.setColor(jsonObjectProduct.optString("color"));
                            salesReturnProduct.setPrice(jsonObjectProduct.optString("price"));
                            salesReturnProduct.setTax(jsonObjectProduct.optString("tax"));
                            salesReturnProduct.setTaxPercent(jsonObjectProduct.optString("tax_percent"));
                            salesReturnProduct.setName(jsonObjectProduct.optString("name"));
                            salesReturnProduct.setUnitTax(jsonObjectProduct.optString("unit_tax"));
                            salesReturnProduct.setPriceWithTax(jsonObjectProduct.optString("price_with_tax"));
                            salesReturnProduct.setQuantity(jsonObjectProduct.optString("quantity"));
                            salesReturnProduct.setAvailableQuantity(jsonObjectProduct.optString("avai_qant"));

                            // Every product gets its own serial list, which stays empty when
                            // "serial_details" is missing or empty.
                            ArrayList<SalesReturnItemNew> salesReturnItemNews = new ArrayList<>();
                            JSONArray jsonArraySerials = jsonObjectProduct.optJSONArray("serial_details");
                            if (jsonArraySerials != null && jsonArraySerials.length() > 0) {
                                for (int j = 0; j < jsonArraySerials.length(); j++) {
                                    JSONObject jsonObjectSerial = jsonArraySerials.optJSONObject(j);
                                    SalesReturnItemNew salesReturnItemNew = new SalesReturnItemNew();
                                    salesReturnItemNew.setStatus(jsonObjectSerial.optString("status"));
                                    salesReturnItemNew.setSerial(jsonObjectSerial.optString("serial"));
                                    salesReturnItemNews.add(salesReturnItemNew);
                                }
                            }
                            salesReturnProduct.setSalesReturnItemNews(salesReturnItemNews);
                            salesReturnProducts.add(salesReturnProduct);

                        }
                    }
                    salesReturnModel.setSalesReturnProducts(salesReturnProducts);

                    Intent intent = new Intent(NewSalesReturnActivity.this, SalesReturnSelectItemsActivity.class);
                    // The whole model travels as a single extra, so SalesReturnModel has to be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("model", salesReturnModel);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalesReturnActivity.this, "Error in getting data", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewSalesReturnActivity.this, "Error in getting data", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
