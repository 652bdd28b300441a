/*
 * Shows a star-based incentive screen: on creation it posts the stored user id and type as JSON to
 * the star-scheme endpoint on a background task. It then fills a list of price-range rows and a
 * row of star icons from the reply. The list gets its header at once, while the footer holding the
 * star row and the two navigation buttons is attached only after a successful load. The row list
 * is handed to the adapter up front and later appended to, followed by notifyDataSetChanged. A
 * failed load shows an error dialog and leaves the screen open.
 */
package com.jaltara.aunretailer.CSATarget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class TargetIncentive extends AppCompatActivity {
    private ListView listView;
    private PriceRangeAdapter mAdapter;
    private ProgressBar progressBar;
    /**
     * Handed to the adapter in onCreate and only appended to afterwards, so new rows reach the
     * screen through notifyDataSetChanged rather than through a new adapter.
     */
    private List<PriceRangeObject> priceRangeObjectList = new ArrayList<>();
    private Button skuWiseButton, dailyBoosterButton;
    private LinearLayout starLayout;
    /**
     * Number of star slots in the footer: achieved stars are drawn green and the rest, up to this
     * count, plain.
     */
    private int totalStarCount = 5;
    /**
     * Inflated in onCreate but kept off the list until the load succeeds, so the star row and
     * buttons only appear together with data.
     */
    ViewGroup footer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_incentive);


        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progessbar);

        mAdapter = new PriceRangeAdapter(this, priceRangeObjectList);

        LayoutInflater inflaterHeader = getLayoutInflater();
        // attachToRoot is false so the list view supplies its own layout params; the header is
        // added before setAdapter, which older Android versions require for header views.
        ViewGroup header = (ViewGroup) inflaterHeader.inflate(R.layout.target_incentive_list_view_header, listView, false);
        listView.addHeaderView(header);
        listView.setHeaderDividersEnabled(false);
        
        LayoutInflater inflaterFooter = getLayoutInflater();
        footer = (ViewGroup) inflaterFooter.inflate(R.layout.target_incentive_list_view_footer, listView, false);
        // The buttons and the star layout live inside the footer, so they exist and get listeners
        // before the footer is added to the list.
        skuWiseButton = (Button)footer.findViewById(R.id.sku_wise_button);
        dailyBoosterButton = (Button)footer.findViewById(R.id.daily_booster_button);
        starLayout = (LinearLayout)footer.findViewById(R.id.star_layout);
        
        listView.setAdapter(mAdapter);
        // Started after the adapter is set, because onPostExecute notifies this adapter and adds
        // the footer to this list.
        new PostAsync().execute();
        
        skuWiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TargetIncentive.this,SkuWiseIncentivePlan.class));
            }
        });
        dailyBoosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TargetIncentive.this,DailyBooster.class));
            }
        });

    }

    // ----------------------   ASYNC TASKS FOR HTTP POST CALL  -------------------------------------------//

    // --- Post and Receive the Response Async
    private class PostAsync extends AsyncTask<String, Void, Boolean> {


        String toastText;
        int acheivedStarCount = 0;
        /**
         * Stays null unless the reply says yes; onPostExecute checks for that before building
         * rows.
         */
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                // Waiting for response data also gives up after 30000 ms.
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();

                // Mode 0 is MODE_PRIVATE; missing keys are sent as empty strings rather than left
                // out.
                SharedPreferences sp = getSharedPreferences("user_shared", 0);
                finalJson.put("userId", sp.getString("AuthUser",""));
                finalJson.put("userType", sp.getString("UserType",""));

                HttpPost httpPost = new HttpPost(Utils.star_scheme_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                String mainlistResponse = Utils.convertInputStreamToString(inputStream);

                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);

                    // The casts mean a non-string response or msg value throws ClassCastException,
                    // which lands in the catch and shows the generic connection error instead of
                    // the server message.
                    String response = (String) jsonResponse.get("response");

                    toastText = (String) jsonResponse.get("msg");


                    // Only the exact string yes counts as success; any other value returns false,
                    // keeping the server's msg for the alert.
                    if (response.equals("yes")) {

                        jsonArray = jsonResponse.getJSONArray("star_list");
                        acheivedStarCount = jsonResponse.getInt("star_count");


                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                toastText = "Connection Error!!";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // isDestroyed exists only from API 17, so older versions skip the check; on newer ones
            // a destroyed activity gets no UI update or dialog.
            if (Build.VERSION.SDK_INT < 17
                    || ! TargetIncentive.this.isDestroyed())
            {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }

                if (!result) {

                    showAlert(toastText);

                } else {

                    try {

                        // Drawn before the rows are parsed, so the stars remain even if a row
                        // below fails.
                        updateAcheivedStarCount(acheivedStarCount);

                        if (jsonArray!=null) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every key is required; a missing or mistyped one throws
                                // JSONException, which leaves the rows parsed so far in the list
                                // and skips adding the footer.
                                PriceRangeObject priceRangeObject = new PriceRangeObject(jsonObject.getInt("start_range"), jsonObject.getInt("end_range"), jsonObject.getInt("star_count"), jsonObject.getBoolean("is_target"), jsonObject.getString("description"));
                                priceRangeObjectList.add(priceRangeObject);
                            }
                        }

                        listView.addFooterView(footer);


                    } catch (JSONException e) {
                        showAlert(e.toString());
                    }

                    // Runs after the catch as well, so rows added before a parse error are still
                    // shown.
                    mAdapter.notifyDataSetChanged();

                }
            }



        }

        /**
         * OK only closes the dialog; the activity stays open with whatever was loaded.
         */
        public void showAlert(String toastText) {
            new AlertDialog.Builder(TargetIncentive.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();

        }

    }

    /**
     * Appends stars rather than replacing them. Example: 3 achieved gives 3 green then 5 - 3 = 2
     * plain stars; 7 achieved gives 7 green and, since 5 - 7 is negative, no plain ones.
     */
    private void updateAcheivedStarCount(int acheivedStarCount) {
        int i = acheivedStarCount;
        while(i>0){
            setStarImageViewInLayout(this, starLayout, R.drawable.green_star);
            i--;
        }
        i = totalStarCount - acheivedStarCount;
        while (i>0){
            setStarImageViewInLayout(this, starLayout, R.drawable.star);
            i--;
        }
    }

    /**
     * Each icon is fixed at 30 by 30 pixels, because LinearLayout.LayoutParams takes raw pixel
     * sizes, and is added after the layout's existing children.
     */
    private void setStarImageViewInLayout(Context context, LinearLayout starLayout, int drwableId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drwableId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
        imageView.setLayoutParams(params);
        starLayout.addView(imageView);
    }
}
