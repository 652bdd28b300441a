/*
 * Shows the user's transactional wallet balance and a three-tab transaction history, and opens
 * TransferYMSWalletActivity in transfer or revert mode. On creation, one POST request fetches
 * balances and transactions. Its onPostExecute keeps only entries whose cash_type is
 * "Transactional". It then builds the pager with ALL, DEBIT and CREDIT tabs and writes the balance
 * into the toolbar. Every tab fragment receives the same transaction list, and only the title
 * argument differs between them.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.fragment.YMSWalletFragment;
import com.jaltara.aunretailer.cultdistributor.model.TransactionItem;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YMSWalletActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The wallet balance view sits inside the toolbar, while the two action links are looked up in
     * the activity layout.
     */
    private TextView mTextViewYMSWallet, mTextViewRevertWallet, mTextViewTransferWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yms_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        textViewTitle.setText("YMS Wallet");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mTextViewYMSWallet = (TextView) toolbar.findViewById(R.id.text_view_yms_wallet);
        mTextViewRevertWallet = (TextView) findViewById(R.id.text_view_revert_wallet);
        mTextViewTransferWallet = (TextView) findViewById(R.id.text_view_transfer_wallet);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The pager has no adapter until the response is parsed. If loading fails, the tabs stay
        // empty and only a toast is shown.
        new AsyncGetTransactionDetails().execute();

        mTextViewTransferWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YMSWalletActivity.this, TransferYMSWalletActivity.class);
                // The extra must match a case in TransferYMSWalletActivity's switch, or its button
                // gets no listener.
                intent.putExtra("action", "transfer");
                startActivity(intent);
            }
        });

        mTextViewRevertWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YMSWalletActivity.this, TransferYMSWalletActivity.class);
                // "getback" opens the same screen in revert mode.
                intent.putExtra("action", "getback");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one adapter with three fragments in the order ALL, DEBIT, CREDIT, which sets the tab
     * order. All three fragments share the same transaction list and are told apart only by their
     * title.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<TransactionItem> transactionItems, BigDecimal all, BigDecimal promo) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), transactionItems);
        YMSWalletFragment ymsAllFragment = new YMSWalletFragment();
        adapter.addFragment(ymsAllFragment, "ALL");

        YMSWalletFragment ymsDebitFragment = new YMSWalletFragment();
        adapter.addFragment(ymsDebitFragment, "DEBIT");

        YMSWalletFragment ymsCreditFragment = new YMSWalletFragment();
        adapter.addFragment(ymsCreditFragment, "CREDIT");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFragment
     * appends to both, so the lists stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final ArrayList<TransactionItem> mTransactionItems;

        public ViewPagerAdapter(FragmentManager manager, ArrayList<TransactionItem> transactionItems) {
            super(manager);
            this.mTransactionItems = transactionItems;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager rather than creating a new one. It
            // attaches the full list and the page's title as arguments on each call.
            YMSWalletFragment ymsWalletFragment = (YMSWalletFragment) mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putParcelableArrayList("list", mTransactionItems);
            args.putString("title", mFragmentTitleList.get(position));
            ymsWalletFragment.setArguments(args);
            return ymsWalletFragment;
        }

        @Override
        public int getCount() {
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

    /**
     * Posts the stored username to the transaction-details endpoint. It reads two balances and a
     * "transdetails" array, then hands the filtered list to the pager.
     */
    class AsyncGetTransactionDetails extends AsyncTask {

        private String response = "";
        private ProgressDialog progressDialog;
        /**
         * Balances narrowed to float, so they carry float precision and not the server's exact
         * decimals.
         */
        private float promotional_cult_cash;
        private float transactional_cult_cash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(YMSWalletActivity.this);
            progressDialog.setMessage("Getting Transactions...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(UrlsDistributor.RETAILER_TRANSACTION_DETAILS);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    String username = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                    // With no stored user, the body sent is "{}".
                    if (username.length() > 0) {
                        json.put("username", username);
                    }

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    // The request body is flushed before the response is read. The writer is
                    // closed only after reading.
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    Log.i("res", response);
                    inStream.close();
                    writer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // Cleared so that a partial body read before the failure is not parsed.
                    // onPostExecute then reports that loading failed.
                    response = "";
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
            progressDialog.dismiss();

            // An empty response means no connection or an I/O error.
            if (o.toString().length() > 0) {
                try {
                    JSONObject root = new JSONObject(o.toString());
                    // optJSONArray returns null when the key is missing. The loop condition checks
                    // for null, giving an empty list and empty tabs.
                    JSONArray jsonArrayTransacations = root.optJSONArray("transdetails");

                    ArrayList<TransactionItem> transactionItems = new ArrayList<>();
                    promotional_cult_cash = (float) root.optDouble("promotional_cult_cash");
                    transactional_cult_cash = (float) root.optDouble("transactional_cult_cash");

                    // BigDecimal from a float keeps the float's exact binary value. For example,
                    // 0.1f becomes 0.100000001490116119384765625, not 0.1.
                    BigDecimal bigDecimal = new BigDecimal(promotional_cult_cash);
                    BigDecimal bigDecimal1 = new BigDecimal(transactional_cult_cash);

                    for (int i = 0; jsonArrayTransacations != null && i < jsonArrayTransacations.length(); i++) {
                        JSONObject jsonObjectTransaction = jsonArrayTransacations.getJSONObject(i);
                        // Only "Transactional" entries reach the tabs. Every other cash_type is
                        // dropped, though both balances are still read.
                        if (jsonObjectTransaction.optString("cash_type").equals("Transactional")) {
                            TransactionItem transactionItem = new TransactionItem();
                            // Missing keys fall back to the opt defaults: 0 for ints, NaN for
                            // doubles, "" for strings and false for booleans.
                            transactionItem.setTransactionId(jsonObjectTransaction.optInt("transaction_id"));
                            transactionItem.setInitialAmount((float) jsonObjectTransaction.optDouble("initial_amount"));
                            transactionItem.setDescription(jsonObjectTransaction.optString("description"));
                            transactionItem.setChangedAmount((float) jsonObjectTransaction.optDouble("changed_amount"));
                            transactionItem.setFinalAmount((float) jsonObjectTransaction.optDouble("final_amount"));
                            transactionItem.setDate(jsonObjectTransaction.optString("date"));
                            transactionItem.setCashType(jsonObjectTransaction.optString("cash_type"));
                            transactionItem.setOrderType(jsonObjectTransaction.optString("order_type"));
                            transactionItem.setInventory_transaction(jsonObjectTransaction.optBoolean("inventory_tran"));
                            transactionItem.setInvoicePath(jsonObjectTransaction.optString("invoice"));
                            transactionItem.setDeliveryChallanPath(jsonObjectTransaction.optString("delivery_chalan"));
                            transactionItems.add(transactionItem);
                        }
                    }

                    // The "all" argument is transactional plus promotional, and the promotional
                    // balance is passed separately.
                    setupViewPager(viewPager, transactionItems, bigDecimal1.add(bigDecimal), bigDecimal);
                    tabLayout.setupWithViewPager(viewPager);
                    // The float is appended with Java's default formatting, so 1500 shows as "₹
                    // 1500.0".
                    mTextViewYMSWallet.setText("\u20B9 " + transactional_cult_cash);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(YMSWalletActivity.this, "Unable to load transactions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
