/*
 * Lets a distributor pick the address that inventory moves to or comes from, then opens the
 * transfer or request screen. On start it posts the stored user name to the retailers endpoint. In
 * "transfer" mode the returned child names fill a spinner, and choosing one fetches that name's
 * addresses; in "request" mode the spinner is hidden and the returned parent's addresses are
 * fetched at once. Either fetch reports back through setAddressesList, which fills the list and
 * sends a tap to the next activity with sender and receiver address ids.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.AddressesFetchedListener;
import com.jaltara.aunretailer.cultdistributor.AsyncTaskGetAddresses;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.adapter.SavedAddressesAdapter;
import com.jaltara.aunretailer.cultdistributor.model.AddressModel;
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
 * Implements AddressesFetchedListener so it can pass itself as the callback to every address fetch
 * it starts.
 */
public class ChooseRetailerActivity extends AppCompatActivity implements AddressesFetchedListener {

    private ListView mListViewAddresses;
    private Spinner mSpinnerRetailers;
    /**
     * Backing list of the spinner; index 0 always holds the placeholder prompt and server names
     * are appended after it, so real choices start at position 1.
     */
    private ArrayList<String> arrayListRetailers;
    private ArrayAdapter<String> mRetailersAdapter;
    private Button mBtnContinue;
    private String mAction;
    /**
     * Parent name from the server in request mode, used as the key for the address fetch.
     */
    private String mParent;
    private View mViewUnderSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_retailer);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTextViewTitle= (TextView)toolbar.findViewById(R.id.text_view_title);
        mTextViewTitle.setText("Distributor Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);
        mListViewAddresses= (ListView)findViewById(R.id.list_view_sender_addresses);
        mSpinnerRetailers= (Spinner)findViewById(R.id.spinner_retailers);
        mViewUnderSpinner=(View)findViewById(R.id.view_under_spinner);
        // The role id picks the prompt shown as the spinner's first entry: 5 gives the distributor
        // prompt, while 4 and any other value, including the default 0 when none is stored, give
        // the retailer prompt.
        int mRoleId =  this.getSharedPreferences("user_shared", 0).getInt("roleid", 0);
        String defaultString;
        switch (mRoleId){
            case 4:
                defaultString="Select a Retailer";
                break;
            case 5:
                defaultString="Select a Distributor";
                break;
            default:
                defaultString="Select a Retailer";
        }
        arrayListRetailers= new ArrayList<>();
        arrayListRetailers.add(defaultString);
        mRetailersAdapter= new ArrayAdapter<String>(ChooseRetailerActivity.this,R.layout.spinner_item,arrayListRetailers);
        mRetailersAdapter.setDropDownViewResource(R.layout.dropdown_item);
        mSpinnerRetailers.setAdapter(mRetailersAdapter);
        mSpinnerRetailers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, which the spinner reports as selected when first
                // shown, so only real names start a fetch; the selected display text itself is
                // passed as the key.
                if(position>0){
                    AsyncTaskGetAddresses asyncTaskGetAddresses= new AsyncTaskGetAddresses(ChooseRetailerActivity.this,mSpinnerRetailers.getSelectedItem().toString(),ChooseRetailerActivity.this);
                    asyncTaskGetAddresses.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Started in both modes; onPostExecute chooses what to do with the result by mAction.
        new ChooseRetailerActivity.AsyncGetRetailers().execute();
        // Assigned after the task is started, yet still in time for onPostExecute, which is posted
        // to the main thread and cannot run until onCreate returns.
        mAction= getIntent().getStringExtra("action");
        switch (mAction){
            case "request":
                // Request mode needs no choice of counterpart, so the spinner and its divider are
                // hidden and the parent's addresses load when the retailers call returns.
                mSpinnerRetailers.setVisibility(View.GONE);
                mViewUnderSpinner.setVisibility(View.GONE);
                break;
            case "transfer":
                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //callback of AsyncTaskGetAddresses
    @Override
    public void setAddressesList(ArrayList<AddressModel> addressesArrayList) {
        // A null or empty list only shows a toast and leaves any earlier adapter and click
        // listener in place.
        if(addressesArrayList!=null&&addressesArrayList.size()>0){
            final SavedAddressesAdapter savedAddressesAdapter = new SavedAddressesAdapter(ChooseRetailerActivity.this, addressesArrayList);
            mListViewAddresses.setAdapter(savedAddressesAdapter);
            mListViewAddresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Sender address id comes from the launching intent, defaulting to 0 if
                    // absent; the receiver is the id of the tapped address.
                    int sender = getIntent().getIntExtra("sender", 0);
                    int receiver = savedAddressesAdapter.getItem(position).getAddressId();
                    //0 for transfer, 1 for request
                    int i=-1;
                    switch (mAction){
                        case "request":
                            i=1;
                            break;
                        case "transfer":
                            i=0;
                            break;

                    }
                    // An action other than "request" or "transfer" leaves i at -1, so the tap
                    // starts nothing and only logs the pair.
                    switch (i){
                        case 0:
                            Intent intent= new Intent(ChooseRetailerActivity.this, TransferInventoryActivity.class);
                            // Only the transfer screen receives the counterpart, passed as the
                            // spinner's selected display text under "retailerId".
                            intent.putExtra("retailerId", mSpinnerRetailers.getSelectedItem().toString());
                            intent.putExtra("senderAddressId",sender);
                            intent.putExtra("receiverAddressId",receiver);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intentRequest= new Intent(ChooseRetailerActivity.this, RequestInventoryActivity.class);
                            intentRequest.putExtra("senderAddressId",sender);
                            intentRequest.putExtra("receiverAddressId",receiver);
                            startActivity(intentRequest);
                            break;
                    }

                    Log.i("address", sender + ":" + receiver);

                }
            });

        }
        else{
            Toast.makeText(ChooseRetailerActivity.this,"No Addresses",Toast.LENGTH_SHORT).show();
        }
    }

    //inner class for async get retailers
    class AsyncGetRetailers extends AsyncTask<Object,String,String> {
        /**
         * Accumulates response lines; stays empty when offline, when no user name is stored, or
         * when the request fails before any line is read, and an empty result makes onPostExecute
         * show the error toast.
         */
        private String response="";
        ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChooseRetailerActivity.this);
            mProgressDialog.setMessage("Fetching.....");
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Object[] objects) {

            if(UtilityClass.hasActiveInternetConnection(ChooseRetailerActivity.this.getApplicationContext())){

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

                    String username=ChooseRetailerActivity.this.getSharedPreferences("user_shared",0).getString("AuthUser","");
                    // Returning here still passes through finally, so the opened connection is
                    // disconnected.
                    if(username.length()<=0){
                        return "";
                    }
                    json.put("username", username);

                    // Body is the JSON object {"username": ...} in UTF-8; closing the writer
                    // completes the request body before the response is read.
                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();

                    @SuppressWarnings("resource")
                    Scanner inStream = new Scanner(conn.getInputStream());
                    // process the stream and store it somewhere.
                    while (inStream.hasNextLine()) {
                        // Lines are joined with no separator, which is enough for a JSON payload.
                        response += inStream.nextLine();
                    }
                    inStream.close();
                    Log.i("res", response);
                }
                catch (IOException e){
                    e.printStackTrace();
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                finally {
                    if(conn!=null){
                        conn.disconnect();
                    }
                }
            }

            return response;

        }
        @Override
        protected void onPostExecute(String responseData) {
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
            }
            if(responseData.length()>0){
                try{
                    // Expected shape is an object with a "parent" string and a "child_list" array
                    // of names; a malformed body is caught below and nothing changes on screen.
                    JSONObject jsonObjectResult=new JSONObject(responseData);
                    String parent = jsonObjectResult.optString("parent");
                    JSONArray jsonArrayRetailers;
                    if(mAction.equals("transfer")){
                        //just child list
                        jsonArrayRetailers= jsonObjectResult.optJSONArray("child_list");
                        // Example: child_list ["A","B"] turns the spinner list into [prompt, "A",
                        // "B"], so picking "B" at position 2 fetches B's addresses; a missing
                        // array adds nothing.
                        for(int i=0;jsonArrayRetailers!=null&&i<jsonArrayRetailers.length();i++){
                            arrayListRetailers.add(jsonArrayRetailers.getString(i));
                        }
                        if(arrayListRetailers.size()>0&&mRetailersAdapter!=null){
                            mRetailersAdapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        // optString yields an empty string when "parent" is absent, and that empty
                        // name is still passed to the address fetch.
                        mParent=parent;
                        AsyncTaskGetAddresses asyncTaskGetAddresses= new AsyncTaskGetAddresses(ChooseRetailerActivity.this,mParent,ChooseRetailerActivity.this);
                        asyncTaskGetAddresses.execute();
                    }

                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else{
                Toast.makeText(ChooseRetailerActivity.this,"Error in getting data.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
