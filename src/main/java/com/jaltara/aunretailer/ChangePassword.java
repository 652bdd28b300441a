/*
 * Lets the user change their password: the click handler checks the three fields locally and then
 * starts a background POST. That task sends the stored user id with the old and new passwords as
 * JSON and stores the new password under "AuthPass" only when the server answers "yes". A progress
 * dialog blocks the screen while the request runs, and the result is shown as a toast on failure
 * or as a dialog that closes the screen on success.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ChangePassword extends Activity {

    private SharedPreferences sp;
    EditText oldPassword, newPassword, confirmPassword;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        sp = getSharedPreferences("user_shared", 0);
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        submit = (Button) findViewById(R.id.submitBtn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty field stops the request before the match check is made.
                if (!Utils.validate(oldPassword) || !Utils.validate(newPassword) || !Utils.validate(confirmPassword)) {
                    Toast.makeText(getBaseContext(), "Please fill all the fields", Toast.LENGTH_LONG).show();
                } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                    Toast.makeText(getBaseContext(), "New password and confirm password do not match", Toast.LENGTH_LONG).show();
                } else {
                    new DoPOST_ChangePassword().execute();
                }
            }
        });
    }

    /**
     * Runs the request off the main thread; onPreExecute, doInBackground and onPostExecute are
     * called in that order.
     */
    public class DoPOST_ChangePassword extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        /**
         * Set by doInBackground to the server's "msg" or to the timeout text, then read by
         * onPostExecute for both the toast and the success dialog.
         */
        String toastText = "";

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean status = false;
            try {
                String password = newPassword.getText().toString();
                // Builds a body such as
                // {"userId":"<AuthUser>","old_password":"...","new_password":"..."}, with an empty
                // userId when no "AuthUser" is stored.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", sp.getString("AuthUser", ""));
                jsonObject.put("old_password", oldPassword.getText().toString());
                jsonObject.put("new_password", password);
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect timeout and the socket read timeout are 15000 ms, so a silent
                // server fails after at most about 15 seconds of waiting on each.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                // Stores this client in the shared static field on Utils, replacing any client
                // kept there before.
                Utils.httpclient = httpclient;
                HttpPost httppost = new HttpPost(Utils.change_password_URI);
                httppost.setEntity(new StringEntity(jsonObject.toString()));
                HttpResponse httpResponse = httpclient.execute(httppost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                String response = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing key or a non-string value throws, which the catch below reports as
                    // a timeout.
                    String mResp = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    // Only the exact string "yes" counts as success; any other answer leaves
                    // status false and shows the server's msg as a toast.
                    if (mResp.equals("yes")) {
                        // The saved password is updated only after the server confirms, so a
                        // failed change keeps the old stored value.
                        sp.edit().putString("AuthPass", password).commit();
                        status = true;
                    }
                }

            } catch (Exception e) {
                Log.e("ClientServerDemo", "Error:", e);
                toastText = "Connection timed out. Please try again later.";
                status = false;
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ChangePassword.this);
            // 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
            dialog.setProgressStyle(0);
            dialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            // The dialog is dismissed first on both paths so it never stays up after the task
            // ends.
            dialog.dismiss();
            if (!valid) {
                Toast.makeText(ChangePassword.this.getBaseContext(),
                        toastText, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(ChangePassword.this);
                alert.setIcon(R.drawable.ic_launcher);
                alert.setTitle("Change Password");
                alert.setMessage(toastText);
                // Pressing OK closes the screen; the dialog shows the server's message as its
                // text.
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ChangePassword.this.finish();
                            }
                        });
                alert.show();
            }
        }
    }
}
