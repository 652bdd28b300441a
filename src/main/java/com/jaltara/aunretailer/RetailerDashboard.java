/*
 * Runs the retailer's home screen. The screen's buttons and menu items open other screens, and
 * logout clears the session. Each onStart clears Utils.retailerId and, when the device is online,
 * posts the logged-in user id to Utils.app_version_URI with a progress dialog showing. The reply
 * comes back through the ServerResponseListener callbacks, which hide the dialog. parseData then
 * fills in the wallet label, stores the balance in the "user_shared" preferences, shows or hides
 * the claim zone, and offers an update when the server reports a higher version code.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.AlreadyRegisteredActivity;
import com.jaltara.aunretailer.Activities.AppUpdateDialog;
import com.jaltara.aunretailer.Activities.ClaimZoneActivity;
import com.jaltara.aunretailer.Activities.CultChampRegistration;
import com.jaltara.aunretailer.Activities.EnterIrnActivity;
import com.jaltara.aunretailer.Activities.ProfileActivity;
import com.jaltara.aunretailer.Activities.PromoterAccessActivity;
import com.jaltara.aunretailer.Activities.PromoterDialog;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;
import com.jaltara.aunretailer.Activities.UploadImeiIActivity;
import com.jaltara.aunretailer.Activities.WarrantyListActivity;
import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;

import org.json.JSONObject;

public class RetailerDashboard extends Activity implements ServerResponseListener{
	/**
	 * Wallet label, rewritten with the balance returned by each successful version check.
	 */
	private TextView aunWallet;
	/**
	 * Claim-zone row, shown only when the version-check reply sets is_priority.
	 */
	private LinearLayout ll_claim;
	private SharedPreferences sp;
	/**
	 * Set by onCreateOptionsMenu; onOptionsItemSelected reads it, so the menu must be inflated
	 * before any item is selected.
	 */
	private Menu menu;
	/**
	 * Holds the promoter-access flag that showAccessDialog checks and that logout resets.
	 */
	private UserPrefs userPrefs;
	private ImageView scheme_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_dashboard);
		ll_claim = (LinearLayout) findViewById(R.id.ll_claim_zone);
		aunWallet= (TextView) findViewById(R.id.aunWallet);
		scheme_img = (ImageView) findViewById(R.id.scheme_img);
         // Mode 0 is MODE_PRIVATE; the same "user_shared" file holds AuthUser, hasSession and the
         // Balance that SKUwise reads.
         sp = getSharedPreferences("user_shared", 0);
		 userPrefs = new UserPrefs(this);
		findViewById(R.id.new_registration).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RetailerDashboard.this, CultChampRegistration.class);
				// Tells CultChampRegistration which user type is registering.
				i.putExtra("userType", "Cult Champ");
				startActivity(i);
			}
		});

		findViewById(R.id.already_registered).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RetailerDashboard.this, AlreadyRegisteredActivity.class);
				startActivity(i);
			}
		});
		
	}
	
	/**
	 * Shows the prompt only while the access flag is false; OK sets the flag before opening
	 * PromoterAccessActivity, so the prompt is not shown again until logout clears it.
	 */
	private void showAccessDialog () {
		if (!userPrefs.isAccess()) {
			PromoterDialog promoterDialog  = new PromoterDialog(RetailerDashboard.this,
					"Now you can give registration and purchase code generation access to promoter by clicking on Promoter Access button.", new AlertClickListener() {
						
						@Override
						public void onAlertClick(boolean isOk) {
							if (isOk) {
								userPrefs.setAccess(true);
								startActivity(new Intent(RetailerDashboard.this, PromoterAccessActivity.class));
							}
							
						}
					});
			promoterDialog.show();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The dashboard always starts with no selected retailer, so
		// RetailerRegistration.startInsurance falls back to the logged-in AuthUser.
		Utils.retailerId=null;
		// Runs on every start, including returns from child screens, so the balance and claim-zone
		// visibility are refreshed each time.
		checkAppVersion();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.retailer_dashboard, menu);
		this.menu = menu;
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuItem mMenu = menu.findItem(R.id.action_username);
		// The greeting title is rebuilt from AuthUser on every item selection, whichever item was
		// picked.
		mMenu.setTitle("Hi " + sp.getString("AuthUser", ""));
		switch (item.getItemId()) {
			case R.id.action_changepassword:
				startActivity(new Intent(this, ChangePassword.class));
				return true;
				
			case R.id.action_logout:
				// Logout drops the session flag and the lastUpdated key, then clears cookies.
				sp.edit().putBoolean("hasSession", false).commit();
				sp.edit().remove("lastUpdated").commit();
				Utils.ClearCookies(this);
				// Resetting the access flag lets the promoter prompt appear again for the next
				// login.
				userPrefs.setAccess(false);
				// Finishing first removes the dashboard from the back stack, so Back from the
				// login screen does not return here.
				finish();
				startActivity(new Intent(this, LoginActivity.class));
				return true;

			case R.id.edit_profile:
				startActivity(new Intent(this,ProfileActivity.class));

				return true;
			case R.id.pending_invoice:
				startActivity(new Intent(this,PendingCustomerDetailInvoice.class));

				return true;
				case R.id.pending_warranty:
				startActivity(new Intent(this,WarrantyListActivity.class));

				return true;
			case R.id.update_imei:
				startActivity(new Intent(this,UploadImeiIActivity.class));
				return true;
			case R.id.doa_swap:
				startActivity(new Intent(this,EnterIrnActivity.class));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

 	public void functionPurchaseCode(View view) {
		startActivity(new Intent(this, RetailerPurchaseCodeDashboard.class));
	}
 	
 	public void functionAunWallet(View view) {
 		startActivity(new Intent(this, TransactionDashboard.class));
 	}
 	public void functionNewRegistration(View view) {
 		startActivity(new Intent(this, RetailerRegistration.class));
	}
 	public void functionNewClaimZone(View view) {
 		startActivity(new Intent(this, ClaimZoneActivity.class));
	}

	public void functionNewSchemeZone(View view) {
		startActivity(new Intent(this, TargetIncentive.class));
	}

 	public void functionPromoterZone(View view) {
 		startActivity(new Intent(this, PromoterAccessActivity.class));
	}
 	
 	private void checkAppVersion() {
 		// With no network, no request is sent, no dialog is shown, and the wallet label keeps its
 		// previous text.
 		if(MyUtils.getInstance().isNetworkConnected(this)) {
 			MyUtils.getInstance().showProgressDialog(this);
 			JSONObject json = null;
 			try {
 				json = new JSONObject();
 				json.put("userId", sp.getString("AuthUser", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
 			// The server answers through one of the onSuccess overloads or onError, and each one
 			// hides the progress dialog shown above.
 			VolleyRequest volleyRequest = new VolleyRequest(this, Utils.app_version_URI, json.toString(), Utils.Request_type1, this);
 			volleyRequest.executeToServer();
 		}
 		
 	}

	/**
	 * This overload only hides the dialog and does not parse the reply.
	 */
	@Override
	public void onSuccess(JSONObject responseString) {
		MyUtils.getInstance().hideProgressDialog();

	}

	/**
	 * The request-type overload delivers the version-check reply to parseData.
	 */
	@Override
	public void onSuccess(JSONObject responseString, int requestType) {
		MyUtils.getInstance().hideProgressDialog();
		parseData(responseString);
		
	}

	/**
	 * On error the dialog is hidden, but the wallet label and claim-zone visibility are left as
	 * they were.
	 */
	@Override
	public void onError(String errorMessage) {
		MyUtils.getInstance().hideProgressDialog();
		
	}
	
	private void parseData(JSONObject jsonResponse) {
		// A missing key or a key of the wrong type throws and is caught at the end, so later steps
		// such as the claim-zone toggle and the version check are skipped.
		try {
			String response = (String) jsonResponse.get("server_response");
			String toastText = (String) jsonResponse.get("server_msg");

			if(response.equals("yes")) {
				String walletBlnc = jsonResponse.getString("balance");
				aunWallet.setText("AUN WALLET (\u20b9 " + walletBlnc + ")");
				// The stored Balance string is what SKUwise shows and compares against 2000.
				sp.edit().putString("Balance", String.valueOf(walletBlnc)).commit();
				int appVersion = jsonResponse.getInt("app_version");
				// optBoolean returns false when is_priority is absent, so the claim zone is hidden
				// by default.
				boolean is_priority = jsonResponse.optBoolean("is_priority");

				if(is_priority){
					ll_claim.setVisibility(View.VISIBLE);

				}else {
					ll_claim.setVisibility(View.GONE);
				}

				try {
					// For example, if the server reports app_version 12 and the installed
					// versionCode is 10, the update dialog is shown; equal or lower values show
					// nothing.
					if(appVersion > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode){
						updateDialog();
						
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		
			} else {
				MyUtils.getInstance().showToast(this, toastText);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void updateDialog() {
		AppUpdateDialog updateDialog = new AppUpdateDialog(RetailerDashboard.this,
				"A newer version is available in Play Store. Please update your app to get the latest functionalities.", new AlertClickListener() {
					
					@Override
					public void onAlertClick(boolean isOk) {
						if (isOk) {
							try {
							     String appPackageName = getPackageName();
							     try {
							         // The market: scheme opens the store app; if no activity
							         // handles it, the same listing opens as a web URL instead.
							         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
							     } catch (ActivityNotFoundException anfe) {
							         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
							     }
							} catch (Exception e) {
								e.printStackTrace();
							}
							// After OK the dashboard closes even if neither store intent could be
							// started.
							finish();
						}						
					}
				});
		updateDialog.show();
	}

}
