/*
 * Lets a signed-in user view and edit bank details. On creation, PreAsync posts the stored user id
 * and type to the profile endpoint and fills the six fields from the returned bank_detail object.
 * Submit runs checkValid, asks for confirmation, and then DoPOST posts the field values with the
 * user id to the same endpoint, closing the screen on a "yes" response. Both tasks take the user
 * id from the "user_shared" preferences. On failure each task calls showAlert with a Retry that
 * starts a fresh instance of itself. Network work runs in doInBackground, while the dialogs are
 * shown and dismissed in onPreExecute and onPostExecute.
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
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class CSABankDetailsActivity extends AppCompatActivity {

    /**
     * Opened in onCreate. DoPOST reads AuthUser from it, and a submit is only possible after
     * onCreate has set it.
     */
    private SharedPreferences sp;
    Button btnSubmit;
    /**
     * Bound in onCreate. DoPOST reads their text on its background thread when it runs, so the
     * values sent are the ones on screen at that moment.
     */
    EditText full_name, bank_name, account_no, branch_name, ifsc_code, pancard_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("user_shared", 0);
        setContentView(R.layout.activity_csabank_details);

        // Find ids
        full_name = (EditText)findViewById(R.id.full_name);
        bank_name = (EditText)findViewById(R.id.bank_name);
        branch_name = (EditText)findViewById(R.id.branch_name);
        account_no =(EditText)findViewById(R.id.account_no);
        ifsc_code = (EditText)findViewById(R.id.ifsc_code);
        pancard_no = (EditText)findViewById(R.id.pancard);

        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        // AllCaps upper-cases letters as they enter the IFSC and PAN fields, so typing
        // "abcde1234f" stores "ABCDE1234F".
        ifsc_code.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        pancard_no.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Button commad with function
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form stops here with an error on the first failing field, so only
                // valid input reaches the confirmation dialog.
                if(checkValid()){
                    new AlertDialog.Builder(CSABankDetailsActivity.this)
                            .setTitle("Bank Detail")
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage("Please confirm all details before submission")
                            .setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("Procced", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A new task is built on every tap because an AsyncTask
                                    // instance can be executed only once.
                                    new DoPOST().execute();
                                }
                            })
                            .show();
                }
            }
        });

        // Loading starts after every view is bound, because updateValues writes into these fields
        // when the task finishes.
        new PreAsync().execute(); // Called function to get values.
    }

    // validation check
    public boolean checkValid(){
        // Fields are checked in screen order and the method returns at the first failure, so each
        // tap adds at most one new error. Fields that passed have their error cleared. Name, bank,
        // branch, account and IFSC only need to be non-empty.
        if (full_name.getText().toString().isEmpty()) {
            full_name.setError("Please enter Full Name");
            return false;
        } else {
            full_name.setError(null);
        }

        if (bank_name.getText().toString().isEmpty()) {
            bank_name.setError("Please enter Bank Name");
            return false;
        } else {
            bank_name.setError(null);
        }

        if (branch_name.getText().toString().isEmpty()) {
            branch_name.setError("Please enter Branch Name");
            return false;
        } else {
            branch_name.setError(null);
        }

        if (account_no.getText().toString().isEmpty()) {
            account_no.setError("Please enter Account No");
            return false;
        } else {
            account_no.setError(null);
        }

        if (ifsc_code.getText().toString().isEmpty()) {
            ifsc_code.setError("Please enter IFCS Code");
            return false;
        } else {
            ifsc_code.setError(null);
        }

        // PAN is optional. An empty value passes, and a non-empty one must satisfy validateString.
        if (!pancard_no.getText().toString().isEmpty()) {
            if(!validateString(pancard_no.getText().toString())){
                pancard_no.setError("Please enter correct Pancard No");
                return false;
            }
            else
                pancard_no.setError(null);
        } else {
            pancard_no.setError(null);
        }
        return true;
    }

    /**
     * Upper-cases the input, then requires the whole string to be one or more letters, then one or
     * more digits, then any number of letters. "ABCDE1234F" matches, "1234" fails for lack of a
     * leading letter, and "ABC" fails for lack of a digit.
     */
    private boolean validateString(String string){
        String String_pattern = "^[A-Z]+[0-9]+[A-Z]*$";

        final Pattern pattern;
        final Matcher matcher;
        pattern = Pattern.compile(String_pattern);
        matcher = pattern.matcher(string.toUpperCase());
        return matcher.matches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu holds nothing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Dialog to show Error message. Retry runs the given task again.
    public void showAlert(String toastText, final Runnable retry) {
        // OK only dismisses the dialog. Retry runs the given Runnable, which must not be null.
        // Callers pass a lambda that builds a new task, since a finished AsyncTask cannot run
        // again.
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
                        retry.run();
                    }
                }).show();
    }

    // First get older values.
    private class PreAsync extends AsyncTask<String, Void, Boolean> {

        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute. toastText carries
         * the server msg or the connection error to the UI thread, and jsonObject holds
         * bank_detail only after a "yes" response.
         */
        ProgressDialog progressDialog;
        String toastText;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CSABankDetailsActivity.this);
            // Not cancelable, so the user cannot dismiss the spinner while the request is running.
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
                // 30 s to connect and to read. DoPOST allows 60 s.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                // This value is a buffer size in bytes (about 30 KB), not a timeout.
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                //Post the data:
                JSONObject finalJson = new JSONObject();

                // Same "user_shared" file as the outer sp field. A missing key sends an empty
                // string.
                SharedPreferences sp = CSABankDetailsActivity.this.getSharedPreferences("user_shared", 0);
                finalJson.put("userId", sp.getString("AuthUser", ""));
                finalJson.put("userType", sp.getString("UserType", ""));
                // Only this request carries a give_me_detail key. DoPOST's body omits it and sends
                // the field values instead.
                finalJson.put("give_me_detail", "");

                HttpPost httpPost = new HttpPost(Utils.user_edit_profile_URI);

                StringEntity requestBody = new StringEntity(finalJson.toString());
                httpPost.setEntity(requestBody);

                //Make the request:
                HttpResponse httpResponse = httpclient.execute(httpPost);

                //Receive the response as inputStream
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Receive the main List response as string.
                String mainlistResponse = Utils.convertInputStreamToString(inputStream);

                // The stream is already converted before this check. A response other than "yes"
                // leaves the server msg in toastText and falls through to return false.
                if(inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(mainlistResponse);
                    response = jsonResponse.getString("response");
                    toastText = jsonResponse.getString("msg");

                    if(response.equals("yes")){
                        // getJSONObject throws if bank_detail is missing or is not an object. The
                        // catch then replaces the server msg with "Connection Error!!" and the
                        // task reports failure.
                        jsonObject = jsonResponse.getJSONObject("bank_detail");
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
            // isDestroyed exists only from API 17, so older devices always go ahead. On newer
            // devices all dialog and view work is skipped once the activity is gone.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!result) {
                    showAlert(toastText, () -> new PreAsync().execute());
                } else {
                    // A JSONException from updateValues is only logged, and no error dialog
                    // appears.
                    if(jsonObject != null){
                        try {
                            //Function to update new detail on view items.
                            updateValues(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // update textfeild values
    private void updateValues(JSONObject jsonObject)throws JSONException {
        // Fields are filled in this order, and getString throws at the first missing key. For
        // example, a detail object without branch_name fills only the name and bank fields.
        full_name.setText(jsonObject.getString("full_name"));
        bank_name.setText(jsonObject.getString("bank_name"));
        branch_name.setText(jsonObject.getString("branch_name"));
        account_no.setText(jsonObject.getString("account_no"));
        ifsc_code.setText(jsonObject.getString("ifsc_code"));
        pancard_no.setText(jsonObject.getString("pancard_no"));
    }

    // Send data to web service
    public class DoPOST extends AsyncTask<String, Void, Boolean> {
        String toastText = "";
        ProgressDialog progressBar;

        protected Boolean doInBackground(String... values) {

            try {
                // Sends the six field values plus the user id as one JSON object. Unlike
                // PreAsync's body, it has no userType.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("full_name", full_name.getText().toString());
                jsonObject.put("bank_name", bank_name.getText().toString());
                jsonObject.put("branch_name", branch_name.getText().toString());
                jsonObject.put("account_no", account_no.getText().toString());
                jsonObject.put("ifsc_code", ifsc_code.getText().toString());
                jsonObject.put("pancard_no", pancard_no.getText().toString());
                jsonObject.put("userId", sp.getString("AuthUser",""));

                //Initializing HttpClient
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                HttpPost httppost = new HttpPost(Utils.user_edit_profile_URI);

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
                    // A "response" or "msg" value that is not a string throws ClassCastException.
                    // That exception, like unparseable JSON, is caught below and gives "Could not
                    // connect to server.".
                    String resposneString = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");

                    if(resposneString.equals("yes")){
                        // New value received successfully
                        finish();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastText = "Could not connect to server.";
                }

            } catch (Exception e) {
                // Failures before parsing land here, such as building the body or the HTTP call
                // itself.
                Log.e("ClientServerDemo", "Error:", e);
                toastText = "Connection Error!";
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            progressBar = new ProgressDialog(CSABankDetailsActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Updating...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected void onPostExecute(Boolean value) {
            // Dialogs must not be touched once the activity is destroyed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            // The null check covers a run where onPreExecute never created the dialog.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // On failure the error dialog offers "Retry", which resends the current values.
            if(!value){ // Update failed.
                // The lambda builds a new DoPOST, which reads the fields again when it runs, so
                // edits made after the failure are included.
                showAlert(toastText, () -> new DoPOST().execute());
            }
        }
    }
}
