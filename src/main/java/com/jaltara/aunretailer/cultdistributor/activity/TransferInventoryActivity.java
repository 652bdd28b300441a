/*
 * Lets the user pick a category and subcategory from the local database, fetch the products
 * available for transfer for that subcategory and retailer from the server, and add them to a
 * local transfer cart. The category spinner refills the subcategory spinner, and choosing a real
 * subcategory starts an AsyncTask. That task turns the JSON reply into TransferInventoryItem rows
 * for the list adapter. Taps on a row's button come back through onButtonClickListner, which
 * stores the item in the cart table and rebuilds the options menu so its icon shows the cart
 * count. The cart table is emptied in each onCreate, and the cart action opens CartAdminActivity
 * with the retailer and address ids from this screen's intent.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.TransferInventoryAdapter;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the adapter's listener so that button taps in a product row reach
 * onButtonClickListner below.
 */
public class TransferInventoryActivity extends AppCompatActivity implements TransferInventoryAdapter.CustomButtonListener {

    /**
     * Created anew for each successful fetch and set on the list, replacing the previous adapter.
     */
    private TransferInventoryAdapter transferInventoryAdapter;
    private ListView mListViewProducts;

    Spinner mSpinnerCategory;
    Spinner mSpinnerSubcategory;
    private ImageView mNothingToShow;

    /**
     * Holds the text of the last chosen subcategory, including the placeholder when position 0 is
     * chosen. A request is only sent for positions above 0.
     */
    private String subcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_inventory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        textViewToolbarTitle.setText("Transfer Inventory");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Will not show application title.
        getSupportActionBar().setTitle(null);
        // Set custom back icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        // Delete cart existed earlier.
        CultDatabaseHelper.deleteTransferInventoryCartTable(getApplicationContext());

        mSpinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        mSpinnerSubcategory = (Spinner) findViewById(R.id.spinnerSubCategory);
        mListViewProducts = (ListView) findViewById(R.id.listview_products);
        mNothingToShow = (ImageView) findViewById(R.id.nothing_to_show);

