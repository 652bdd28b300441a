/*
 * Lets a retailer submit an insurance reference number or request the list of earlier ones. Each
 * request runs as a JSON POST on an AsyncTask background thread, with the retailer taken from the
 * "AuthUser" entry in the "user_shared" preferences. Both tasks share one progress dialog, shown
 * in onPreExecute and dismissed in onPostExecute, and both write the shared toastText field that
 * their onPostExecute reads. Submitting shows the server's message as a toast, while the history
 * request formats the returned array into a numbered list and shows it in an alert through
 * blacklist.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceNoActivity extends Activity {
	EditText insurno;
	Button submit, history;
	SharedPreferences sp;
	/**
	 * A single dialog is shared by both tasks, which works because each task shows it before
	 * starting and dismisses it when done.
	 */
	private ProgressDialog dialog;
	/**
	 * Written by both tasks' doInBackground and read in their onPostExecute; DoPOST assigns it on
	 * every path before showing it.
	 */
	String toastText="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_no);
		insurno = (EditText) findViewById(R.id.editText1);
		submit = (Button) findViewById(R.id.button1);
		history = (Button) findViewById(R.id.button2);
		// Mode 0 is MODE_PRIVATE; a missing "AuthUser" entry makes the retailer an empty string in
		// both requests.
		sp = getSharedPreferences("user_shared", 0);
		dialog = new ProgressDialog(InsuranceNoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		// Not cancellable, so the user waits until the task reaches onPostExecute.
		dialog.setCancelable(false);
		
		history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh task on each click, since an AsyncTask instance can execute only once.
				new HistoryPost().execute();
			}
		});
		
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A request is sent only when Utils.validate accepts the field.
				if (!Utils.validate(insurno)) {
					Toast.makeText(InsuranceNoActivity.this.getBaseContext(), "Please enter the insurance reference number", 
							Toast.LENGTH_LONG).show();
				} else {
					DoPOST mDoPOST = new DoPOST();
					mDoPOST.execute();
				}
			}
		});
		
	}
	public class DoPOST extends AsyncTask<String, Void, Boolean> {
		Context mContext = null;
		String strFirstName, strLastName;
		String strNameToSearch = "";
		private boolean setRegButtonEnabled;
		Exception exception = null;
		int intAge, intPoints;

		@Override
		protected Boolean doInBackground(String... params) {			
			try {

				JSONObject json = new JSONObject();
				// The body is {"reference": typed text, "retailer": AuthUser value}, sent as a
				// plain string entity.
				json.put("reference", insurno.getText().toString());
				json.put("retailer", sp.getString("AuthUser", ""));

				System.out.println("sent json " + json);
				HttpParams httpParameters = new BasicHttpParams();
				// 180000 ms is three minutes, for both connecting and waiting on the socket.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 180000);
				HttpConnectionParams.setSoTimeout(httpParameters, 180000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(Utils.insuranceno_server_URI);

				StringEntity se = new StringEntity(json.toString());
				httppost.setEntity(se);
				
				System.out.println("reg-->http post is :" + httppost + "\nentity :" + se);

				HttpResponse httpResponse = httpclient.execute(httppost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				System.out.println("the response is :" + result + "\n" + inputStream);
				// Shut down only after the whole body has been read into a string.
				httpclient.getConnectionManager().shutdown();

				try {
					JSONObject jObject = new JSONObject(result);
					// A missing key throws JSONException, and a non-string value throws
					// ClassCastException; both land in the catch below and set "Could not connect
					// to server.".
					String server_response = (String) jObject.get("server_response");
					toastText = (String) jObject.get("server_msg");
					
					server_response.equals("yes");
				} catch (Exception e) {
					 e.printStackTrace();
					toastText = "Could not connect to server.";
				}
			} catch (Exception ex) {
				Log.e("ClientServerDemo", "Error:", ex);

				toastText= "Connection Error!";
			}

			// Returns true on every path; onPostExecute ignores it and relies on toastText.
			return true;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		};

		@Override
		protected void onPostExecute(final Boolean success) {
			
			Toast.makeText(InsuranceNoActivity.this.getBaseContext(), toastText, Toast.LENGTH_LONG).show();
			dialog.dismiss();
		};

	}

	/**
	 * Sends only the retailer id. When "server_response" is "yes", the "server_msg" array becomes
	 * the history alert, and failures are reported through toastText.
	 */
	public class HistoryPost extends AsyncTask<String, Void, Boolean> {
		Context mContext = null;
		String strFirstName, strLastName;
		String strNameToSearch = "";
		private boolean setRegButtonEnabled;
		Exception exception = null;
		int intAge, intPoints;

		@Override
		protected Boolean doInBackground(String... params) {			
			try {

				JSONObject json = new JSONObject();
				json.put("retailer", sp.getString("AuthUser", ""));

				System.out.println("sent json " + json);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 180000);
				HttpConnectionParams.setSoTimeout(httpParameters, 180000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(Utils.insurancehistory_server_URI);

				StringEntity se = new StringEntity(json.toString());
				httppost.setEntity(se);
				
				System.out.println("reg-->http post is :" + httppost + "\nentity :" + se);

				HttpResponse httpResponse = httpclient.execute(httppost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				System.out.println("the response is :" + result + "\n" + inputStream);
				httpclient.getConnectionManager().shutdown();

				try {
					JSONObject jObject = new JSONObject(result);
					String server_response = (String) jObject.get("server_response");
					// "server_msg" must be a JSON array here, otherwise the cast throws and the
					// catch sets the error message.
					final JSONArray ids = (JSONArray) jObject.get("server_msg");
					// Field of the task, emptied before each run so the list starts clean.
					phoneList = "";
					if (server_response.equals("yes")) {
						// The list is built and the alert shown on the UI thread. Because
						// runOnUiThread only posts the work, it can run before or after
						// onPostExecute dismisses the progress dialog.
						InsuranceNoActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Build a numbered list of the returned insurance numbers
								for (int i = 0; i < ids.length(); i++) {
									try {
										// For ["A","B"] the result is "1. A\n2. B\n"; an entry
										// getString cannot read is skipped, and the numbering
										// still counts it.
										phoneList = phoneList + String.valueOf(i+1) + ". " +  ids.getString(i) + "\n";
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								blacklist(phoneList);
							}
						});
					}
				} catch (Exception e) {
					 e.printStackTrace();
					toastText = "Could not connect to server.";
				}
			} catch (Exception ex) {
				Log.e("ClientServerDemo", "Error:", ex);

				toastText= "Could not connect to server.";
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			// Cleared so the check in onPostExecute sees only this run's errors.
			toastText = "";
			dialog.show();
		};

		private String phoneList;

		@Override
		protected void onPostExecute(final Boolean success) {
			// Both error texts set in doInBackground contain "connect", so only failures produce a
			// toast; a reply other than "yes" shows nothing.
			if (toastText.contains("connect"))
				Toast.makeText(InsuranceNoActivity.this.getBaseContext(), toastText, Toast.LENGTH_LONG).show();
			dialog.dismiss();
		};

	}

	
	/*
	 * Show insurance number history alert
	 */
	public void blacklist(String str) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Insurance no. history");
		alert.setMessage(str);

		alert.setIcon(R.drawable.ic_launcher);

		alert.setCancelable(false);

		alert.setNegativeButton("Back", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// canceled.
				return;
			}
		});

		AlertDialog ad = alert.create();
		ad.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
