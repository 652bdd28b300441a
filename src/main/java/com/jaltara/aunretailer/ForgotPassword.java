/*
 * Lets a user ask for a forgotten password by username. The submit button checks the field, then
 * DoPOST_Forgot posts the username as JSON to Utils.forgot_password_URI off the main thread. If
 * the reply's "response" is "yes", the username and the returned "forget_password" value are saved
 * in the "user_shared" preferences, and the reply's "msg" is shown in an alert whose OK closes the
 * screen. Any other reply or failure leaves the screen open and shows a toast instead. onCreate
 * opens sp and the background task later writes to it, so onCreate must run before any submit.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {


    /**
     * Opened in onCreate with mode 0, which is MODE_PRIVATE; only the background task writes to
     * it, and only after a successful reply.
     */
    private SharedPreferences sp;
    EditText username;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        sp = getSharedPreferences("user_shared", 0);
        username = (EditText) findViewById(R.id.username);
        submit = (Button) findViewById(R.id.submitBtn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard on every tap, whether or not the request goes ahead.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // When Utils.validate rejects the field, no request is made and only the toast
                // appears.
                if (!Utils.validate(username)) {
                    Toast.makeText(getBaseContext(), "Please enter your Username", Toast.LENGTH_LONG).show();
                } else {
                    // Each tap builds a new task because an AsyncTask instance can run only once;
                    // no arguments are passed, since the task reads the username field itself.
                    new DoPOST_Forgot().execute();

                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * onPreExecute shows a blocking spinner, doInBackground does the POST and fills toastText, and
     * onPostExecute uses the Boolean result to choose between a toast and an alert.
     */
    public class DoPOST_Forgot extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        /**
         * Starts empty so a toast still has text if no branch sets it; it ends up holding the
         * server's "msg" or one of the two local error texts.
         */
        String toastText = "";

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean status = false;
            try {
                String userId = username.getText().toString().trim();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", userId);
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are both 15000 ms, so a stalled server ends in the
                // generic catch after about 15 s in either phase.
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                // Stores this client in the static field on Utils, replacing any client kept there
                // before.
                Utils.httpclient = httpclient;
                HttpPost httppost = new HttpPost(Utils.forgot_password_URI);
                // The body is the JSON text, e.g. {"username":"abc"} when the field holds "abc "
                // before trimming.
                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                httppost.setEntity(stringEntity);
                HttpResponse httpResponse = httpclient.execute(httppost);
                InputStream inputStream = null;
                inputStream = httpResponse.getEntity().getContent();
                String response = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // get() throws JSONException when "response" or "msg" is missing; a value that
                    // is not a string fails the cast with ClassCastException, which falls to the
                    // generic catch.
                    String mResp = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    // Only the exact string "yes" counts as success; any other value leaves status
                    // false, and the server's msg becomes the toast.
                    if (mResp.equals("yes")) {
                        String password = jsonResponse
                                .getString("forget_password");
                        // Saves the username as AuthUser and the returned password as AuthPass,
                        // each through its own editor and its own synchronous commit.
                        sp.edit().putString("AuthUser", userId).commit();
                        sp.edit().putString("AuthPass", password).commit();
                        status = true;
                    }
                }

            } catch (JSONException e) {
                Log.e("ClientServerDemo", "Error:", e);
                // A malformed or incomplete reply gets its own message, separate from network
                // errors.
                toastText = "Unexpected response from server. Please try again later.";
                status = false;
            } catch (Exception e) {
                Log.e("ClientServerDemo", "Error:", e);
                // Every other exception, including timeouts, I/O errors and failed casts, is
                // reported with this same timed-out text.
                toastText = "Connection timed out. Please try again later.";
                status = false;
            }
            return status;

        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ForgotPassword.this);
            // 0 is ProgressDialog.STYLE_SPINNER.
            dialog.setProgressStyle(0);
            dialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot leave the dialog until onPostExecute dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            dialog.dismiss();
            // On failure the screen stays open for another try.
            if (!valid) {
                Toast.makeText(ForgotPassword.this.getBaseContext(),
                        toastText, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        ForgotPassword.this);
                alert.setIcon(R.drawable.ic_launcher);
                alert.setTitle("Forgot Password");

                // On success the alert shows the server's msg, not the saved password.
                alert.setMessage(toastText);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Tapping OK finishes this activity.
                                ForgotPassword.this.finish();
                            }
                        });
                alert.show();
            }
        }
    }
}
