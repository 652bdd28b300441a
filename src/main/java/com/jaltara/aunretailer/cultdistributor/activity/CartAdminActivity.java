/*
 * Shows one of two locally stored inventory carts and submits it to the server, chosen by the
 * integer "source" extra: 0 shows the transfer cart, 1 shows the request cart, and 2 leaves the
 * screen without a list. Cart rows come from CultDatabaseHelper. Each submit button flattens the
 * rows into comma-separated strings and hands them to an AsyncTask, which posts them as JSON over
 * HttpURLConnection and acts on the reply on the UI thread. In request mode a separate task first
 * fetches the user's parent into mParent, and submission is refused until that field is non-empty.
 * A successful submit clears the matching cart table and leaves the screen.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.RequestInventoryCartAdapter;
import com.jaltara.aunretailer.cultdistributor.adapter.TransferInventoryCartAdapter;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.TransferInventoryItem;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the Cart.
 */
public class CartAdminActivity extends AppCompatActivity implements RequestInventoryCartAdapter.CustomButtonListener
{

    /**
     * Transfer cart rows, loaded only when source is 0; the transfer click handler reads this list
     * when it builds the payload.
     */
    private ArrayList<TransferInventoryItem> mCartProductsList;
    /**
     * Request cart rows, loaded only when source is 1; the request click handler and the list
     * adapter both use this list.
     */
    private ArrayList<RequestInventoryItem> mCartProductsListRequest;
    private ListView mListViewProducts;
    private TextView mTextViewAmount, mTextViewEmptyCart;
    private Button mBtnTransfer, mBtnRequestInventory;
    /**
     * Cart total as produced by Float.toString, for example "250.0". In transfer mode the adapter
     * observer keeps it current. Both submit tasks send this string as total_amnt.
     */
    String mTotalAmount = "";
    /**
     * Parent name set by AsyncGetParent.onPostExecute. It stays empty until that reply arrives,
     * and the request button checks it before sending anything.
     */
    private String mParent ="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_admin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.text_view_title);
        toolbarTitle.setText("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mListViewProducts=(ListView)findViewById(R.id.listview_products);
        mTextViewAmount=(TextView)findViewById(R.id.text_view_amount);
        mTextViewEmptyCart=(TextView)findViewById(R.id.text_view_empty_cart);
        View view1 =(View)findViewById(R.id.view1);

        mBtnTransfer = (Button)findViewById(R.id.btn_transfer);
        mBtnRequestInventory = (Button)findViewById(R.id.btn_request_inventory);

        // A missing "source" extra defaults to 0, so an intent without it opens the transfer cart.
        int source =getIntent().getIntExtra("source",0);

        switch (source)
        {
            case 0:
                mCartProductsList = CultDatabaseHelper.getProductsInTransferInventoryCart(this);

                mBtnRequestInventory.setVisibility(View.GONE);

                if(mCartProductsList.size()>0) {

                    mTextViewEmptyCart.setVisibility(View.GONE);

                    final TransferInventoryCartAdapter mCartAdapter = new TransferInventoryCartAdapter(this, mCartProductsList);
                    // Whenever the adapter reports a data change, the total is recomputed from the
                    // adapter and shown. The label shows the bare number with no currency sign,
                    // unlike request mode.
                    mCartAdapter.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            mTotalAmount = Float.toString(mCartAdapter.cartAmount());
                            mTextViewAmount.setText(mTotalAmount);
                        }
                    });

                    // Because the observer is already registered, this notification fires
                    // onChanged once. The total is then also set directly after the adapter is
                    // attached.
                    mCartAdapter.notifyDataSetChanged();
                    mListViewProducts.setAdapter(mCartAdapter);
                    mTotalAmount = Float.toString(mCartAdapter.cartAmount());
                    mTextViewAmount.setText(mTotalAmount);

                    mBtnTransfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SharedPreferences sharedpreferences = getSharedPreferences("user_shared", MODE_PRIVATE);
                            String username = sharedpreferences.getString("AuthUser", "");
                            // The retailerId extra is sent to the server under the key
                            // retailer_name.
                            String retailerId = getIntent().getStringExtra("retailerId");

