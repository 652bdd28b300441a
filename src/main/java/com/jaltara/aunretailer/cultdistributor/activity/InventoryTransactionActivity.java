/*
 * Lists inventory orders of one kind for the signed-in user, split into inbound and outbound tabs.
 * onCreate reads the stored user name and the "type" extra from the starting intent, then runs
 * AsyncTaskGetPendingOrders. That task posts the name as JSON to the endpoint the type selects and
 * parses the reply into AcceptInventoryOrder objects, each holding its AcceptInventoryItem lines.
 * When the reply has status 1, setupViewPager builds a ViewPagerAdapter with two
 * InventoryTransactionFragment pages, and the tab layout is tied to the pager. The adapter hands
 * each fragment its order list and the type as arguments.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.fragment.InventoryTransactionFragment;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryOrder;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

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

public class InventoryTransactionActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * Both views are filled in only after a successful fetch; until then the pager has no adapter.
     */
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory__transaction_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Inventory");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        SharedPreferences sharedPreferences = getSharedPreferences
                ("user_shared", MODE_PRIVATE);
        String username = sharedPreferences.getString("AuthUser", "");
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; only 1 to 4 map to an endpoint in
        // doInBackground, and the same value is passed on to each tab.
        int type = intent.getIntExtra("type", 0);
        AsyncTaskGetPendingOrders asyncTaskGetPendingOrders
                = new AsyncTaskGetPendingOrders(username, type);
        asyncTaskGetPendingOrders.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        // The superclass result is returned even after the up arrow is handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the fetch off the main thread and returns the reply text; onPostExecute parses it and
     * builds the tabs on the main thread. The order lists are rebuilt there on each successful
     * parse.
     */
    class AsyncTaskGetPendingOrders extends AsyncTask {

        private ProgressDialog mProgressDialog;
        private String response = "";
        private final String mUsername;
        /**
         * Selects the endpoint: 1 PENDING_ORDERS, 2 REQUESTED_ORDERS_BY_CHILD, 3
         * REJECT_ORDER_DETAILS, 4 SALE_RETURN_DETAILS.
         */
        private int mType;
        private ArrayList<AcceptInventoryOrder> acceptInventoryOrdersInbound;
        private ArrayList<AcceptInventoryOrder> acceptInventoryOrdersOutbound;
        /**
         * Reassigned for each order, so every order keeps the item list that was current when it
         * was built.
         */
        private ArrayList<AcceptInventoryItem> acceptInventoryItems;

        AsyncTaskGetPendingOrders(String username, int type) {
            this.mUsername = username;
            this.mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(InventoryTransactionActivity.this);
            mProgressDialog.setMessage("Getting orders...");
            // Not cancelable, so the user cannot dismiss it before the reply has been handled.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Without an active connection the task returns the empty response, which fails to
            // parse and produces the error toast.
            if (UtilityClass.hasActiveInternetConnection(InventoryTransactionActivity.this)) {
            try {
                // The order type picks which endpoint is queried
                URL url = null;
                switch (mType) {
                    case 1:
                        url = new URL(UrlsDistributor.PENDING_ORDERS);
                        break;
                    case 2:
                        url = new URL(UrlsDistributor.REQUESTED_ORDERS_BY_CHILD);
                        break;
                    case 3:
                        url = new URL(UrlsDistributor.REJECT_ORDER_DETAILS);
                        break;
                    case 4:
                        url = new URL(UrlsDistributor.SALE_RETURN_DETAILS);
                        break;
                }
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The inner try makes sure the connection is disconnected whether writing, reading
                // or building the JSON succeeds or throws.
                try {
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.connect();

                JSONObject json = new JSONObject();
                json.put("username", mUsername);

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                // The writer is closed even if writing fails; closing it completes the request
                // body before the response stream is opened.
                try {
                    writer.write(json.toString());
                    writer.flush();
                } finally {
                    writer.close();
                }

                Scanner inStream = new Scanner(conn.getInputStream());
                try {
                    // Lines are joined without separators, which does not change the JSON.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    // Scanner swallows read errors and only records them; rethrowing the last one
                    // sends a truncated reply to the catch below instead of letting it be parsed.
                    if (inStream.ioException() != null)
                        throw inStream.ioException();
                } finally {
                    inStream.close();
                }
                Log.i("res", response);
                } finally {
                    conn.disconnect();
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Any failure discards what was read, so onPostExecute sees an empty string.
                response = "";
            }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            mProgressDialog.dismiss();

            try {
                // The expected reply is {"status":1, "order_list":[{..., "details":[...]}]};
                // optInt gives 0 for a missing status, and any status other than 1 leaves the
                // pager without an adapter and shows no message.
                JSONObject jsonObject = new JSONObject(o.toString());
                String message = jsonObject.optString("msg");
                int status = jsonObject.optInt("status");

                if (status == 1) {

                    // order_list and each order's details array are required, and a missing one
                    // throws JSONException and shows the toast; the other fields use opt calls, so
                    // absent ones become 0, NaN or an empty string.
                    JSONArray jsonArrayOrders = jsonObject.getJSONArray("order_list");
                    acceptInventoryOrdersInbound = new ArrayList<>();
                    acceptInventoryOrdersOutbound = new ArrayList<>();

                    for (int i = 0; i < jsonArrayOrders.length(); i++) {
                        JSONObject jsonObjectOrder = jsonArrayOrders.getJSONObject(i);

                        AcceptInventoryOrder acceptInventoryOrder = new AcceptInventoryOrder();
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

                        JSONArray jsonArrayItems = jsonObjectOrder.getJSONArray("details");
                        acceptInventoryItems = new ArrayList<>();

                        for (int j = 0; j < jsonArrayItems.length(); j++) {
                            JSONObject jsonObjectItem = jsonArrayItems.getJSONObject(j);

                            AcceptInventoryItem acceptInventoryItem = new AcceptInventoryItem();
                            acceptInventoryItem.setPrice(jsonObjectItem.optDouble("price"));
                            acceptInventoryItem.setSerialNo(jsonObjectItem.optString("serial_number"));
                            acceptInventoryItem.setProductName(jsonObjectItem.optString("name"));
                            acceptInventoryItem.setProductQty(jsonObjectItem.optInt("quantity"));

                            acceptInventoryItems.add(acceptInventoryItem);
                        }

                        acceptInventoryOrder.setAcceptInventoryItems(acceptInventoryItems);
                        // Anything other than exactly "inbound" is filed as outbound, including a
                        // missing transfer_type read as an empty string; e.g. "Inbound" goes to
                        // the outbound tab.
                        if (jsonObjectOrder.optString("transfer_type").equals("inbound"))
                            acceptInventoryOrdersInbound.add(acceptInventoryOrder);
                        else
                            acceptInventoryOrdersOutbound.add(acceptInventoryOrder);
                    }

                    // Both lists are passed even when empty, so both tabs appear whenever status
                    // is 1.
                    setupViewPager(viewPager, acceptInventoryOrdersInbound,
                            acceptInventoryOrdersOutbound, mType);
                    tabLayout.setupWithViewPager(viewPager);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(InventoryTransactionActivity.this,
                        "Unable to get orders. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The order of addFragment calls fixes the tab order: the first fragment added becomes
     * position 0, which getItem pairs with the inbound list, so INBOUND has to be added first.
     */
    private void setupViewPager(final ViewPager viewPager, ArrayList<AcceptInventoryOrder> acceptInventoryOrdersInbound,
                                ArrayList<AcceptInventoryOrder> acceptInventoryOrdersOutbound, final int type) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                acceptInventoryOrdersInbound, acceptInventoryOrdersOutbound, type);
        adapter.addFragment(new InventoryTransactionFragment(), "INBOUND");
        adapter.addFragment(new InventoryTransactionFragment(), "OUTBOUND");

        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: a fragment and its title share the same index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final int mType;
        private final ArrayList<AcceptInventoryOrder> mAcceptInventoryOrdersInbound;
        private final ArrayList<AcceptInventoryOrder> mAcceptInventoryOrdersOutbound;

        public ViewPagerAdapter(FragmentManager manager,
                                ArrayList<AcceptInventoryOrder> acceptInventoryOrdersInbound,
                                ArrayList<AcceptInventoryOrder> acceptInventoryOrdersOutbound,
                                int type) {
            super(manager);
            this.mAcceptInventoryOrdersInbound = acceptInventoryOrdersInbound;
            this.mAcceptInventoryOrdersOutbound = acceptInventoryOrdersOutbound;
            mType = type;
        }

        /**
         * FragmentPagerAdapter calls this when it needs a page's fragment, so the order list and
         * type are attached as arguments under "list" and "type" before the fragment is added;
         * putParcelableArrayList can carry the orders because AcceptInventoryOrder is Parcelable.
         */
        @Override
        public Fragment getItem(int position) {

            InventoryTransactionFragment inventoryTransactionFragment
                    = (InventoryTransactionFragment) mFragmentList.get(position);

            // First tab shows inbound orders, the second outbound ones
            Bundle args = new Bundle();
            if (position == 0) {
                args.putParcelableArrayList("list", mAcceptInventoryOrdersInbound);
                args.putInt("type", mType);
            } else {
                args.putParcelableArrayList("list", mAcceptInventoryOrdersOutbound);
                args.putInt("type", mType);
            }

            inventoryTransactionFragment.setArguments(args);

            return inventoryTransactionFragment;
        }

        @Override
        public int getCount() {
            // Two pages here, one for each addFragment call in setupViewPager.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
