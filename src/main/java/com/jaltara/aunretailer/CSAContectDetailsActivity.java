/*
 * Lets a signed-in user view and edit a mobile number and an email address. onCreate binds both
 * fields and runs PreAsync, which posts the stored user id and type to the contact-detail endpoint
 * and fills the fields from contact_detail. Submit runs checkValid, asks for confirmation and runs
 * DoPOST, which posts the two values with the user id to the same endpoint and closes the screen
 * on a "yes" response. Both tasks read the user id from the "user_shared" preferences opened in
 * onCreate. Both report failures through showAlert, whose Retry starts a new PreAsync.
 */
package com.jaltara.aunretailer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CSAContectDetailsActivity extends AppCompatActivity {

    /**
     * Set in onCreate before PreAsync starts. Both tasks read AuthUser from it on their background
     * threads.
     */
    private SharedPreferences sp;
    EditText mobileNo, emailId;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csacontect_details);
        sp = getSharedPreferences("user_shared", 0);

        mobileNo = (EditText)findViewById(R.id.mobile_no);
        emailId = (EditText)findViewById(R.id.email);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at the first invalid field, so only a valid form reaches the
                // confirmation dialog.
                if(checkValid()){
                    new AlertDialog.Builder(CSAContectDetailsActivity.this)
                            .setTitle("Contact Detail")
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage("Please confirm all details before submission")
                            .setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("Procced", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh task is needed on each tap because an AsyncTask
                                    // instance runs only once.
                                    new DoPOST().execute();
                                }
                            })
                            .show();
                }
            }
        });

        // Started last, after sp and both fields are set, because its background work reads sp and
        // its result writes the fields.
        new PreAsync().execute();
    }

    public boolean checkValid(){

        // Requires exactly ten digits and nothing else. "9876543210" passes, while "98765",
        // "+919876543210" and an empty field fail, so a mobile number is required.
        String regexStrFor10DigitMobile = "^[0-9]{10}$";
        if (!mobileNo.getText().toString().matches(regexStrFor10DigitMobile)) {
            mobileNo.setError("Please enter Mobile No");
            return false;
        } else {
            mobileNo.setError(null);
        }

        // The pattern must match the whole text, so an empty field fails and an email is required.
        // The mobile check runs first, so when both fields are wrong only the mobile error shows.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString()).matches()) {
            emailId.setError("Please enter valid Email Id");
            return false;
        } else {
            emailId.setError(null);
        }
        return true;
    }

    /**
     * OK only dismisses the dialog. Retry starts a new PreAsync, whichever task reported the
     * error.
     */
    public void showAlert(String toastText) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new PreAsync().execute();
                    }
                }).show();
    }

    // First get older values.
    private class PreAsync extends AsyncTask<String, Void, Boolean> {

        /**
         * The dialog lives from onPreExecute to onPostExecute. toastText carries the server msg or
         * the connection error, and jsonObject holds contact_detail only after a "yes" response.
         */
        ProgressDialog progressDialog;
        String toastText;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CSAContectDetailsActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = "";

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                // This value is a buffer size in bytes, not a timeout.
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                //Post the data:
                JSONObject finalJson = new JSONObject();
                // A missing key sends an empty string.
                finalJson.put("userId", sp.getString("AuthUser", ""));
                finalJson.put("userType", sp.getString("UserType", ""));
                // Only this request carries give_me_detail. DoPOST's body instead holds email,
                // mobile and the user id.
                finalJson.put("give_me_detail", "");

                HttpPost httpPost = new HttpPost(Utils.user_contact_detail_URI);

                StringEntity requestBody = new StringEntity(finalJson.toString());
                httpPost.setEntity(requestBody);

                //Make the request:
                HttpResponse httpResponse = httpclient.execute(httpPost);

                //Receive the response as inputStream
                InputStream inputStream = httpResponse.getEntity().getContent();

                //convert inputstream to string
                String mainlistResponse = Utils.convertInputStreamToString(inputStream); //get main list string.

                // The stream is converted before this check. A response other than "yes" keeps the
                // server msg in toastText and falls through to return false.
                if(inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);
                    response = jsonResponse.getString("response");

                    toastText = jsonResponse.getString("msg");

                    if(response.equals("yes")){
                        // getJSONObject throws if contact_detail is absent or is not an object.
                        // The catch then replaces the server msg with "Connection Error!!".
                        jsonObject = jsonResponse.getJSONObject("contact_detail");
                        return true;
                    }
                }
                else return false;
            } catch (Exception e) {
                e.printStackTrace();
                toastText = "Connection Error!!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // isDestroyed exists only from API 17, so older devices always go ahead. Newer ones
            // skip the dialog and view work once the activity is gone.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!result) {
                    showAlert(toastText);
                } else {
                    if(jsonObject != null){
                        try {
                            // A JSONException here is only logged, with no error dialog.
                            updateValues(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void updateValues(JSONObject jsonObject)throws JSONException {
        // Email is set before mobile. If the mobile key is missing, getString throws after the
        // email is already filled.
        emailId.setText(jsonObject.getString("email"));
        mobileNo.setText(jsonObject.getString("mobile"));
    }

    public class DoPOST extends AsyncTask<String, Void, Boolean> {
        String toastText = "";
        ProgressDialog progressBar;

        protected Boolean doInBackground(String... values) {

            try {
                JSONObject jsonObject = new JSONObject();

                // Only the two edited values and the user id are sent, and no userType.
                jsonObject.put("email", emailId.getText().toString());
                jsonObject.put("mobile", mobileNo.getText().toString());
                jsonObject.put("userId", sp.getString("AuthUser",""));

                //Initializing HttpClient
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                HttpPost httppost = new HttpPost(Utils.user_contact_detail_URI);

                StringEntity requestBody = new StringEntity(jsonObject.toString());
                httppost.setEntity(requestBody);

                //Making the request:
                HttpResponse response = httpclient.execute(httppost);

                //Receive the response as inputStream
                InputStream inputStream = response.getEntity().getContent();
                //convert inputstream to string
                String result = Utils.convertInputStreamToString(inputStream);
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        // A value that is not a string throws ClassCastException, caught below
                        // together with bad JSON as "Could not connect to server.".
                        String resposneString = (String) jsonResponse.get("response");
                        toastText = (String) jsonResponse.get("msg");

                        if(resposneString.equals("yes")){
                            // Closes the screen on success, so onPostExecute shows no error.
                            finish();
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastText = "Could not connect to server.";
                    }
            } catch (Exception e) {
                // Failures before parsing land here, such as the HTTP call itself.
                Log.e("ClientServerDemo", "Error:", e);
                toastText = "Connection Error!";
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            progressBar = new ProgressDialog(CSAContectDetailsActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Updating...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected void onPostExecute(Boolean value) {
            // The null check covers a run where onPreExecute never created the dialog.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // On failure the dialog shows the server msg or a connection message, and its Retry
            // reloads the stored values through PreAsync.
            if(!value){ // Update failed.
                showAlert(toastText);
            }
        }
    }
}
