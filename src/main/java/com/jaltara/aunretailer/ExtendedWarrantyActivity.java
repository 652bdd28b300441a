/*
 * Shows a registration form for an extended-warranty or pickup-and-drop service, checks what the
 * user typed, and saves the result as one JSON string in shared preferences before moving on to
 * the InvoiceTaken screen. onCreate reads the "is_pickup" intent extra to choose which service
 * checkbox is ticked and locked. It also wires the date fields to date-picker dialogs and attaches
 * a watcher that reprices the three service labels from the invoice amount. If Utils.retailerId is
 * empty, a background POST fetches the CSA/promoter names that fill csaSpinner. checkValid must
 * pass and the user must confirm in a dialog before saveValues runs.
 */
package com.jaltara.aunretailer;

import Classes.PackageList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class ExtendedWarrantyActivity extends Activity {

	/**
	 * Form inputs bound in onCreate. saveValues reads their text and checkValid checks it, field
	 * by field.
	 */
	EditText regFirstName, regLastName, regEmail, regPhoneNo, regImei,
			brand, model, invNo, invDate, invAmt, dob, promocode;
	EditText address, city, pincode, landmark;
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * Today's year, month (zero-based) and day, captured once in onCreate. They are the starting
	 * date of the dialogs built in onCreateDialog.
	 */
	int y, m, d;

	TextView topText;
	Spinner csaSpinner;
	Button btnRegister;
	CheckBox regExtendedWarranty, regPickUpDrop, regStandBy;
	Spinner state;
	SharedPreferences sp;
	private ProgressDialog dialog;

	String toastText = "";
	String alertMsg = "";

	/**
	 * Both listeners write the picked date as day-month-year without zero padding. invDateListener
	 * is used by onCreateDialog id 0 and dobDateListener by id 1.
	 */
	DatePickerDialog.OnDateSetListener invDateListener, dobDateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extended_warranty);

		// The "AuthUser" value in this file is used as the retailer or the CSA in saveValues,
		// depending on Utils.retailerId.
		sp = getSharedPreferences("user_shared", MODE_PRIVATE);

		regFirstName = (EditText) findViewById(R.id.reg_first_name);
		regLastName = (EditText) findViewById(R.id.reg_last_name);
		regEmail = (EditText) findViewById(R.id.reg_email);
		regPhoneNo = (EditText) findViewById(R.id.reg_phone_no);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		regImei = (EditText) findViewById(R.id.reg_imei);
		brand = (EditText) findViewById(R.id.reg_brand_name);
		model = (EditText) findViewById(R.id.reg_model);
		invNo = (EditText) findViewById(R.id.reg_invoice_no);
		invAmt = (EditText) findViewById(R.id.reg_invoice_amt);
		dob = (EditText) findViewById(R.id.reg_dob);
		invDate = (EditText) findViewById(R.id.reg_invoice_date);
		promocode = (EditText) findViewById(R.id.reg_promocode);
		address = (EditText) findViewById(R.id.reg_address);
		landmark = (EditText) findViewById(R.id.reg_landmark);
		pincode = (EditText) findViewById(R.id.reg_pincode);
		csaSpinner = (Spinner) findViewById(R.id.csa_spinner);
		city = (EditText) findViewById(R.id.reg_city);
		state = (Spinner) findViewById(R.id.spinner_states);

		topText = (TextView) findViewById(R.id.topText);

		regExtendedWarranty = (CheckBox) findViewById(R.id.extended_warranty_checkbox);
		regPickUpDrop = (CheckBox) findViewById(R.id.pickup_checkbox);
		regStandBy = (CheckBox) findViewById(R.id.standby_checkbox);

		// A non-empty retailer id hides the CSA spinner, so checkValid skips the CSA check and
		// saveValues uses AuthUser as the csa. Otherwise the CSA list is fetched from the server
		// and updateInLayout fills the spinner.
		if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
			csaSpinner.setVisibility(View.GONE);
		} else {
			new DoPOST_Salesperson().execute();
		}

		// The service chosen by the caller is ticked and made unclickable so the user cannot
		// untick it. The other two checkboxes stay optional, and alertMsg names the chosen service
		// in the confirm dialog.
		if (getIntent().getBooleanExtra("is_pickup", false)) {
			regPickUpDrop.setChecked(true);
			regPickUpDrop.setClickable(false);
			topText.setText("Pickup and Drop");
			alertMsg = "Pickup and Drop";
		} else {
			regExtendedWarranty.setChecked(true);
			regExtendedWarranty.setClickable(false);
			topText.setText("Extended Warranty");
			alertMsg = "Extended Warranty";
		}

		dialog = new ProgressDialog(ExtendedWarrantyActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		// These fields are read only by onCreateDialog, so the dialogs open on the date this
		// activity was created.
		Calendar c = Calendar.getInstance();
		d = c.get(Calendar.DAY_OF_MONTH);
		m = c.get(Calendar.MONTH);
		y = c.get(Calendar.YEAR);

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirm dialog appears only when every field passes. Cancel just closes it,
				// and Proceed saves and then opens the next screen.
				if (checkValid()) {
					new AlertDialog.Builder(ExtendedWarrantyActivity.this)
							.setTitle(alertMsg)
							.setIcon(R.drawable.ic_launcher)
							.setMessage(
									"Do you want to register " + alertMsg
											+ " for IMEI/Serial "
											+ regImei.getText().toString() + "?")
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setPositiveButton("Proceed",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// saveValues writes with commit(), which is
											// synchronous, so the preference is stored before
											// InvoiceTaken is started. If building the JSON fails,
											// a toast is shown but the next screen still opens.
											saveValues();
											startActivity(new Intent(
													ExtendedWarrantyActivity.this,
													InvoiceTaken.class));
										}
									}).show();
				}
			}
		});

		// fromDatePickerDialog is built by setDatePicker at the end of onCreate. So a tap on the
		// invoice date uses the 120-day-limited dialog, not invDateListener.
		invDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromDatePickerDialog != null) {
					fromDatePickerDialog.show();
				}

			}
		});

		dob.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The deprecated managed-dialog call goes to onCreateDialog with id 1. The
				// Activity creates that dialog on the first call and reuses it after that.
				showDialog(1);
			}
		});

		invDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Month is zero-based in Calendar, hence the +1. Picking 5 March 2020 gives
				// "5-3-2020".
				Calendar myAlarmDate = Calendar.getInstance();
				myAlarmDate.set(year, monthOfYear, dayOfMonth);
				invDate.setText(String.valueOf(myAlarmDate.get(Calendar.DATE))
						+ "-"
						+ String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)
						+ "-"
						+ String.valueOf(myAlarmDate.get(Calendar.YEAR)));
			}
		};
		dobDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar myAlarmDate = Calendar.getInstance();
				myAlarmDate.set(year, monthOfYear, dayOfMonth);
				dob.setText(String.valueOf(myAlarmDate.get(Calendar.DATE))
						+ "-"
						+ String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)
						+ "-"
						+ String.valueOf(myAlarmDate.get(Calendar.YEAR)));
			}
		};

		// Reprices as the amount is typed. "2500" calls setPrice(2500), "250000" and "0" set the
		// range error, "12a" fails parsing and gets the digits error, and an empty field clears
		// any error.
		txtwt = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (!invAmt.getText().toString().isEmpty()) {
					try {
						if (Integer.parseInt(invAmt.getText().toString()) > 0
								&& Integer.parseInt(invAmt.getText().toString()) <= 100000) {
							setPrice(Integer.parseInt(invAmt.getText()
									.toString()));
						} else {
							invAmt.setError("please enter valid amount (not more than 1 lakh)");
							invAmt.requestFocus();
						}
					} catch (NumberFormatException nfe) {
						invAmt.setError("please enter vaild digits");
						invAmt.requestFocus();
					}
				} else {
					invAmt.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clears the error once the field has text. The watcher is removed and added back
				// around setError, so it is not re-entered during that call.
				invAmt.removeTextChangedListener(txtwt);
				if (s.length() != 0)
					invAmt.setError(null);
				invAmt.addTextChangedListener(txtwt);
			}

		};

		invAmt.addTextChangedListener(txtwt);
		setDatePicker();
	}

	/**
	 * Builds the invoice-date dialog that the invDate click listener shows. It opens on today, and
	 * its pick is formatted by MyUtils.getRangeFormat.
	 */
	private void setDatePicker() {
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						invDate.setText(MyUtils.getInstance().getRangeFormat(
								newDate.getTimeInMillis()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		try {
			Calendar prevCalender = Calendar.getInstance();
			// Max is set before add() moves the same Calendar back, so max is now and min is 119
			// days earlier. That gives 120 selectable days. If setting a bound throws, the trace
			// is printed and the dialog is kept.
			fromDatePickerDialog.getDatePicker().setMaxDate(
					prevCalender.getTimeInMillis());
			prevCalender.add(Calendar.DATE, -119);
			fromDatePickerDialog.getDatePicker().setMinDate(
					prevCalender.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigned in onCreate before it is attached. onTextChanged needs this same instance to remove
	 * and re-add it.
	 */
	TextWatcher txtwt = null;

	/**
	 * Called only with amounts from 1 to 100000 by the watcher. Each label shows the price
	 * PackageList returns for that amount.
	 */
	private void setPrice(int invoiceAmount) {
		regExtendedWarranty.setText("Extended Warranty : INR "
				+ new PackageList()
						.getOnlyExtendedWarranty((int) (invoiceAmount)));
		regPickUpDrop.setText("Pickup Service : INR "
				+ new PackageList()
						.getPickupDropPrice((int) (invoiceAmount)));
		regStandBy.setText("StandBy : INR "
				+ new PackageList().getStandByPrice((int) (invoiceAmount)));
	}

	/**
	 * Stores one flat JSON object as the "info" string in the "CustomerDetails" preferences,
	 * replacing any earlier value.
	 */
	private void saveValues() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("last_name", regLastName.getText().toString());
			jsonObject.put("first_name", regFirstName.getText().toString());
			jsonObject.put("email", regEmail.getText().toString());
			jsonObject.put("mobile", regPhoneNo.getText().toString());
			// With a retailer id, the retailer is that id and the csa is the logged-in user.
			// Without one, the logged-in user is the retailer and the csa comes from the spinner.
			// If the spinner is not visible, no csa key is written.
			if (Utils.retailerId != null && Utils.retailerId.length() > 0)
				jsonObject.put("retailer", Utils.retailerId);
			else
				jsonObject.put("retailer", sp.getString("AuthUser", ""));
			jsonObject.put("brand", brand.getText().toString());
			jsonObject.put("model", model.getText().toString());
			jsonObject.put("invoice_no", invNo.getText().toString());
			jsonObject.put("invoice_amt", invAmt.getText().toString());
			jsonObject.put("invoice_date", invDate.getText().toString());
			jsonObject.put("imei", regImei.getText().toString());
			jsonObject.put("address", address.getText().toString());
			jsonObject.put("city", city.getText().toString());
			jsonObject.put("pincode", pincode.getText().toString());
			jsonObject.put("pcode", promocode.getText().toString());
			if (Utils.retailerId != null && Utils.retailerId.length() > 0)
				jsonObject.put("csa", sp.getString("AuthUser", ""));
			else if (csaSpinner.getVisibility() == View.VISIBLE)
				jsonObject.put("csa", csaSpinner.getSelectedItem().toString());
			jsonObject.put("landmark", landmark.getText().toString());
			jsonObject.put("state", state.getSelectedItem().toString());
			// These two flags are set to true whatever the checkboxes show. The checked services
			// are marked by the keys below.
			jsonObject.put("is_insurance", true);
			jsonObject.put("is_pickup", true);
			// A checked service is marked only by the presence of its key, whose value is an empty
			// string. An unchecked service has no key.
			if (regExtendedWarranty.isChecked()) {
				jsonObject.put("warranty", "");
			}
			if (regStandBy.isChecked()) {
				jsonObject.put("standby", "");
			}
			if (regPickUpDrop.isChecked()) {
				jsonObject.put("pickup", "");
			}
			// The sku value depends only on the shared Utils.is_laptop flag.
			if (Utils.is_laptop)
				jsonObject.put("sku", "LapCare");
			else
				jsonObject.put("sku", "US");
			jsonObject.put("insurance_company", "HDFC");
			SharedPreferences sharedPreferences = getSharedPreferences(
					"CustomerDetails", MODE_PRIVATE);
			sharedPreferences.edit()
					.putString("info", jsonObject.toString()).commit();
		} catch (JSONException e) {
			// A JSONException skips the commit, so the previous "info" value, if any, stays in
			// place.
			Toast.makeText(ExtendedWarrantyActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks fields in on-screen order and stops at the first failure, which gets an error or
	 * toast and focus. flag becomes true only in the innermost branch, after every check has
	 * passed.
	 */
	public boolean checkValid() {
		boolean flag = false;
		// Ten digits starting with 7, 8 or 9. "9876543210" passes, while "6123456789" and "98765"
		// fail.
		String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";

		if (regFirstName.getText().toString().isEmpty()) {
			regFirstName.setError("Please enter First Name");
			regFirstName.requestFocus();
		}

		else {
			regFirstName.setError(null);
			if (regLastName.getText().toString().isEmpty()) {
				regLastName.setError("Please enter Last Name");
				regLastName.requestFocus();
			}

			else {
				regLastName.setError(null);
				if (!Patterns.EMAIL_ADDRESS.matcher(
						regEmail.getText().toString()).matches()) {
					regEmail.setError("Please enter valid Email");
					regEmail.requestFocus();
				}

				else {
					regEmail.setError(null);
					if (!regPhoneNo.getText().toString()
							.matches(regexStrFor10DigitMobile)) {
						regPhoneNo.setError("Please enter Phone No.");
						regPhoneNo.requestFocus();
					}

					else {
						regPhoneNo.setError(null);
						if (dob.getText().toString().isEmpty()) {
							dob.setError("Please enter Date of Birth");
							dob.requestFocus();
						}

						else {
							dob.setError(null);
							if (brand.getText().toString().isEmpty()) {
								brand.setError("Please enter Brand Name");
								brand.requestFocus();
							}

							else {
								brand.setError(null);
								if (model.getText().toString().isEmpty()) {
									model.setError("Please enter Model Name");
									model.requestFocus();
								}

								else {
									model.setError(null);
									if (regImei.getText().toString().isEmpty()) {
										regImei.setError("Please enter IMEI No.");
										regImei.requestFocus();
									}

									else {
										regImei.setError(null);
										if (invNo.getText().toString()
												.isEmpty()) {
											invNo.setError("Please enter Invoice No.");
											invNo.requestFocus();
										}

										else {
											invNo.setError(null);
											try {
												// An empty field or an amount outside 1 to 100000
												// is rejected here: 100000 passes, 0 fails. This
												// branch returns false at once instead
												// of falling through to flag.
												if (invAmt.getText().toString()
														.isEmpty()
														|| Integer
																.parseInt(invAmt
																		.getText()
																		.toString()) <= 0
														|| Integer
																.parseInt(invAmt
																		.getText()
																		.toString()) > 100000) {
													invAmt.setError("Please enter valid  Invoice amount");
													invAmt.requestFocus();
													return false;
												}

												else {
													invAmt.setError(null);
												}
											} catch (NumberFormatException nfe) {
												invAmt.setError("Please enter Number");
												invAmt.requestFocus();
												return false;
											}
											if (invDate.getText().toString()
													.isEmpty()) {
												invDate.setError("Please enter Invoice date");
												invDate.requestFocus();
											} else {
												invDate.setError(null);
												if (address.getText()
														.toString().isEmpty()) {
													address.setError("Please enter Address");
													address.requestFocus();
												}

												else {
													address.setError(null);
													// The state spinner's placeholder entry is
													// recognised by the word "Select" in its text.
													// Choosing it shows a toast and leaves flag false.
													if (state
															.getSelectedItem()
															.toString()
															.contains("Select")) {
														Toast.makeText(
																ExtendedWarrantyActivity.this,
																"Please select your State",
																Toast.LENGTH_SHORT)
																.show();
													} else if (city.getText()
															.toString()
															.isEmpty()) {
														city.setError("Please enter City");
														city.requestFocus();
													}

													else {
														city.setError(null);

														// Only the length is checked. Any six characters
														// pass, while "56001" and "5600012" fail.
														if (pincode.getText()
																.toString()
																.length() != 6) {
															pincode.setError("Please enter valid Pincode");
															pincode.requestFocus();
														}

														else {
															pincode.setError(null);

															// Position 0 is the "Select CSA/Promotor"
															// placeholder added by updateInLayout. The check
															// applies only while the spinner is visible.
															if (csaSpinner
																	.getVisibility() == View.VISIBLE
																	&& csaSpinner
																			.getSelectedItemPosition() == 0) {
																Toast.makeText(
																		getApplicationContext(),
																		"Please select CSA/Promotor",
																		Toast.LENGTH_SHORT)
																		.show();
															} else {
																flag = true;
															}
														}

													}
												}

											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return flag;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 0 and 1 return null. Both dialogs block dates after the moment they are
		// created.
		DatePickerDialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, invDateListener, y, m, d);
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			break;
		case 1:
			dialog = new DatePickerDialog(this, dobDateListener, y, m, d);
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			break;
		}
		return dialog;
	}

	/**
	 * Fetches the CSA/promoter names for the logged-in user and shows them in csaSpinner. It shows
	 * its own progress dialog, and its toastText shadows the activity's field.
	 */
	public class DoPOST_Salesperson extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		JSONArray csaJSONArray;
		String toastText = "";

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				JSONObject jsonObject = new JSONObject();

				// Posts {"userId", "userType"} from the same preferences onCreate opened. A
				// missing key is sent as an empty string.
				SharedPreferences sp = getSharedPreferences("user_shared",
						MODE_PRIVATE);
				jsonObject.put("userId", sp.getString("AuthUser", ""));
				jsonObject.put("userType", sp.getString("UserType", ""));

				HttpParams httpParameters = new BasicHttpParams();
				// Both connecting and waiting for data give up after 60 seconds. The resulting
				// exception becomes the connection error message.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				HttpPost httppost = new HttpPost(
						Utils.multiple_sales_person_URI);

				StringEntity entity = new StringEntity(jsonObject.toString());

				httppost.setEntity(entity);

				HttpResponse httpResponse = httpclient.execute(httppost);
				InputStream inputStream = httpResponse.getEntity().getContent();

				String result = Utils.convertInputStreamToString(inputStream);
				try {
					JSONObject jsonResponse = new JSONObject(result);
					// A missing "msg", a non-string "msg", bad JSON or a missing "response" all go
					// to the catch below and report a connection error. Any "response" other than
					// "yes" returns false with the server's message.
					toastText = (String) jsonResponse.get("msg");
					if (jsonResponse.get("response").equals("yes")) {
						csaJSONArray = jsonResponse.getJSONArray("csa");
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastText = "Connection Error!";
					return false;
				}
			} catch (Exception e) {
				// Network or request-building failures land here, with the same message as a parse
				// failure.
				toastText = "Connection Error!";
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// This is non-cancelable, so the form cannot be used until onPostExecute dismisses it.
			dialog = new ProgressDialog(ExtendedWarrantyActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean valid) {
			dialog.dismiss();
			// On failure the server message or "Connection Error!" is shown, and the spinner keeps
			// whatever adapter it had.
			if (!valid) {
				new AlertDialog.Builder(ExtendedWarrantyActivity.this)
						.setTitle("Error")
						.setMessage(toastText)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			} else {
				// A "yes" response always sets the array before returning true, so this guards
				// only against a null from getJSONArray. A bad entry is printed and leaves the
				// spinner as it was.
				if (csaJSONArray != null) {
					try {
						updateInLayout(csaJSONArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Shows a success dialog that cannot be dismissed by touching outside it. Its OK button closes
	 * this activity.
	 */
	public void insurancealert(String s) {
		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
				ExtendedWarrantyActivity.this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Success");
		alert.setMessage(s);
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});

		alert.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A non-empty list becomes "Select CSA/Promotor" followed by the names, so a real name is
	 * never at position 0. An empty list gives an empty adapter and does not change the spinner's
	 * visibility.
	 */
	private void updateInLayout(JSONArray csaJSONArray) throws JSONException {

		ArrayList<String> spinnerArray = new ArrayList<String>();
		if (csaJSONArray.length() > 0) {
			csaSpinner.setVisibility(View.VISIBLE);
			spinnerArray.add("Select CSA/Promotor");
			for (int i = 0; i < csaJSONArray.length(); i++) {
				spinnerArray.add(csaJSONArray.getString(i));
			}
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		csaSpinner.setAdapter(spinnerArrayAdapter);
	}
}