        ArrayList<String> arrayListCategories = new ArrayList<String>();
        // Index 0 is a placeholder, so real categories start at position 1.
        arrayListCategories.add("Select Category");
        arrayListCategories.addAll(CultDatabaseHelper.getCategories(this));

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item_with_arrow, arrayListCategories);
        adapter.setDropDownViewResource(R.layout.dropdown_item);
        if(adapter != null)
        {

            mSpinnerCategory.setAdapter(adapter);
            mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String category = mSpinnerCategory.getSelectedItem().toString();
                    ArrayList<String> arrayListSubcategories = new ArrayList<String>();
                    arrayListSubcategories.add("Select Subcategory");
                    arrayListSubcategories.addAll(CultDatabaseHelper.getSubcategories(TransferInventoryActivity.this, category));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(TransferInventoryActivity.this, R.layout.dropdown_item_with_arrow, arrayListSubcategories);
                    adapter.setDropDownViewResource(R.layout.dropdown_item);
                    mSpinnerSubcategory.setAdapter(adapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mSpinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    subcategory = mSpinnerSubcategory.getSelectedItem().toString();
                    // Shared preference to get stored username field.
                    SharedPreferences sharedPreferences = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
                    // Get stored username.
                    String username = sharedPreferences.getString("AuthUser", "");
                    // Null if the launching intent has no retailerId; it is passed to the task as
                    // given and sent under the retailer key.
                    String retailerId = getIntent().getStringExtra("retailerId");

                    // Position 0 is the "Select Subcategory" placeholder, so it triggers no
                    // request. Each real choice starts a fresh task with its own result list and
                    // progress dialog.
                    if (position > 0) {
                        AsyncGetProductsForTransfer asyncGetProductsForTransfer = new AsyncGetProductsForTransfer(username, retailerId, subcategory);
                        asyncGetProductsForTransfer.execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else
        {
            mListViewProducts.setVisibility(View.GONE);
            mNothingToShow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invalidate options menu to update cart count.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on every invalidation, so the cart icon reflects
        // the count stored in the database at that moment.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        // Get cart count from database.
        int cartCount = CultDatabaseHelper.getTransferInventoryCartCount(this);
        // Counts 0 through 9 each pick a matching icon. Any other value, for example 12, falls to
        // the default and shows cart_9plus.
        switch (cartCount) {
            case 0:
                menuItem.setIcon(R.drawable.cart_header);
                break;
            case 1:
                menuItem.setIcon(R.drawable.cart_1);
                break;
            case 2:
                menuItem.setIcon(R.drawable.cart_2);
                break;
            case 3:
                menuItem.setIcon(R.drawable.cart_3);
                break;
            case 4:
                menuItem.setIcon(R.drawable.cart_4);
                break;
            case 5:
                menuItem.setIcon(R.drawable.cart_5);
                break;
            case 6:
                menuItem.setIcon(R.drawable.cart_6);
                break;
            case 7:
                menuItem.setIcon(R.drawable.cart_7);
                break;
            case 8:
                menuItem.setIcon(R.drawable.cart_8);
                break;
            case 9:
                menuItem.setIcon(R.drawable.cart_9);
                break;
            default:
                // i.e. cart count > 9
                menuItem.setIcon(R.drawable.cart_9plus);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_cart) {
            // Cart action set on app bar.
            if (item.getItemId() == R.id.action_cart) {
                // Go to cart activity.
                Intent intent = new Intent(this, CartAdminActivity.class);
                final String retailerId = getIntent().getStringExtra("retailerId");
                // The cart screen receives source 0, sender "admin" and the retailer id. It also
                // gets both address ids, which are 0 when the matching extra is missing from this
                // screen's intent.
                intent.putExtra("source", 0);
                intent.putExtra("sender", "admin");
                intent.putExtra("retailerId", retailerId);
                intent.putExtra("senderId", getIntent().getIntExtra("senderAddressId", 0));
                intent.putExtra("receiverId", getIntent().getIntExtra("receiverAddressId", 0));
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClickListner(int position, TransferInventoryItem transferInventoryItem) {
        // Adds the tapped row's item to the transfer cart table through the database helper.
        long id = CultDatabaseHelper.addProductToTransferInventoryCart(getApplicationContext(), transferInventoryItem);
        // Only a positive id from the helper rebuilds the menu, so a non-positive result leaves
        // the cart icon unchanged.
        if (id > 0) {
            // Invalidate options menu to update cart count.
            invalidateOptionsMenu();
        }

    }

    /**
     * A raw AsyncTask: doInBackground returns the response string as an Object, and onPostExecute
     * turns it back into text with toString.
     */
    class AsyncGetProductsForTransfer extends AsyncTask {
        private final String mUsername;
        private final String mRetailerId;
        private final String mSubcategory;
        private ProgressDialog progressDialog;

        public AsyncGetProductsForTransfer(String username, String retailerId, String subcategory) {
            mUsername = username;
            mRetailerId = retailerId;
            mSubcategory = subcategory;
        }

        private String response = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TransferInventoryActivity.this);
            progressDialog.setMessage("Getting products...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Without an active connection the empty response is returned, and parsing it in
            // onPostExecute throws and is caught there.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(UrlsDistributor.INVENTORY_FOR_TRANSFER_USER);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("retailer", mRetailerId);
                    json.put("sub_category", mSubcategory);
                    // Both address ids are read from the activity's intent, defaulting to 0, and
                    // are sent as JSON numbers rather than strings.
                    json.put("user_address", getIntent().getIntExtra("senderAddressId", 0));
                    json.put("retailer_address", getIntent().getIntExtra("receiverAddressId", 0));

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    // Closing the writer completes the request body before the response stream is
                    // read.
                    writer.close();

                    // Get http response body in scanner stream.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine()) {
                        response += inStream.nextLine();
                    }
                    inStream.close();
                    Log.i("res", response);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // The connection is released in the finally block, so this also happens
                        // after an I/O or JSON exception.
                        conn.disconnect();
                    }
                }
            }
            return response;
        }

        /**
         * Belongs to this task instance, so each fetch builds its list from empty instead of
         * adding to the rows of an earlier fetch.
         */
        private ArrayList<TransferInventoryItem> transferInventoryItems = new ArrayList<>();
        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            super.onPostExecute(o);

            try {
                // An empty response, from no connection or a failed request, throws JSONException
                // here. The exception is caught below with only a stack trace, so the dialog is
                // gone and the list keeps whatever it showed before, with no message to the user.
                JSONObject jsonObjectResponse = new JSONObject(o.toString());
                // A missing product_list key also throws and is handled the same way. The text of
                // the value is then parsed again as a JSON array.
                String listStr = jsonObjectResponse.getString("product_list");

                JSONArray jsonProductListArray = new JSONArray(listStr);
                // An empty array hides the list and shows the nothing-to-show image instead.
                if (jsonProductListArray.length() > 0) {
                    for (int i = 0; i < jsonProductListArray.length(); i++) {
                        JSONObject jsonObjectProduct = jsonProductListArray.getJSONObject(i);

                        TransferInventoryItem transferInventoryItem = new TransferInventoryItem();
                        // Missing fields become "" for the strings and 0 for quantity. Price and
                        // vat become NaN, because optDouble returns NaN for an absent key and the
                        // float cast keeps it.
                        transferInventoryItem.setSerialNo(jsonObjectProduct.optString("serialnumber"));
                        transferInventoryItem.setProductName(jsonObjectProduct.optString("name"));
                        transferInventoryItem.setPrice((float) jsonObjectProduct.optDouble("sold_price"));
                        transferInventoryItem.setQuantity(jsonObjectProduct.optInt("quantity"));
                        transferInventoryItem.setProductId(jsonObjectProduct.optString("productid"));
                        transferInventoryItem.setVat((float) jsonObjectProduct.optDouble("vat"));

                        transferInventoryItems.add(transferInventoryItem);
                    }

                    if (transferInventoryItems.size() > 0) {
                        transferInventoryAdapter = new TransferInventoryAdapter(TransferInventoryActivity.this, transferInventoryItems);
                        // Registering the activity here is what routes row button taps to
                        // onButtonClickListner, which writes them to the cart.
                        transferInventoryAdapter.setCustomButtonListner(TransferInventoryActivity.this);
                        mListViewProducts.setAdapter(transferInventoryAdapter);
                        mListViewProducts.setVisibility(View.VISIBLE);
                        mNothingToShow.setVisibility(View.GONE);
                    } else {
                        mListViewProducts.setVisibility(View.GONE);
                        mNothingToShow.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListViewProducts.setVisibility(View.GONE);
                    mNothingToShow.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
