/*
 * Shows the products that can be requested between a sender and a receiver address, filtered by
 * category and subcategory spinners, and lets the user add them to a local cart. onCreate empties
 * the cart table and starts AsyncGetProductList, which posts the username and both address ids. It
 * then parses the product list, replaces the local items table, builds a category-to-subcategories
 * map and wires the spinners from it. Choosing a subcategory loads matching products from the
 * local database into the list. Row buttons add items to the cart, and the menu's cart icon
 * reflects the cart row count. The cart icon opens CartAdminActivity with the same address ids.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.RequestInventoryAdapter;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

/**
 * Implementing the adapter's callback is what routes each row's button press to
 * onButtonClickListner.
 */
public class RequestInventoryActivity extends AppCompatActivity implements RequestInventoryAdapter.CustomButtonListener {

    private ListView mListViewProducts;
    private RequestInventoryAdapter mRequestInventoryAdapter;
    Spinner mSpinnerCategory, mSpinnerSubcategory;
    /**
     * These hold the last category and subcategory chosen, and they are set only in the
     * subcategory listener.
     */
    private String category, subcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_inventory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textView = (TextView)toolbar.findViewById(R.id.text_view_title);
        textView.setText("Purchase Request");

        // The cart is emptied every time the activity is created, including when Android recreates
        // it, so each request starts with an empty cart.
        CultDatabaseHelper.deleteRequestInventoryCartTable(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mSpinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        mSpinnerSubcategory = (Spinner) findViewById(R.id.spinnerSubCategory);

        mListViewProducts = (ListView) findViewById(R.id.listview_request_inventory);


        // Both ids fall back to 0 when the extras are missing, and that 0 is sent to the server
        // unchanged.
        int sender_address = getIntent().getIntExtra("senderAddressId", 0);
        int receiver_address = getIntent().getIntExtra("receiverAddressId", 0);

        AsyncGetProductList asyncGetProductList = new AsyncGetProductList(sender_address, receiver_address);
        asyncGetProductList.execute();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu here refreshes the cart icon after returning from the cart screen,
        // where the count may have changed.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated and its icon chosen in onPrepareOptionsMenu, so every
        // invalidateOptionsMenu call re-reads the cart count from the database.
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        int count = CultDatabaseHelper.getRequestInventoryCartCount(this);
        // Counts 0 through 9 each map to their own icon. Any other value, for example 12, falls to
        // the default "9plus" icon.
        switch (count) {
            case 0:
                item.setIcon(R.drawable.cart_header);
                break;
            case 1:
                item.setIcon(R.drawable.cart_1);
                break;
            case 2:
                item.setIcon(R.drawable.cart_2);
                break;
            case 3:
                item.setIcon(R.drawable.cart_3);
                break;
            case 4:
                item.setIcon(R.drawable.cart_4);
                break;
            case 5:
                item.setIcon(R.drawable.cart_5);
                break;
            case 6:
                item.setIcon(R.drawable.cart_6);
                break;
            case 7:
                item.setIcon(R.drawable.cart_7);
                break;
            case 8:
                item.setIcon(R.drawable.cart_8);
                break;
            case 9:
                item.setIcon(R.drawable.cart_9);
                break;
            default:
                item.setIcon(R.drawable.cart_9plus);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.action_cart) {
            if (item.getItemId() == R.id.action_cart) {
                // The address ids are forwarded under the keys "senderId" and "receiverId", which
                // differ from the keys this activity itself was started with.
                Intent intent = new Intent(this, CartAdminActivity.class);
                intent.putExtra("senderId", getIntent().getIntExtra("senderAddressId", 0));
                intent.putExtra("receiverId", getIntent().getIntExtra("receiverAddressId", 0));
                intent.putExtra("source", 1);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClickListner(int position, RequestInventoryItem requestInventoryItem) {
        // Only a result above zero counts as added. Any other result gives no toast and no menu
        // refresh.
        long res = CultDatabaseHelper.addProductToRequestInventoryCart(getApplicationContext(), requestInventoryItem);
        if (res > 0) {
            invalidateOptionsMenu();
            Toast.makeText(this, requestInventoryItem.getName() + " has been added to cart.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the category spinner with a "Select Category" placeholder first, followed by the
     * map's keys in HashMap iteration order, which is unspecified.
     */
    public void setUpSpinners(HashMap<String, ArrayList<String>> hashMap) {
        final HashMap<String, ArrayList<String>> hashMap_category_subcategory = hashMap;
        ArrayList<String> categories_array = new ArrayList<>();
        categories_array.add("Select Category");
        for (String key : hashMap.keySet()) {
            categories_array.add(key);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item_with_arrow, categories_array);
        adapter.setDropDownViewResource(R.layout.dropdown_item);
        if (adapter != null) {
            mSpinnerCategory.setAdapter(adapter);
            mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the placeholder finds no entry in the map, so the subcategory
                    // spinner keeps whatever adapter it already had.
                    String category = mSpinnerCategory.getSelectedItem().toString();
                    ArrayList<String> subcategories_array = hashMap_category_subcategory.get(category);
                    if (subcategories_array != null && subcategories_array.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RequestInventoryActivity.this, R.layout.dropdown_item_with_arrow, subcategories_array);
                        adapter.setDropDownViewResource(R.layout.dropdown_item);
                        mSpinnerSubcategory.setAdapter(adapter);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mSpinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The fields are updated from both spinners' current selections before
                    // querying.
                    category = mSpinnerCategory.getSelectedItem().toString();
                    subcategory = mSpinnerSubcategory.getSelectedItem().toString();

                    // Products are read from the local table that onPostExecute filled, not
                    // fetched again from the network.
                    ArrayList<RequestInventoryItem> requestInventoryItemsArrayList = CultDatabaseHelper.getProductsForRequest(RequestInventoryActivity.this, category, subcategory);
                    // A fresh adapter is built on every selection, so the button listener has to
                    // be attached again each time.
                    mRequestInventoryAdapter = new RequestInventoryAdapter(RequestInventoryActivity.this, requestInventoryItemsArrayList);
                    mRequestInventoryAdapter.setCustomButtonListner(RequestInventoryActivity.this);
                    mListViewProducts.setAdapter(mRequestInventoryAdapter);
                    mRequestInventoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Appends subCategory to the category's list unless it is already present, and creates the
     * list for a new category. Example: with {Phones:[A]}, adding (Phones, A) changes nothing,
     * (Phones, B) gives [A, B], and (Tabs, C) adds a new key with [C]. Subcategories keep their
     * first-seen order.
     */
    private static void addSubcategoryToCategory(HashMap<String, ArrayList<String>> hashMap, String category, String subCategory) {

        ArrayList<String> values = hashMap.get(category);
        boolean isSubcategoryExists = false;

        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(subCategory))
                    isSubcategoryExists = true;
            }
        } else
            values = new ArrayList<>();

        if (!isSubcategoryExists) {
            values.add(subCategory);
            // The put matters only for a newly created list. An existing list is already the
            // stored reference.
            hashMap.put(category, values);
        }
        Log.i("value", hashMap.toString());

    }


    public class AsyncGetProductList extends AsyncTask {
        private Context mContext = RequestInventoryActivity.this;
        private String urlString = UrlsDistributor.REQUEST_INVENTORY;
        /**
         * The response stays empty on any failure. new JSONObject("") then throws in
         * onPostExecute, which shows the "Unable to load products" toast.
         */
        private String response = "";
        ProgressDialog dialog;
        private ArrayList<RequestInventoryItem> requestInventoryItemArrayList = new ArrayList<>();
        HashMap<String, ArrayList<String>> mHashMap = new HashMap<>();
        private int sender_address, receiver_address;

        public AsyncGetProductList(int sender_address, int receiver_address) {
            this.sender_address = sender_address;
            this.receiver_address = receiver_address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("Please wait..");
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (UtilityClass.hasActiveInternetConnection(mContext)) {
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
                    String username = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                    json.put("username", username);
                    // The address ids are put as ints, so they go out as JSON numbers rather than
                    // strings.
                    json.put("sender_address", sender_address);
                    json.put("receiver_address", receiver_address);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    inStream.close();
                    writer.close();

                    Log.i("res", response);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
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
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The dialog is dismissed before parsing, so it closes on failure as well.
            dialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                // getString throws if "product_list" is missing, which shows the toast. When the
                // value is an array, its JSON text is returned and re-parsed just below.
                String productList = jsonObject.getString("product_list");

                JSONArray jsonProductListArray = new JSONArray(productList);

                // An empty product list leaves the old items table untouched and never sets up the
                // spinners.
                if (jsonProductListArray.length() > 0) {
                    for (int i = 0; i < jsonProductListArray.length(); i++) {
                        JSONObject jsonObjectProduct = jsonProductListArray.getJSONObject(i);
                        RequestInventoryItem requestInventoryItem = new RequestInventoryItem();

                        // getString and getDouble throw on any missing field, which aborts the
                        // whole loop. Because the table is written only after the loop, a bad
                        // entry leaves the database unchanged.
                        String category = jsonObjectProduct.getString("category");
                        String subcategory = jsonObjectProduct.getString("subcategory");

                        requestInventoryItem.setCategory(jsonObjectProduct.getString("category"));
                        requestInventoryItem.setSubCategory(jsonObjectProduct.getString("subcategory"));

                        // Each price is converted from double to float, then to its shortest
                        // decimal string, rounded to two places with HALF_UP, and stored as a
                        // float again. For example, 1234.567 becomes "1234.567" and then 1234.57.
                        requestInventoryItem.setMop(new BigDecimal(Float.toString((float)jsonObjectProduct.getDouble("mop"))).setScale(2, RoundingMode.HALF_UP).floatValue());
                        requestInventoryItem.setMrp(new BigDecimal(Float.toString((float)jsonObjectProduct.getDouble("mrp"))).setScale(2, RoundingMode.HALF_UP).floatValue());
                        requestInventoryItem.setProductId(jsonObjectProduct.getString("productid"));
                        requestInventoryItem.setName(jsonObjectProduct.getString("name"));

                        addSubcategoryToCategory(mHashMap, category, subcategory);
                        requestInventoryItemArrayList.add(requestInventoryItem);
                    }
                    // The items table is wiped before insertion, so later spinner queries see only
                    // the products from this response.
                    CultDatabaseHelper.deleteRequestInventoryItemsTable(RequestInventoryActivity.this);
                    CultDatabaseHelper.insertRequestInventoryItems(RequestInventoryActivity.this, requestInventoryItemArrayList);
                    // The spinners are wired only after the table is written, because subcategory
                    // selection reads products from that table.
                    setUpSpinners(mHashMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to load products. Please try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
