/*
 * Shows the SKU-wise incentive table. onCreate binds an empty list to SkuWiseIncentivePlanAdapter
 * and then starts PostAsync. Off the main thread, PostAsync posts the stored user id and user type
 * as JSON to Utils.sku_wise_incentive_URI and keeps the "sku" array when the reply's "response" is
 * "yes". Back on the main thread, each entry becomes a SkuWiseIncentivePlanObject appended to the
 * list the adapter shares, and then the adapter is notified. Any failure shows an error dialog
 * whose OK button closes the activity.
 */
package com.jaltara.aunretailer.CSATarget;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class SkuWiseIncentivePlan extends AppCompatActivity {
    private ListView listView;
    /**
     * This list is shared by reference with the adapter. It is only appended to in onPostExecute,
     * on the main thread, before notifyDataSetChanged.
     */
    private List<SkuWiseIncentivePlanObject> skuWiseIncentivePlanObjectList = new ArrayList<>();
    private SkuWiseIncentivePlanAdapter mAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_wise_incentive_plan);

        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progessbar);

        // The adapter is attached while the list is still empty, so the list view shows nothing
        // until the request succeeds.
        mAdapter = new SkuWiseIncentivePlanAdapter(this, skuWiseIncentivePlanObjectList);

        listView.setAdapter(mAdapter);

        new PostAsync().execute();
    }


    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        /**
         * Set only in the catch block. A reply whose "response" is not "yes" returns false while
         * this is still null.
         */
        String toastText;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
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
                //connection to server and getting data
                HttpParams httpParameters = new BasicHttpParams();
                // Gives up on connecting after 30000 ms.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                // This 30000 is a socket buffer size in bytes, not a time.
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                // Waiting for response data also gives up after 30000 ms.
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();
                // A missing id or type is sent as an empty string.
                SharedPreferences sp = getSharedPreferences("user_shared", MODE_PRIVATE);
                finalJson.put("userId",sp.getString("AuthUser",""));
                finalJson.put("userType",sp.getString("UserType","") );

                HttpPost httpPost = new HttpPost(Utils.sku_wise_incentive_URI);
                StringEntity se = new StringEntity(finalJson.toString());

                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                String mainlistResponse = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);
                    // The cast needs "response" to be a string. A missing key or another type
                    // throws inside the try and is reported as "Connection Error!!".
                    if (((String) jsonResponse.get("response")).equals("yes") ) {
                        jsonArray = jsonResponse.getJSONArray("sku");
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
            // On API 17 and later, nothing is touched once the activity is destroyed. Older
            // versions skip this check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            if (progressBar.isShown()) progressBar.setVisibility(View.GONE);
            // On failure the dialog is shown, and confirming it finishes the activity.
            if (!result) {
                showAlert(toastText);
            } else {
                try {
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry needs all seven integer keys. If one is missing, a
                            // JSONException stops the loop and entries added before it stay in the
                            // list. The adapter is then still notified, and the alert is shown as
                            // well.
                            SkuWiseIncentivePlanObject skuWiseIncentivePlanObject = new SkuWiseIncentivePlanObject(jsonObject.getInt("min"), jsonObject.getInt("max"), jsonObject.getInt("UT"), jsonObject.getInt("US"), jsonObject.getInt("EW"), jsonObject.getInt("combo_ew"), jsonObject.getInt("all"));
                            skuWiseIncentivePlanObjectList.add(skuWiseIncentivePlanObject);
                        }
                    }
                } catch (JSONException e) {
                    showAlert(e.toString());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Both the failure path and JSON errors end here, and OK closes the whole activity.
         */
        public void showAlert(String errorMessage) {
            new AlertDialog.Builder(SkuWiseIncentivePlan.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
