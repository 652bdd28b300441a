/*
 * Shows the signed-in user's saved addresses, lets the user add or edit one in a dialog, and
 * forwards the picked address to the next screen. onCreate starts AsyncTaskGetAddresses, which
 * calls back setAddressesList to fill the list, and the adapter reports edit taps through
 * onEditButtonClick. showAddressDialog builds the JSON body and hands it to AsyncSaveAddress. A
 * successful save starts another AsyncTaskGetAddresses, so the list is rebuilt through the same
 * callback. mUserName and mAction are set once in onCreate and read by every later step.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.AddressesFetchedListener;
import com.jaltara.aunretailer.cultdistributor.AsyncTaskGetAddresses;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.SavedAddressesAdapter;
import com.jaltara.aunretailer.cultdistributor.model.AddressModel;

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
 * The user picks one of their own saved addresses as the sender address (adding or editing one
 * if needed), then goes on to ChooseRetailerActivity with the "action" and the chosen "sender".
 */
public class ChooseAddressOfSenderActivity extends AppCompatActivity implements AddressesFetchedListener,
        SavedAddressesAdapter.ButtonClickListener {

    /**
     * Gets its adapter and item click listener only in setAddressesList, not in onCreate.
     */
    private ListView mListViewAddresses;
    /**
     * Taken from the starting intent and passed on unchanged. It is null when the intent has no
     * "action" extra.
     */
    private String mAction;
    private String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_of_sender);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTextViewTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        mTextViewTitle.setText("Your Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        // Falls back to "" when no user is stored, and that value is still posted as the username.
        mUserName = getSharedPreferences("user_shared", 0).getString("AuthUser", "");
        mAction = getIntent().getStringExtra("action");
        mListViewAddresses = (ListView) findViewById(R.id.list_view_sender_addresses);
        Button mBtnAddAddress = (Button) findViewById(R.id.button_add_address);
        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null selects add mode: the fields start empty and no id is sent.
                showAddressDialog(null);
            }
        });

        // The activity is both the context and the listener, so setAddressesList runs once the
        // reply has been parsed.
        new AsyncTaskGetAddresses(ChooseAddressOfSenderActivity.this, mUserName, ChooseAddressOfSenderActivity.this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as Back, and the call to super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //callback of AsyncTaskGetAddresses
    @Override
    public void setAddressesList(ArrayList<AddressModel> addressesArrayList) {
        // Each non-empty result builds a new adapter and replaces the item click listener. An
        // empty result only shows a toast and leaves any list already on screen.
        if (addressesArrayList != null && addressesArrayList.size() > 0) {
            final SavedAddressesAdapter savedAddressesAdapter = new SavedAddressesAdapter(ChooseAddressOfSenderActivity.this, addressesArrayList);
            savedAddressesAdapter.setButtonClickListener(this);
            mListViewAddresses.setAdapter(savedAddressesAdapter);
            mListViewAddresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ChooseAddressOfSenderActivity.this, ChooseRetailerActivity.class);
                    intent.putExtra("action", mAction);
                    // Only the numeric address id travels as "sender", and it is 0 when the reply
                    // had no id for that entry.
                    intent.putExtra("sender", savedAddressesAdapter.getItem(position).getAddressId());
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(ChooseAddressOfSenderActivity.this, "No Addresses", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditButtonClick(AddressModel addressModel) {
        showAddressDialog(addressModel);
    }

    /** Add an address (addressModel null) or edit the given one. */
    private void showAddressDialog(final AddressModel addressModel) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_address);
        final EditText mEditTextName = (EditText) dialog.findViewById(R.id.edit_text_name);
        final EditText mEditTextAddress = (EditText) dialog.findViewById(R.id.edit_text_address);
        final EditText mEditTextCity = (EditText) dialog.findViewById(R.id.edit_text_city);
        final EditText mEditTextState = (EditText) dialog.findViewById(R.id.edit_text_state);
        final EditText mEditTextPin = (EditText) dialog.findViewById(R.id.edit_text_pin);
        final EditText mEditTextMobile = (EditText) dialog.findViewById(R.id.edit_text_mobile);
        final EditText mEditTextTin = (EditText) dialog.findViewById(R.id.edit_text_tin);
        // The fields are pre-filled only when editing. In add mode they keep what the layout
        // defines.
        if (addressModel != null) {
            mEditTextName.setText(addressModel.getAddName());
            mEditTextAddress.setText(addressModel.getAddress());
            mEditTextCity.setText(addressModel.getCity());
            mEditTextState.setText(addressModel.getState());
            mEditTextPin.setText(addressModel.getPin());
            mEditTextMobile.setText(addressModel.getMobile());
            mEditTextTin.setText(addressModel.getTinNo());
        }
        Button mBtnSave = (Button) dialog.findViewById(R.id.button_save_address);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("username", mUserName);
                    // The id goes into the body only when editing. Together with the isUpdate
                    // flag, it marks the request as an update of that address.
                    if (addressModel != null) {
                        json.put("id", addressModel.getAddressId());
                    }
                    // Values are trimmed but not checked, so empty fields are sent as empty
                    // strings.
                    json.put("name", mEditTextName.getText().toString().trim());
                    json.put("address", mEditTextAddress.getText().toString().trim());
                    json.put("city", mEditTextCity.getText().toString().trim());
                    json.put("state", mEditTextState.getText().toString().trim());
                    json.put("pin", mEditTextPin.getText().toString().trim());
                    json.put("mobile", mEditTextMobile.getText().toString().trim());
                    json.put("tin_no", mEditTextTin.getText().toString().trim());
                    // The dialog closes as soon as the task starts, and the outcome appears later
                    // as a toast from AsyncSaveAddress.
                    new AsyncSaveAddress(json, addressModel != null).execute();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /** Posts a new address to ADDRESS, or an edited one to UPDATE_ADDRESS, then reloads the list. */
    class AsyncSaveAddress extends AsyncTask<Object, String, String> {
        private final JSONObject mJson;
        private final boolean mIsUpdate;
        /**
         * Collects the reply in doInBackground. It stays "" when offline or when the request fails
         * before any reading.
         */
        private String response = "";
        private ProgressDialog mProgressDialog;

        AsyncSaveAddress(JSONObject json, boolean isUpdate) {
            mJson = json;
            mIsUpdate = isUpdate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChooseAddressOfSenderActivity.this);
            mProgressDialog.setMessage("Saving address...");
            // Not cancelable, so Back does not close it; only onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // Uses the same POST pattern as UtilityClass.postUsername, but the body is the whole
            // form. Only IOException is caught, because the JSON was built before the task
            // started.
            if (UtilityClass.hasActiveInternetConnection(getApplicationContext())) {
                HttpURLConnection conn = null;
                try {
                    // mIsUpdate picks the endpoint: UPDATE_ADDRESS when editing, ADDRESS when
                    // adding.
                    URL url = new URL(mIsUpdate ? UrlsDistributor.UPDATE_ADDRESS : UrlsDistributor.ADDRESS);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(mJson.toString());
                    writer.flush();
                    writer.close();

                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine())
                        response += (inStream.nextLine());
                    inStream.close();
                    Log.i("res", response);
                } catch (IOException e) {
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
        protected void onPostExecute(String responseData) {
            mProgressDialog.dismiss();
            // An empty reply means there was no connection or the request failed.
            if (responseData.length() > 0) {
                try {
                    JSONObject root = new JSONObject(responseData);
                    // The server's "msg" is shown whatever the status. A reply that is not JSON
                    // throws before this line, so no toast appears.
                    Toast.makeText(ChooseAddressOfSenderActivity.this, root.optString("msg"), Toast.LENGTH_SHORT).show();
                    // optInt gives 0 when "status" is missing, so only an explicit 1 reloads. The
                    // reload goes back through setAddressesList and rebuilds the adapter.
                    if (root.optInt("status") == 1) {
                        new AsyncTaskGetAddresses(ChooseAddressOfSenderActivity.this, mUserName, ChooseAddressOfSenderActivity.this).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ChooseAddressOfSenderActivity.this, "Error in saving address.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
