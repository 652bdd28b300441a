/*
 * Builds the home screen and shows its sections according to the stored "UserType", using
 * case-insensitive substring checks. Its click handlers open the matching activities, and the
 * registration buttons go through a chooser dialog whose picked label selects the registration
 * screen. Each time the screen starts it posts the user id to the version endpoint when a network
 * is available. The reply toggles the claim section and can raise an update prompt. Logout clears
 * the session flags that the login flow and the report screen read from the same "user_shared"
 * preferences.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltara.aunretailer.Activities.AlreadyRegisteredActivity;
import com.jaltara.aunretailer.Activities.AppUpdateDialog;
import com.jaltara.aunretailer.Activities.ClaimZoneActivity;
import com.jaltara.aunretailer.Activities.CultChampRegistration;
import com.jaltara.aunretailer.Activities.NewVisitShopActivity;
import com.jaltara.aunretailer.Activities.RegDialog;
import com.jaltara.aunretailer.Activities.RetailerNewRegistration;
import com.jaltara.aunretailer.Activities.TargetZoneActivity;
import com.jaltara.aunretailer.Activities.UpdateRetailerActivity;
import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.Callbacks.ItemClick;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.CompititionSalesZone.LeEcoTarget;
import com.jaltara.aunretailer.EzCred.EzCredRegisteredUsersActivity;
import com.jaltara.aunretailer.EzCred.EzCredRetailerRegistrationActivity;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.Utilities.MyUtils;

import org.json.JSONObject;

public class MainDashboard extends Activity implements ServerResponseListener{
	/**
	 * Kept from onCreateOptionsMenu so the inflated menu stays reachable after creation.
	 */
	private Menu menu;
	private LinearLayout mainLayout, salesLayout, ll_claim;
	SharedPreferences sp, attendanceSp;
	private String userType;		

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_dashboard);
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout1); 
		salesLayout = (LinearLayout) findViewById(R.id.salesLayout);
		ll_claim = (LinearLayout) findViewById(R.id.ll_claim);
		sp = getSharedPreferences("user_shared", 0);
		attendanceSp = getSharedPreferences("attendance", 0);
		// Empty when no user type is stored, so no user-type substring matches and both optional
		// sections stay hidden.
		userType = sp.getString("UserType", "");
		
		if (userType.toLowerCase().contains("asm"))
			salesLayout.setVisibility(View.VISIBLE);
		else
			salesLayout.setVisibility(View.GONE);
		
		// Substring tests, so any stored type containing these letters in any case matches. For
		// example, "ASM" and "asm_east" both show the registration section.
		if (userType.toLowerCase().contains("asm")
				|| userType.toLowerCase().contains("rsm")
				|| userType.toLowerCase().contains("tsm")
				|| userType.toLowerCase().contains("so")) {
			findViewById(R.id.registration).setVisibility(View.VISIBLE);
			findViewById(R.id.new_registration).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(MainDashboard.this);
				}
			});
			findViewById(R.id.already_registered).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read again at click time rather than taken from the field. Unlike the
					// substring checks above, this needs an exact case-insensitive match: "asm"
					// opens the chooser dialog, while "asm_east" or any type containing "so" goes
					// straight to AlreadyRegisteredActivity.
					String userType = sp.getString("UserType", "");
					if (userType.equalsIgnoreCase("RSM") || userType.equalsIgnoreCase("ASM") || userType.equalsIgnoreCase("TSM")) {
						showDialogForRegisteredUsers(MainDashboard.this);
					} else {
						Intent intent = new Intent(MainDashboard.this, AlreadyRegisteredActivity.class);
						startActivity(intent);
					}
				}
			});
		} else
			findViewById(R.id.registration).setVisibility(View.GONE);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared each time the dashboard becomes visible, so a retailer picked on a previous
		// screen does not carry over into the next flow.
		Utils.retailerId = null;

		// checkAppVersion tests the network again, so this outer check only skips the call when
		// offline.
		if (MyUtils.getInstance().isNetworkConnected(this))
			checkAppVersion();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_dashboard, menu);
		this.menu = menu;
		MenuItem userMenuItem = menu.findItem(R.id.action_username);
		// Greets the user with the stored "AuthUser" value, or with "Hi " alone if none is stored.
		userMenuItem.setTitle("Hi " + sp.getString("AuthUser", ""));
		return true;
	}
	
	public void functionNewClaimZone(View v){
		startActivity(new Intent(MainDashboard.this, ClaimZoneActivity.class));			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every item handled here; other ids fall back to the framework result.
		boolean flag = true;
		switch (item.getItemId()) {

		case R.id.update_retailer:
			startActivity(new Intent(MainDashboard.this, UpdateRetailerActivity.class));
			break;	
		case R.id.cin_status:
			startActivity(new Intent(MainDashboard.this, CINStatus.class));
			break;
		case R.id.action_changepassword:
			startActivity(new Intent(this, ChangePassword.class));
			break;
		case R.id.action_logout:
			startActivity(new Intent(this, LoginActivity.class));
			// Clearing "hasSession" and "lastUpdated" also resets the "Last updated" subtitle that
			// MainHtm reads from the same preferences.
			sp.edit().putBoolean("hasSession", false).commit();
			sp.edit().remove("lastUpdated").commit();
			Utils.ClearCookies(this);
			finish();
			break;
		case R.id.escalate_to_ho:
			startActivity(new Intent(MainDashboard.this, EscalatedCIN.class));
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	public void functionHome(View v) {
		startActivity(new Intent(this, AllTeamActivity.class));
	}

	public void functionAttendance(View v) {
			startActivity(new Intent(this, CaldroidActivity.class));
	}
	
	public void fuctionDailyStoreVisit(View v){
			startActivity(new Intent(this, NewVisitShopActivity.class));
	}
	
	public void functionVisitShop(View v){
			startActivity(new Intent(this, VisitShopActivity.class));
	}
	
	public void fuctionManageExpenseTracks(View v){
			startActivity(new Intent(this, VarifyShopActivity.class));
	}
	
	public void fuctionLeEcoZone(View v){
		startActivity(new Intent(this, LeEcoTarget.class));
	}
	
	public void fuctionClaimZone(View v){
		startActivity(new Intent(this, ClaimZoneActivity.class));
	}
	
	public void fuctionTargetIncentive(View v){	
		// The logged-in user's "AuthUser" value is sent as "retailer_id" together with the stored
		// user type.
		startActivity(new Intent(this, TargetZoneActivity.class)
				.putExtra("retailer_id", sp.getString("AuthUser", ""))
				.putExtra("userType", sp.getString("UserType", "")));
	}

	private void showDialog(final Context context){
		// The chooser lists entries from getEmployeeList for this user type, and the picked label
		// decides the screen.
		RegDialog dialog = new RegDialog(this, MyUtils.getInstance().getEmployeeList(sp.getString("UserType", "")),
				new ItemClick() {
					@Override
					public void onItemClick(String cin, int position) {
						Intent intent;
						// The order of tests matters: a label containing "Cult" (case-sensitive)
						// wins even if it also contains the EzCred retailer string, which is
						// compared case-insensitively.
						if (cin.contains("Cult"))
							intent = new Intent(context, CultChampRegistration.class);
						else if (cin.toLowerCase().contains(getResources().getString(R.string.ezcred_retailer).toLowerCase()))
							intent = new Intent(context, EzCredRetailerRegistrationActivity.class);
						else
							intent = new Intent(context, RetailerNewRegistration.class);
						// The chosen label itself is forwarded as "userType" to whichever
						// registration screen opens.
						intent.putExtra("userType", cin);
						startActivity(intent);
					}
				});
		dialog.show();
	}

	private void showDialogForRegisteredUsers(final Context context){
		RegDialog dialog = new RegDialog(this, MyUtils.getInstance().getOptionList(sp.getString("UserType", "")),
				new ItemClick() {
					@Override
					public void onItemClick(String cin, int position) {
						Intent intent;
						// Only labels containing "ezcred" in any case open the EzCred list; every
						// other option opens the general registered-users screen.
						if (cin.toLowerCase().contains("ezcred"))
							intent = new Intent(context, EzCredRegisteredUsersActivity.class);
						else
							intent = new Intent(context, AlreadyRegisteredActivity.class);
						startActivity(intent);
					}
				});
		dialog.show();
	}

	private void checkAppVersion() {
		if (MyUtils.getInstance().isNetworkConnected(this)) {
			// Every response callback below hides this dialog, whether the request succeeds or
			// fails.
			MyUtils.getInstance().showProgressDialog(this);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				// The request body carries only the user id, for example {"userId":"R123"}.
				jsonObject.put("userId", sp.getString("AuthUser", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			VolleyRequest volleyRequest = new VolleyRequest(MainDashboard.this, Utils.app_version_URI,
					jsonObject.toString(), Utils.Request_type1, this);
			volleyRequest.executeToServer();
		}
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		// Single-argument success only hides the progress dialog; the version reply is parsed in
		// the overload that takes a request type.
		MyUtils.getInstance().hideProgressDialog();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestType) {
		MyUtils.getInstance().hideProgressDialog();
		parseData(jsonObject);
	}

	@Override
	public void onError(String error) {
		MyUtils.getInstance().hideProgressDialog();
	}

	private void parseData(JSONObject jsonResponse) {
		try {
			String response = (String) jsonResponse.get("server_response");
			String toastText = (String) jsonResponse.get("server_msg");
			// Any server_response other than "yes" shows server_msg as a toast and leaves the
			// claim section as it was. A missing key or a non-string value throws and lands in the
			// outer catch.
			if (response.equals("yes")) {
				int appVersion = jsonResponse.getInt("app_version");
				// optBoolean yields false when "is_priority" is absent, so the claim section is
				// hidden in that case.
				boolean is_priority = jsonResponse.optBoolean("is_priority");
				if (is_priority)
					ll_claim.setVisibility(View.VISIBLE);
				else
					ll_claim.setVisibility(View.GONE);

				try {
					// A prompt appears only when the server's version is strictly higher than the
					// installed versionCode: server 12 against installed 11 prompts, while 11
					// against 11 does not.
					if (appVersion > this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode) {
							updateDialog();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else
				MyUtils.getInstance().showToast(this, toastText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateDialog() {
		AppUpdateDialog dialog = new AppUpdateDialog(this,
				"A newer version is available in Play Store. Please update your app to get the latest functionalities.",
				new AlertClickListener() {
			@Override
			public void onAlertClick(boolean isOk) {
				if (isOk) {
					try {
						final String appPackageName = getPackageName();
						try {
							// The market: scheme opens the store app. If no app handles it,
							// ActivityNotFoundException switches to the store's web page for the
							// same package.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// After OK the dashboard closes whether or not a store screen opened; choosing
					// cancel leaves it open.
					finish();
				}
			}
		});
		dialog.show();
	}
}