                            // Each builder holds one value per row with a trailing comma. For
                            // example, rows with ids 5 and 9 and quantities 2 and 1 give "5,9,"
                            // and "2,1,".
                            StringBuilder sbIDs = new StringBuilder();
                            StringBuilder sbQty = new StringBuilder();
                            StringBuilder sbPrice = new StringBuilder();

                            for (int i = 0; i < mCartProductsList.size(); i++) {
                                sbIDs.append(mCartProductsList.get(i).getProductId());
                                sbIDs.append(",");

                                sbQty.append(mCartProductsList.get(i).getQuantity());
                                sbQty.append(",");

                                float price = mCartProductsList.get(i).getPrice();
                                // Each price entry is the float sum of price and VAT. For example,
                                // price 100.0 and VAT 18.0 append "118.0,".
                                sbPrice.append(price + mCartProductsList.get(i).getVat());
                                sbPrice.append(",");
                                Log.i("faf", "" + "" + Float.toString(mCartProductsList.get(i).getPrice()));
                            }

                            // Sender and receiver ids default to 0 when the intent does not carry
                            // them.
                            int sender = getIntent().getIntExtra("senderId", 0);
                            int receiver = getIntent().getIntExtra("receiverId", 0);
                            // Constructor order matters: the username fills the adminid parameter
                            // and retailerId fills retailer_name, which decides the JSON keys they
                            // are sent under.
                            AsyncTransferInventory asyncTransferInventory = new AsyncTransferInventory(username, sbQty.toString(), sbIDs.toString(), sbPrice.toString(), retailerId, mTotalAmount, sender, receiver);
                            asyncTransferInventory.execute();
                        }
                    });
                }else
                {
                    // An empty cart hides the list, total, button and divider and shows only the
                    // empty-cart text.
                    mListViewProducts.setVisibility(View.GONE);
                    mTextViewAmount.setVisibility(View.GONE);
                    mBtnTransfer.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    mTextViewEmptyCart.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The parent lookup starts before the cart is read and completes later on the UI
                // thread. Until then mParent is empty and a tap on the request button only shows a
                // toast.
                new AsyncGetParent().execute();
                mCartProductsListRequest = CultDatabaseHelper.getProductsInRequestInventoryCart(this);
                mBtnTransfer.setVisibility(View.GONE);

                if (mCartProductsListRequest.size() > 0) {

                    mTextViewEmptyCart.setVisibility(View.GONE);

                    // This adapter receives the activity as its button listener, so row removals
                    // arrive in onButtonClickListner. No data observer is attached here, so the
                    // total is computed only once.
                    RequestInventoryCartAdapter mRequestInventoryCartAdapter = new RequestInventoryCartAdapter(mCartProductsListRequest);
                    mRequestInventoryCartAdapter.setCustomButtonListner(CartAdminActivity.this);
                    mRequestInventoryCartAdapter.notifyDataSetChanged();

                    mListViewProducts.setAdapter(mRequestInventoryCartAdapter);

                    mTotalAmount = Float.toString(mRequestInventoryCartAdapter.cartAmount());
                    Log.i("price", mTotalAmount + "");
                    // The request total is shown with a leading currency sign before the number.
                    mTextViewAmount.setText("\u20b9" + mTotalAmount);

                    mBtnRequestInventory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only ids and quantities are sent for requests. Prices are not part
                            // of this payload.
                            StringBuilder sbIDs = new StringBuilder();
                            StringBuilder sbQty = new StringBuilder();

                            for (int i = 0; i < mCartProductsListRequest.size(); i++) {
                                sbIDs.append(mCartProductsListRequest.get(i).getProductId());
                                sbIDs.append(",");

                                sbQty.append(mCartProductsListRequest.get(i).getQuantity());
                                sbQty.append(",");
                            }

                            SharedPreferences sharedpreferences = getSharedPreferences("user_shared", MODE_PRIVATE);
                            String username = sharedpreferences.getString("AuthUser", "");

                            // The request is sent only after AsyncGetParent has stored a non-empty
                            // parent. Otherwise the user is told the parent is still being
                            // fetched.
                            if (mParent.length() > 0) {
                                int sender = getIntent().getIntExtra("senderId", 0);
                                int receiver = getIntent().getIntExtra("receiverId", 0);
                                AsyncRequestInventory asyncRequestInventory = new AsyncRequestInventory(username, sbQty.toString(), sbIDs.toString(), mParent,mTotalAmount, sender, receiver);
                                asyncRequestInventory.execute();
                            } else {
                                Toast.makeText(CartAdminActivity.this, "Fetching parent.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else
                {
                    mListViewProducts.setVisibility(View.GONE);
                    mTextViewAmount.setVisibility(View.GONE);
                    mBtnRequestInventory.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    mTextViewEmptyCart.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The toolbar's up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClickListner(int position, RequestInventoryItem requestInventoryItem)
    {
        // When the row is removed from the database, the activity restarts with its own intent.
        // The same source and id extras then reload the cart through onCreate, which also runs the
        // parent lookup again. If the delete fails, nothing changes on screen.
        if(CultDatabaseHelper.deleteProductFromRequestInventoryCart(CartAdminActivity.this,requestInventoryItem))
        {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Posts the transfer cart to INVENTORY_TRANSFER with a progress dialog shown from before the
     * request until the reply is handled.
     */
    class AsyncTransferInventory extends AsyncTask<Object, String, String>{
        String urlString = UrlsDistributor.INVENTORY_TRANSFER;
        /**
         * The reply body is appended here line by line. It stays empty when there is no connection
         * or nothing is read.
         */
        private String response ="";

        private final String mRetailerName ;
        private final  String mQtyArray ;
        private final  String mIdArray;
        private final  String mPriceArray;
        private final  String mAdminId;
        private final String mTotalAmount;
        private final int mSenderId;
        private final int mReceiverId;

        private ProgressDialog progressDialog;

        public AsyncTransferInventory(String adminid, String qty_Array , String idArray, String priceArray, String retailer_name, String totalAmount, int senderId, int receiverId) {
            this.mAdminId = adminid ;
            this.mQtyArray = qty_Array;
            this.mIdArray = idArray;
            this.mPriceArray= priceArray;
            this.mRetailerName = retailer_name;
            this.mTotalAmount = totalAmount;
            this.mSenderId = senderId;
            this.mReceiverId = receiverId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CartAdminActivity.this);
            progressDialog.setMessage("Placing order...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Without an active connection the task returns the empty response. The JSON parse in
            // onPostExecute then throws, the exception is caught, and the only visible effect is
            // the dismissed dialog.
            if(UtilityClass.hasActiveInternetConnection(getApplicationContext()))
            {

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    // The connection opens before the JSON is built, and the body is written to
                    // its output stream afterwards.
                    conn.connect();

                    // Key names differ from the variable names: the sender id goes under
                    // user_address and the receiver id under retailer_address.
                    JSONObject json = new JSONObject();
                    json.put("retailer_name", mRetailerName);
                    json.put("quantity_array", mQtyArray);
                    json.put("products_ids", mIdArray);
                    json.put("price_array", mPriceArray);
                    json.put("username", mAdminId);
                    json.put("total_amnt", mTotalAmount);
                    json.put("user_address",mSenderId);
                    json.put("retailer_address",mReceiverId);

                    Log.i("request",json.toString());

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    // Reply lines are joined with no separator, which is enough for a one-object
                    // JSON reply.
                    while(inStream.hasNextLine()){
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    writer.close();
                    Log.i("res",response);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // This runs on the UI thread after the background request, so the dialog made in
            // onPreExecute can be dismissed here.
            progressDialog.dismiss();
            super.onPostExecute(result);

            try {
                JSONObject jsonObjectResult = new JSONObject(result);

                // Success means the "response" field is exactly "yes". A missing field gives an
                // empty string and leads to the error toast.
                if(jsonObjectResult.optString("response").equals("yes"))
                {
                    Toast.makeText(CartAdminActivity.this, "Successfully transfered", Toast.LENGTH_SHORT).show();

                    // The local transfer cart is cleared first. Home then opens with the task
                    // cleared, so back navigation cannot reach this cart again.
                    CultDatabaseHelper.deleteTransferInventoryCartTable(getApplicationContext());
                    Intent intentDistributor = new Intent(CartAdminActivity.this, DistributorHomeActivity.class);
                    intentDistributor.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentDistributor);
                    finish();
                }else
                {
                    Toast.makeText(CartAdminActivity.this, "Error in transferring.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the stored username to ALL_RETAILERS and keeps the "parent" field of the reply in
     * mParent for the request flow.
     */
    class AsyncGetParent extends AsyncTask<Object, String, String>
    {
        ProgressDialog mProgressDialog;
        private String response ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(CartAdminActivity.this);
            mProgressDialog.setMessage("Fetching parent.....");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {

            String urlString = UrlsDistributor.ALL_RETAILERS;

            if(UtilityClass.hasActiveInternetConnection(getApplicationContext())) {

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();

                    // The username is read from the same "user_shared" preferences entry,
                    // AuthUser, that the click handlers use.
                    SharedPreferences sharedpreferences = getSharedPreferences("user_shared", MODE_PRIVATE);
                    String username = sharedpreferences.getString("AuthUser", "");
                    // With no stored username the task returns an empty string before writing a
                    // body. The finally block still disconnects, and onPostExecute shows the error
                    // toast.
                    if (username.length() > 0)
                        json.put("username", username);
                    else
                        return "";

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    writer.close();
                    Log.i("res", response);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            // The null check keeps the dismiss call working even if the dialog was never created.
            if(mProgressDialog!=null)
            {
                mProgressDialog.dismiss();
            }
            // An empty result covers three cases: no connection, no username, or a failed read.
            // Each shows the error toast and leaves mParent empty.
            if(result.length()>0) {

                try {
                    JSONObject jsonObjectResult = new JSONObject(result);
                    // optString gives an empty string when "parent" is absent, which keeps the
                    // request button's guard refusing to send.
                    mParent = jsonObjectResult.optString("parent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                Toast.makeText(CartAdminActivity.this, "Error in getting result.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the request cart together with the fetched parent to REQUEST_INVENTORY_SUBMIT and
     * closes the screen when the reply reports a positive status.
     */
    class AsyncRequestInventory extends AsyncTask<Object, String, String>{
        String urlString = UrlsDistributor.REQUEST_INVENTORY_SUBMIT;
        private String response ="";
        private final String mUsername;
        private final  String mQtyArray ;
        private final  String mIdArray;
        private final  String mParentName;
        private final  String mTotalAmount;
        private final  int mSender;
        private final  int mReceiver;
        private ProgressDialog progressDialog;

        public AsyncRequestInventory(String username, String qtyArray, String idArray, String parent_name,String totalAmount,int sender,int receiver)
        {
            this.mUsername = username;
            this.mQtyArray = qtyArray;
            this.mIdArray = idArray;
            this.mParentName = parent_name;
            this.mTotalAmount = totalAmount;
            this.mSender = sender;
            this.mReceiver = receiver;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CartAdminActivity.this);
            progressDialog.setMessage("Requesting Inventory...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {

            if(UtilityClass.hasActiveInternetConnection(getApplicationContext()))
            {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("quantity_array", mQtyArray);
                    json.put("products_ids", mIdArray);
                    // The parent name fetched by AsyncGetParent goes under "parent", and the
                    // sender and receiver ids go under sender_address and receiver_address.
                    json.put("parent", mParentName);
                    json.put("total_amnt", mTotalAmount);
                    json.put("sender_address",mSender);
                    json.put("receiver_address", mReceiver);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());

                    Log.i("json_request_inventory",json.toString());

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    // As in the transfer task, reply lines are concatenated into response, and
                    // errors leave whatever was read.
                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    inStream.close();
                    writer.close();
                    Log.i("res", response);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                JSONObject jsonResult = new JSONObject(result);
                // getInt throws when "status" is missing or not numeric, and so does parsing an
                // empty reply. Either way the exception is caught and the screen stays open
                // without a message.
                int mStatusCode = jsonResult.getInt("status");

                // Only a status above zero counts as success. Zero or a negative value leaves the
                // cart and screen unchanged.
                if(mStatusCode>0)
                {
                    // finish only schedules the activity to close, so the toast and the cart
                    // clearing after it still run with this context.
                    CartAdminActivity.this.finish();
                    Toast.makeText(CartAdminActivity.this, "Successfully requested items.", Toast.LENGTH_SHORT).show();
                    CultDatabaseHelper.deleteRequestInventoryCartTable(getApplicationContext());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
