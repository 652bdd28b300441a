/*
 * Loads the day-end sales report for the stored user, shows one brand list as read-only lines and
 * another as editable number fields, then uploads the same JSON back. PostAsync posts the user id
 * and type, keeps the whole reply in dataJSONObject and hands it to updateValues, which builds the
 * views. Each editable field writes its text back into its own entry inside dataJSONObject.
 * PostAsync_SendData then adds the user keys to that same object and posts it. A successful upload
 * records the sale date in shared preferences and closes the screen; the error alert from either
 * task also closes it on OK.
 */
package com.jaltara.aunretailer.CompititionSalesZone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.io.InputStream;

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

public class DayEndReporting extends AppCompatActivity {
    TextView date, isdName, outletName, competionSales;
    LinearLayout ourBrandLayout, otherBrandLayout;
    Button submitBtn;
    /**
     * Set only by a successful load; it is both the source for the views and the body of the
     * upload, and the number fields edit it in place.
     */
    JSONObject dataJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_end_reporting);

        date = (TextView) findViewById(R.id.date_textview);
        isdName = (TextView) findViewById(R.id.isd_textview);
        outletName = (TextView) findViewById(R.id.outlet_textview);
        competionSales = (TextView) findViewById(R.id.compition_sales);
        ourBrandLayout = (LinearLayout) findViewById(R.id.our_brand_layout);
        otherBrandLayout = (LinearLayout) findViewById(R.id.other_brand_layout);
        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload reads dataJSONObject; if the button is tapped before the load
                // succeeds, that field is still null and the resulting exception is reported as
                // the generic connection error.
                new PostAsync_SendData().execute();
            }
        });
        new PostAsync().execute();
    }

    /**
     * Header labels are filled first, so a JSONException part way through leaves the earlier
     * labels and rows on screen and the rest empty; the error is only logged.
     */
    private void updateValues(JSONObject jsonObject) {
        try {
            date.setText("Date : "+jsonObject.getString("today"));
            isdName.setText("Name of ISD : "+jsonObject.getString("sales_name"));
            outletName.setText("Name of Outlet : "+jsonObject.getString("shop_name"));
            competionSales.setText(jsonObject.getString("competition"));
            // model_sale entries become plain text lines, while model_stock entries below become
            // editable number fields.
            JSONArray ourBrandArray = jsonObject.getJSONArray("model_sale");

            for (int i =0; i<ourBrandArray.length();i++){
                makeFieldForBrandsTextView(ourBrandArray.getJSONObject(i),ourBrandLayout);
            }
            JSONArray otherBrandArray = jsonObject.getJSONArray("model_stock");

            for (int i =0; i<otherBrandArray.length();i++){
                makeFieldForBrandsEditText(otherBrandArray.getJSONObject(i), otherBrandLayout);
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * jsonObject is final because the watcher keeps writing into this same entry of dataJSONObject
     * after the method returns.
     */
    private void makeFieldForBrandsEditText(final JSONObject jsonObject, LinearLayout otherBrandLayout) throws JSONException {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextInputLayout textInputLayout = new TextInputLayout(this);
        textInputLayout.setLayoutParams(layoutParams);

        EditText editText = new EditText(this);
        editText.setLayoutParams(layoutParams);
        editText.setHint(jsonObject.getString("show_name"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only positive counts are pre-filled. For example, a number of 4 shows 4, while 0 leaves
        // the field empty with just the hint.
        if (Integer.parseInt(jsonObject.getString("number"))>0) {
            editText.setText(jsonObject.getString("number"));
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               try {
                   // Stores the text as a string, so a cleared field sends an empty string and an
                   // edited count is sent as text rather than as an int.
                   jsonObject.put("number", s.toString());
               } catch (JSONException e) {
                   e.printStackTrace();
               }
            }
        });

        // Wrapping the EditText in a TextInputLayout lets the show_name hint float above the value
        // once one is entered.
        textInputLayout.addView(editText);
        otherBrandLayout.addView(textInputLayout);


    }

    private void makeFieldForBrandsTextView(JSONObject jsonObject, LinearLayout ourBrandLayout) throws JSONException {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView textView = new TextView(this);
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // optString gives an empty string for a missing key, so an entry without number takes the
        // else branch. Example: show_name A with number 4 gives the line A : 4; with no number it
        // shows A alone with 10 px of bottom padding.
        String quantityNumber = jsonObject.optString("number");
        if (quantityNumber!=null && !quantityNumber.isEmpty()) {
            textView.setText(jsonObject.optString("show_name") + " : " + jsonObject.optString("number"));
        }
        else {
            textView.setText(jsonObject.optString("show_name"));
            textView.setPadding(0,0,0,10);
        }
        ourBrandLayout.addView(textView);
    }



    // ----------------------   ASYNC TASKS FOR HTTP POST CALL  -------------------------------------------//

    // --- Post and Receive the Response Async
    private class PostAsync extends AsyncTask<String, Void, Boolean> {




        ProgressDialog progressDialog;
        String toastText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DayEndReporting.this);
            // Non-cancelable, so the user cannot dismiss the spinner while the request runs;
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);


                JSONObject finalJson = new JSONObject();

                SharedPreferences sp = getSharedPreferences("user_shared", 0);
                finalJson.put("userId", sp.getString("AuthUser",""));
                finalJson.put("userType", sp.getString("UserType",""));

                HttpPost httpPost = new HttpPost(Utils.competition_sales_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                String mainlistResponse = Utils.convertInputStreamToString(inputStream);

                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);

                    // getString throws if response or msg is missing; the catch then replaces the
                    // message with the connection error text.
                    String response = jsonResponse.getString("response");

                    toastText = jsonResponse.getString("msg");

                    if (response.equals("yes")) {

                        // The whole reply is kept, including response and msg, so those keys also
                        // go back to the server in the upload.
                        dataJSONObject = jsonResponse;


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

            // isDestroyed needs API 17; older versions update the screen without that check.
            if (Build.VERSION.SDK_INT < 17
                    || ! DayEndReporting.this.isDestroyed())
            {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!result) {
                    showAlert(toastText);

                } else {
                    if (dataJSONObject!=null) {
                        updateValues(dataJSONObject);
                    }
                }
            }



        }

        public void showAlert(String toastText) {
            new AlertDialog.Builder(DayEndReporting.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Closing the screen on OK means a failed load never leaves the empty
                            // form open.
                            finish();
                        }
                    }).show();

        }

    }

    // --- Post and Receive the Response Async
    private class PostAsync_SendData extends AsyncTask<String, Void, Boolean> {




        ProgressDialog progressDialog;
        String toastText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DayEndReporting.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Updating...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);


                // The user keys are added to the shared object itself, which already carries any
                // numbers typed into the fields.
                JSONObject finalJson = dataJSONObject;

                SharedPreferences sp = getSharedPreferences("user_shared", 0);
                finalJson.put("userId", sp.getString("AuthUser",""));
                finalJson.put("userType", sp.getString("UserType",""));

                HttpPost httpPost = new HttpPost(Utils.competition_sales_upload_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                String mainlistResponse = Utils.convertInputStreamToString(inputStream);

                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);

                    String response = jsonResponse.getString("response");

                    toastText = jsonResponse.getString("msg");

                    if (response.equals("yes")) {
                        // commit writes synchronously, which is acceptable here because
                        // doInBackground runs off the main thread; the flag and the date are
                        // written by separate commits.
                        sp.edit().putBoolean("is_today_sales_updated", true).commit();
                        // Stores the report's today value alongside the flag set just above.
                        sp.edit().putString("sale_date",dataJSONObject.getString("today")).commit();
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

            if (Build.VERSION.SDK_INT < 17
                    || ! DayEndReporting.this.isDestroyed())
            {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!result) {
                    showAlert(toastText);

                } else {
                    // On success the server's msg is shown as a toast and the screen closes.
                    Toast.makeText(DayEndReporting.this, toastText, Toast.LENGTH_LONG).show();
                    finish();
                }
            }



        }

        public void showAlert(String toastText) {
            new AlertDialog.Builder(DayEndReporting.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A failed upload also closes the screen, so the numbers typed in are
                            // not kept.
                            finish();
                        }
                    }).show();

        }

    }
}
