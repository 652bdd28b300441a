/*
 * Generates purchase codes for one chosen SKU and a quantity. Pressing create first runs
 * LoginPOST, which re-posts the stored credentials to Utils.login_server_URI and, on a "yes"
 * reply, refreshes Balance and Premium in "user_shared". It then starts DoPOST on the UI thread.
 * DoPOST sends the user id, quantity and SKU code to Utils.sku_server_URI, saves each returned
 * code in CodesDB as "Not used", stores the remaining balance and opens TokenGenerated. Both tasks
 * share the progress dialog and the toastText field.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class SKUwise extends Activity {
	
	EditText etQuant;
	TextView back, balance;
	Button create;
	Spinner sku;
	ProgressDialog dialog;
	/**
	 * Holds the price part of the chosen entry, cut out in the create click handler.
	 */
	String skyou;
	SharedPreferences sp;
	CodesDB db;
	/**
	 * Written by both background tasks and read in their onPostExecute to decide what toast to
	 * show.
	 */
	String toastText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skuwise);
		
		sp = getSharedPreferences("user_shared", 0);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		
		db = new CodesDB(this);
		
		// The balance saved by RetailerDashboard is compared against 2000, and a missing value
		// counts as "0", so the warning is shown.
		if(Integer.parseInt(sp.getString("Balance", "0")) < 2000)
			alert("\nYour balance is below Rs.2000\n");
		
		balance = (TextView) findViewById(R.id.textView1);
		back = (TextView) findViewById(R.id.textView4);
		create = (Button) findViewById(R.id.button1);
		etQuant = (EditText) findViewById(R.id.editText1);
		sku = (Spinner) findViewById(R.id.spinner1);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Cut the price out of an entry like "UB (INR 399)"
				skyou = sku.getSelectedItem().toString();
				// For "UB (INR 399)" the 'R' is at index 6, so the substring from 8 up to the
				// closing bracket gives "399"; the loop then keeps scanning the shortened string,
				// which has no 'R'. "Select SKU" has no 'R' and stays unchanged.
				for(int i1=0; i1<skyou.length();i1++)
					if(skyou.charAt(i1)=='R')
						skyou = skyou.substring(i1+2, skyou.length()-1);
					
				// The placeholder is detected by the word "Select", so no request is sent until a
				// real SKU is chosen.
				if(sku.getSelectedItem().toString().contains("Select")) {
					Toast.makeText(SKUwise.this, "Please select an SKU", Toast.LENGTH_SHORT).show();
				} else {
					new LoginPOST().execute("");
				}
			}
		});

		// Each entry follows the pattern "CODE (INR price)", which both the price cut above and
		// DoPOST's code cut depend on.
		ArrayList<String> skus = new ArrayList<String>();
		skus.add("Select SKU");
		skus.add("UB (INR 399)");
		skus.add("UT (INR 749)");
		skus.add("US (INR 999)");
		skus.add("UB+A (INR 599)");
		skus.add("UB+B (INR 999)");
		skus.add("UB+C (INR 1749)");
		skus.add("UT+A (INR 999)");
		skus.add("UT+B (INR 1299)");
		skus.add("UT+C (INR 1999)");
		skus.add("US+A (INR 1199)");
		skus.add("US+B (INR 1499)");
		skus.add("US+C (INR 2299)");
		skus.add("UP+A (INR 2499)");
		skus.add("UP+B (INR 2999)");
		skus.add("FAMILYPACK (INR 699)");
		skus.add("UB+M (INR 299)");
		
		
		ArrayAdapter<String> len = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, skus);
		len.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		sku.setAdapter(len);
	
		// Shows the stored balance string as it is, with no parsing.
		balance.setText("Available Amount(INR): " + sp.getString("Balance", "0"));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public void alert(String toast) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Alert");
        alert.setMessage(toast);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {        
                  
            }
        });
        alert.show();
    }
	
	/**
	 * Re-authenticates with the stored credentials before any codes are requested; DoPOST runs
	 * only after a "yes" reply.
	 */
	public class LoginPOST extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			   
			try {
				String userId = sp.getString("AuthUser", "");
				String password = sp.getString("AuthPass", "");

				JSONObject json = new JSONObject();
				json.put("userId", userId);
				json.put("password", password);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// Publishes the new client in the shared Utils.httpclient field, replacing any
				// earlier one.
				Utils.httpclient = httpclient;
				HttpPost httppost = new HttpPost(Utils.login_server_URI);
				StringEntity se = new StringEntity(json.toString());
				httppost.setEntity(se);
 				System.out.println("http post is :" + httppost + "\nentity :" + se);
				HttpResponse response = httpclient.execute(httppost);
				InputStream inputStream = response.getEntity().getContent();
				String responseString = Utils.convertInputStreamToString(inputStream);
				// The response stream is converted before this null check, so the check only
				// guards the JSON parsing.
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(responseString);
					System.out.println("json response : "+jsonResponse);

					String response1 = (String) jsonResponse.get("server_response");
					toastText = (String) jsonResponse.get("server_msg");

					if(response1.equals("yes")) {
						String balance = (String) jsonResponse.get("balance");
						String premium = (String) jsonResponse.get("premium");
						sp.edit().putString("AuthUser", userId).commit();
						sp.edit().putString("AuthPass", password).commit();
						sp.edit().putString("Balance", balance).commit();
						sp.edit().putString("Premium", premium).commit();
						// Replacing the server message with this text makes onPostExecute skip its
						// toast after a successful login.
						toastText = "Login successful!";

						if (!sku.getSelectedItem().toString().contains("Select")) {
							Integer.parseInt(skyou);
						}

						Integer.parseInt(sp.getString("Balance", "0"));
						// AsyncTask.execute must be called on the main thread, so DoPOST is
						// started through runOnUiThread from this background thread.
						runOnUiThread(new Runnable() {
							public void run() {
								new DoPOST().execute("");
							}
						});
					}
				}
			}  
			catch (Exception e) {
              Log.e("ClientServerDemo", "Error:", e);
              // Any failure, including a malformed reply, ends up with this timeout message, which
              // onPostExecute then shows.
              toastText = "Connection timed out. Please try again later.";
			}
			
			return true;
		}
		
		protected void onPreExecute() { 
			dialog.show();	
        } 
		
		protected void onPostExecute(Boolean valid) {
			if(!toastText.contains("successful"))
				Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_LONG).show();
			dialog.dismiss(); 
		}
	}
	
	/**
	 * Requests the codes and, on success, records them locally and hands them to TokenGenerated.
	 */
	public class DoPOST extends AsyncTask<String, Void, Boolean> {
		
		String sk;
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			   
			try {
				// Keep only the SKU code in front of the first space
				sk = sku.getSelectedItem().toString();
				// Keeps the text before the first space, so "UB+A (INR 599)" becomes "UB+A"; this
				// code is both sent to the server and saved with each code.
				for(int i1=0; i1<sk.length(); i1++)
					if(sk.charAt(i1) == ' ')
						sk = sk.substring(0, i1);
					
				JSONObject json = new JSONObject();
				json.put("userId", sp.getString("AuthUser", ""));
				// The quantity is sent as the raw text of the field, without any parsing here.
				json.put("number", etQuant.getText().toString());
				json.put("sku",sk);

				System.out.println("sent json:"+json);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				Utils.httpclient = httpclient;
				HttpPost httppost = new HttpPost(Utils.sku_server_URI);

				StringEntity se = new StringEntity(json.toString());
				httppost.setEntity(se);
 				System.out.println("http post is :" + httppost + "\nentity :" + se);
				HttpResponse response = httpclient.execute(httppost);
				InputStream inputStream = response.getEntity().getContent();

				String responseString = Utils.convertInputStreamToString(inputStream);
				
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(responseString);
					System.out.println("json response : "+jsonResponse);

					String response1 = (String) jsonResponse.get("server_response");
					toastText = (String) jsonResponse.get("server_msg");

					if(response1.equals("yes")) {
						
						String codes = (String) jsonResponse.get("purchase_codes");
						String datetime = (String) jsonResponse.get("datetime");
						String newbal = (String) jsonResponse.get("remaining_balance");
						sp.edit().putString("Balance", newbal).commit();
						// Splitting on commas stores one row per code, each with the same SKU,
						// timestamp and "Not used" status.
						for (String code : codes.split(","))
							db.addRecord(code, sk, datetime, "Not used");
						// Relaunches this screen with its own intent, then starts TokenGenerated
						// on top of it and finishes the current instance.
						Intent i = getIntent();
						startActivity(i);
						Intent in = new Intent(SKUwise.this, TokenGenerated.class);
						// A trailing comma is appended to the code list before it is passed on.
						in.putExtra("code", codes+",");
						in.putExtra("list", sk);
						in.putExtra("date", datetime);
						startActivity(in);
						finish();
					}
				}
			 
			}  
			catch (Exception e) {
              Log.e("ClientServerDemo", "Error:", e);
              toastText = "Connection timed out. Please try again later.";
			}
			return true;
		}
		
		protected void onPreExecute() { 
			dialog.show();	
        } 
		
		protected void onPostExecute(Boolean valid) {
			
			// Unlike LoginPOST, this always shows a toast: the server message on a reply, or the
			// timeout text on failure.
			Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_LONG).show();
			dialog.dismiss(); 
		}
	}	

}
