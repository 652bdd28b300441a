/*
 * Builds a package-selection screen from JSON price lists kept in the "retailerPrice" preferences,
 * with one radio button per product (only one can be chosen) and one check box per add-on combo. A
 * text view shows the running payable total. Choosing a product stores its sku_name in "user_info"
 * and sets the total to its price plus the ticked add-ons. Ticking add-ons adjusts that total and
 * stores the comma-joined combo keys. Submit asks for confirmation, then DoPOST posts the stored
 * customer fields, the selection and the total as JSON off the UI thread, and a "yes" reply shows
 * a success alert that returns to the dashboard.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPackage extends Activity {
	SharedPreferences spPrice, spUserInfo;
	LinearLayout radioGroupLayout, checkBoxLayout;
	RadioGroup radioGroup;
	Button submitButton;
	TextView payableAmount;
	
	JSONArray mProductJSONArray = null;
	JSONArray mComboJSONArray = null;
	
	/**
	 * Sum of the prices of the currently ticked combo boxes, which the radio listener adds to the
	 * product price; totalPayableAmt below is the figure shown on screen and posted as
	 * "deduction".
	 */
	int mAmountToPay = 0;
	int totalPayableAmt = 0;
	/**
	 * Base ids for the generated views: radio i gets 101+i and check box i gets 201+i, so a
	 * listener can recover the array index by subtraction.
	 */
	static int mRadioButtonId = 101;
	static int mCheckBoxId = 201;
	/**
	 * Keys of ticked combos in the order they were ticked; after every change they are saved,
	 * joined, under "key" in user_info.
	 */
	List<String> checkboxKeyArrayList = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_package);

		spPrice = SelectPackage.this.getSharedPreferences("retailerPrice",
				Activity.MODE_PRIVATE);
		spUserInfo = SelectPackage.this.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);

		radioGroupLayout = (LinearLayout) findViewById(R.id.radioButtonLayout);
		checkBoxLayout = (LinearLayout) findViewById(R.id.checkBoxLayout);
		
		submitButton = (Button) findViewById(R.id.btnRegister);

		payableAmount = (TextView) findViewById(R.id.payableAmt);

		try {
			// A missing or empty "product" string makes the JSONArray constructor throw, so the
			// catch below skips building the whole radio group.
			mProductJSONArray = new JSONArray(spPrice.getString("product", ""));
			radioGroup = new RadioGroup(this);
			for (int i = 0; i < mProductJSONArray.length(); i++) {
				JSONObject jsonObject = mProductJSONArray.getJSONObject(i);
				if (jsonObject != null) {
					RadioButton radioButton = showRadioButton(jsonObject);
					// The id encodes the array position: the third product (i = 2) gets id 103.
					radioButton.setId(mRadioButtonId + i);
					if (radioButton != null) {
						radioGroup.addView(radioButton);
					}
				}
			}
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Index back from the id: 103 - 101 = 2 selects the third product
							// entry.
							int realOrderId  = (checkedId - mRadioButtonId);
							// A checkedId of -1 means the group was cleared, so no entry is read.
							if(checkedId != -1){
								try {
									JSONObject  jsonObject = mProductJSONArray.getJSONObject(realOrderId);
									
									// Total is the product price plus the ticked combos: price
									// "499" with combos worth 100 gives 599.
									totalPayableAmt = Integer
											.parseInt(jsonObject
													.getString("price"))
											+ mAmountToPay;
									payableAmount.setText("Payable amount: INR "
											+ totalPayableAmt);
									// commit writes synchronously, so the chosen SKU is stored
									// before a later submit reads it for the "sku" field.
									spUserInfo.edit()
											.putString("sku_name",
													jsonObject.getString("sku_name"))
											.commit();

								} catch (JSONException e) {
									Toast.makeText(SelectPackage.this,
											e.toString(), Toast.LENGTH_LONG)
											.show();
									e.printStackTrace();
								}
							}
						}
					});
			radioGroupLayout.addView(radioGroup);
		} catch (JSONException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		try {
			// Combos are parsed separately, so a bad or missing "combo" list leaves no check boxes
			// while the product group still stands.
			mComboJSONArray = new JSONArray(spPrice.getString("combo", ""));
			
			for (int i = 0; i < mComboJSONArray.length(); i++) {
				JSONObject jsonObject = mComboJSONArray.getJSONObject(i);
				if (jsonObject != null) {
					CheckBox checkBox = showCheckBox(jsonObject);
					// Check box i gets id 201+i, keeping it apart from the radio ids.
					checkBox.setId(mCheckBoxId + i);
					if (checkBox != null) {
						checkBoxLayout.addView(checkBox);
					}
				}
			}
			
		} catch (JSONException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked radio button is required when the group exists; if building the group
				// failed, a positive total from combos alone is accepted instead.
				if((radioGroup != null && radioGroup.getCheckedRadioButtonId() != -1) || (radioGroup == null && totalPayableAmt > 0)) {

					// Title and message read "package" and "imei" from user_info, which earlier
					// screens must have stored.
					new AlertDialog.Builder(SelectPackage.this)
					.setTitle(spUserInfo.getString("package", ""))
					.setIcon(R.drawable.ic_launcher)
					.setMessage("Do you want to register " + spUserInfo.getString("package", "") + " for IMEI/Serial "+ spUserInfo.getString("imei", "") 
							+ " (Payable amount: " + totalPayableAmt + ")?")
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("Proceed",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A fresh task on each Proceed, since an AsyncTask instance
									// can run only once.
									new DoPOST().execute();
								}
							}).show();
				}
				else
					Toast.makeText(SelectPackage.this, "Please select package", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reads price, show_name and apps; a missing key throws JSONException, which the catch in
	 * onCreate turns into a toast and which ends the loop early.
	 */
	private RadioButton showRadioButton(JSONObject jsonObject)
			throws JSONException {
		RadioButton radioButton = null;
		if (jsonObject != null) {
			String price = jsonObject.getString("price");
			String showName = jsonObject.getString("show_name");
			String appsString = jsonObject.getString("apps");
			radioButton = new RadioButton(this);
			setTextAndDrawablesToRadioButton(radioButton, showName, price,
					appsString);
		}
		return radioButton;
	}

	private CheckBox showCheckBox(JSONObject jsonObject) throws JSONException {
		CheckBox checkBox = null;
		if (jsonObject != null) {
			String price = jsonObject.getString("price");
			String showName = jsonObject.getString("show_name");
			final String key = jsonObject.getString("key");
			checkBox = new CheckBox(this);
			
			// The label format "name (INR price)" is parsed back by payableAmount, which takes the
			// text between the last space and the last ")" as the price.
			checkBox.setText(showName + " (INR " + price + ")");
			
			final CheckBox clickedCheckBox = checkBox;
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// payableAmount runs before the key list changes and reads the box's already
					// updated checked state to decide whether to add or subtract.
					payableAmount(clickedCheckBox);
					if(isChecked)
					{
						// remove drops only the first matching key, which matches the single add
						// made when the box was ticked.
						checkboxKeyArrayList.add(key);
					}
					else
						checkboxKeyArrayList.remove(key);
					
					// Stored value becomes the "key" field that DoPOST posts.
					spUserInfo
							.edit()
							.putString( "key", Utils.getCommaSeparatedString(checkboxKeyArrayList))
							.commit();
				}
			});
		}
		return checkBox;
	}

	/**
	 * Shows the apps text of a product in a simple dialog titled with the product name.
	 */
	protected void appsuiteDialog(String title, String appString) {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.appsuit_dialog);
		dialog.setTitle(title);
		TextView apps = (TextView) dialog.findViewById(R.id.textView1);
		apps.setText(appString);

		dialog.show();

	}

	/**
	 * Adjusts the current total instead of summing from scratch: it parses the number after the
	 * last space in the payable label, then adds or subtracts this box's price. Example: the label
	 * reads "Payable amount: INR 499" and "Gold (INR 100)" is ticked, so mAmountToPay rises by 100
	 * and the total becomes 599.
	 */
	public void payableAmount(CheckBox checkbox){
		String payableTextPrice = payableAmount.getText().toString();
		payableTextPrice = payableTextPrice.substring(
				payableTextPrice.lastIndexOf(" ")+1, payableTextPrice.length());
		
		String ctext = checkbox.getText().toString();
		// From "Gold (INR 100)", the text after the last space and before the last ")" is "100".
		int checkboxPrice = Integer.parseInt(ctext.substring(ctext.lastIndexOf(" ")+1, ctext.lastIndexOf(")")));
		if(checkbox.isChecked())
		{
			mAmountToPay += checkboxPrice;
			totalPayableAmt = Integer.parseInt(payableTextPrice)+ checkboxPrice;
		}
		else
		{
			mAmountToPay -= checkboxPrice;
			totalPayableAmt = Integer.parseInt(payableTextPrice) - checkboxPrice;
		}
		payableAmount.setText("Payable amount: INR "	+ totalPayableAmt);
	}

	/**
	 * Labels the radio button, puts an info icon on its right, and makes a tap on that icon open
	 * the apps dialog instead of selecting the button.
	 */
	private void setTextAndDrawablesToRadioButton(
			final RadioButton radioButton, final String name, String price,
			final String appsString) {
		radioButton.setText(name + " (INR " + price + ")");
		radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.info, 0);

		radioButton.setPadding(0, 10, 10, 0);
		radioButton.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		radioButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
				// top, right, bottom).
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release, the raw screen X is compared with the view's right edge minus
					// the icon width. A hit opens the dialog and returns true to consume the
					// event. Any other touch returns false so normal selection proceeds.
					if (event.getRawX() >= (radioButton.getRight() - radioButton
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						appsuiteDialog("Available in " + name, appsString);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The request runs in three steps: onPreExecute shows a blocking spinner on the UI thread,
	 * doInBackground builds and posts the JSON, and onPostExecute reports the outcome and
	 * dismisses the spinner.
	 */
	public class DoPOST extends AsyncTask<String, Void, Boolean> {
		ProgressDialog dialog;
		/**
		 * Holds the server's "msg" or an exception's text; it is shown as a toast on failure or in
		 * the success alert.
		 */
		String toastText;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("last_name",
						spUserInfo.getString("last_name", ""));
				jsonObject.put("first_name",
						spUserInfo.getString("first_name", ""));
				jsonObject.put("email", spUserInfo.getString("email", ""));
				jsonObject.put("mobile", spUserInfo.getString("mobile", ""));
				jsonObject.put("retailer", spUserInfo.getString("retailer", ""));
				jsonObject.put("invoice_amt",
						spUserInfo.getString("invoice_amt", ""));
				jsonObject.put("brand", spUserInfo.getString("brand", ""));
				jsonObject.put("model", spUserInfo.getString("model", ""));
				jsonObject.put("invoice_no",
						spUserInfo.getString("invoice_no", ""));
				jsonObject.put("invoice_amt",
						spUserInfo.getString("invoice_amt", ""));
				jsonObject.put("invoice_date",
						spUserInfo.getString("invoice_date", ""));
				jsonObject.put("imei", spUserInfo.getString("imei", ""));
				jsonObject.put("address", spUserInfo.getString("address", ""));
				jsonObject.put("city", spUserInfo.getString("city", ""));
				jsonObject.put("pincode", spUserInfo.getString("pincode", ""));
				jsonObject.put("pcode", spUserInfo.getString("pcode", ""));
				jsonObject.put("landmark", spUserInfo.getString("landmark", ""));
				jsonObject.put("state", spUserInfo.getString("state", ""));
				jsonObject.put("sku", spUserInfo.getString("sku_name", ""));
				jsonObject.put("key", spUserInfo.getString("key", ""));
			    // The total posted is whatever totalPayableAmt holds when the background work
			    // runs.
			    jsonObject.put("deduction", totalPayableAmt);

				HttpParams httpParameters = new BasicHttpParams();
				// Connection and read timeouts are both 60 seconds.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				String result;
				try {
					HttpPost httppost = new HttpPost(Utils.new_registration_URI);

					StringEntity entity = new StringEntity(jsonObject.toString());
					httppost.setEntity(entity);

					HttpResponse httpResponse = httpclient.execute(httppost);

					InputStream inputStream = httpResponse.getEntity().getContent();
					// The inner finally closes the response stream; the outer one shuts down the
					// connection manager even if execute throws.
					try {
						result = Utils.convertInputStreamToString(inputStream);
					} finally {
						inputStream.close();
					}
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				
				try {
					// A JSON reply with string fields "response" and "msg" is expected; bad JSON,
					// a missing key or a non-string value is caught here and counts as failure,
					// with the exception text as the message.
					JSONObject jsonResponse = new JSONObject(result);
					String response = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");

					// Only the exact string "yes" counts as success.
					if ((response.equals("yes"))) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastText = e.toString();
				}
			} catch (Exception e) {
				toastText = e.toString();
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SelectPackage.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			// Not cancelable, so the spinner cannot be dismissed while the request is running.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean valid) {
			// Runs on the UI thread, so showing the toast or the alert is allowed here.
			if (!valid)
				Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_LONG)
						.show();
			else
				insurancealert(toastText);

			dialog.dismiss();
		}
	}

	/**
	 * Shows a success alert that cannot be dismissed without pressing OK; OK opens the dashboard
	 * and finishes this screen.
	 */
	public void insurancealert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Success");
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent in = new Intent(SelectPackage.this, RetailerDashboard.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the dashboard does
				// not return to this screen.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);

				finish();
			}
		});
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_package, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed with no action.
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
