/*
 * Home screen for a distributor: it greets the user by the name stored in shared preferences,
 * loads the wallet balance, and starts a category fetch with the same name. Tiles and a side
 * drawer open inventory, wallet, request, transfer, sales-return and web dashboard screens;
 * request and transfer both go to the sender-address chooser and differ only in the "action"
 * extra. The balance task runs in onCreate and again in every onResume, so the figure refreshes
 * whenever the screen returns to the foreground. onCreate also registers a repeating broadcast to
 * GetInventoriesBroadcastReceiver, and one drawer item logs out.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.ClaimZoneActivity;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.SalesTeamWebview;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
import com.jaltara.aunretailer.cultdistributor.service.GetInventoriesBroadcastReceiver;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorHomeActivity extends AppCompatActivity {

    private LinearLayout mLLRequestInventory;
    private LinearLayout mLLTransferInventory;
    private LinearLayout mLLMyInventory;
    private LinearLayout mLLYmsWallet;
    private LinearLayout mLLGenerateOTP;
    private LinearLayout mLLOldDashboard;
    private DrawerLayout mDrawerLayout;
    /**
     * Category fetch started once per onCreate with the stored user name and this activity.
     */
    private UtilityClass.AsyncGetCategories mAsyncGetCategories;

    private TextView mTextViewDistributorName;
    /**
     * Stored "AuthUser" value, an empty string when none is saved; used for the greeting and as
     * "username" in both server requests.
     */
    private String mUserName;
    /**
     * Drawer labels; the click handler maps positions 0 to 5 to screens by index, so reordering
     * this array resource changes what each item opens.
     */
    private String[] mMenuOptions;
    private TextView mTextViewYmsWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_home);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTextViewTitle= (TextView)toolbar.findViewById(R.id.text_view_title);
        mTextViewTitle.setText("Distributor Home");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        SharedPreferences sh=getSharedPreferences("user_shared",0);
        mUserName= sh.getString("AuthUser", "");

        AsyncGetYMSCashDetails mAsyncGetYMSCashDetails = new AsyncGetYMSCashDetails(mUserName);
        mAsyncGetYMSCashDetails.execute();

        mMenuOptions= getResources().getStringArray(R.array.menu_items_distributor);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        final ListView mDrawerList= (ListView)findViewById(R.id.left_drawer);

        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_option_list_item, R.id.text_list_item, mMenuOptions));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        //hamburger menu
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle lets it follow drawer open and close events, and syncState draws
        // its icon for the drawer's current state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mTextViewDistributorName= (TextView)findViewById(R.id.text_view_distributor_name);
        mTextViewDistributorName.setText("Welcome "+mUserName+"!");

        //instantiate the async task and trigger execute method
        mAsyncGetCategories= new UtilityClass.AsyncGetCategories(mUserName, this);
        mAsyncGetCategories.execute();

        mLLRequestInventory= (LinearLayout)findViewById(R.id.linear_layout_request);
        mLLTransferInventory= (LinearLayout)findViewById(R.id.linear_layout_transfer);
        mLLYmsWallet= (LinearLayout)findViewById(R.id.linear_layout_yms_wallet);
        mLLMyInventory= (LinearLayout)findViewById(R.id.linear_layout_my_inventory);
        mTextViewYmsWallet= (TextView)findViewById(R.id.text_view_yms_wallet);
        mLLOldDashboard=(LinearLayout)findViewById(R.id.linear_layout_oldDashboard);

        mLLRequestInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentRequestInventory= new Intent(DistributorHomeActivity.this,ChooseAddressOfSenderActivity.class);
                // The "action" extra is the only thing that separates a request from a transfer in
                // this navigation.
                intentRequestInventory.putExtra("action","request");
                startActivity(intentRequestInventory);
            }
        });

        mLLTransferInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentTransferInventory = new Intent(DistributorHomeActivity.this,ChooseAddressOfSenderActivity.class);
                intentTransferInventory.putExtra("action","transfer");
                startActivity(intentTransferInventory);

            }
        });

        mLLYmsWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentCultCash= new Intent(DistributorHomeActivity.this,YMSWalletActivity.class);
                startActivity(intentCultCash);
            }
        });

        mLLMyInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStatus= new Intent(DistributorHomeActivity.this,MyInventoryActivity.class);
                startActivity(intentStatus);
            }
        });

        mLLOldDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistributorHomeActivity.this, SalesTeamWebview.class);
                startActivity(intent);
            }
        });
        // Called on every onCreate; scheduleAlarm keeps repeated calls from stacking alarms.
        scheduleAlarm();

    }

    /**
     * Takes a View so it matches the signature Android requires for a click handler declared in a
     * layout; opens the claim zone screen.
     */
    public void functionNewClaimZone(View v)
    {
        Intent myIntent = new Intent(DistributorHomeActivity.this, ClaimZoneActivity.class);
        startActivity(myIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task each time, since an AsyncTask instance can be executed only once.
        AsyncGetYMSCashDetails mAsyncGetYMSCashDetails = new AsyncGetYMSCashDetails(mUserName);
        mAsyncGetYMSCashDetails.execute();
    }

    /** Class to get YMS Cash details */
    public class AsyncGetYMSCashDetails extends AsyncTask {

        private final String mUsername;

        public AsyncGetYMSCashDetails(String mUsername) {
            this.mUsername = mUsername;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String response = "";
            String Url = UrlsDistributor.GET_YMS_WALLET;

            // With no connection the request is skipped and the empty response leaves the balance
            // text unchanged.
            if (UtilityClass.hasActiveInternetConnection(DistributorHomeActivity.this)) {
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
                    // Body is {"username": ...} in UTF-8; the response is read line by line and
                    // concatenated before parsing.
                    json.put("username", mUsername);
                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();

                    @SuppressWarnings("resource")
                    Scanner inStream = new Scanner(conn.getInputStream());
                    // process the stream and store it somewhere.
                    while (inStream.hasNextLine()) {
                        response += inStream.nextLine();
                    }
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
            // doInBackground always returns a String, so toString yields the body; an empty body
            // or a JSON error keeps the previous text.
            if (o.toString().length() > 0) {
                try {
                    JSONObject jsonMainObject = new JSONObject(o.toString());
                    // optDouble gives NaN when the key is missing or cannot be read as a number,
                    // which shows as "₹ NaN"; otherwise the value is narrowed to float, so 1250.5
                    // shows "₹ 1250.5" and 100 shows "₹ 100.0".
                    float mTotalCultCash = (float) jsonMainObject.optDouble("transactional_cult_cash");
                    mTextViewYmsWallet.setText("₹ "+mTotalCultCash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //onitemclistener
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The drawer is closed before navigating so it is not left open when the user comes
            // back.
            mDrawerLayout.closeDrawers();
            // Positions follow the order of menu_items_distributor; a position with no case only
            // closes the drawer.
            switch (position) {
                case 0:
                    Intent intentProductStatus= new Intent(DistributorHomeActivity.this,MyInventoryActivity.class);
                    startActivity(intentProductStatus);
                    break;
                case 1:
                    Intent intentCultCash= new Intent(DistributorHomeActivity.this,YMSWalletActivity.class);
                    startActivity(intentCultCash);
                    break;
                case 2:
                    //intent to getAddress Activity
                    Intent intentRequestInventory= new Intent(DistributorHomeActivity.this,ChooseAddressOfSenderActivity.class);
                    intentRequestInventory.putExtra("action","request");
                    startActivity(intentRequestInventory);
                    break;
                case 3:
                    Intent intentTransferInventory = new Intent(DistributorHomeActivity.this,ChooseAddressOfSenderActivity.class);
                    intentTransferInventory.putExtra("action","transfer");
                    startActivity(intentTransferInventory);
                    break;
                case 4:
                    Intent intentReturn = new Intent(DistributorHomeActivity.this, NewSalesReturnActivity.class);
                    startActivity(intentReturn);
                    break;
                case 5:
                    // delete all tables on logout
                    CultDatabaseHelper.deleteTables(DistributorHomeActivity.this);
                    Intent intentLogout = new Intent(DistributorHomeActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK makes the login screen the only activity in a new
                    // task, so Back cannot return to this signed-in screen.
                    intentLogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intentLogout);
                    SharedPreferences settings;
                    SharedPreferences.Editor editor;
                    settings = getSharedPreferences("user_shared",0);
                    editor = settings.edit();
                    // hasSession set to false and the removed lastUpdated key are written
                    // synchronously by commit; other preferences, including AuthUser, are kept.
                    editor.putBoolean("hasSession", false);
                    editor.remove("lastUpdated");
                    editor.commit();
                    break;
            }
        }
    }


    //alarm
    public void scheduleAlarm(){
        Intent intent= new Intent(getApplicationContext(), GetInventoriesBroadcastReceiver.class);
        // The fixed request code 12345 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on
        // each call, and AlarmManager replaces an alarm whose PendingIntent matches, so repeated
        // calls keep a single schedule.
        PendingIntent pIntent= PendingIntent.getBroadcast(this,12345,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC times are wall-clock milliseconds since the epoch, so 1000 is long past and the
        // first broadcast is due at once.
        long firstMillis= 1000; // alarm is set right away
        AlarmManager alarm= (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP can wake the device; the interval is 12 × 3,600,000 = 43,200,000 ms, and the
        // inexact variant lets the system shift deliveries to batch them with other alarms.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,firstMillis,AlarmManager.INTERVAL_HOUR*12,pIntent);
    }
}
