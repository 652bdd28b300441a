/*
 * Lets the user stored under "AuthUser" in shared preferences move wallet cash to a chosen
 * distributor, or take it back. On creation, a POST request fills the spinner with names. Picking
 * a name fetches and shows that entry's balance. The button posts a transfer or a revert request,
 * depending on the "action" extra. Three AsyncTask inner classes do the network calls off the main
 * thread and update views in onPostExecute. They share the spinner list, its adapter and the last
 * selected name. After a successful request, the balance is fetched again for the last selected
 * distributor.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferYMSWalletActivity extends AppCompatActivity {

    private Spinner mSpinnerDistributors;
    /**
     * Index 0 holds a prompt string, and fetched names are appended after it. Real entries
     * therefore start at position 1, which is why the selection and click code test for a position
     * greater than 0.
     */
    private ArrayList<String> mArrayListDistributors;
    private ArrayAdapter mDistributorsAdapter;
    private TextView mTextViewAvailableAmount;
    private EditText mEditTextAmountToTransfer;
    /**
     * Set only when a real entry is picked, and read after a successful transfer to refresh the
     * balance shown. It stays empty until then.
     */
    private String mSelectedDistributor = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_yms_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        mSpinnerDistributors = (Spinner) findViewById(R.id.spinner_distributors);
        mArrayListDistributors = new ArrayList<>();
        mArrayListDistributors.add("Select a Distributor");
        // The adapter wraps this same list object, so names added to the list later appear after
        // notifyDataSetChanged.
        mDistributorsAdapter = new ArrayAdapter(this, R.layout.spinner_item, mArrayListDistributors);
        mDistributorsAdapter.setDropDownViewResource(R.layout.dropdown_item);
        mSpinnerDistributors.setAdapter(mDistributorsAdapter);
        // Started before the views and listeners below are set up. Its result arrives later on the
        // main thread, so the spinner first shows only the prompt.
        new AsyncGetDistributors().execute();

        mTextViewAvailableAmount = (TextView) findViewById(R.id.textview_available_cash);
        mEditTextAmountToTransfer = (EditText) findViewById(R.id.edit_text_amount_to_transfer);
        Button mButtonTransferYMSWallet = (Button) findViewById(R.id.btn_transfer_yms_wallet);

        mSpinnerDistributors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt does nothing, so the balance text from an earlier choice
                // stays on screen.
                if (position > 0){
                    mSelectedDistributor = mSpinnerDistributors.getSelectedItem().toString();
                    // The distributor name is sent as the "username" of the wallet lookup. The
                    // balance shown is therefore the selected distributor's, not the current
                    // user's.
                    AsyncGetYMSWalletDetails asyncGetYMSWalletDetails = new AsyncGetYMSWalletDetails(
                            mSpinnerDistributors.getSelectedItem().toString());
                    asyncGetYMSWalletDetails.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The extra must be present: a switch on a null String throws NullPointerException. Any
        // value other than "transfer" or "getback" leaves the button with no click listener.
        String action = getIntent().getStringExtra("action");

        switch (action){
            case "transfer":
                textViewTitle.setText("Transfer YMS Wallet");
                mButtonTransferYMSWallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: distributor first, then a non-empty amount. The
                        // amount is passed on as typed text and is not parsed as a number here. An
                        // empty stored username ends the click silently, with no message.
                        if (mSpinnerDistributors.getSelectedItemPosition() > 0) {
                            if (mEditTextAmountToTransfer.getText().length() > 0) {
                                String username = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                                if (username.length() > 0) {
                                    // true makes the task post to the transfer endpoint and show
                                    // the transferring message.
                                    AsyncTransferCultMoney asyncTransferCultMoney = new AsyncTransferCultMoney(username, mSpinnerDistributors.getSelectedItem().toString(), mEditTextAmountToTransfer.getText().toString(), true);
                                    asyncTransferCultMoney.execute();
                                }
                            } else {
                                Toast.makeText(TransferYMSWalletActivity.this, "Please enter an amount.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TransferYMSWalletActivity.this, "Please select a distributor.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            // Same checks as the transfer branch. The button is relabelled and false selects the
            // revert endpoint.
            case "getback":
                textViewTitle.setText("Revert YMS Wallet");
                mButtonTransferYMSWallet.setText("Get Back");
                mButtonTransferYMSWallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpinnerDistributors.getSelectedItemPosition() > 0) {
                            if (mEditTextAmountToTransfer.getText().length() > 0) {
                                String username = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                                if (username.length() > 0) {
                                    AsyncTransferCultMoney asyncTransferCultMoney = new AsyncTransferCultMoney(username, mSpinnerDistributors.getSelectedItem().toString(), mEditTextAmountToTransfer.getText().toString(), false);
                                    asyncTransferCultMoney.execute();
                                }
                            } else {
                                Toast.makeText(TransferYMSWalletActivity.this, "Please enter an amount.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TransferYMSWalletActivity.this, "Please select a distributor.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }

    }

    /**
     * Posts the current user's name to the retailer-list endpoint and appends each string of the
     * response's "child_list" array to the spinner list. It shows a progress dialog while the
     * request runs.
     */
    class AsyncGetDistributors extends AsyncTask<Object, String, String> {

        /**
         * Accumulates the body. It stays "" when there is no connection or when an exception is
         * thrown before reading.
         */
        private String response = "";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(TransferYMSWalletActivity.this);
            mProgressDialog.setMessage("Fetching Distributors.....");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // With no active connection, no request is made and "" is returned.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(UrlsDistributor.ALL_RETAILERS);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    String username = getSharedPreferences("user_shared", MODE_PRIVATE).getString("AuthUser", "");
                    Log.i("username", username);
                    // With no stored user, the body sent is the empty object "{}".
                    if (username.length() > 0) {
                        json.put("username", username);
                    }

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    // Lines are joined with no separator, which is harmless for a JSON body.
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    inStream.close();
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
            if (mProgressDialog != null){
                mProgressDialog.dismiss();
            }
            try {
                // An empty or non-JSON result, or a missing "child_list", throws JSONException.
                // The exception is only printed, so the spinner keeps just the prompt.
                JSONObject root = new JSONObject(result);
                JSONArray jsonArrayDistributors = root.getJSONArray("child_list");
                for (int i =0; i<jsonArrayDistributors.length(); i++){
                    mArrayListDistributors.add(jsonArrayDistributors.getString(i));
                }
                if (mArrayListDistributors.size() > 0 && mDistributorsAdapter != null){
                    mDistributorsAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one name to the wallet endpoint and writes its "total_cult_cash" into the
     * available-amount view. It is started both from spinner selection and after a successful
     * transfer.
     */
    public class AsyncGetYMSWalletDetails extends AsyncTask {

        private final String mUsername;

        public AsyncGetYMSWalletDetails(String username){
            mUsername = username;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String response = "";
            String Url = UrlsDistributor.GET_YMS_WALLET;
            // Uses the activity as the context, while the other tasks pass the application
            // context.
            if (UtilityClass.hasActiveInternetConnection(TransferYMSWalletActivity.this)) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    inStream.close();

                    Log.d("check_yms_wallet", response.toString());

                } catch (MalformedURLException e) {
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
            // An empty response, from no connection or an I/O error, leaves the displayed amount
            // unchanged.
            if (o.toString().length() > 0) {
                try {
                    JSONObject root = new JSONObject(o.toString());
                    // optLong yields 0 when the key is missing or not numeric, so such a response
                    // shows an amount of 0. For {"total_cult_cash":1500}, the view reads
                    // "Available Cash: ₹ 1500".
                    Long mTotalCultCash = root.optLong("total_cult_cash");
                    mTextViewAvailableAmount.setText("Available Cash: \u20B9 "+Long.toString(mTotalCultCash));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends username, distributor and amount to the transfer or revert endpoint. On status 1 it
     * clears the amount field and reloads the distributor's balance; on any other status it only
     * shows the server message.
     */
    class AsyncTransferCultMoney extends AsyncTask{

        private String response = "";
        private final String mUsername;
        private final String mDistributor;
        private final String mAmount;
        /**
         * Chooses both the endpoint and the progress message.
         */
        private final boolean mToTransfer;
        ProgressDialog progressDialog;

        public AsyncTransferCultMoney(String username, String distributor, String amount, boolean toTransfer){
            this.mUsername = username;
            this.mDistributor = distributor;
            this.mAmount = amount;
            this.mToTransfer = toTransfer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TransferYMSWalletActivity.this);
            if (mToTransfer){
                progressDialog.setMessage("Transferring YMS Wallet...");
            }
            else {
                progressDialog.setMessage("Reverting YMS Wallet...");
            }
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    URL url;
                    if (mToTransfer){
                        url = new URL(UrlsDistributor.TRANSFER_YMS_WALLET);
                    }
                    else {
                        url = new URL(UrlsDistributor.REVERT_YMS_WALLET);
                    }
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    // The distributor travels under the "transfer_retailer" key, and the amount is
                    // sent as a string exactly as typed.
                    json.put("transfer_retailer", mDistributor);
                    json.put("transfer_amount", mAmount);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();

                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    inStream.close();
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
            // Empty when there was no connection or when reading failed before any line arrived.
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismissed before any parsing, so the dialog closes on every outcome, including a
            // JSON error.
            progressDialog.dismiss();
            if (o.toString().length() > 0) {
                try {
                    JSONObject root = new JSONObject(o.toString());
                    // A missing "status" gives 0, which is handled as failure. A missing "msg"
                    // gives "", which produces an empty toast.
                    int status = root.optInt("status");
                    String msg = root.optString("msg");
                    if (status == 1){
                        Toast.makeText(TransferYMSWalletActivity.this, msg, Toast.LENGTH_SHORT).show();
                        mEditTextAmountToTransfer.setText("");
                        // Uses the name saved by the spinner listener. This matches the name just
                        // sent unless the spinner changed while the request ran.
                        AsyncGetYMSWalletDetails asyncGetYMSWalletDetails = new AsyncGetYMSWalletDetails(mSelectedDistributor);
                        asyncGetYMSWalletDetails.execute();
                    } else {
                        Toast.makeText(TransferYMSWalletActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty body means the outcome is unknown: the request may have failed before
                // or after the server processed it. Hence the user is asked to check the balance.
                Toast.makeText(TransferYMSWalletActivity.this, "Could not confirm the transaction. Please check the wallet balance.", Toast.LENGTH_SHORT).show();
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
