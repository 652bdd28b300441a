/*
 * Shows a month calendar where the user marks today's attendance and requests leave, and syncs
 * both with a remote server through JSON posts. On start it resets stale daily flags in the
 * "attendance" preferences. It then fetches past results and future leave, paints them on the
 * calendar, and writes today's state back into the same flags. Tapping today opens a dialog:
 * morning or evening attendance takes a camera photo, which onActivityResult scales and posts with
 * a GPS fix, while week off posts the location directly. The leave button opens a second calendar
 * dialog, and its chosen range is posted when onProceed is called. Each network call runs in an
 * AsyncTask that blocks the screen with a progress dialog and reports the server's "msg" text.
 */
package com.jaltara.aunretailer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.roomorama.caldroid.DateAttendanceObject;
import com.roomorama.caldroid.GPSTracker;
import com.roomorama.caldroid.ProceedButtonInterface;
import com.jaltara.aunretailer.Activities.ShareImageActivity;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.File;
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

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class CaldroidSampleActivity extends AppCompatActivity implements ProceedButtonInterface {
    // Calendar embedded in the layout. It is painted by the setPrevious and setFuture helpers, and
    // each of them does nothing while it is null.
    private CustomCaldroidFragment caldroidFragment;
    // Leave-range picker shown as a dialog. It is recreated on each leave button press, and
    // onProceed reads its minDateLeave and maxDateLeave.
    private CustomCaldroidFragment dialogCaldroidFragment;
    // Photo for the attendance post. It is set in onActivityResult and read by ServerPostAsync
    // when it builds the request body.
    private Bitmap bitmap;
    // Location the camera writes its photo to. It is kept in the saved instance state so it
    // survives the activity being recreated while the camera app is in front, and it is later
    // passed on to ShareImageActivity.
    Uri imageUri;
    ArrayList<DateAttendanceObject> dateAttendanceObjectArrayList;
    // Saved state from onCreate. showDialogFragment reuses it to restore the leave dialog after
    // recreation.
    Bundle state;
    // sp supplies the "AuthUser" value sent in every request. attendanceSp holds today's flags
    // is_morning, is_evening, is_leave and is_weekoff, plus today_date, leave_string and
    // future_leave_json_string.
    private SharedPreferences sp,attendanceSp;
    // Shows the pending-leave message that is also stored under leave_string.
    TextView leaveTextView;
    // Holds the "retailer_id" extra, which is displayed only when it is non-empty.
    private String retailer_name;

    // Parses a "dd MMM yyyy" date, paints it with the fragment's drawable for the given
    // AttendanceResult and greys its text. An unparsable string throws ParseException, which is
    // swallowed, so that date stays unpainted with no message.
    private void setPreviousAttendanceResult(AttendanceResult attendanceResult,String stringDate) {
        Date date;
        try {
            date = CalendarHelper.getDateFromString(stringDate,"dd MMM yyyy");
            if (caldroidFragment != null) {
                caldroidFragment.setAttendanceBackgroundDrawableForDate(attendanceResult, date);
                caldroidFragment.setTextColorForDate(R.color.caldroid_gray,date);
                caldroidFragment.refreshView();
            }
        } catch (ParseException e) {}

    }

    // Paints one "dd MMM yyyy" date in the leave colour. Unparsable dates are skipped silently.
    private void setPreviousAttendanceResultforLeave(String stringDate) {
        Date date;
        try {
            date = CalendarHelper.getDateFromString(stringDate,"dd MMM yyyy");
            if (caldroidFragment != null) {
                ColorDrawable red = new ColorDrawable(Color.parseColor("#fe6659"));
                caldroidFragment.setBackgroundDrawableForDate(red,date);
                caldroidFragment.refreshView();
            }
        } catch (ParseException e) {}
    }
    // Same as the leave painter but uses the week-off colour. It is called for past results whose
    // week_off value is "yes".
    private void setPreviousAttendanceResultforWeekOff(String stringDate) {
        Date blueDate;
        try {
            blueDate = CalendarHelper.getDateFromString(stringDate,"dd MMM yyyy");
            if (caldroidFragment != null) {
                ColorDrawable blue = new ColorDrawable(Color.parseColor("#f7c759"));
                caldroidFragment.setBackgroundDrawableForDate(blue,blueDate);
                caldroidFragment.refreshView();
            }
        } catch (ParseException e) {}
    }
    // Takes a Date instead of a string because ServerPostAsync_WeekOff already holds the Date it
    // posted, so no parsing is needed.
    private void setPreviousAttendanceResultforWeekOff_fromServer(Date blueDate) {
        if (caldroidFragment != null) {
            ColorDrawable blue = new ColorDrawable(Color.parseColor("#f7c759"));
            caldroidFragment.setBackgroundDrawableForDate(blue,blueDate);
            caldroidFragment.refreshView();
        }
    }
    // Paints a future leave date. When the raw string equals today formatted by
    // Utils.formatterAttendance, it also sets is_leave, so the main calendar's tap handler refuses
    // attendance for today. A parse failure skips both the painting and the today check, because
    // both sit in the same try.
    private void setFutureLeave_fromServer(String stringDate) {
        Date leaveDate;
        try {
            leaveDate = CalendarHelper.getDateFromString(stringDate,"dd MMM yyyy");
            if (caldroidFragment != null) {
                ColorDrawable leaveColor= new ColorDrawable(Color.parseColor("#fe6659"));
                caldroidFragment.setBackgroundDrawableForDate(leaveColor,leaveDate);
                caldroidFragment.refreshView();
            }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calroidsample);
        // The "user_shared" file supplies the login name. The "attendance" file holds this
        // screen's daily flags and messages.
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        attendanceSp = getSharedPreferences("attendance", Context.MODE_PRIVATE);
        caldroidFragment = new CustomCaldroidFragment();

        if(getIntent().getExtras() != null){
            retailer_name = getIntent().getExtras().getString("retailer_id");
            // The retailer text view stays hidden unless a non-empty retailer_id extra is passed.
            if(retailer_name!=null && retailer_name.length() > 0 ){
                retailer_name = getIntent().getExtras().getString("retailer_id");
                TextView textView = (TextView)findViewById(R.id.tv_retailer_name);
                textView.setVisibility(View.VISIBLE);
                textView.setText(""+retailer_name);
            }
        }

        // On recreation, the camera Uri and the calendar state come from the bundle. On first
        // start, the calendar opens on the current month instead.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so it is shifted by one before being passed as the
            // fragment's MONTH argument; for example, a Calendar.MONTH of 0 is passed as 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // Forces six rows so the grid height does not change between months.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }
        caldroidFragment.refreshView();
        // Must run before the server fetch at the end of onCreate, so yesterday's flags are wiped
        // before showPastResult writes today's values from the server.
        refreshSharedPreferance();

        FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        // replace puts this instance into R.id.calendar1 in place of any fragment already held
        // there, such as one restored by the fragment manager.
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        state = savedInstanceState;

        // Only today's cell is actionable. Any other date gets a refusal alert, and no state
        // changes.
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                Date clickedDate = date;
                final Date finalDate = clickedDate;
                // The checks run in order: a day already marked as leave, then week off, and only
                // then is the attendance dialog shown. For example, with is_leave true and
                // is_weekoff false, the leave toast appears and no dialog opens.
                if (attendanceWithInTime(finalDate)) {
                    if(attendanceType_Leave()) {
                        Toast.makeText(CaldroidSampleActivity.this, "Today you declare leave", Toast.LENGTH_LONG).show();
                    } else if(attendanceType_WeekOff()) {
                        Toast.makeText(CaldroidSampleActivity.this, "Today you declare week off day", Toast.LENGTH_LONG).show();
                    } else {
                        showDialog(finalDate);
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CaldroidSampleActivity.this);
                    alertDialog.setTitle("Attendance");
                    alertDialog.setMessage("Sorry !! you cannot give attendance on another day");
                    alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();

                }
            }

            // The flag is read fresh on every tap, so a week off posted earlier in this session
            // blocks later taps.
            private boolean attendanceType_WeekOff() {
                return attendanceSp.getBoolean("is_weekoff",false);
            }
            private boolean attendanceType_Leave() {
                return attendanceSp.getBoolean("is_leave",false);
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
        caldroidFragment.setCaldroidListener(listener);

        // Opens the leave range picker. Its result arrives later through onProceed.
        Button leaveButton = (Button)findViewById(R.id.leave_button);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment();
            }
        });
        leaveTextView = (TextView)findViewById(R.id.leave_textview);
        // Shows again a pending-leave message saved by an earlier successful leave post.
        // refreshSharedPreferance may already have removed it on a new day.
        if(!attendanceSp.getString("leave_string", "").isEmpty()) {
            leaveTextView.setVisibility(View.VISIBLE);
            leaveTextView.setText(attendanceSp.getString("leave_string", ""));
        }
        // Past results and future leave are fetched only when a network is active. Offline, the
        // calendar shows no history and today's flags stay as stored locally.
        if(isConnected()){
            new ServerPostAsync_LeaveAndPreviousResult().execute();
        } else {
            Toast.makeText(CaldroidSampleActivity.this, "you are seems to offline , previous attendance may not be shown", Toast.LENGTH_SHORT).show();
        }
    }

    // Clears the stored attendance state when it does not belong to today
    private void refreshSharedPreferance() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String stringDateToday = Utils.formatterAttendance.format(date);
        // The reset runs at most once per day. After it, today_date equals today's string, so
        // later calls fall through.
        if(!attendanceSp.getString("today_date", "").equals(stringDateToday))
        {
            SharedPreferences.Editor editor = attendanceSp.edit();
            editor.putBoolean("is_weekoff", false);
            editor.putBoolean("is_morning", false);
            editor.putBoolean("is_evening", false);
            editor.putBoolean("is_leave", false);
            editor.putString("today_date", stringDateToday);
            // SharedPreferences applies clear() before any other edit in the same commit, whatever
            // the call order. So this commit removes every other key (leave_string,
            // future_leave_json_string) and keeps only the four flags written as false above and
            // today's today_date.
            editor.clear();
            editor.commit();
        }

    }
    // Returns true only when an active network exists and reports itself connected. A null
    // NetworkInfo gives false.
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    // Builds the attendance choice dialog for the tapped date, which the tap handler only lets
    // through when it is today.
    public void showDialog(final Date clickedDate) {
        final Dialog dialog;
        // Uses the Material alert theme only on Lollipop and later, where that style exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setTitle("Attendance");

        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
        final RadioButton radioButton_morning = (RadioButton) dialog.findViewById(R.id.radio0);
        final RadioButton radioButton_evening = (RadioButton) dialog.findViewById(R.id.radio1);
        final RadioButton radioButton_weekoff = (RadioButton) dialog.findViewById(R.id.radio2);
        Button procced_btn = (Button) dialog.findViewById(R.id.procced);
        // After morning attendance, the dialog offers only evening, because the morning and
        // week-off options are hidden.
        if(attendanceDone_Morning()){
            radioButton_morning.setVisibility(View.GONE);
            radioButton_weekoff.setVisibility(View.GONE);
        }
        // Once evening is recorded, alone or together with morning, the dialog is never shown. The
        // dismiss call drops the unshown dialog, and a toast explains why.
        if(attendanceDone_Evening() || isAttendanceDone_Both()) {
            dialog.dismiss();
            Toast.makeText(CaldroidSampleActivity.this, "Attendance already taken", Toast.LENGTH_LONG).show();
        } else {
            procced_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Nothing proceeds unless an option is selected and both the location and
                    // storage permission checks return true. When either check returns false, the
                    // click does nothing further here.
                    if (checkValid()) {
                        if (Utils.verifyLocationPermissions(CaldroidSampleActivity.this) && Utils.verifyStoragePermissions(CaldroidSampleActivity.this)) {
                            setAction();
                        }
                    } else
                        Toast.makeText(CaldroidSampleActivity.this, "Please select", Toast.LENGTH_LONG).show();
                }

                // Morning/evening attendance needs a photo; week off is sent directly with the location
                private void setAction() {
                    // For photo attendance, the GPS fix is only checked and logged here. The
                    // coordinates that are actually sent are read again in sendToServer after the
                    // photo returns.
                    if (radioButton_morning.isChecked() || radioButton_evening.isChecked()) {
                        dialog.dismiss();
                        final GPSTracker mGPS = new GPSTracker(CaldroidSampleActivity.this);
                        if (mGPS.canGetLocation()) {
                            Log.i("location logitude", "" + mGPS.getLongitude());
                            Log.i("location laitude", "" + mGPS.getLatitude());
                            mGPS.stopUsingGPS();
                            captureImage();
                        } else {
                            mGPS.showSettingsAlert();
                        }
                    } else if (radioButton_weekoff.isChecked()) {
                        dialog.dismiss();
                        // Week off posts clickedDate together with the current fix. The GPS
                        // tracker is stopped after the task is started.
                        final GPSTracker mGPS = new GPSTracker(CaldroidSampleActivity.this);
                        if (mGPS.canGetLocation) {
                            ServerPostParams_WeekOff serverPostParams_weekOff = new ServerPostParams_WeekOff(clickedDate, mGPS.getLatitude(), mGPS.getLongitude());
                            new ServerPostAsync_WeekOff().execute(serverPostParams_weekOff);
                            mGPS.stopUsingGPS();
                        } else {
                            mGPS.showSettingsAlert();
                        }
                    }
                }

                public void captureImage() {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = createImageFile();
                    if (imageFile == null) {
                        Toast.makeText(CaldroidSampleActivity.this, "Unable to create image file", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Above Android M, it uses a FileProvider Uri and grants the camera app read
                    // permission; older versions pass a plain file Uri. The authority is the
                    // package name plus ".provider", which has to match the provider declared for
                    // the app.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        imageUri = FileProvider.getUriForFile(CaldroidSampleActivity.this,
                                CaldroidSampleActivity.this.getApplicationContext()
                                        .getPackageName() + ".provider", imageFile);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // If no app can handle the capture intent, nothing starts and the user gets no
                    // message. Request code 0 is not checked in onActivityResult.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, 0);
                    }

                }

                // Creates an empty temp file with the prefix "selfie" and the suffix ".jpg" in the
                // shared Pictures directory. Any failure is printed and null is returned, which
                // captureImage reports with a toast.
                private File createImageFile() {
                    File file = null;
                    try {
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        file = File.createTempFile("selfie", ".jpg", directory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return file;
                }

                private boolean checkValid() {
                    // RadioGroup returns -1 when no button is checked.
                    return radioGroup.getCheckedRadioButtonId() != -1;
                }

            });
            dialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is not examined, so any RESULT_OK result is treated as a photo.
        if (resultCode == Activity.RESULT_OK) {
            // When the result carries a bitmap under "data", that bitmap is scaled to 512 px wide,
            // keeping its aspect ratio. For example, a 160x120 bitmap gives a ratio of 0.75 and a
            // height of 384.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                double aspectRatio = photo.getHeight() /
                        ((double) photo.getWidth());
                int targetWidth = 512;
                int targetHeight = (int) (targetWidth * aspectRatio);
                bitmap = Bitmap.createScaledBitmap(photo, targetWidth, targetHeight, true);
            } else {
                // Otherwise the image is decoded from imageUri, where EXTRA_OUTPUT asked the
                // camera to write it. A decode failure is printed and leaves bitmap as it was.
                try {
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // This check sits outside the RESULT_OK test, so a cancelled capture also reaches it. If
        // there is no bitmap, the user is asked to take an image.
        if (bitmap != null) {
            sendToServer(bitmap);
        } else {
            MyUtils.getInstance().showToast(this, "Please take image");
        }
    }

    // Shows a fresh leave range picker as a dialog each time the leave button is pressed.
    protected void showDialogFragment() {

        final CaldroidListener listener = new CaldroidListener() {

            // First tap sets the start of the leave range, a later date extends it
            @Override
            public void onSelectDate(Date date, View view) {
                // Only future taps count. Once a start exists, a tap on or before it, or on or
                // before the current end, is ignored, so a range can grow forward but never move
                // back.
                if (leaveWithInTime(date)) {
                    if (dialogCaldroidFragment != null) {
                        if (dialogCaldroidFragment.minDateLeave == null) {
                            dialogCaldroidFragment.setMinDateForLeave(date);
                        } else if (dialogCaldroidFragment.maxDateLeave == null) {
                            if (date.after(dialogCaldroidFragment.minDateLeave)) {
                                dialogCaldroidFragment.setSelectedDatesForLeave(dialogCaldroidFragment.minDateLeave, date);
                            }
                        } else if(dialogCaldroidFragment.maxDateLeave != null ){
                            if (date.after(dialogCaldroidFragment.maxDateLeave)) {
                                dialogCaldroidFragment.setSelectedDatesForLeave(dialogCaldroidFragment.minDateLeave, date);
                            }
                        }
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CaldroidSampleActivity.this);
                    alertDialog.setTitle("Leave");
                    alertDialog.setMessage("Sorry !! you cannot take leave on previous days");
                    alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }

            // Accepts only dates strictly after the current moment, so past days are refused with
            // an alert.
            private boolean leaveWithInTime(Date clickedDate) {
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                if(clickedDate.after(date)){
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            // Clears any range whenever the view is created, so the picker starts with no
            // selection.
            @Override
            public void onCaldroidViewCreated() {
                if (dialogCaldroidFragment.getLeftArrowButton() != null) {
                    dialogCaldroidFragment.minDateLeave = null;
                    dialogCaldroidFragment.maxDateLeave = null;
                }
            }

        };
        dialogCaldroidFragment = new CustomCaldroidFragment();
        dialogCaldroidFragment.setCaldroidListener(listener);

        // After recreation, restores the dialog state saved under DIALOG_CALDROID_SAVED_STATE. The
        // restore uses the same tag that show() passes below, and the code then makes sure the
        // fragment has arguments.
        if (state != null) {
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
        // The tag must match the one given to restoreDialogStatesFromKey, or a restored dialog
        // would not be found.
        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    private boolean isAttendanceDone_Both() {
        // Both flags come from server replies through setTodayMorningEveningInSharedPreferences.
        return attendanceSp.getBoolean("is_morning",false) && attendanceSp.getBoolean("is_evening",false);
    }
    private boolean attendanceDone_Morning() {
        // True when morning is done but evening is not. The dialog then offers evening only.
        return attendanceSp.getBoolean("is_morning",false) && !attendanceSp.getBoolean("is_evening",false);
    }
    private boolean attendanceDone_Evening() {
        // Evening alone is enough to treat the day as complete.
        return attendanceSp.getBoolean("is_evening",false);
    }
    // Compares the tapped date and now as strings from the same formatter, so any time of day that
    // formats to the same string counts as within time.
    private boolean attendanceWithInTime(Date clickedDate) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String stringDateToday = Utils.formatterAttendance.format(date);
        String stringDate= Utils.formatterAttendance.format(clickedDate);
        if(stringDate.equals(stringDateToday)){
            return true;
        }else {
            return false;
        }
    }

    // The post uses the current time as its date, not the tapped date, together with a fresh
    // location. Without a location, the GPS settings prompt is shown and the photo is not sent.
    private void sendToServer(Bitmap imageBitmap) {
        GPSTracker mGPS = new GPSTracker(this);
        Calendar cal = Calendar.getInstance();
        final Date date = cal.getTime();
        if (mGPS.canGetLocation) {
            // getLocation refreshes the fix before the latitude and longitude are read.
            mGPS.getLocation();
            ServerPostParams serverPostParams = new ServerPostParams(date, imageBitmap, mGPS.getLatitude(), mGPS.getLongitude());
            new ServerPostAsync().execute(serverPostParams);
            mGPS.stopUsingGPS();
        } else {
            mGPS.showSettingsAlert();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the camera Uri and both calendars' states. The keys match those read in onCreate
        // and showDialogFragment.
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }


    // Shows a non-cancellable alert whose OK button closes the activity. Failed attendance,
    // week-off and leave posts all use it, so after such a failure the user must leave the screen.
    public void showAlert(String toastText) {
        new AlertDialog.Builder(this).setTitle("Message").setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new
                        DialogInterface.OnClickListener() {
                            @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                        }).show();
    }

    // After a successful photo attendance, hands the photo Uri to ShareImageActivity as a string
    // and closes this screen.
    private void sendNextPage() {
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("uri", "" + imageUri.toString());
        startActivity(intent);
        finish();
    }

    // For each server leave date, it stores the whole array, paints the date and may set is_leave
    // for today. On the first element, the saved pending-leave message is cleared and hidden, so a
    // server list replaces the local message. An empty array changes nothing.
    public void showFutureLeave(JSONArray futureLeaveDateJSONArray) {
        for(int i= 0; i< futureLeaveDateJSONArray.length(); i++){
            try {
                setFutureLeave_fromServerIntoSharedPreference(futureLeaveDateJSONArray);
                setFutureLeave_fromServer(futureLeaveDateJSONArray.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(i == 0){
                attendanceSp.edit().putString("leave_string", "").commit();
                leaveTextView.setVisibility(View.GONE);
            }
        }
    }

    private void setFutureLeave_fromServerIntoSharedPreference(JSONArray futureLeaveDateJSONArray) {
        // Stores the array's JSON text and overwrites any earlier value.
        attendanceSp.edit().putString("future_leave_json_string", futureLeaveDateJSONArray.toString()).commit();
    }

    // Each element needs the keys date, leave and week_off, plus morning and evening when neither
    // is "yes". A missing key throws JSONException, which skips only that element. A leave of
    // "yes" takes precedence over week_off.
    public void showPastResult(JSONArray pastAttendanceJSONArray) {
        for(int i= 0; i< pastAttendanceJSONArray.length();i++){
            Calendar cal = Calendar.getInstance();
            String todayDateString = Utils.formatterAttendance.format(cal.getTime());
            JSONObject jsonObjectResult = null;
            try {
                jsonObjectResult = pastAttendanceJSONArray.getJSONObject(i);

                if (jsonObjectResult.getString("leave").equalsIgnoreCase("yes")) {
                    // For today's entry, the flag is set and today_date is written again, so
                    // refreshSharedPreferance keeps the flag on later starts today.
                    if(todayDateString.equals(jsonObjectResult.getString("date"))){
                        attendanceSp.edit().putBoolean("is_leave", true).commit();
                        attendanceSp.edit().putString("today_date", todayDateString).commit();
                    }
                    setPreviousAttendanceResultforLeave(jsonObjectResult.getString("date"));
                } else if (jsonObjectResult.getString("week_off").equalsIgnoreCase("yes")) {
                    if(todayDateString.equals(jsonObjectResult.getString("date"))){
                        attendanceSp.edit().putBoolean("is_weekoff", true).commit();
                        attendanceSp.edit().putString("today_date", todayDateString).commit();
                    }
                    setPreviousAttendanceResultforWeekOff(jsonObjectResult.getString("date"));
                } else {
                    // For a normal day that is today, the morning and evening flags come from the
                    // server, and the leave and week-off flags are cleared, so a tap opens the
                    // attendance dialog.
                    if(todayDateString.equals(jsonObjectResult.getString("date"))){
                        String morning = jsonObjectResult.getString("morning");
                        String evening = jsonObjectResult.getString("evening");
                        setTodayMorningEveningInSharedPreferences(morning, evening);
                        attendanceSp.edit().putString("today_date", todayDateString).commit();
                        attendanceSp.edit().putBoolean("is_weekoff", false).commit();
                        attendanceSp.edit().putBoolean("is_leave", false).commit();
                    }
                    // Each such day, today included, is painted with its morning/evening result
                    // and grey text.
                    AttendanceResult attendanceResult = new AttendanceResult(jsonObjectResult.getString("morning"), jsonObjectResult.getString("evening"));
                    setPreviousAttendanceResult(attendanceResult, jsonObjectResult.getString("date"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void setTodayMorningEveningInSharedPreferences(String morning, String evening) {
        if (morning.equalsIgnoreCase("true")) {
            attendanceSp.edit().putBoolean("is_morning", true).commit();
        } else if (morning.equalsIgnoreCase("false")) {
            attendanceSp.edit().putBoolean("is_morning", true).commit();
        } else {
            attendanceSp.edit().putBoolean("is_morning", false).commit();
        }
        // Evening is recorded only when the value reads "true", ignoring case. Any other value
        // stores false.
        if (evening.equalsIgnoreCase("true")) {
            attendanceSp.edit().putBoolean("is_evening", true).commit();
        } else {
            attendanceSp.edit().putBoolean("is_evening", false).commit();
        }
    }

    @Override
    public void onProceed() {
        if (dialogCaldroidFragment != null) {
            if (dialogCaldroidFragment.isVisible()) {
                dialogCaldroidFragment.dismiss();
                ServerPostParams_Leave serverPostParams_leave = new ServerPostParams_Leave(dialogCaldroidFragment.minDateLeave, dialogCaldroidFragment.maxDateLeave);
                new ServerPostAsync_Leave().execute(serverPostParams_leave);
            }
        }
    }

    // Posts a leave request and, on success, shows and saves the pending-leave message.
    private class ServerPostAsync_Leave extends AsyncTask<ServerPostParams_Leave, Integer, Boolean> {
        ProgressDialog progressBar;
        String toastText = "";
        /**
         * Leave dates are sent as day/month/two-digit year, a pattern separate from
         * Utils.formatterAttendance.
         */
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
        String maxDateString, minDateString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(CaldroidSampleActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Dates...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(ServerPostParams_Leave... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
                // The connect and read timeouts are 15 seconds. This call sets the socket buffer to
                // 15000 bytes.
                HttpConnectionParams.setSocketBufferSize(httpParameters, 15 * 1000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(Utils.user_leave_request_URI);

                String maxDate = "", minDate;
                // With no end date, to_date stays empty, and onPostExecute shows the single-day
                // message. If no start date was chosen, formatting null throws inside the try, and
                // the task reports "Connection Error!".
                if (params[0].getMaxDate() != null) {
                    maxDate = formatter.format(params[0].getMaxDate());
                    minDate = formatter.format(params[0].getMinDate());
                } else {
                    minDate = formatter.format(params[0].getMinDate());
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", sp.getString("AuthUser", ""));
                jsonObject.put("from_date", minDate);
                jsonObject.put("to_date", maxDate);
                jsonObject.put("status", "l");
                // Stored in fields because onPostExecute builds its message from them.
                maxDateString = maxDate;
                minDateString = minDate;

                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpclient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                // The body is read before the null check. Only a "response" value of "yes" counts
                // as success; any other value returns false with the server's "msg" as the alert
                // text.
                String result = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(result);
                    String responseString = (String)jsonResponse.get("response");
                    toastText = (String)jsonResponse.get("msg");
                    if (responseString.equalsIgnoreCase("yes")) {
                        return true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            // isDestroyed exists only from Jelly Bean MR1. Short-circuit evaluation skips that
            // call on older versions, where the UI is updated unconditionally.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                progressBar.dismiss();
                if (value) {
                    Toast.makeText(CaldroidSampleActivity.this, toastText, Toast.LENGTH_LONG).show();
                    leaveTextView.setVisibility(View.VISIBLE);
                    if (!maxDateString.isEmpty()) {
                        leaveTextView.setText("your leave in process : from " + minDateString + " to " + maxDateString);
                    } else {
                        leaveTextView.setText("your leave in process :  for " + minDateString);
                    }
                    // The shown text is saved so that onCreate displays it again on later starts,
                    // until a day change or a server leave list clears it.
                    attendanceSp.edit().putString("leave_string", leaveTextView.getText().toString()).commit();
                } else {
                    showAlert(toastText);
                }
            }

        }
    }

    // Posts today's week off with the GPS fix and, on success, marks it locally.
    private class ServerPostAsync_WeekOff extends AsyncTask<ServerPostParams_WeekOff, Integer, Boolean> {
        ProgressDialog progressBar;
        String toastText = "";
        Date date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(CaldroidSampleActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Location...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(ServerPostParams_WeekOff... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 15 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);


                HttpPost httpPost = new HttpPost(Utils.user_attendance_URI);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", sp.getString("AuthUser", ""));
                jsonObject.put("status", "w");
                // The latitude is sent under the key "lotitude" exactly as spelled, so renaming it
                // changes the request body.
                jsonObject.put("lotitude", params[0].getLatitude());
                jsonObject.put("longitude", params[0].getLongitude());
                // Kept in a field so onPostExecute can paint the same date.
                date = params[0].getDate();
                String stringDate = Utils.formatterAttendance.format(date);
                jsonObject.put("date", stringDate);

                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpclient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                String result = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(result);
                    String responseString = (String)jsonResponse.get("response");
                    toastText = (String)jsonResponse.get("msg");
                    if (responseString.equalsIgnoreCase("yes")) {
                        return true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                progressBar.dismiss();
                if (!value) {
                    showAlert(toastText);
                } else {
                    // On success, is_weekoff blocks further attendance taps today and the date is
                    // painted.
                    attendanceSp.edit().putBoolean("is_weekoff", true).commit();
                    setPreviousAttendanceResultforWeekOff_fromServer(date);
                }
            }

        }
    }

    // Fetches the user's future leave dates and past attendance results in one post.
    private class ServerPostAsync_LeaveAndPreviousResult extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog progressBar;
        String toastText = "";
        JSONArray futureLeaveDateJSONArray = null;
        JSONArray pastAttendanceJSONArray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(CaldroidSampleActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Fetching previous result...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 15 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                HttpPost httpPost = new HttpPost(Utils.user_attendance_data_URI);
                JSONObject jsonObjectServer = new JSONObject();
                jsonObjectServer.put("username", sp.getString("AuthUser", ""));

                StringEntity stringEntity = new StringEntity(jsonObjectServer.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpclient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                String result = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(result);
                    String responseString = (String)jsonResponse.get("response");
                    toastText = (String)jsonResponse.get("msg");
                    // The arrays are read only when the response is "yes". A missing key throws,
                    // and the task then reports "Connection Error!".
                    if (responseString.equalsIgnoreCase("yes")) {
                        futureLeaveDateJSONArray = jsonResponse.getJSONArray("leave");
                        pastAttendanceJSONArray = jsonResponse.getJSONArray("past_result");
                        return true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                progressBar.dismiss();
                // Checks the arrays instead of the result flag, so any array read before a failure
                // is still shown. Future leave is applied before past results, so a past entry for
                // today can overwrite is_leave.
                if (futureLeaveDateJSONArray != null) {
                    showFutureLeave(futureLeaveDateJSONArray);
                }
                if (pastAttendanceJSONArray != null) {
                    showPastResult(pastAttendanceJSONArray);
                }
                // The message is shown on both success and failure, for example "Connection
                // Error!".
                if(!toastText.isEmpty()){
                    Toast.makeText(CaldroidSampleActivity.this, toastText, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    // Posts photo attendance with the GPS fix and, on success, paints today and moves on to
    // ShareImageActivity.
    private class ServerPostAsync extends AsyncTask<ServerPostParams, Integer, Boolean> {
        ProgressDialog progressBar;
        String toastText = "";
        AttendanceResult attendanceResult = null;
        String stringDate = "";
        Date date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(CaldroidSampleActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Location...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(ServerPostParams... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();

                HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);

                HttpConnectionParams.setSocketBufferSize(httpParameters, 15 * 1000);

                HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                HttpPost httpPost = new HttpPost(Utils.user_attendance_URI);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", sp.getString("AuthUser", ""));

                // The status codes used in this file are "p" here, "w" for week off and "l" for
                // leave.
                jsonObject.put("status", "p");
                jsonObject.put("lotitude", params[0].getLatitude());
                jsonObject.put("longitude", params[0].getLongitude());
                // The photo is taken from the activity's bitmap field and encoded by
                // Utils.BitMapToString.
                jsonObject.put("photo", Utils.BitMapToString(bitmap));
                date = params[0].getDate();
                // Kept so onPostExecute can paint this date through setPreviousAttendanceResult.
                stringDate = Utils.formatterAttendance.format(date);

                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                httpPost.setEntity(stringEntity);

                HttpResponse response = httpclient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();

                String result = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(result);
                    String responseString = (String)jsonResponse.get("response");
                    toastText = (String)jsonResponse.get("msg");
                    if (responseString.equalsIgnoreCase("yes")) {
                        String morning = jsonResponse.getString("morning");
                        String evening = jsonResponse.getString("evening");
                        attendanceResult = new AttendanceResult(morning,evening);
                        // The flags are written on the background thread, before onPostExecute
                        // runs.
                        setTodayMorningEveningInSharedPreferences(morning, evening);
                        return true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                progressBar.dismiss();
                if (value) {
                    if(attendanceResult != null) {
                        setPreviousAttendanceResult(attendanceResult, stringDate);
                    }
                    Toast.makeText(CaldroidSampleActivity.this, toastText, Toast.LENGTH_SHORT).show();
                    // The next page needs imageUri, which captureImage set before the camera
                    // started.
                    sendNextPage();
                } else {
                    showAlert(toastText);
                }
            }

        }
    }

    // Carries the leave range from onProceed to ServerPostAsync_Leave. maxDate may be null for a
    // single day.
    private class ServerPostParams_Leave {
        private Date minDate, maxDate;

        public ServerPostParams_Leave(Date minDate, Date maxDate) {
            this.minDate = minDate;
            this.maxDate = maxDate;
        }

        public Date getMinDate() {
            return minDate;
        }

        public Date getMaxDate() {
            return maxDate;
        }
    }

    // Carries the tapped date and the GPS fix for a week-off post.
    private class ServerPostParams_WeekOff {
        private Date date;
        private double latitude, longitude;

        ServerPostParams_WeekOff(Date date, double latitude, double longitude) {
            this.date = date;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Date getDate() {
            return date;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    // Carries the post time, the photo and the GPS fix for an attendance post. The task reads the
    // date and coordinates from it.
    private class ServerPostParams {
        private Bitmap imageBitmap;
        private double latitude, longitude;
        private Date date;

        ServerPostParams(Date date, Bitmap imageBitmap, double latitude, double longitude) {
            this.imageBitmap = imageBitmap;
            this.latitude = latitude;
            this.longitude = longitude;
            this.date = date;
        }

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public Date getDate() {
            return date;
        }
    }
}
