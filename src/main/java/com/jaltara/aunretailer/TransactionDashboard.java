/*
 * Fetches the signed-in user's transaction history from the server and shows it in three swipeable
 * tabs whose titles carry the total, transactional and promotional balances. onCreate puts the
 * stored last-updated time into the toolbar subtitle, then starts AsyncGetTransactionDetails,
 * which posts the user id stored under AuthUser on a background thread. Its onPostExecute parses
 * the JSON reply into TransactionDetails objects and hands the list and balances to
 * setupViewPager. It then links the tabs to the pager and stores a fresh timestamp.
 * ViewPagerAdapter gives every tab the same full list plus its position, so the pager and tab
 * layout must be looked up before the task finishes.
 */
package com.jaltara.aunretailer;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.jaltara.aunretailer.Fragments.TransactionMainFragment;
import com.jaltara.aunretailer.Models.TransactionDetails;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDashboard extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Preferences file user_shared, opened in onCreate. The background task reads AuthUser from it
     * and writes lastUpdated to it after a non-empty reply, so it must be set before the task
     * starts.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_dashboard);
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        // Empty when no fetch has ever stored a time, so the subtitle then shows only its label.
        String updated = sp.getString("lastUpdated", "");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("AUN Partners");
        toolbar.setSubtitle("Last updated: "+ updated);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);


        // Started last so that viewPager and tabLayout are already assigned when onPostExecute
        // uses them.
        new AsyncGetTransactionDetails().execute();
    }

    /**
     * Builds a fresh adapter with three tabs in fixed order, so position 0 is all, 1 is
     * transactional and 2 is promotional. The balances appear only in the titles; a total of 1500
     * gives the title ALL(₹ 1500). Each call replaces the pager's adapter.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<TransactionDetails> allTransactionDetailsArrayList, BigDecimal all, BigDecimal tranc, BigDecimal promo) {
        TransactionDashboard.ViewPagerAdapter adapter = new TransactionDashboard.ViewPagerAdapter(getSupportFragmentManager(), allTransactionDetailsArrayList);
        adapter.addFragment(new TransactionMainFragment(), "ALL(\u20b9 " + all + ")");
        adapter.addFragment(new TransactionMainFragment(), "TRANSACTIONAL(\u20b9 " + tranc + ")");
        adapter.addFragment(new TransactionMainFragment(), "PROMOTIONAL(\u20b9 " + promo + ")");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps tab fragments and titles in two parallel lists that addFragment keeps aligned by
     * index, and shares one transaction list among all tabs.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final ArrayList<TransactionDetails> mAllTransactionDetailsArrayList;

        public ViewPagerAdapter(FragmentManager manager, ArrayList<TransactionDetails> allTransactionDetailsArrayList) {
            super(manager);
            mAllTransactionDetailsArrayList = allTransactionDetailsArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment added at this position rather than creating one. It attaches
            // the shared list under list and the tab index under type, so the fragment can tell
            // which tab it serves.
            TransactionMainFragment transactionMainFragment = (TransactionMainFragment) mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putParcelableArrayList("list", mAllTransactionDetailsArrayList);
            args.putInt("type", position);
            transactionMainFragment.setArguments(args);
            return transactionMainFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is set on the pager, because getCount and getPageTitle
         * read these lists by index.
         */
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
     * Raw AsyncTask whose result is the reply body as a String. The result is empty when the
     * device is offline or the request throws before any line is read.
     */
    class AsyncGetTransactionDetails extends AsyncTask {
        private ProgressDialog progressDialog;
        /**
         * Accumulates the body line by line; it starts empty so that a failed request yields an
         * empty result.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TransactionDashboard.this);
            progressDialog.setMessage("Getting Transactions...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Without a connection the request is skipped and the empty response is returned.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Utils.transaction_server_URI);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    // The body is a single JSON object holding the stored user id, or an empty
                    // string if none is stored.
                    json.put("userId", sp.getString("AuthUser", ""));

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    // Closing the writer finishes the request body before the reply is read.
                    writer.close();


                    Scanner inStream = new Scanner(conn.getInputStream());

                    // Lines are joined without separators, which JSON parsing tolerates.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    Log.i("res", response);
                    inStream.close();


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, whether the request succeeded or threw.
                    if (conn != null) conn.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // An empty reply leaves the screen without tabs and keeps the old last-updated time.
            if (result.toString().length() > 0) {

                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray transaction = jsonObject.getJSONArray("transactions");

                    // optLong yields 0 when a balance key is absent or not numeric, so the tab
                    // title then shows zero.
                    Long total_balance = jsonObject.optLong("total_balance");
                    Long trans_balance = jsonObject.optLong("trans_balance");
                    Long promo_balance = jsonObject.optLong("promo_balance");

                    ArrayList<TransactionDetails> allTransactionDetailsArrayList = new ArrayList<>();
                    for (int i = 0; i < transaction.length(); i++) {
                        JSONObject jsonObjectTransaction = transaction.getJSONObject(i);
                        TransactionDetails transactionDetails = new TransactionDetails();

                        // A missing key here or in the fields below makes getBoolean or getString
                        // throw, which abandons the whole list.
                        boolean isPromo = transaction.getJSONObject(i).getBoolean("is_promo");


                        transactionDetails.setDebit(jsonObjectTransaction.getBoolean("debit"));
                        transactionDetails.setChangeAmount(jsonObjectTransaction.getString("change_amt"));
                        transactionDetails.setRemark(jsonObjectTransaction.getString("remark"));
                        transactionDetails.setDate(jsonObjectTransaction.getString("date"));
                        transactionDetails.setPromoFinalBalance(jsonObjectTransaction.getString("promo_final"));
                        transactionDetails.setTrancFinalBalance(jsonObjectTransaction.getString("trans_final"));
                        transactionDetails.setDetail(jsonObjectTransaction.getString("detail"));
                        transactionDetails.setTransactionId(jsonObjectTransaction.getString("transid"));
                        transactionDetails.setPromo(isPromo);
                        allTransactionDetailsArrayList.add(transactionDetails);
                    }
                    // Tabs are built only when the whole reply parsed without error.
                    setupViewPager(viewPager, allTransactionDetailsArrayList, BigDecimal.valueOf(total_balance), BigDecimal.valueOf(trans_balance), BigDecimal.valueOf(promo_balance));
                    tabLayout.setupWithViewPager(viewPager);

                } catch (JSONException e) {
                    Log.e("error ", e.toString());
                    e.printStackTrace();
                }

                // Runs even when parsing failed above, so the timestamp marks a non-empty reply
                // rather than a successful parse. The pattern gives a two-digit day, month and
                // year followed by 24-hour time.
                DateFormat date = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
                String localTime = date.format(Calendar.getInstance().getTime());
                // commit writes synchronously on the main thread. The value is read back so the
                // subtitle matches what was stored.
                sp.edit().putString("lastUpdated",localTime).commit();
                String updated = sp.getString("lastUpdated", "");
                toolbar.setSubtitle("Last updated: "+ updated);
            }
        }
    }
}
