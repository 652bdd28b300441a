/*
 * Lets the user edit a shop's profile. onCreate fills the form from the launching intent's extras
 * and wires the date fields and the submit button. On submit, checkValid must pass, then
 * saveFieldValues writes the form into the "shop_info" preferences, then enableSetting checks
 * location. If no location provider is on, showSettingDialog points to system settings; otherwise
 * the GoogleMap fragment is shown. The day/month/year fields hold today's date from onCreate and
 * seed both pickers built in onCreateDialog, where id 0 is the owner's date of birth and id 1 is
 * the shop anniversary.
 */
package com.jaltara.aunretailer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

public class EditShopActivity extends FragmentActivity{
	
    /**
     * Today's date, captured once in onCreate. It is the starting selection of both date pickers;
     * month is zero-based, as Calendar returns it.
     */
    int day, month, year;
    
    EditText shopName, retailerName, email, mobileNo, alternateMobNo, ownerDOB,shopAniDate,
         address, addressLine2, landmark, city, pincode;
    Button submitButton;
    Spinner stateSpinner;
	Bundle bundle;
	/**
	 * Fragment opened after a successful submit. It stays null until then and is kept so
	 * onBackPressed can dismiss it.
	 */
	GoogleMap dialogFragment;
	DatePickerDialog.OnDateSetListener DateListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop);
        // The launching intent must supply extras, since every read below uses bundle without a
        // null check.
        bundle = getIntent().getExtras();
        
		shopName= (EditText) findViewById(R.id.reg_shop_name);
        retailerName= (EditText) findViewById(R.id.reg_retailer_name);
        email= (EditText) findViewById(R.id.reg_email);
        mobileNo= (EditText) findViewById(R.id.reg_mobile_no);
        alternateMobNo= (EditText) findViewById(R.id.reg_alternate_mobile_no);
        ownerDOB= (EditText) findViewById(R.id.reg_owner_date);
        shopAniDate= (EditText) findViewById(R.id.reg_shop_ani_date);
        address= (EditText) findViewById(R.id.reg_address);
        addressLine2= (EditText) findViewById(R.id.reg_address_line2);
        landmark= (EditText) findViewById(R.id.reg_landmark);
        city= (EditText) findViewById(R.id.reg_city);
        stateSpinner= (Spinner) findViewById(R.id.spinner_states);
        pincode= (EditText) findViewById(R.id.reg_pincode);
        submitButton= (Button) findViewById(R.id.btnSubmit);

        // A missing key gives null from getString, and setText(null) leaves the field empty.
        shopName.setText(bundle.getString("store_name"));
        retailerName.setText(bundle.getString("prop_name"));
        email.setText(bundle.getString("email"));
        mobileNo.setText(bundle.getString("mobile"));
        alternateMobNo.setText(bundle.getString("alternate_mobile"));
        ownerDOB.setText(bundle.getString("dob"));
        shopAniDate.setText(bundle.getString("shop_ani"));
        address.setText(bundle.getString("address1"));
        addressLine2.setText(bundle.getString("address2"));
        landmark.setText(bundle.getString("landmark"));
        city.setText(bundle.getString("city"));
        pincode.setText(bundle.getString("pincode"));
        
		// Selects the first array entry that occurs as a substring of the passed state, so an
		// entry contained in a longer name listed earlier wins. If nothing matches, the spinner
		// keeps its default position. The "state" extra must be present, because contains is
		// called on it directly.
		String[] stateArray = getResources().getStringArray(R.array.states_array);
		for(int i=0; i<stateArray.length; i++){
			if(bundle.getString("state").contains(stateArray[i])){
				stateSpinner.setSelection(i);
				break;
			}
		}
        
     // get the current date
        final Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // add a click listener to the button for picking DOB
        ownerDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to onCreateDialog(0); the activity builds the dialog once per id and
                // reuses it on later clicks.
                showDialog(0);
            }
        });
        
        shopAniDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });
        
        submitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Values are saved before the location check, so they persist even when the
				// settings dialog appears. A later submit overwrites them.
				if(checkValid()){
					saveFieldValues();
					if(!enableSetting()){
						showSettingDialog();
						}
						else {
							FragmentManager fm = getSupportFragmentManager();
							// A new fragment is built on each submit, and the field keeps only the
							// latest one.
							dialogFragment = new GoogleMap();
							dialogFragment.show(fm, "Sample Fragment");
						}
				}
				
			}});
        
	}
	
	/**
	 * Uses the same keys as the extras read in onCreate. retailerId and unique_id come straight
	 * from the extras because no field edits them. state is the spinner's display text, and commit
	 * writes synchronously with its result ignored.
	 */
	protected void saveFieldValues() {
		SharedPreferences sharedPreferences = getSharedPreferences("shop_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("address1", address.getText().toString());
		editor.putString("address2", addressLine2.getText().toString());
		editor.putString("alternate_mobile", alternateMobNo.getText().toString());
		editor.putString("shop_ani", shopAniDate.getText().toString());
		editor.putString("email", email.getText().toString());
		editor.putString("landmark", landmark.getText().toString());
		editor.putString("mobile", mobileNo.getText().toString());
		editor.putString("dob", ownerDOB.getText().toString());
		editor.putString("pincode", pincode.getText().toString());
		editor.putString("prop_name", retailerName.getText().toString());
		editor.putString("retailerId", bundle.getString("retailerId"));
		editor.putString("store_name", shopName.getText().toString());
		editor.putString("city", city.getText().toString());
		editor.putString("state", stateSpinner.getSelectedItem().toString());
		editor.putString("unique_id", bundle.getString("unique_id"));
		editor.commit();
		
	}

	/**
	 * The positive button opens the system location settings. Nothing re-checks on return, so the
	 * user must submit again. Cancel only closes the dialog.
	 */
	protected void showSettingDialog() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(EditShopActivity.this);
				dialog.setMessage("Access fine location setting is not enable, Please enable");
				dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		                    	Intent myIntent = new Intent( Settings. ACTION_LOCATION_SOURCE_SETTINGS);
		                    			startActivity(myIntent);
		                    }});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                
	                    @Override
	                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		                    }
		                });
		        dialog.show();
		}

	/**
	 * True if either the GPS or the network provider is enabled. Each query has its own try, so an
	 * exception from one leaves only that flag false and the other can still return true.
	 */
	protected boolean enableSetting() {
		LocationManager lm = (LocationManager) 
			    this.getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = false;
			boolean network_enabled = false;
			try {
			    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch(Exception ex) {}
			try {
			    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch(Exception ex) {}
			if(gps_enabled || network_enabled){
				return true;
			} 
		return false;
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than 0 and 1 fall through and return null. Both pickers open at the date
        // captured in onCreate, not at the date already in the field.
        switch (id) {
            case 0:
                // the callback received when the user "sets" the date in the picker
                DatePickerDialog ownerDateDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                            	// Formats the date as day-month-year without zero padding, adding
                            	// 1 to the zero-based month. For example, day 5 with month index 2
                            	// in year Y becomes "5-3-Y".
                            	Calendar myAlarmDate = Calendar.getInstance();
                            	myAlarmDate.set(year, monthOfYear, dayOfMonth);
                                ownerDOB.setText(
                                        String.valueOf(myAlarmDate.get(Calendar.DAY_OF_MONTH))
                                        + "-" +
                                        String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)
                                        + "-" +
                                        String.valueOf(myAlarmDate.get(Calendar.YEAR)));
                            }
                        },
                        year, month, day);
                return ownerDateDialog;
                
            case 1:
            	DatePickerDialog shopAniDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
	                            	// Same format as the owner's date of birth, written into the
	                            	// anniversary field.
	                            	Calendar myAlarmDate = Calendar.getInstance();
	                            	myAlarmDate.set(year, monthOfYear, dayOfMonth);
	                                shopAniDate.setText(
	                                        String.valueOf(myAlarmDate.get(Calendar.DAY_OF_MONTH))
	                                        + "-" +
	                                        String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)
	                                        + "-" +
	                                        String.valueOf(myAlarmDate.get(Calendar.YEAR)));}
	                            },
	                        year, month, day);
	                return shopAniDialog;
	             default:
	            	 break;
		}
        return null;
    }
	
	/**
	 * Checks fields in screen order and stops at the first failure, putting the error on that
	 * field and focusing it. Fields that pass have their error cleared, while later fields keep
	 * any old error until they are reached. Both mobile numbers must be exactly ten ASCII digits,
	 * so an empty alternate number also fails.
	 */
	public boolean checkValid() {
		String regexStrFor10DigitMobile = "^[0-9]{10}$";
		if(shopName.getText().toString().isEmpty()){
			shopName.setError("Please enter First Name");
			shopName.requestFocus();
			return false;
		}
		shopName.setError(null);
		if(retailerName.getText().toString().isEmpty() ){
			retailerName.setError("Please enter Last Name");
			retailerName.requestFocus();
			return false;
		}
		retailerName.setError(null);
		if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
			email.setError("Please enter valid Email"); email.requestFocus();
			return false;
		}
		email.setError(null);
		if(!mobileNo.getText().toString().matches(regexStrFor10DigitMobile)){
			mobileNo.setError("Please enter valid  Phone No of 10 digit"); mobileNo.requestFocus();
			return false;
		}
		mobileNo.setError(null);
		if(!alternateMobNo.getText().toString().matches(regexStrFor10DigitMobile)){
			alternateMobNo.setError("Please enter valid  Phone No of 10 digit"); alternateMobNo.requestFocus();
			return false;
		}
		alternateMobNo.setError(null);
		if(ownerDOB.getText().toString().isEmpty()){
			ownerDOB.setError("Please enter Owner date of birth"); ownerDOB.requestFocus();
			return false;
		}
		ownerDOB.setError(null);
		if(shopAniDate.getText().toString().isEmpty()){
			shopAniDate.setError("Please enter Shop anniversary date"); 	shopAniDate.requestFocus();
			return false;
		}
		shopAniDate.setError(null);
		if(address.getText().toString().isEmpty()){
			address.setError("Please enter address"); 	address.requestFocus();
			return false;
		}
		address.setError(null);
		// A spinner entry containing "Select" counts as the placeholder. A Toast reports it
		// because the spinner has no setError.
		if(stateSpinner.getSelectedItem().toString().contains("Select")){
			Toast.makeText(EditShopActivity.this, "Please select your State",
					 Toast.LENGTH_SHORT).show(); 	
			return false;
		}
		if(city.getText().toString().isEmpty()){
			city.setError("Please enter City"); city.requestFocus();
			return false;
		}
		city.setError(null);
		// Only the length is checked, so any six characters pass.
		if(pincode.getText().toString().length() !=6){
			pincode.setError("Please enter valid Pincode"); pincode.requestFocus();
			return false;
		}
		pincode.setError(null);
		return true; 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_shop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// The activity finishes first, and then any fragment opened by submit is dismissed.
		super.onBackPressed();
		if(dialogFragment !=null) dialogFragment.dismiss();
	};

}
