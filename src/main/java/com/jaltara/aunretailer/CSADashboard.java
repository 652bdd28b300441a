/*
 * Dashboard whose buttons each open another screen, some passing the typed retailer id along. It
 * reads the "user_shared" preferences when it starts, to decide whether the competition sales zone
 * is shown, and clears the session flags there on logout. New registration is the only action that
 * refuses to proceed when the retailer id box is empty.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltara.aunretailer.Activities.ScanActivity;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;
import com.jaltara.aunretailer.CompititionSalesZone.DayEndReporting;
import com.jaltara.aunretailer.CompititionSalesZone.LeEcoTarget;
import com.jaltara.aunretailer.CompititionSalesZone.UpdateSale;

/**
 * Home of a CSA who is not a champ: attendance, contact and bank details, targets and incentives,
 * the competition sales zone (LeEco users only), and customer registration and product sale for
 * a retailer.
 */
public class CSADashboard extends Activity {
	/**
	 * Same "user_shared" preferences file that the login session and other screens use.
	 */
	private SharedPreferences sp;
	private EditText retailerIdEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csa_dashboard);
		sp = getSharedPreferences("user_shared", 0);
		retailerIdEditText = (EditText) findViewById(R.id.et_retailer_id);

		// The zone is shown only when "is_eco" was stored as true; when the key is missing the
		// default false hides it.
		if (sp.getBoolean("is_eco", false))
			findViewById(R.id.ll_competition_zone).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ll_competition_zone).setVisibility(View.GONE);
	}

	/**
	 * The purchase flows act for the retailer typed here: they read Utils.retailerId and return
	 * to this screen when it is set.
	 */
	public void functionNewRegistration(View view) {
		if (!Utils.validate(retailerIdEditText)) {
			Toast.makeText(this, "Please enter Retailer Id", Toast.LENGTH_LONG).show();
			return;
		}
		Utils.retailerId = retailerIdEditText.getText().toString().trim();
		startActivity(new Intent(this, RetailerRegistration.class));
	}

	public void functionAttendance(View view) {
		// The retailer id is passed trimmed but not checked, so an empty box sends an empty
		// "retailer_id" extra.
		startActivity(new Intent(this, CaldroidSampleActivity.class)
				.putExtra("retailer_id", retailerIdEditText.getText().toString().trim()));
	}

	public void functionSellProduct(View view) {
		startActivity(new Intent(this, ScanActivity.class)
				.putExtra("retailer_id", retailerIdEditText.getText().toString().trim()));
	}

	public void functionContactDetails(View view) {
		startActivity(new Intent(this, CSAContectDetailsActivity.class));
	}

	public void functionBankDetails(View view) {
		startActivity(new Intent(this, CSABankDetailsActivity.class));
	}

	public void functionTargetIncentive(View view) {
		startActivity(new Intent(this, TargetIncentive.class));
	}

	public void functionDayEndReporting(View view) {
		startActivity(new Intent(this, DayEndReporting.class));
	}

	public void functionUpdateSale(View view) {
		startActivity(new Intent(this, UpdateSale.class));
	}

	public void functionLeEcoTarget(View view) {
		startActivity(new Intent(this, LeEcoTarget.class));
	}

	public void functionChangePassword(View view) {
		startActivity(new Intent(this, ChangePassword.class));
	}

	/**
	 * Marks the session as ended and drops "lastUpdated" before clearing cookies, so the next
	 * launch does not treat the user as logged in.
	 */
	public void functionLogout(View view) {
		sp.edit().putBoolean("hasSession", false).commit();
		sp.edit().remove("lastUpdated").commit();
		Utils.ClearCookies(this);
		// The dashboard finishes before login starts, so pressing back from login does not return
		// here.
		finish();
		startActivity(new Intent(this, LoginActivity.class));
	}
}
