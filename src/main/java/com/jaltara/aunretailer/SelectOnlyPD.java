/*
 * Offers one pickup-and-drop service add-on for a device whose customer and invoice details are
 * already in the "user_info" preferences, and registers it with the server. Ticking the single
 * checkbox adds its price to the payable total on screen and stores the service key; unticking
 * subtracts the price and clears the key. Submit asks for confirmation once the total is above
 * zero, then runs DoPOST, which posts the stored details with that key and total. A success reply
 * shows the server's message and then opens a fresh RetailerDashboard task; a failure shows it as
 * a toast.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class SelectOnlyPD extends Activity {
	SharedPreferences spPrice,spUserInfo;
	LinearLayout checkBoxLayout;
	LinearLayout radioGroupLayout;
	Button submitButton;TextView payableAmount;
	JSONArray mComboJSONArray = null; 
	/**
	 * The running total is parsed back from the on-screen text; submit needs it above zero and
	 * DoPOST sends it as deduction.
	 */
	int mAmountToPay = 0; 
	List<String> checkboxKeyArrayList = new ArrayList<String>();
	static int mCheckBoxId = 201;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_only_pd);
		spPrice = getSharedPreferences("retailerPrice", Context.MODE_PRIVATE);
		spUserInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		checkBoxLayout = (LinearLayout) findViewById(R.id.checkBoxLayout);
		submitButton = (Button) findViewById(R.id.btnRegister);
		payableAmount = (TextView) findViewById(R.id.payableAmt);
		// payableamount parses the price from this label, which ends in a space, the price and
		// ")", so the format here and the parsing there must change together.
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setText(Utils.PickUpDropShowName+" (INR "+Utils.PickUpDropPrice + ")");
		checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The total is updated before the key is stored, and both follow the new checked
				// state.
				payableamount(checkBox);
				if (isChecked) {
					// DoPOST reads this key when it builds the request.
					spUserInfo.edit().putString("key", Utils.PickUpDropkey).commit();
				} else {
					spUserInfo.edit().putString("key", "").commit();
				}
			}
		});
		checkBoxLayout.addView(checkBox);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A total of zero or less means nothing is selected, so a toast asks for a package
				// and nothing is posted.
				if (mAmountToPay > 0) {					
					new AlertDialog.Builder(SelectOnlyPD.this).setTitle("Pickup Drop")
							.setIcon(R.drawable.ic_launcher)
							.setMessage("Do you want to register Pickup Drop Service for IMEI/Serial "+spUserInfo.getString("imei", "")+" (Payable amount: "+mAmountToPay+")?")
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
										new DoPOST().execute();
								}
							}).show();
				} else {
					Toast.makeText(SelectOnlyPD.this, "Please select package", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
	}
	
	/**
	 * Rebuilds the total from the displayed text, not from mAmountToPay: the current amount is the
	 * last space-separated token of payableAmount, and the price is the label text between its
	 * last space and its last ")". For example "Payable amount: INR 0" with a label ending "(INR
	 * 499)" gives 0 + 499 = 499 when ticked, and unticking parses 499 and subtracts back to 0.
	 * Text without a number in those places makes parseInt throw NumberFormatException.
	 */
	public void payableamount(CheckBox checkbox){
		String text = payableAmount.getText().toString();
		mAmountToPay = Integer.parseInt(text.substring(text.lastIndexOf(" ") + 1, text.length()));
		String ctext = checkbox.getText().toString();
		
		if (checkbox.isChecked()) {
			mAmountToPay += Integer.parseInt(ctext.substring(
					ctext.lastIndexOf(" ") + 1, ctext.lastIndexOf(")")));
		} else {
			mAmountToPay -= Integer.parseInt(ctext.substring(
					ctext.lastIndexOf(" ") + 1, ctext.lastIndexOf(")")));
		}
		// The same prefix is written back so the next call can parse the amount again.
		payableAmount.setText("Payable amount: INR "+ mAmountToPay);
	}
	
	/**
	 * Shows a success dialog that back and outside taps cannot dismiss; its OK button starts
	 * RetailerDashboard as the root of a new task and finishes this screen.
	 */
	public void insurancealert(String result){
		AlertDialog.Builder alert = new AlertDialog.Builder(SelectOnlyPD.this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Success");
		alert.setMessage(result);
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent in = new Intent(SelectOnlyPD.this,RetailerDashboard.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
				// dashboard cannot return into this flow.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				finish();

			}
		});
		alert.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_only_pd, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Posts the registration and reports whether the server accepted it; toastText carries the
	 * server's msg, or the exception text, to onPostExecute.
	 */
	public class DoPOST extends AsyncTask<String, Void, Boolean> {
		ProgressDialog dialog;
		String toastText;

		@Override
		protected Boolean doInBackground(String... arg0) {

			try {
				// Each customer, invoice and address field comes from user_info and is an empty
				// string when absent; sku is always empty, and key and deduction reflect the
				// current selection.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("last_name", spUserInfo.getString("last_name", ""));
				jsonObject.put("first_name", spUserInfo.getString("first_name", ""));
				jsonObject.put("email", spUserInfo.getString("email", ""));
				jsonObject.put("mobile", spUserInfo.getString("mobile", ""));
				jsonObject.put("retailer", spUserInfo.getString("retailer", ""));
				jsonObject.put("invoice_amt", spUserInfo.getString("invoice_amt", ""));
				jsonObject.put("brand", spUserInfo.getString("brand", ""));
				jsonObject.put("model", spUserInfo.getString("model", ""));
				jsonObject.put("invoice_no", spUserInfo.getString("invoice_no",""));
				jsonObject.put("invoice_amt", spUserInfo.getString("invoice_amt", ""));
				jsonObject.put("invoice_date",spUserInfo.getString("invoice_date", ""));
				jsonObject.put("imei", spUserInfo.getString("imei", ""));
				jsonObject.put("address", spUserInfo.getString("address", ""));
				jsonObject.put("city", spUserInfo.getString("city", ""));
				jsonObject.put("pincode", spUserInfo.getString("pincode", ""));
				jsonObject.put("pcode", spUserInfo.getString("pcode", ""));
				jsonObject.put("landmark", spUserInfo.getString("landmark", ""));
				jsonObject.put("state", spUserInfo.getString("state", ""));
				jsonObject.put("sku", "");
				jsonObject.put("key", spUserInfo.getString("key", ""));
				jsonObject.put("deduction", mAmountToPay);
				HttpParams httpParameters = new BasicHttpParams();
				// The connect and read timeouts are each 60 seconds.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(Utils.new_registration_URI);
				StringEntity entity = new StringEntity(jsonObject.toString());
				httppost.setEntity(entity);
				HttpResponse httpResponse = httpclient.execute(httppost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				// The inner catch separates a bad reply from a network failure; in both cases
				// toastText gets the exception text and false is returned.
				try {
					JSONObject jsonResponse = new JSONObject(result);
					String response = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					// Only the response "yes" counts as success; any other value returns false,
					// with msg already in toastText.
					if (response.equals("yes")) {
						return true;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					toastText = ex.toString();
				}

			} catch (Exception e) {
				toastText = e.toString();
			}
			return false;
		}

		protected void onPreExecute() {
			dialog = new ProgressDialog(SelectOnlyPD.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * On success the server's msg becomes the dialog body; the progress dialog is dismissed
		 * after either branch.
		 */
		protected void onPostExecute(Boolean valid) {
			if (!valid) {				
				Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_LONG).show();
			} else {
				insurancealert(toastText);
			}
			dialog.dismiss();
		}
	}


}
