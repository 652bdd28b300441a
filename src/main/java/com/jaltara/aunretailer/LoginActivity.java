/*
 * Runs the login screen: it warns when offline, skips straight to a dashboard when a saved session
 * exists, and otherwise sends the typed credentials as JSON through DoPOST on a background thread.
 * On a "yes" reply DoPOST stores the role, credentials and feature flags in the "user_shared"
 * preferences, then either calls gotomain directly or, for cult-enabled distributors, first runs a
 * second login through CultLoginAsyncTask, which calls gotomain on success. gotomain reads those
 * preferences back, tags the push and crash services, schedules daily reminder alarms for some
 * roles and picks a dashboard by matching substrings of the role. The preferences field must be
 * assigned in onCreate before gotomain runs, because gotomain and both tasks use it.
 */
package com.jaltara.aunretailer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.jaltara.aunretailer.Activities.AdminDashboard;
import com.jaltara.aunretailer.Activities.ChampDashboard;
import com.jaltara.aunretailer.Activities.SalesDashboard;
import com.jaltara.aunretailer.Notification.NotificationPublisher;
import com.jaltara.aunretailer.Notification.NotificationPublisherAttendance;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.cultdistributor.activity.DistributorHomeActivity;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity  {

	/**
	 * The "user_shared" preferences: DoPOST writes the session, role and flags here and gotomain
	 * reads them back, so every write must be committed before gotomain is called.
	 */
	private SharedPreferences sp;
	/**
	 * Set from the server's "role" in DoPOST.onPostExecute, then read again from preferences in
	 * gotomain.
	 */
	String usertype, regid;
	/**
	 * Set by DoPOST.doInBackground when the request throws, and shown by onPostExecute when the
	 * response body is empty.
	 */
	String toastText;
	private UserPrefs userPrefs;
	private Context context;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPrefs = new UserPrefs(LoginActivity.this);
		setContentView(R.layout.activity_login);
		// The offline dialog is only a warning; setup continues and the login button stays usable.
		if (!isConnected()) {
			alert("You seem to be offline. Please check your internet connection.");
		}
		sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
		context = this;
		// A stored session skips the form: gotomain starts a dashboard and finishes this activity.
		if (sp.getBoolean("hasSession", false)) {
			gotomain();
		}
		etUser = (EditText) findViewById(R.id.editText1);
		etPass = (EditText) findViewById(R.id.editText2);
		btnLogin = (Button) findViewById(R.id.button1);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeypad();
				// When validation passes, the trimmed values are handed to a new DoPOST, because
				// an AsyncTask instance can run only once.
				if (!Utils.validate(etUser, etPass)) {
					Toast.makeText(getBaseContext(),
							"Please enter your details", Toast.LENGTH_LONG)
							.show();
				} else {
					DoPOST post = new DoPOST(etUser.getText().toString()
							.trim(), etPass.getText().toString().trim());
					post.execute();
				}
			}
		});

		findViewById(R.id.buttonForgot).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(LoginActivity.this,ForgotPassword.class));
					}
				});

	}


	/**
	 * Uses the window token of the focused view, which is the button that was just tapped when
	 * this runs from its listener.
	 */
	private void hideKeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@SuppressLint("DefaultLocale")
	public void gotomain(){
		Intent intent;

		// Falls back to an empty string when no user has been stored yet.
		String username = sp.getString("AuthUser", "");

		OneSignal.sendTag("userId", username);
		int versionCode = 87;
		OneSignal.sendTag("version", versionCode + "");
		OneSignal.sendTag("userType", sp.getString("UserType", ""));

		Crashlytics.setUserIdentifier(username);
		userPrefs.setUserName(username);
		userPrefs.setUserType(sp.getString("UserType", ""));

		boolean is_cult_champ = sp.getBoolean("is_cult_champ", false);

		// Sets the session flag on every route, so the next onCreate skips the login form.
		sp.edit().putBoolean("hasSession", true).commit();
		usertype = sp.getString("UserType", "");

			// The role is matched by lowercase substring, so branch order matters. "csa" contains
			// "sa", so the CSA check has to come before the asm/rsm/tsm/so/sa branch. For example,
			// "CSA" becomes "csa" and lands in the second branch, not the fourth.
			if (usertype.toLowerCase().contains("retailer")
					|| usertype.toLowerCase().contains("isd")) {
				intent = new Intent(LoginActivity.this, RetailerDashboard.class);
			} else if (usertype.toLowerCase().contains("csa")) {
				// Champ users get no reminder alarms; other CSA users always get the attendance
				// alarms and get the evening alarms only when is_eco is stored as true.
				if (is_cult_champ) {
					intent = new Intent(LoginActivity.this, ChampDashboard.class);

				} else {
					if (sp.getBoolean("is_eco", false)) {

						scheduleNotification();

					}
					scheduleNotificationAttendance();
					intent = new Intent(LoginActivity.this, CSADashboard.class);

				}
			} else if (usertype.toLowerCase().contains("asm")
					|| usertype.toLowerCase().contains("rsm")
					|| usertype.toLowerCase().contains("tsm")
					|| usertype.toLowerCase().contains("so")
					|| usertype.toLowerCase().contains("sa")) {
				scheduleNotificationAttendance();
				// Reached for any remaining role containing asm, rsm, tsm, so or sa, and these
				// users also get the attendance alarms.
				intent = new Intent(LoginActivity.this, MainDashboard.class);

			} else if ((usertype.toLowerCase().contains("distributor")
					|| usertype.toLowerCase().contains("super_distributor"))  && sp.getBoolean("cult_enabled",false)) {
				intent = new Intent(LoginActivity.this, DistributorHomeActivity.class);
			} else if (usertype.toLowerCase().contains("target")) {
				intent = new Intent(LoginActivity.this, AdminDashboard.class);
			} else {
				intent = new Intent(LoginActivity.this, SalesDashboard.class);
			}

			startActivity(intent);
			// Finishing removes the login screen, so Back from the dashboard does not return here.
			finish();
	}

	/**
	 * Registers three daily repeating alarms that broadcast to NotificationPublisher, at 18:00,
	 * 20:00 and 22:00 local time.
	 */
	private void scheduleNotification() {
		Intent notificationIntent = new Intent(this,
				NotificationPublisher.class);

		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		Calendar alarmStartTime = Calendar.getInstance();
		alarmStartTime.set(Calendar.HOUR_OF_DAY, 18);

		alarmStartTime.set(Calendar.MINUTE, 00);
		alarmStartTime.set(Calendar.SECOND, 00);
		for (int i = 0; i < 3; i++) {
			DateFormat dateFormat = DateFormat.getTimeInstance();
			Log.i("time ", "" + dateFormat.format(alarmStartTime
					.getTimeInMillis()));
			// Request code i (0, 1 or 2) keeps the three PendingIntents distinct. Together with
			// FLAG_UPDATE_CURRENT, a later login replaces these alarms instead of adding
			// duplicates.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					i, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			long triggerAt = alarmStartTime.getTimeInMillis();
			// A slot that has already passed today starts tomorrow. For example, a login at 19:30
			// schedules 18:00 for the next day, while 20:00 and 22:00 still fire today.
			if (triggerAt < System.currentTimeMillis()) {
				triggerAt += AlarmManager.INTERVAL_DAY;
			}
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					triggerAt, AlarmManager.INTERVAL_DAY,
					pendingIntent);
			// Advances the calendar two hours for the next slot: 18:00, then 20:00, then 22:00.
			alarmStartTime.setTimeInMillis(alarmStartTime.getTimeInMillis()
					+ 2 * 60 * 60 * 1000);
		}

	}

	/**
	 * Registers two daily repeating alarms that broadcast to NotificationPublisherAttendance, at
	 * 12:00 and 21:00. The request codes 0 and 1 do not clash with the evening alarms because the
	 * intent targets a different class.
	 */
	private void scheduleNotificationAttendance() {
		Intent notificationIntent = new Intent(this,
				NotificationPublisherAttendance.class);

		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		Calendar alarmStartTime = Calendar.getInstance();
		alarmStartTime.set(Calendar.HOUR_OF_DAY, 12);

		alarmStartTime.set(Calendar.MINUTE, 00);
		alarmStartTime.set(Calendar.SECOND, 00);
		for (int i = 0; i < 2; i++) {
			DateFormat dateFormat = DateFormat.getTimeInstance();
			Log.i("time ", "" + dateFormat.format(alarmStartTime
					.getTimeInMillis()));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					i, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			long triggerAt = alarmStartTime.getTimeInMillis();
			if (triggerAt < System.currentTimeMillis()) {
				triggerAt += AlarmManager.INTERVAL_DAY;
			}
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					triggerAt, AlarmManager.INTERVAL_DAY,
					pendingIntent);
			// Nine hours after 12:00 gives the second slot at 21:00. A slot already past today is
			// moved to the next day, as above.
			alarmStartTime.setTimeInMillis(alarmStartTime.getTimeInMillis()
					+ 9 * 60 * 60 * 1000);
		}

	}

	/**
	 * Sends the main login request. It holds the trimmed credentials given by the click handler
	 * and returns the raw response body, which is empty on failure.
	 */
	public class DoPOST extends
					AsyncTask<String, Void, String> {
				private String response = "";
				private final String mUsername;
				private final String mPassword;
						DoPOST(String username,String password) {
								mUsername=username;
								mPassword=password;
						}

                @Override
                protected String doInBackground(String... arg0) {
                        try {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userId", mUsername);
                                jsonObject.put("password", mPassword);
                                // The gcmid field is always sent as an empty string.
                                jsonObject.put("gcmid", "");

								final HttpParams httpParameters = new BasicHttpParams();

								// Set the timeout in milliseconds until a connection is established.
								// The default value is zero, that means the timeout is not used.
								int timeoutConnection = 15000;
								HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
								// Set the default socket timeout (SO_TIMEOUT)
								// in milliseconds which is the timeout for waiting for data.
								int timeoutSocket = 15000;
								HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
								HttpClient httpclient = new DefaultHttpClient(httpParameters);
								// Publishes the client on the static Utils.httpclient, so the same
								// client and its cookie store are reachable after login.
								Utils.httpclient = httpclient;

                                HttpPost httppost = new HttpPost(
                                                Utils.login_server_URI);

                                StringEntity entity = new StringEntity(jsonObject
                                                .toString());

                                httppost.setEntity(entity);
                                HttpResponse httpResponse = httpclient
                                                .execute(httppost);

                                // Replaces the static cookies list with the cookies the client
                                // collected from the login response.
                                cookies = new ArrayList<Cookie>();
                                cookies = ((AbstractHttpClient) httpclient)
                                                .getCookieStore().getCookies();

                                InputStream inputStream = httpResponse.getEntity()
                                                .getContent();
                                response = Utils.convertInputStreamToString(inputStream);

                        } catch (Exception e) {
                                Log.e("ClientServerDemo", "Error:", e);
                                // Any failure leaves response empty, which tells onPostExecute to
                                // show this text instead of parsing.
                                toastText = "Connection timed out. Please try again later.";
                        }

                        return response;
                }

                // Show the progress dialog before the request runs
                @Override
                protected void onPreExecute() {
                      MyUtils.getInstance().showProgressDialog(LoginActivity.this);
                        // Disabling the button blocks a second request while one is running; it is
                        // re-enabled at the end of onPostExecute.
                        btnLogin.setEnabled(false);
                }

                @Override
                protected void onPostExecute(String result) {

                        // An empty result means doInBackground failed, so the stored error text is
                        // shown instead.
                        if (result.length() > 0) {
                                JSONObject jsonResponse;

                                try {
                                        jsonResponse = new JSONObject(result);

                                        // get() throws JSONException when a key is missing; the
                                        // catch below then only logs it, and no navigation
                                        // happens.
                                        String server_response = (String) jsonResponse
                                                        .get("server_response");
                                        String toastText = (String) jsonResponse
                                                        .get("server_msg");
                                        Toast.makeText(LoginActivity.this, toastText,
                                                        Toast.LENGTH_SHORT).show();
                                        // The server message is shown whatever the outcome, but
                                        // only "yes" stores the session and moves on.
                                        if (server_response.equals("yes")) {
                                                String balance = (String) jsonResponse.get("balance");
                                                String premium = (String) jsonResponse.get("premium");

                                                usertype = (String) jsonResponse.get("role");

                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("AuthUser", mUsername);
                                                editor.putString("UserType", usertype);
                                                editor.putString("AuthPass", mPassword);
                                                editor.putString("gcmid", "");
                                                editor.putString("Balance", balance);
                                                editor.putString("Premium", premium);
                                                // optString returns "" when product or combo is
                                                // absent, so both keys are always written to
                                                // "retailerPrice".
                                                getSharedPreferences("retailerPrice", MODE_PRIVATE).edit().putString("product", jsonResponse.optString("product"))
                                                                .putString("combo", jsonResponse.optString("combo")).commit();
												editor.putBoolean("is_cult_champ",jsonResponse.optBoolean("is_cult_champ"));

												// is_eco is written only when the reply has it, so
												// otherwise the value stored earlier stays in place.
												if(jsonResponse.has("is_eco")){
													boolean is_eco = jsonResponse.getBoolean("is_eco");
													editor.putBoolean("is_eco",is_eco);
												}

												userPrefs.setUserName(mUsername);
												userPrefs.setUserType(usertype);
												userPrefs.setLoggedIn(true);

                                                // optBoolean gives false when the key is absent, so
                                                // a missing cult_enabled disables the distributor
                                                // routes.
                                                Boolean cult_enabled = jsonResponse.optBoolean("cult_enabled");
                                                editor.putBoolean("cult_enabled",cult_enabled);
                                                // The commit must come before gotomain or the cult
                                                // task, since both read these values from sp.
                                                editor.commit();


                                                // Only a role equal to "distributor" (ignoring
                                                // case), or one containing "super_distributor", with
                                                // cult_enabled true needs the second login; every
                                                // other successful login goes straight to gotomain.
                                                if(cult_enabled && (usertype.equalsIgnoreCase("distributor") || usertype.toLowerCase().contains("super_distributor") )){


                                                    CultLoginAsyncTask cultLoginAsyncTask = new CultLoginAsyncTask(LoginActivity.this,mUsername,mPassword);
                                                    cultLoginAsyncTask.execute();

                                                }else{
                                                    gotomain();
                                                }


                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        } else if (toastText != null) {
                                Toast.makeText(LoginActivity.this, toastText,
                                                Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the success and failure branches, so the dialog is
                        // closed and the button re-enabled whatever happened.
                        MyUtils.getInstance().hideProgressDialog();
                        btnLogin.setEnabled(true);
                }
        }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The static fields are cleared only when they belong to this instance, so destroying an
		// older LoginActivity does not wipe a newer one's fields.
		if (etUser != null && etUser.getContext() == this) {
			etUser = null;
			etPass = null;
		}
		super.onDestroy();
	}

	/**
	 * Static fields, so they outlive the instance until onDestroy clears them.
	 */
	static EditText etUser;
	static EditText etPass;
	Button btnLogin;


	/**
	 * Shows a dialog that cannot be cancelled, titled for a lost connection whatever the message;
	 * OK only dismisses it.
	 */
	public void alert(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(LoginActivity.this);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle("No Internet Connection");
		alertbox.setMessage(msg);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertbox.show();

	}

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	public static List<Cookie> cookies;
	public static boolean hasSession = false;
    @Override
    protected void onStart(){
        super.onStart();
        // Clears Utils.retailerId each time this screen becomes visible.
        Utils.retailerId = null;
    }

	/**
	 * Runs the second login against UrlsDistributor.LOGIN_URL with HttpURLConnection. It routes
	 * through gotomain only when the reply has user_type "retailer" and a role array containing
	 * "Distributor" or "Super Distributor"; any other outcome shows a failure toast.
	 */
	class CultLoginAsyncTask extends AsyncTask<Void, Void, String> {



		String response = "";
		Context context;
		String username,password;

		public CultLoginAsyncTask(Context context,String username,String password) {

			this.context = context;
			this.username=username;
			this.password=password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog again, because DoPOST hides its own right after starting
			// this task.
			MyUtils.getInstance().showProgressDialog(LoginActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpURLConnection conn = null;
			BufferedWriter writer = null;
			Scanner inStream = null;
			try {

				String Url = UrlsDistributor.LOGIN_URL;

				URL url = new URL(Url);

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches (false);
				conn.connect();
				JSONObject json = new JSONObject();
				json.put("username", username);
				json.put("password", password);
				Log.d("user...", "" + username);

				OutputStream out = new BufferedOutputStream(conn.getOutputStream());
				writer = new BufferedWriter(
						new OutputStreamWriter(out, "UTF-8"));

				writer.write(json.toString());
				writer.flush();


				inStream = new Scanner(conn.getInputStream());

				//Read the response body: can't just read 1 line
				while(inStream.hasNextLine()){
					// Lines are joined without separators, which still leaves a JSON body
					// parseable.
					response+=(inStream.nextLine());
				}
				Log.d("response...", "" + response);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					inStream.close();
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// On failure this returns "" or whatever was read so far; parsing "" in onPostExecute
			// throws JSONException, which leads to the failure toast.
			return response;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MyUtils.getInstance().hideProgressDialog();

			JSONObject jsonResponse ;
			try {
				jsonResponse = new JSONObject(result);
				String response = "yes" ;
				String responseMsg = jsonResponse.optString("msg");
				String userType = jsonResponse.optString("user_type");
				if(response.equals("yes") && userType.equals("retailer")){

					Set<String> setRoles = new HashSet<>();
					// optJSONArray returns null when "role" is missing or not an array; length()
					// then throws, and the general catch leads to the failure toast.
					JSONArray jsonArrayRoles = jsonResponse.optJSONArray("role");
					for(int j=0;j<jsonArrayRoles.length();j++){
						setRoles.add(jsonArrayRoles.getString(j));
					}

					Log.i("roles", setRoles.toString());

					// The role names must match exactly, including case and spacing.
					if(setRoles.contains("Super Distributor") || setRoles.contains("Distributor")) {

						gotomain();
						// Returning here skips the failure toast below.
						return;
					}

				}


			} catch (JSONException e) {
				e.printStackTrace();
			}catch ( Exception e){
				e.printStackTrace();
			}
			// Reached on every path except the successful route, including parse errors and a
			// missing role array.
			Toast.makeText(LoginActivity.this, "Login failed. Please try again later.",
					Toast.LENGTH_SHORT).show();


		}

	}

}
