/*
 * Shows LeEco sales figures for the user stored in shared preferences: a summary of targets, sales
 * and performance indexes, plus three per-shop lists for the day, the month and stock. onCreate
 * binds the summary TextViews and then starts PostAsync. PostAsync posts the user id and type as
 * JSON, waits for the reply off the main thread and, on success, hands the parsed object to
 * updateValues. updateValues fills the summary views and calls showShops, which turns three JSON
 * arrays into record lists and attaches one adapter to each RecyclerView through showList. A
 * failed request ends in an error alert whose OK button closes the screen.
 */
package com.jaltara.aunretailer.CompititionSalesZone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltara.aunretailer.CompititionSalesZone.Adapter.FTDAapter;
import com.jaltara.aunretailer.CompititionSalesZone.Adapter.MTDAapter;
import com.jaltara.aunretailer.CompititionSalesZone.Adapter.StockAapter;
import com.jaltara.aunretailer.CompititionSalesZone.Objects.FTDInfo;
import com.jaltara.aunretailer.CompititionSalesZone.Objects.MTDInfo;
import com.jaltara.aunretailer.CompititionSalesZone.Objects.StockInfo;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeEcoTarget extends AppCompatActivity {

    /**
     * Found in onCreate before the request starts, so they are ready by the time updateValues runs
     * on the main thread.
     */
    TextView date,isdName,target,mtd,today,ftd,dailyIndex,monthlyIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_eco_target);

        date = (TextView)findViewById(R.id.date_textview);
        isdName = (TextView)findViewById(R.id.isd_textview);
        target = (TextView)findViewById(R.id.target_textview);
        mtd = (TextView)findViewById(R.id.mtd_textview);
        today = (TextView)findViewById(R.id.today_textview);
        ftd = (TextView)findViewById(R.id.ftd_textview);

        dailyIndex = (TextView)findViewById(R.id.daily_index_textview);
        monthlyIndex= (TextView)findViewById(R.id.monthly_index_textview);

        // The task gets the activity as its Context, for the progress and alert dialogs it builds.
        PostAsync sendPostReqAsyncTask = new PostAsync(LeEcoTarget.this);
        sendPostReqAsyncTask.execute();

    }


    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        /**
         * Set only when the server answers with response yes; onPostExecute reads it after
         * doInBackground returns.
         */
        JSONObject dataJSONObject;
        Context context;
        ProgressDialog progressDialog;
        /**
         * Message for the error alert: the server's msg text, or a fixed connection error text
         * when any exception is thrown.
         */
        String toastText;

        public PostAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so the user cannot dismiss the spinner with back while the request
            // runs; onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // 30000 ms gives 30 seconds to open the connection and 30 seconds of silence
                // between data packets before an exception ends the attempt.
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);


                JSONObject finalJson = new JSONObject();

                //Json Post Object start
                SharedPreferences sp = getSharedPreferences("user_shared", 0);


                // Missing preference keys send empty strings, not nulls, so the request body
                // always carries both fields.
                finalJson.put("userId", sp.getString("AuthUser", ""));
                finalJson.put("userType", sp.getString("UserType", ""));


                HttpPost httpPost = new HttpPost(Utils.leeco_target_show_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));


                HttpResponse httpResponse = httpclient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();

                String mainlistResponse = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);
                    // getString throws if response or msg is absent, and the catch below reports
                    // that as a connection error.
                    String response = jsonResponse.getString("response");
                    toastText = jsonResponse.getString("msg");

                    // Any value but yes leaves dataJSONObject null and returns false, so the alert
                    // shows the server's msg.
                    if (response.equals("yes")) {
                        dataJSONObject = jsonResponse;
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                toastText = "Connection Error!!";
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // isDestroyed exists only from API 17. Once the activity is gone, its dialogs and
            // views must not be touched; on older versions the check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            if (progressDialog.isShowing())
                progressDialog.dismiss();


            // false means either a server refusal or an exception; both show toastText in the
            // alert.
            if (!result) {
                showAlert(toastText);

            } else {

                if (dataJSONObject != null) {
                    updateValues(dataJSONObject);

                }
            }
        }

        public void showAlert(String toastText) {

            new AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the screen, since without data there is nothing to show.
                            finish();

                        }
                    }).show();
        }

    }

    private void updateValues(JSONObject jsonObject){
        try {
            // optString gives an empty string for a missing date, so the line reads " to " rather
            // than failing. The other keys use getString and throw.
            date.setText(jsonObject.optString("date1")+ " to "+jsonObject.optString("date2"));
            isdName.setText(jsonObject.getString("name"));
            target.setText(jsonObject.getString("total_target"));
            mtd.setText(jsonObject.getString("total_sale"));
            today.setText(jsonObject.getString("day_target"));
            ftd.setText(jsonObject.getString("day_sale"));
            dailyIndex.setText(jsonObject.getString("performance_index"));
            monthlyIndex.setText(jsonObject.getString("mtd_performance_index"));
            // If any key above is missing, the catch stops here. Views set before it keep their
            // values; later ones and all three lists stay empty.
            showShops(jsonObject.getJSONArray("ftd"), jsonObject.getJSONArray("mtd"), jsonObject.getJSONArray("stock"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** One row a shop: the day's and the month's target and achievement, and the LeEco stock. */
    private void showShops(JSONArray ftdArray, JSONArray mtdArray, JSONArray stockArray) throws JSONException {
        ArrayList<FTDInfo> ftdInfoArrayList = new ArrayList<>();
        // Entries keep the server's order; two entries for the same shop become two rows.
        for (int i = 0; i < ftdArray.length(); i++) {
            JSONObject shop = ftdArray.getJSONObject(i);
            ftdInfoArrayList.add(new FTDInfo(shop.getString("shop_name"), shop.getString("target"), shop.getString("achievement")));
        }
        ArrayList<MTDInfo> mtdInfoArrayList = new ArrayList<>();
        for (int i = 0; i < mtdArray.length(); i++) {
            JSONObject shop = mtdArray.getJSONObject(i);
            mtdInfoArrayList.add(new MTDInfo(shop.getString("shop_name"), shop.getString("target"), shop.getString("achievement")));
        }
        ArrayList<StockInfo> stockInfoArrayList = new ArrayList<>();
        for (int i = 0; i < stockArray.length(); i++) {
            JSONObject shop = stockArray.getJSONObject(i);
            // StockInfo has no constructor taking values, so its five fields are filled through
            // setters.
            StockInfo stockInfo = new StockInfo();
            stockInfo.setShopName(shop.getString("shop_name"));
            stockInfo.setLeEco1s(shop.getString("leeco_1s"));
            stockInfo.setLeEco1sEco(shop.getString("leeco_1s_eco"));
            stockInfo.setLeEcoLe2(shop.getString("leeco_le2"));
            stockInfo.setLeEcoLeMax2(shop.getString("leeco_le_max2"));
            stockInfoArrayList.add(stockInfo);
        }
        // All three arrays are parsed before any adapter is attached, so a missing key in any
        // entry throws out of this method and no list is shown.
        showList(R.id.ftd_recycler_view, new FTDAapter(this, ftdInfoArrayList));
        showList(R.id.mtd_recycler_view, new MTDAapter(this, mtdInfoArrayList));
        showList(R.id.stock_recycler_view, new StockAapter(this, stockInfoArrayList));
    }

    private void showList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        // Each RecyclerView gets its own new LinearLayoutManager, since one manager cannot be
        // shared between views; rows stack vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
