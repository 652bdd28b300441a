/*
 * Shows the signed-in retailer's activation history. onCreate prepares a spinner dialog that
 * cannot be cancelled and starts DoPOST. DoPOST posts the stored AuthUser id as JSON to the report
 * server off the UI thread, then passes the returned list to a CodesListAdapter2 on the UI thread.
 * The dialog is shown in onPreExecute and dismissed in onPostExecute, so it covers the whole
 * request. A menu item can instead load a web history page into the layout's WebView.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("javadoc")
public class ActivationHistory extends Activity {

	SharedPreferences sp;
	ProgressDialog dialog;
	String link;
	/**
	 * Holds the response's "list" array. It is assigned on the background thread and read by the
	 * UI-thread runnable that builds the adapter, so it must be set before that runnable is
	 * posted.
	 */
	JSONArray listja = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);

		sp = getSharedPreferences("user_shared", MODE_PRIVATE);
		dialog = new ProgressDialog(ActivationHistory.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		DoPOST dpost = new DoPOST();
		dpost.execute("");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_settings:
			WebView web = (WebView) (findViewById(R.id.webView1));
			web.getSettings().setJavaScriptEnabled(true);
			// The server base comes from the aun.server system property, falling back to a
			// built-in default, and the history path is appended to it as is.
			web.loadUrl(System.getProperty("aun.server", "http://203.0.113.10") + "/registration/history");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// ----------------------------Do post

	public class DoPOST extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {

				JSONObject jsonObject = new JSONObject();
				// A missing AuthUser gives an empty userId rather than an exception.
				jsonObject.put("userId", sp.getString("AuthUser", ""));
				HttpParams httpParameters = new BasicHttpParams();
				// Sets 15-second limits on connecting and on waiting for data; exceeding either
				// throws and ends in the failure toast.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// Publishes this client through the static Utils.httpclient, so other code that
				// reads that field sees the client of the latest request.
				Utils.httpclient = httpclient;
				HttpPost httppost = new HttpPost(Utils.report_server_URI);
				StringEntity se = new StringEntity(jsonObject.toString());
				httppost.setEntity(se);
				System.out.println("http post is :" + httppost + "\nentity :"
						+ se);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				String jsonString = Utils.convertInputStreamToString(is);
				if (is != null) {
					JSONObject jobj = new JSONObject(jsonString);
					System.out.println("json response : " + jobj);
					// A missing key or a non-string value throws here and is reported as failure.
					// Any value other than "yes" still returns true, so no toast appears and the
					// list stays empty.
					String res = (String) jobj.get("server_response");

					if (res.equals("yes")) {
						listja = jobj.getJSONArray("list");
						ActivationHistory.this.runOnUiThread(new Runnable() {
							public void run() {
								ListView lv = (ListView) findViewById(R.id.listView1);
								CodesListAdapter2 adapter = new CodesListAdapter2(
										ActivationHistory.this, listja);
								lv.setAdapter(adapter);
							}
						});
					}
				}

			} catch (Exception e) {
				Log.e("ClientServerDemo", "Error:", e);
				return false;
			}
			return true;

		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean valid) {
			dialog.dismiss();
			if (!valid) {
				Toast.makeText(ActivationHistory.this,
						"Unable to load activation history", Toast.LENGTH_LONG).show();
			}
		}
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
