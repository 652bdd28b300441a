/*
 * Lets a user mark today's attendance (present or week off) and request leave on a calendar, and
 * paints the server's past results onto it. onCreate builds the main calendar and resets the
 * "attendance" preferences when the stored day is not today. It then fetches past results and
 * leaves, and those replies set the today flags (is_morning, is_evening, is_leave, is_weekoff)
 * that onSelectDate and showDialog read to decide what to offer. Each server call is an AsyncTask
 * that posts JSON with the stored AuthUser name and treats the call as accepted only when the
 * reply's "response" is "yes". The leave picker is a second calendar fragment whose Proceed button
 * calls back into onProceed.
 */
package com.jaltara.aunretailer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.AttendanceResult;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.CustomCaldroidFragment;
import com.roomorama.caldroid.ProceedButtonInterface;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

/**
 * Implements ProceedButtonInterface so the leave-picker fragment can call onProceed. The
 * annotations cover SimpleDateFormat built without a locale and the API 17 isDestroyed call, which
 * each onPostExecute guards with a version check.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class CaldroidActivity extends AppCompatActivity implements
		ProceedButtonInterface {
	/**
	 * Main calendar where today is tapped and past results are painted; the painting helpers skip
	 * their work while it is null.
	 */
	private CustomCaldroidFragment caldroidFragment;
	/**
	 * Leave-range picker shown as a dialog; a new one is built on every leave-button tap, and
	 * onProceed reads its minDateLeave and maxDateLeave.
	 */
	private CustomCaldroidFragment dialogCaldroidFragment;
	/**
	 * sp supplies the AuthUser name sent in every request; attendanceSp holds the per-day state:
	 * today_date, the is_morning, is_evening, is_leave and is_weekoff flags, leave_string and
	 * future_leave_json_string.
	 */
	private SharedPreferences sp,attendanceSp;
	/**
	 * Shows the pending leave request text; hidden again once the server returns a non-empty leave
	 * list.
	 */
	TextView leaveTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caldroid);
		sp = getSharedPreferences("user_shared", Activity.MODE_PRIVATE);
		attendanceSp = getSharedPreferences("attendance", Activity.MODE_PRIVATE);

		caldroidFragment = new CustomCaldroidFragment();
		// On recreation the fragment reloads its month and selection from the bundle key that
		// onSaveInstanceState writes; otherwise it opens on the current month.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so January (0) is passed as 1, giving the 1 to 12
			// range the month argument takes.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			caldroidFragment.setArguments(args);
		}
		caldroidFragment.refreshView();
		// Runs before leave_string is read below and before the fetch starts, so a previous day's
		// flags and leave text are wiped first and the server's answer for today is written on top
		// of the reset values.
		refreshSharedPreferance();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		// Kept so showDialogFragment can restore the leave picker from the same bundle after
		// rotation; null on a fresh start.
		state = savedInstanceState;
		final CaldroidListener listener = new CaldroidListener() {

			// Only today's cell can open the attendance dialog; a leave or week-off flag for today
			// blocks it with a toast, and any other day gets an alert.
			@Override
			public void onSelectDate(Date date, View view) {
				if (attendanceWithInTime(date)) {
					if(attendanceType_Leave()){
						Toast.makeText(CaldroidActivity.this, "Today you declare leave", Toast.LENGTH_LONG).show();
					}
					else if(attendanceType_WeekOff()){
						Toast.makeText(CaldroidActivity.this, "Today you declare week off day", Toast.LENGTH_LONG).show();
					}
					else{
						showDialog(date);
					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CaldroidActivity.this);
					alertDialog.setTitle("Attendance");
					alertDialog
							.setMessage("Sorry !! you cannot give attendance on another day");
					alertDialog.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}
			}

			// Set by a successful week-off post or by today's past_result entry, and cleared by
			// the daily reset.
			private boolean attendanceType_WeekOff() {
				return attendanceSp.getBoolean("is_weekoff", false);
			}

			// Set when today appears as a leave in the fetched leave list or in past_result.
			private boolean attendanceType_Leave() {
				return attendanceSp.getBoolean("is_leave", false);
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {
				}
			}

		};
		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
		// Opens the leave range picker; the range chosen there is posted from onProceed.
		Button leaveButton = (Button) findViewById(R.id.leave_button);
		leaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialogFragment();
			}
		});

		leaveTextView = (TextView) findViewById(R.id.leave_textview);

		// Restores the text of a leave request sent earlier today; refreshSharedPreferance has
		// already cleared it if it belonged to an earlier day.
		if(!attendanceSp.getString("leave_string", "").isEmpty()){
			leaveTextView.setVisibility(View.VISIBLE);
			leaveTextView.setText(attendanceSp.getString("leave_string", ""));
		}

		// Without a network the fetch is skipped, so today's flags keep only what earlier posts
		// stored today.
		if (isConnected()) {
			new ServerPostAsync_LeaveAndPreviousResult().execute();
		} else {
			Toast.makeText(this, "you are seems to offline , previous attendance may not be shown", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets the day's state at most once per calendar day, keyed on today's formatted string;
	 * later calls on the same day leave the flags untouched.
	 */
	private void refreshSharedPreferance() {
		//SELECT TODAY DATE
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String stringDateToday = Utils.formatterAttendance.format(date);

		// today_date is stored here when the flags are reset, so later calls the same day keep
		// them. A stored day other than today means the
		// flags belong to an earlier day and are reset.
		if(!attendanceSp.getString("today_date", "").equals(stringDateToday)){
			SharedPreferences.Editor editor = attendanceSp.edit();
			editor.putBoolean("is_weekoff", false);
			editor.putBoolean("is_morning", false);
			editor.putBoolean("is_evening", false);
			editor.putBoolean("is_leave", false);
			// SharedPreferences.Editor applies clear() first on commit, whatever the call order.
			// So the whole "attendance" file is wiped and then the four flags are written as
			// false. This also drops leave_string and future_leave_json_string; today_date is
			// then stored as today.
			editor.clear();
			editor.putString("today_date", stringDateToday);
			editor.commit();
		}
	}

	/**
	 * True only when an active network exists and is connected; getActiveNetworkInfo returns null
	 * when there is no active network.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Builds the attendance dialog with morning, evening and week-off choices. The date sent with
	 * a post is the current time taken when Proceed is pressed.
	 */
	@SuppressLint("InlinedApi")
	public void showDialog(final Date clickedDate) {
		Dialog dialog = null;
		// The Material alert theme exists from API 21; older devices get the default dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog = new Dialog(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			dialog = new Dialog(this);
		}
		dialog.setContentView(R.layout.dialog_custom);
		dialog.setTitle("Attendance");
		final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
		final RadioButton radioButton_morning = (RadioButton) dialog.findViewById(R.id.radio0);
		final RadioButton radioButton_evening = (RadioButton) dialog.findViewById(R.id.radio1);
		final RadioButton radioButton_weekoff = (RadioButton) dialog.findViewById(R.id.radio2);
		final Button procced_btn = (Button) dialog.findViewById(R.id.procced);
		// Morning marked and evening not yet: only the evening choice stays, so week-off cannot be
		// chosen after checking in.
		if (attendanceDone_Morning()) {
			radioButton_morning.setVisibility(View.GONE);
			radioButton_weekoff.setVisibility(View.GONE);
		}
		// is_evening true covers both the both-done and evening-only cases; the dialog is never
		// shown then, so dismiss has nothing visible to close.
		if (attendanceDone_Evening() || isAttendanceDone_Both()) {
			dialog.dismiss();
			Toast.makeText(this, "Attendance already taken", Toast.LENGTH_LONG).show();
		} else {
			final Dialog finalDialog = dialog;
			procced_btn.setOnClickListener(new View.OnClickListener() {
				// take attendance and send to server
				@Override
				public void onClick(View arg0) {
					// Posts only after a choice is made; otherwise a toast asks for one and the
					// dialog stays open.
					if (checkValid()) {

						setAction();
					} else {
						Toast.makeText(CaldroidActivity.this, "Please select",
								Toast.LENGTH_LONG).show();
					}

				}

				// Morning and evening send the same present request (status "p"), and the reply's
				// morning and evening values are what get stored. Week-off goes through its own
				// task with status "w". The dialog is dismissed before the task shows its progress
				// dialog.
				private void setAction() {
					Calendar cal = Calendar.getInstance();
					Date date = cal.getTime();
					if (radioButton_morning.isChecked()
							|| radioButton_evening.isChecked()) {
						finalDialog.dismiss();
						ServerPostParams serverPostParams = new ServerPostParams(
								date);
						new ServerPostAsync().execute(serverPostParams);
					} else if (radioButton_weekoff.isChecked()) {
						finalDialog.dismiss();
						ServerPostParams serverPostParams = new ServerPostParams(
								date);
						new ServerPostAsync_WeekOff().execute(serverPostParams);
					}
				}

				// getCheckedRadioButtonId returns -1 when no button in the group is checked.
				private boolean checkValid() {
					if (radioGroup.getCheckedRadioButtonId() != -1) {
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Builds a fresh leave picker on each call, wires its tap handling, and shows it as a dialog
	 * fragment, restoring it from the saved bundle after rotation.
	 */
	protected void showDialogFragment() {
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Taps build a range. Example: with nothing chosen, a tap on day 10 calls
				// setMinDateForLeave(10); a tap on day 8 is not after 10 and does nothing; a tap
				// on day 12 calls setSelectedDatesForLeave(10, 12). Once maxDateLeave is set, only
				// days after it are passed on, again with minDateLeave as the start.
				if (leaveWithInTime(date)) {
					if (dialogCaldroidFragment != null) {
						if (dialogCaldroidFragment.minDateLeave == null) {
							dialogCaldroidFragment.setMinDateForLeave(date);
						} else if (dialogCaldroidFragment.maxDateLeave == null) {
							if (date.after(dialogCaldroidFragment.minDateLeave)) {
								dialogCaldroidFragment
										.setSelectedDatesForLeave(dialogCaldroidFragment.minDateLeave, date);
							}
						} else if (dialogCaldroidFragment.maxDateLeave != null) {
							if (date.after(dialogCaldroidFragment.maxDateLeave)) {
								dialogCaldroidFragment
										.setSelectedDatesForLeave(dialogCaldroidFragment.minDateLeave, date);
							}
						}
					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							CaldroidActivity.this);
					alertDialog.setTitle("Leave");
					alertDialog
							.setMessage("Sorry !! you cannot take leave on previous days");
					alertDialog.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}
			}

			// Compares full timestamps with the current moment, so a date is accepted only if it
			// is later than now; anything else gets the "previous days" alert.
			private boolean leaveWithInTime(Date clickedDate) {
				boolean isValid;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				if (clickedDate.after(date)) {
					isValid = true;
				} else {
					isValid = false;
				}
				return isValid;
			}

			@Override
			public void onChangeMonth(int month, int year) {
				String text = "month: " + month + " year: " + year;
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			// Clears any range held by the fragment each time its view is created, so a reopened
			// or recreated picker starts with no selection.
			@Override
			public void onCaldroidViewCreated() {
				if (dialogCaldroidFragment.getLeftArrowButton() != null) {
					dialogCaldroidFragment.minDateLeave = null;
					dialogCaldroidFragment.maxDateLeave = null;
				}
			}

		};
		// Setup dialogCaldroidFragment
		dialogCaldroidFragment = new CustomCaldroidFragment();
		dialogCaldroidFragment.setCaldroidListener(listener);
		// If activity is recovered from rotation
		if (state != null) {
			// After rotation, restores the picker from the bundle saved under
			// DIALOG_CALDROID_SAVED_STATE and the fragment tag; an empty argument bundle is
			// attached if none came back.
			dialogCaldroidFragment.restoreDialogStatesFromKey(
					getSupportFragmentManager(), state,
					"DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
			Bundle args = dialogCaldroidFragment.getArguments();
			if (args == null) {
				args = new Bundle();
				dialogCaldroidFragment.setArguments(args);
			}
		} else {
			Bundle bundle = new Bundle();
			dialogCaldroidFragment.setArguments(bundle);
		}

		dialogCaldroidFragment.getProceedButton();
		dialogCaldroidFragment.getUndoButton();
		// Shown under the same tag that the restore call above looks up.
		dialogCaldroidFragment.show(getSupportFragmentManager(),
				"CALDROID_DIALOG_FRAGMENT");
	}

	/**
	 * Both halves of the day are marked.
	 */
	private boolean isAttendanceDone_Both() {
		 return attendanceSp.getBoolean("is_morning", false)
				&& attendanceSp.getBoolean("is_evening", false);
	}

	/**
	 * Morning marked, evening not yet; showDialog then offers only the evening choice.
	 */
	private boolean attendanceDone_Morning() {
		 return attendanceSp.getBoolean("is_morning", false)
				&& !attendanceSp.getBoolean("is_evening", false);
	}

	/**
	 * Evening marked, with or without morning; showDialog treats this as attendance finished for
	 * the day.
	 */
	private boolean attendanceDone_Evening() {
		return attendanceSp.getBoolean("is_evening", false);
	}

	/**
	 * Compares the two dates formatted with Utils.formatterAttendance, so they match exactly when
	 * the formatted strings are equal.
	 */
	private boolean attendanceWithInTime(Date clickedDate) {
		boolean isValid = false;
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String stringDateToday = Utils.formatterAttendance.format(date);
		String stringDate = Utils.formatterAttendance.format(clickedDate);
		if (stringDate.equals(stringDateToday)) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Bundle given to onCreate, kept for restoring the leave picker.
	 */
	Bundle state;

	/**
	 * Disables the 99 days before today (offsets 1 to 99); today stays enabled. Each disabled date
	 * carries the current time of day.
	 */
	private void setPreviousDatesDisable() {

		ArrayList<Date> disabledDates = new ArrayList<Date>();
		for (int i = 1; i < 100; i++) {
			Calendar calender = Calendar.getInstance();
			calender.add(Calendar.DATE, -i);
			disabledDates.add(calender.getTime());
		}
		if (caldroidFragment != null) {
			caldroidFragment.setDisableDates(disabledDates);
		}
	}

	/**
	 * Saves both calendars under the keys that onCreate and showDialogFragment read back; the
	 * picker is saved only if it was ever created.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	/**
	 * Posts a present mark for the current user. The body holds only username and status "p"; the
	 * params date is formatted only to paint today's cell afterwards. On a "yes" reply the morning
	 * and evening values are written to preferences from the background thread and kept in
	 * attendanceResult for onPostExecute.
	 */
	private class ServerPostAsync extends
			AsyncTask<ServerPostParams, Integer, Boolean> {
		ProgressDialog progressBar;
		String toastText = "";
		Date date;
		AttendanceResult attendanceResult = null;
		String stringDate = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(CaldroidActivity.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Sending Attendance...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();

		}

		@Override
		protected Boolean doInBackground(ServerPostParams... params) {
			String URL = Utils.user_attendance_URI;
			Boolean resp = false;

			try {
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 15000;
				// The connect and read timeouts are both 15000 ms, i.e. 15 seconds. Any exception,
				// whether a timeout, a non-JSON body or a missing key, lands in the catch and is
				// reported as "Connection Error!".
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutConnection);
				// Set the socket buffer size.
				int socketBufferSize = 15000;
				HttpConnectionParams.setSocketBufferSize(httpParameters,
						socketBufferSize);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(URL);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", sp.getString("AuthUser", ""));
				jsonObject.put("status", "p");
				date = params[0].getDate();
				stringDate = Utils.formatterAttendance.format(date);
				StringEntity stringEntity = new StringEntity(
						jsonObject.toString());

				httpPost.setEntity(stringEntity);
				HttpResponse response = httpclient.execute(httpPost);
				InputStream inputStream = null;
				inputStream = response.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = "";
					// The casts expect "response" and "msg" to be JSON strings; any other type
					// throws ClassCastException, which the catch below also handles.
					responseString = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					if (responseString.equalsIgnoreCase("yes")) {
						String morning = jsonResponse.getString("morning");
						String evening = jsonResponse.getString("evening");
						attendanceResult = new AttendanceResult(morning,
								evening);
						// set morning, evening to shared preference
						setTodayMorningEveningInSharedPreferences(morning,
								evening);
						resp = true;
					} else {
						resp = false;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				toastText = "Connection Error!";
				resp = false;
			}

			return resp;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			// isDestroyed exists only from API 17, so the version test short-circuits before
			// calling it on older devices, where the result is always applied.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| !isDestroyed()) {
				progressBar.dismiss();
				// A "no" reply shows the server's msg in an alert; a failed call shows "Connection
				// Error!".
				if (value == false) {
					showAlert(toastText);
				} else {
					if (attendanceResult != null) {
						setPreviousAttendanceResult(attendanceResult,
								stringDate);
					}
				}
			}
		}
	}

	/**
	 * Parses the date with pattern "dd MMM yyyy", so stringDate must be in that form; on a
	 * ParseException nothing is painted and no error is shown. The fragment picks the background
	 * from the morning and evening values, and the day's text is greyed.
	 */
	private void setPreviousAttendanceResult(AttendanceResult attendanceResult,
			String stringDate) {
		try {
			Date date;
			date = CalendarHelper
					.getDateFromString(stringDate, "dd MMM yyyy");

			if (caldroidFragment != null) {
				caldroidFragment.setAttendanceBackgroundDrawableForDate(
						attendanceResult, date);
				caldroidFragment.setTextColorForDate(R.color.caldroid_gray,
						date);
				caldroidFragment.refreshView();
			}
		} catch (ParseException e) {
		}
	}

	/**
	 * Paints a leave day taken from a past_result entry; the same parse rule applies.
	 */
	private void setPreviousAttendanceResultforLeave(String stringDate) {
		try {
			Date date = CalendarHelper.getDateFromString(stringDate,
					"dd MMM yyyy");
			if (caldroidFragment != null) {
				ColorDrawable red = new ColorDrawable(Color.parseColor("#fe6659"));
				caldroidFragment.setBackgroundDrawableForDate(red, date);
				caldroidFragment.refreshView();
			}
		} catch (ParseException e) {

		}
	}

	/**
	 * Week-off counterpart for past_result entries, with the same parse rule.
	 */
	private void setPreviousAttendanceResultforWeekOff(String stringDate) {
		try {
			Date date = CalendarHelper.getDateFromString(stringDate,
					"dd MMM yyyy");
			if (caldroidFragment != null) {
				ColorDrawable blue = new ColorDrawable(Color.parseColor("#f7c759"));
				caldroidFragment.setBackgroundDrawableForDate(blue, date);
				caldroidFragment.refreshView();
			}
		} catch (ParseException e) {

		}
	}

	/**
	 * Takes the Date directly, so no parsing can fail; used after a successful week-off post.
	 */
	private void setPreviousAttendanceResultforWeekOff_fromServer(Date date) {
		Utils.formatterAttendance.format(date);
		if (caldroidFragment != null) {
			ColorDrawable blue = new ColorDrawable(Color.parseColor("#f7c759"));
			caldroidFragment.setBackgroundDrawableForDate(blue, date);
			caldroidFragment.refreshView();
		}
	}

	/**
	 * Paints a day from the fetched leave list and, when it is today, sets is_leave so the
	 * attendance dialog is refused. The today test compares the raw server string with
	 * formatterAttendance output, so both must use the same format; a parse failure skips both the
	 * painting and the flag.
	 */
	private void setPreviousAttendanceResultforLeave_fromServer(String stringDate) {
		try {
			Date date = CalendarHelper.getDateFromString(stringDate,
					"dd MMM yyyy");
			if (caldroidFragment != null) {
				ColorDrawable red = new ColorDrawable(Color.parseColor("#fe6659"));
				caldroidFragment.setBackgroundDrawableForDate(red, date);
				caldroidFragment.refreshView();

			}
			//TAKE TODAY DATE IN DATE OBJECT
			Calendar cal = Calendar.getInstance();
			Date today = cal.getTime();
			String stringDatetoday = Utils.formatterAttendance.format(today);
			if(stringDate.equals(stringDatetoday)){
				attendanceSp.edit().putBoolean("is_leave", true).commit();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the date of an attendance or week-off post into the background task.
	 */
	private class ServerPostParams {
		private Date date;

		ServerPostParams(Date date) {
			this.date = date;
		}

		public Date getDate() {
			return this.date;
		}
	}

	/**
	 * Sends a leave request with status "l" and dates in "dd/MM/yy". On success the request text
	 * is shown and stored as leave_string, so onCreate shows it again later the same day.
	 */
	private class ServerPostAsync_Leave extends
			AsyncTask<ServerPostParams_Leave, Integer, Boolean> {
		ProgressDialog progressBar;
		String toastText = "";
		/**
		 * Used only for the request dates; the day reset and the today checks use
		 * Utils.formatterAttendance instead.
		 */
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
		String maxDateString;
		String minDateString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(CaldroidActivity.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Sending Dates...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();

		}

		@Override
		protected Boolean doInBackground(ServerPostParams_Leave... params) {
			String URL = Utils.user_leave_request_URI;
			Boolean resp = false;

			try {
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutConnection);
				// Set the socket buffer size.
				int socketBufferSize = 15000;
				HttpConnectionParams.setSocketBufferSize(httpParameters,
						socketBufferSize);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(URL);

				String toDate = "";
				String fromDate = "";
				// A single tapped day leaves maxDate null: from_date gets that day and to_date
				// stays "". With a range, both ends are sent.
				if (params[0].getMaxDate() != null) {
					toDate = formatter.format(params[0].getMaxDate());
					fromDate = formatter.format(params[0].getMinDate());
				} else {
					fromDate = formatter.format(params[0].getMinDate());
				}

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", sp.getString("AuthUser", ""));
				jsonObject.put("from_date", fromDate);
				jsonObject.put("to_date", toDate);
				jsonObject.put("status", "l");
				// Kept for onPostExecute, which picks the message wording from whether the end
				// date is empty.
				maxDateString = toDate;
				minDateString = fromDate;
				StringEntity stringEntity = new StringEntity(
						jsonObject.toString());

				httpPost.setEntity(stringEntity);
				HttpResponse response = httpclient.execute(httpPost);
				InputStream inputStream = null;
				inputStream = response.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = "";
					responseString = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					if (responseString.equalsIgnoreCase("yes")) {
						resp = true;
					} else {
						resp = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resp = false;
				toastText = "Connection Error!";
			}

			return resp;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| !isDestroyed()) {
				progressBar.dismiss();
				if (value == false) {
					showAlert(toastText);
				} else {
					Toast.makeText(CaldroidActivity.this, toastText, Toast.LENGTH_LONG)
							.show();
					leaveTextView.setVisibility(View.VISIBLE);

						// Non-empty end date gives "from X to Y"; an empty one gives "for X".
						if (!maxDateString.isEmpty()) {
							leaveTextView.setText("your leave in process : from "
									+ minDateString + " to " + maxDateString);
						} else {
							leaveTextView
									.setText("your leave in process :  for " + minDateString);
						}

					// Stored so the text survives until the next day's reset or until a fetched
					// non-empty leave list clears it.
					attendanceSp.edit().putString("leave_string", leaveTextView.getText().toString()).commit();
				}

			}

		}
	}

	/**
	 * Shows the message in an alert whose OK button only closes it.
	 */
	public void showAlert(String toastText) {
		new AlertDialog.Builder(this)
				.setTitle("Message")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(toastText)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Called by the picker's Proceed button through ProceedButtonInterface. Acts only while the
	 * picker is visible; it is dismissed first, then the chosen start and end go to the leave
	 * task.
	 */
	@Override
	public void onProceed() {
		if (dialogCaldroidFragment != null) {
			if (dialogCaldroidFragment.isVisible()) {
				dialogCaldroidFragment.dismiss();
				// CONTACT intent TO SERVER
				ServerPostParams_Leave serverPostParams_leave = new ServerPostParams_Leave(
						dialogCaldroidFragment.minDateLeave,
						dialogCaldroidFragment.maxDateLeave);
				new ServerPostAsync_Leave().execute(serverPostParams_leave);
			}
		}
	}

	/**
	 * Start and end of the chosen leave range; the end is null when only one day was tapped.
	 */
	private class ServerPostParams_Leave {
		private Date minDate;
		private Date maxDate;

		public ServerPostParams_Leave(Date minDate, Date maxDate) {
			this.minDate = minDate;
			this.maxDate = maxDate;
		}

		public Date getMinDate() {
			return this.minDate;
		}

		public Date getMaxDate() {
			return this.maxDate;
		}
	}

	/**
	 * Posts a week-off mark with status "w" and the date formatted by Utils.formatterAttendance.
	 * On a "yes" reply onPostExecute sets is_weekoff, which makes later taps on today show the
	 * week-off toast, and paints the day.
	 */
	private class ServerPostAsync_WeekOff extends
			AsyncTask<ServerPostParams, Integer, Boolean> {
		ProgressDialog progressBar;
		String toastText = "";
		Date date;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(CaldroidActivity.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Sending Attendance...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();

		}

		@Override
		protected Boolean doInBackground(ServerPostParams... params) {
			String URL = Utils.user_attendance_URI;
			Boolean resp = false;

			try {
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutConnection);
				// Set the socket buffer size.
				int socketBufferSize = 15000;
				HttpConnectionParams.setSocketBufferSize(httpParameters,
						socketBufferSize);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(URL);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", sp.getString("AuthUser", ""));
				jsonObject.put("status", "w");
				date = params[0].getDate();
				jsonObject.put("date", Utils.formatterAttendance.format(date));
				StringEntity stringEntity = new StringEntity(
						jsonObject.toString());

				httpPost.setEntity(stringEntity);
				HttpResponse response = httpclient.execute(httpPost);
				InputStream inputStream = null;
				inputStream = response.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = "";
					responseString = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					if (responseString.equalsIgnoreCase("yes")) {
						resp = true;
					} else {
						resp = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resp = false;
				toastText = "Connection Error!";
			}

			return resp;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| !isDestroyed()) {
				progressBar.dismiss();
				if (value == false) {
					showAlert(toastText);
				} else {
					// Set on the UI thread only after the server accepted, so a failed post leaves
					// the attendance dialog available on the next tap.
					attendanceSp.edit().putBoolean("is_weekoff", true).commit();
					setPreviousAttendanceResultforWeekOff_fromServer(date);
				}

			}

		}

	}

	/**
	 * Fetches everything known for the user in one request: "leave" holds upcoming leave dates and
	 * "past_result" holds per-day records. The arrays are kept only when response is "yes";
	 * otherwise both stay null and onPostExecute paints nothing.
	 */
	private class ServerPostAsync_LeaveAndPreviousResult extends
			AsyncTask<String, Integer, Boolean> {
		ProgressDialog progressBar;
		String toastText = "";
		JSONArray futureLeaveDateJSONArray = null;
		JSONArray pastAttendanceJSONArray = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(CaldroidActivity.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Fetching previous result...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			String URL = Utils.user_attendance_data_URI;
			Boolean resp = false;
			try {
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutConnection);
				// Set the socket buffer size.
				int socketBufferSize = 15000;
				HttpConnectionParams.setSocketBufferSize(httpParameters,
						socketBufferSize);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(URL);

				JSONObject jsonObjectServer = new JSONObject();

				jsonObjectServer.put("username", sp.getString("AuthUser", ""));

				StringEntity stringEntity = new StringEntity(
						jsonObjectServer.toString());
				httpPost.setEntity(stringEntity);
				HttpResponse response = httpclient.execute(httpPost);
				InputStream inputStream = null;
				inputStream = response.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = "";
					responseString = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					// If "leave" parses but "past_result" is missing, the exception leaves
					// futureLeaveDateJSONArray set, so onPostExecute still paints the leave days.
					if (responseString.equalsIgnoreCase("yes")) {
						futureLeaveDateJSONArray = jsonResponse
								.getJSONArray("leave");

						pastAttendanceJSONArray = jsonResponse
								.getJSONArray("past_result");
						resp = true;
					} else {
						resp = false;
					}
				} else {
					resp = false;
				}
			} catch (Exception e) {
				resp = false;
				e.printStackTrace();
				toastText = "Connection Error!";
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| !isDestroyed()) {
				progressBar.dismiss();

				if (futureLeaveDateJSONArray != null) {

					showFutureLeave(futureLeaveDateJSONArray);
				}

				if (pastAttendanceJSONArray != null) {
					showPastResult(pastAttendanceJSONArray);

				}
				// Unlike the other tasks, any non-empty msg, including "Connection Error!", goes
				// to a toast rather than an alert.
				if (!toastText.isEmpty()) {
					Toast.makeText(CaldroidActivity.this, toastText, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * For each entry, stores the whole array as future_leave_json_string (rewritten on every pass)
	 * and paints that day. On the first pass the pending request text is cleared and hidden, so it
	 * disappears only when the list has at least one entry; an empty list leaves it as it was.
	 */
	public void showFutureLeave(JSONArray futureLeaveDateJSONArray) {
		for (int i = 0; i < futureLeaveDateJSONArray.length(); i++) {
			try {
				// A JSONException here skips painting that entry but not the i == 0 step below.
				setFutureLeave_fromServerIntoSharedPreference(futureLeaveDateJSONArray);
				setPreviousAttendanceResultforLeave_fromServer(futureLeaveDateJSONArray
						.get(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (i == 0) {
				attendanceSp.edit().putString("leave_string", "").commit();
				leaveTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Saves the raw array text; the daily reset wipes it along with the rest of the file.
	 */
	private void setFutureLeave_fromServerIntoSharedPreference(JSONArray futureLeaveDateJSONArray) {
//		Save into shared preferences for future use
		attendanceSp.edit().putString("future_leave_json_string", futureLeaveDateJSONArray.toString()).commit();
	}

	/**
	 * Each entry needs "leave", "week_off" and "date"; present records also need "morning" and
	 * "evening". A missing key throws JSONException, which skips only that entry. Leave is checked
	 * before week_off, and week_off before a present record.
	 */
	public void showPastResult(JSONArray pastAttendanceJSONArray) {
		for (int i = 0; i < pastAttendanceJSONArray.length(); i++) {
			// SELECT TODAY DATE
			Calendar cal = Calendar.getInstance();
			String todayDateString = Utils.formatterAttendance.format(cal.getTime());

			try {
				JSONObject jsonObjectResult;
				jsonObjectResult = pastAttendanceJSONArray.getJSONObject(i);
				
				if (jsonObjectResult.getString("leave").equalsIgnoreCase("yes")) {
					// today_date is written with each flag so a later refreshSharedPreferance on
					// the same day keeps it.
					if(todayDateString.equalsIgnoreCase(jsonObjectResult.getString("date"))){
						attendanceSp.edit().putBoolean("is_leave", true).commit();
						attendanceSp.edit().putString("today_date", todayDateString).commit();
					}
					setPreviousAttendanceResultforLeave(jsonObjectResult
							.getString("date"));
				} else if (jsonObjectResult.getString("week_off").equalsIgnoreCase("yes")) {
					if(todayDateString.equalsIgnoreCase(jsonObjectResult.getString("date"))){
						attendanceSp.edit().putBoolean("is_weekoff", true).commit();
						attendanceSp.edit().putString("today_date", todayDateString).commit();
					}
					setPreviousAttendanceResultforWeekOff(jsonObjectResult.getString("date"));
				} else {
					// For today's present record, morning and evening drive the dialog, and the
					// leave and week-off flags are cleared so the dialog is not blocked.
					if(todayDateString.equalsIgnoreCase(jsonObjectResult.getString("date"))){
						String morning = jsonObjectResult.getString("morning");
						String evening = jsonObjectResult.getString("evening");
						setTodayMorningEveningInSharedPreferences(morning,evening);
						attendanceSp.edit().putString("today_date", todayDateString).commit();
						attendanceSp.edit().putBoolean("is_weekoff", false).commit();
						attendanceSp.edit().putBoolean("is_leave", false).commit();
					}

					AttendanceResult attendanceResult = new AttendanceResult(
							jsonObjectResult.getString("morning"),
							jsonObjectResult.getString("evening"));
					setPreviousAttendanceResult(attendanceResult,
							jsonObjectResult.getString("date"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * is_morning becomes true when morning is "true" or "false" in any case, and false for any
	 * other text such as an empty string; is_evening is true only for "true". Example: morning
	 * "false" and evening "" give is_morning true and is_evening false, so showDialog offers only
	 * the evening choice.
	 */
	private void setTodayMorningEveningInSharedPreferences(String morning, String evening) {
		if(morning.equalsIgnoreCase("true")){
			attendanceSp.edit().putBoolean("is_morning", true).commit();

		}else if(morning.equalsIgnoreCase("false")){
			attendanceSp.edit().putBoolean("is_morning", true).commit();

		}else {
			attendanceSp.edit().putBoolean("is_morning", false).commit();

		}
		if(evening.equalsIgnoreCase("true")){
			attendanceSp.edit().putBoolean("is_evening", true).commit();

		}else{
			attendanceSp.edit().putBoolean("is_evening", false).commit();

		}
	}
}
