/*
 * Lists the registration and insurance options. Each handler sets the static Utils.is_insurance
 * and Utils.is_laptop flags before starting the next screen, and the flags are read there. onStart
 * clears is_laptop each time this screen becomes visible. The package handlers instead write the
 * package name and retailer into the "user_info" preferences before opening InsuranceActivity.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class RetailerRegistration extends Activity {
	private LinearLayout mainLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_registration);
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Returning from the laptop flow therefore leaves is_laptop false until the laptop button
		// is pressed again.
		Utils.is_laptop = false;
	}

 	public void functionInsuranceRegistration(View view) {
 		Utils.is_insurance = true;
		Utils.is_laptop = false;
 		startActivity(new Intent(getApplicationContext(), PickupDropActivity.class).putExtra("is_insurance", true));
	}
 	
 	public void functionPickupnDrop(View view) {
 		Utils.is_insurance = false;
 		Utils.is_laptop = false;
 		startActivity(new Intent(getApplicationContext(), ExtendedWarrantyActivity.class).putExtra("is_pickup", true));
	}

 	public void functionExtendedWarrantyMobile(View view) {
 		Utils.is_insurance = false;
 		Utils.is_laptop = false;
		Intent intent = new Intent(getApplicationContext(), ExtendedWarrantyActivity.class);
		intent.putExtra("is_pickup", false);
 		startActivity(intent);
	}
 	
 	public void functionExtendedWarrantyOther(View view) {
 		Utils.is_insurance = false;
 		Utils.is_laptop = false;
 		startActivity(new Intent(getApplicationContext(), ExtendedWarrantyOther.class));
	}
 	
 	public void functionLaptopRegistration(View view) {
 		// The laptop flow is the only one that sets both flags to true; like the insurance flow,
 		// it opens PickupDropActivity with is_insurance set.
 		Utils.is_insurance = true;
 		Utils.is_laptop = true;
 		startActivity(new Intent(getApplicationContext(), PickupDropActivity.class).putExtra("is_insurance", true));
	}

 	public void functionInsurancePackage(View view) {
 		startInsurance("Insurance");
	}

 	public void functionPickupDropPackage(View view) {
 		startInsurance(Utils.PickUpDropShowName);
	}

 	public void functionInsuranceNo(View view) {
 		startActivity(new Intent(getApplicationContext(), InsuranceNoActivity.class));
	}

 	private void startInsurance(String packageName) {
 		// Uses Utils.retailerId only when it is non-null and non-empty, otherwise the logged-in
 		// AuthUser; RetailerDashboard.onStart nulls retailerId, so the AuthUser value is used
 		// unless retailerId is set again.
 		String retailer = Utils.retailerId != null && Utils.retailerId.length() > 0 ? Utils.retailerId
 				: getSharedPreferences("user_shared", 0).getString("AuthUser", "");
 		// Both values are written in one commit before the activity starts, so InsuranceActivity
 		// can read them from "user_info".
 		getSharedPreferences("user_info", 0).edit().putString("package", packageName).putString("retailer", retailer).commit();
 		startActivity(new Intent(getApplicationContext(), InsuranceActivity.class));
	}
}
