/*
 * Collects a customer's personal, device, invoice and address details in a form, checks them field
 * by field, stores them in the "user_info" preferences and then opens the next screen. The
 * "package" value already held in those preferences fills both headings and decides which screen
 * comes next. Today's date is captured in onCreate and used as the starting date of the
 * invoice-date picker, which is opened through the managed dialog with id 0 and writes its choice
 * back into the invoice-date field. The success alert closes the activity when its only button is
 * pressed.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class InsuranceActivity extends Activity {
	/**
	 * Form fields assigned in onCreate; checkValid reads them in a fixed order and SaveValues
	 * copies each one to preferences.
	 */
	EditText regFirstName,regLastName,regEmail,regPhoneNo,regImei,model,
			 invNo,invDate,promocode,address,landmark,city,pincode;
	Spinner stateSpinner;
	Button btnRegister;
	TextView toptextView, subHeadingTextView;
	String toastText="";
	/**
	 * Holds the "user_info" preferences: "package" is read here, and SaveValues writes the form
	 * values into the same file.
	 */
	SharedPreferences spUserInfo;
	
	/**
	 * Current date taken once in onCreate and passed to the DatePickerDialog as its initial date;
	 * month is Calendar's zero-based month.
	 */
	int year;
	int month;
	int day;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
		
		// Mode 0 is Context.MODE_PRIVATE.
		spUserInfo = getSharedPreferences("user_info", 0);
		
		regFirstName = (EditText) findViewById(R.id.reg_first_name);
		regLastName = (EditText) findViewById(R.id.reg_last_name);
		regEmail = (EditText) findViewById(R.id.reg_email);
		regPhoneNo = (EditText) findViewById(R.id.reg_phone_no);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		regImei = (EditText) findViewById(R.id.reg_imei);
		model = (EditText) findViewById(R.id.reg_model);
		invNo = (EditText) findViewById(R.id.reg_invoice_no);
		invDate = (EditText) findViewById(R.id.reg_invoice_date);
		promocode = (EditText) findViewById(R.id.reg_promocode);
		address = (EditText) findViewById(R.id.reg_address);
		landmark = (EditText) findViewById(R.id.reg_landmark);
		pincode = (EditText) findViewById(R.id.reg_pincode);
		city = (EditText) findViewById(R.id.reg_city);
		stateSpinner = (Spinner) findViewById(R.id.spinner_state);
		
		toptextView = (TextView) findViewById(R.id.topTextView);
		subHeadingTextView = (TextView) findViewById(R.id.subheadingTextView);
		
		// With no stored "package" the title is empty and the subheading reads "...otherwise  will
		// not be valid".
		toptextView.setText(spUserInfo.getString("package", ""));
		subHeadingTextView.setText("Please enter correct details otherwise "+ spUserInfo.getString("package", "") + " will not be valid");
		
		
		// Get current date by calender 
		final Calendar mycalendar = Calendar.getInstance();
		// Read only once, so the picker's starting date is the day the activity was created.
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		month = mycalendar.get(Calendar.MONTH);
		year = mycalendar.get(Calendar.YEAR);
		
		
		// BUTTON REGISTER
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a fully valid form is saved and followed by navigation; on failure
				// checkValid has already marked the offending field.
				if(checkValid()){
					SaveValues();
					// Values are committed before the next screen starts. SelectOnlyPD opens when
					// the stored package equals Utils.PickUpDropShowName; any other value,
					// including an empty one, leads to SelectPackage.
					startActivity(new Intent(InsuranceActivity.this, Utils.PickUpDropShowName.equals(spUserInfo.getString("package", ""))
							? SelectOnlyPD.class : SelectPackage.class));
				}
			}
		});
		
		invDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Id 0 is the only case onCreateDialog handles; Android builds the dialog on the
				// first call and reuses it afterwards.
				showDialog(0);
				
			}
		});
		
		
		// Assigned inside onCreate, before any click can reach onCreateDialog, so the picker never
		// receives a null listener.
		invDateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				 // The Calendar turns the zero-based month into display form without zero padding:
				 // monthOfYear 0 with dayOfMonth 5 gives text starting "5-1-".
				 Calendar myAlarmDate = Calendar.getInstance();
				 myAlarmDate.set(year, monthOfYear, dayOfMonth);
				                    
				 invDate.setText(String.valueOf(myAlarmDate.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)+ "-"
				 + String.valueOf(myAlarmDate.get(Calendar.YEAR)));
			}
		};

	}
	
	/**
	 * Each value gets its own edit and synchronous commit. The promo code is stored under "pcode",
	 * and the state as the spinner item's text.
	 */
	protected void SaveValues() {
		spUserInfo.edit().putString("last_name", regLastName.getText().toString()).commit();
		spUserInfo.edit().putString("first_name", regFirstName.getText().toString()).commit();
		spUserInfo.edit().putString("email", regEmail.getText().toString()).commit();
		spUserInfo.edit().putString("mobile", regPhoneNo.getText().toString()).commit();
		spUserInfo.edit().putString("model", model.getText().toString()).commit();
		spUserInfo.edit().putString("invoice_no", invNo.getText().toString()).commit();
		spUserInfo.edit().putString("invoice_date", invDate.getText().toString()).commit();
		spUserInfo.edit().putString("imei", regImei.getText().toString()).commit();
		spUserInfo.edit().putString("address", address.getText().toString()).commit();
		spUserInfo.edit().putString("city", city.getText().toString()).commit();
		spUserInfo.edit().putString("pincode", pincode.getText().toString()).commit();
		spUserInfo.edit().putString("pcode", promocode.getText().toString()).commit();
		spUserInfo.edit().putString("landmark", landmark.getText().toString()).commit();
		spUserInfo.edit().putString("state", stateSpinner.getSelectedItem().toString()).commit();
	}

	/**
	 * Checks run in form order and stop at the first failure: that field gets an error and focus,
	 * the result stays false, and earlier fields have their errors cleared. Empty checks do not
	 * trim, so a field holding only spaces passes.
	 */
	public boolean checkValid() {
		boolean isValid = false;
		// Exactly ten digits: a 9-digit entry, or one containing spaces or a leading "+", fails.
		String reg = "^[0-9]{10}$";
		
		if (regFirstName.getText().toString().isEmpty()) {
			regFirstName.setError("Please enter First Name");
			regFirstName.requestFocus();
		} else {
			regFirstName.setError(null);
			
			if (regLastName.getText().toString().isEmpty()) {
				regLastName.setError("Please enter Last Name");
				regLastName.requestFocus();
			} else {
				regLastName.setError(null);
				
				if (!Patterns.EMAIL_ADDRESS.matcher(regEmail.getText().toString()).matches()) {
					regEmail.setError("Please enter valid Email");
					regEmail.requestFocus();
				} else {
					regEmail.setError(null);

					if (!regPhoneNo.getText().toString().matches(reg)) {
						regPhoneNo.setError("Please enter Phone No.");
						regPhoneNo.requestFocus();
					} else {
						regPhoneNo.setError(null);
						
						if (model.getText().toString().isEmpty()) {
							model.setError("Please enter Model Name");
							model.requestFocus();
						} else {
							model.setError(null);
							
							if (regImei.getText().toString().isEmpty()) {
								regImei.setError("Please enter IMEI No.");
								regImei.requestFocus();
							} else {
								regImei.setError(null);
								
								if (invNo.getText().toString().isEmpty()) {
									invNo.setError("Please enter Invoice No.");
									invNo.requestFocus();
								} else {
									invNo.setError(null);
									
									if (invDate.getText().toString().isEmpty()) {
										invDate.setError("Please enter Invoice date");
										invDate.requestFocus();
									} else {
										invDate.setError(null);
										
										if (address.getText().toString().isEmpty()) {
											address.setError("Please enter Address");
											address.requestFocus();
										} else {
											address.setError(null);
											// Any item whose text contains "Select" counts as no
											// choice. A toast is used here instead of setError,
											// and focus does not move.
											if (stateSpinner.getSelectedItem().toString().contains("Select")) {
												Toast.makeText(InsuranceActivity.this, "Please select your state", Toast.LENGTH_SHORT).show();
											} else {
												if (city.getText().toString().isEmpty()) {
													city.setError("Please enter City");
													city.requestFocus();
												} else {
													city.setError(null);
													
													// Only the length is checked: "12345" fails, while
													// any six characters pass, digits or not.
													if (pincode.getText().toString().length() != 6) {
														pincode.setError("Please enter valid Pincode");
														pincode.requestFocus();
													} else {
														pincode.setError(null);
														isValid = true;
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
		return isValid;
	}
	
	/**
	 * Set in onCreate and handed to the DatePickerDialog built in onCreateDialog.
	 */
	DatePickerDialog.OnDateSetListener invDateListener;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, invDateListener, year, month, day);

			break;

		}
		return dialog;
	}


	/*Show Insurance Purchase Success Alert*/
	public void insurancealert(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle("Success");
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				InsuranceActivity.this.finish();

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

}
