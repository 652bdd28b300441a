/*
 * Runs a claim screen where the user looks up a number, sees its status, approval age and grouped
 * case history, and files a complaint with an optional photo. initViews wires every button to
 * onClick and, for retailer users, sends a count request. The search button sends a search
 * request, and the complaint dialog sends a submit request; all three replies return through
 * onSuccess, which dispatches on Request_type1, 2 or 3. Fields set by one step feed later ones:
 * ticket_id and cin_number come from the search reply and go into the complaint body, bitmap comes
 * from the camera or crop result and is cleared on each search, and is_priority from the count
 * reply decides whether the summary card and the back-press reset are active. A complaint can only
 * be opened after a search, because the submit row becomes visible only when the search reply has
 * an empty ticket_id.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.CinHistoryModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its buttons and as the ServerResponseListener for
 * every VolleyRequest it starts, so all network replies land in this class's onSuccess and
 * onError.
 */
public class ClaimZoneActivity extends ClaimBaseActivity implements View.OnClickListener, ServerResponseListener {
    private UserPrefs userPrefs;
    private EditText et_search;
    private LinearLayout ll_cin, submit_complain;
    /**
     * Filled from the last search reply; an empty value keeps the complaint row visible, and the
     * value is echoed unchanged in the complaint body.
     */
    private String ticket_id = "";
    /**
     * Holds the number as returned by the search reply, not as typed, and this is the value the
     * complaint body sends.
     */
    private String cin_number = "";
    private TextView tv_ticket_id;
    private TextView tv_running_no;
    private TextView tv_total_count;
    private TextView tv_activation_no;
    private LinearLayout cardView;
    /**
     * Set only by the count reply, so it stays false for non-retailer users; while false the
     * summary card stays hidden after searches and back press falls through to the default
     * behaviour.
     */
    private boolean is_priority;
    private TextView tv_cin_statement;
    private TextView tv_submit_message;
    private TextView tv_days_left;
    private TextView tv_approval;
    private TextView tv_cin_status;
    private TextView tv_cin_number;
    private LinearLayout ll_cin_status, case_history;
    private LinearLayout ll_approval_date;
    /**
     * Rebuilt on every successful search with one entry per distinct status; the case history row
     * opens it in a dialog only when it is non-empty.
     */
    private ArrayList<CinHistoryModel> cinHistoryModels;
    private CardView card_view_submit_message;
    /**
     * The request codes REQUEST_CAMERA, SELECT_FILE and REQUEST_CROP are the three values
     * onActivityResult switches on to tell camera, gallery and crop results apart.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 11;
    private static final int REQUEST_CROP = 15;
    private TextView attach_text;
    /**
     * Image chosen for the complaint; it is null until a camera or crop result arrives, reset by
     * each search, and base64-encoded into the complaint body.
     */
    private Bitmap bitmap;
    /**
     * Permission request codes; onRequestPermissionsResult matches them by their literal values 22
     * and 33.
     */
    private int MY_PERMISSIONS_REQUEST_CAMERA = 22;
    private int MY_PERMISSIONS_STORAGE = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run after the layout call, because every findViewById lookup in it
        // needs the inflated views.
        initAddlayout(R.layout.activity_cliam_zone);
        // Created before initViews because initViews reads the user type to decide whether to
        // request counts.
        userPrefs = new UserPrefs(this);
        initViews();
    }

    private void initViews() {
        // title_top, toolbar, app_icon and side_text are inherited from ClaimBaseActivity; only
        // the title is null-checked before use.
        if (title_top != null) {
            title_top.setText("Claim Zone");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.VISIBLE);
        // The side text doubles as a button that opens ComplainListActivity through onClick.
        side_text.setText("My Complaints");
        ll_cin = (LinearLayout) findViewById(R.id.ll_cin);
        submit_complain = (LinearLayout) findViewById(R.id.submit_complain);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_ticket_id = (TextView) findViewById(R.id.tv_ticket_id);
        tv_running_no = (TextView) findViewById(R.id.tv_running_no);
        tv_activation_no = (TextView) findViewById(R.id.tv_activation_no);
        tv_cin_number = (TextView) findViewById(R.id.tv_cin_number);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        tv_cin_status = (TextView) findViewById(R.id.tv_cin_status);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_cin_statement = (TextView) findViewById(R.id.tv_cin_statement);
        tv_submit_message = (TextView) findViewById(R.id.tv_submit_message);
        tv_days_left = (TextView) findViewById(R.id.tv_days_left);
        cardView = (LinearLayout) findViewById(R.id.card_view_top);
        card_view_submit_message = (CardView) findViewById(R.id.card_view_submit_message);
        ll_cin_status = (LinearLayout) findViewById(R.id.ll_cin_status);
        ll_approval_date = (LinearLayout) findViewById(R.id.ll_approval_date);
        case_history = (LinearLayout) findViewById(R.id.case_history);
        // One listener, this activity, serves the history row, side text, search, submit, running
        // and total buttons, and onClick separates them by view id.
        case_history.setOnClickListener(this);
        findViewById(R.id.side_text).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.submit_complain).setOnClickListener(this);
        findViewById(R.id.running_cin).setOnClickListener(this);
        findViewById(R.id.total_cin).setOnClickListener(this);
        Log.v("Type", userPrefs.getUserType());
        // The type is trimmed and compared ignoring case, so " Retailer " also qualifies; any
        // other user never receives is_priority and keeps the summary card hidden.
        if (userPrefs.getUserType().trim().equalsIgnoreCase("retailer")) {
            hitServerForCinCount();
        }
    }

    /**
     * Sends nothing and shows no dialog when offline; otherwise the reply returns to onSuccess
     * tagged Request_type2.
     */
    private void hitServerForSearchCinDetails() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.search_cin, getSearchJson(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Tagged Request_type1, so its reply is routed to parseCinCountData.
     */
    private void hitServerForCinCount() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.cin_count, getCinCountJson(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Builds the count body from stored user name and type; a JSON error is printed and an empty
     * string is returned instead of throwing.
     */
    private String getCinCountJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Prefixing with "" turns each value into a string, so a null preference would be sent
            // as the text "null".
            jsonObject.put("retailer_id", "" + userPrefs.getUserName());
            jsonObject.put("userType", "" + userPrefs.getUserType());
            json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private String getSearchJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + userPrefs.getUserName());
            // The typed number is trimmed and uppercased before sending, so " ab12 " goes out as
            // "AB12".
            jsonObject.put("cin_number", "" + et_search.getText().toString().trim().toUpperCase());
            jsonObject.put("userType", "" + userPrefs.getUserType());
            json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Text made only of spaces fails the check, shows a toast and blocks the request.
     */
    private boolean isValidate() {
        boolean is_valid = false;
        if (et_search != null && et_search.getText().toString().trim().length() > 0) {
            is_valid = true;
        } else {
            MyUtils.getInstance().showToast(this, "Please enter a cin number");
        }
        return is_valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.side_text:
                Intent intent = new Intent(this, ComplainListActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_search:
                // A message card left over from an earlier search or complaint is hidden before
                // the new lookup.
                if (card_view_submit_message != null && card_view_submit_message.getVisibility() == View.VISIBLE) {
                    card_view_submit_message.setVisibility(View.GONE);
                }
                // Clearing the image stops a photo attached for one number from being sent with a
                // complaint for the next.
                bitmap = null;
                if (isValidate()) {
                    MyUtils.getInstance().hideKeyboard(this, et_search);
                    hitServerForSearchCinDetails();
                }
                break;

            case R.id.total_cin:
                // total_cin passes false and running_cin passes true as the isResolved extra to
                // CinStatusActivity.
                sendCINPage(false);
                break;

            case R.id.running_cin:
                sendCINPage(true);
                break;

            case R.id.submit_complain:
                showComplainDialog(this);
                break;

            case R.id.case_history:
                // Nothing opens when the last search had no history or no search has run yet.
                if (cinHistoryModels != null && cinHistoryModels.size() > 0) {
                    CaseHistoryDialog caseHistoryDialog = new CaseHistoryDialog(this, cinHistoryModels);
                    caseHistoryDialog.show();
                }
                break;


        }

    }

    /**
     * Left empty; all work happens in the overload that carries a request type.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        // The progress dialog is hidden first for every reply type, whether or not the reply is
        // valid.
        MyUtils.getInstance().hideProgressDialog();
        if (requestType == Utils.Request_type1) {
            if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {

            }
            // Parsing runs whatever isJsonValid returns; parseCinCountData guards itself by doing
            // nothing when there is no data object.
            parseCinCountData(jsonObject);
        } else if (requestType == Utils.Request_type2) {
            if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
                // A valid search reply shows the result block and hides the summary card so the
                // two never show together.
                parseSearchData(jsonObject);
                ll_cin.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            } else {
                // An invalid reply resets the result fields and clears the search box, restoring
                // the summary card only for priority users, the same reset onBackPressed performs.
                ll_cin.setVisibility(View.GONE);
                if (is_priority) {
                    cardView.setVisibility(View.VISIBLE);
                }
                submit_complain.setVisibility(View.GONE);
                tv_cin_number.setText("");
                tv_cin_status.setText("");
                tv_cin_statement.setText("");
                tv_days_left.setText("");
                tv_approval.setText("");
                et_search.getText().clear();

            }

        } else if (requestType == Utils.Request_type3) {
            // The complaint reply only changes the screen when MyUtils accepts it as valid.
            if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
                parseComplainSuccessData(jsonObject);

            }

        }
    }

    @Override
    public void onError(String error) {
        // Errors only dismiss the progress dialog; the screen stays as it was before the request.
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Shows the server message in the message card and hides the submit row, so another complaint
     * cannot be opened until the next search makes it visible again.
     */
    private void parseComplainSuccessData(JSONObject jsonObject) {
        if (card_view_submit_message != null && card_view_submit_message.getVisibility() == View.GONE) {
            card_view_submit_message.setVisibility(View.VISIBLE);
        }
        submit_complain.setVisibility(View.GONE);
        tv_submit_message.setText("" + jsonObject.optString("message"));
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // The ticket id from the reply's data object is shown here and, with the message, passed
        // to setNotification.
        tv_ticket_id.setText("Ticket Id: " + dataObject.optString("ticket_id"));
        String message = jsonObject.optString("message") + " Ticket Id: " + dataObject.optString("ticket_id");
        MyUtils.getInstance().setNotification(this, message, 101);
    }

    /**
     * Example: data {"is_priority":true,"total_cin":40,"running_cin":7,"activation_count":3} shows
     * the card with 7, 40 and 3; a missing count reads as 0 through optInt, and a false flag hides
     * the card.
     */
    private void parseCinCountData(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            is_priority = dataObject.optBoolean("is_priority");
            if (is_priority) {
                cardView.setVisibility(View.VISIBLE);
                int total_cin = dataObject.optInt("total_cin");
                int running_cin = dataObject.optInt("running_cin");
                int activation_count = dataObject.optInt("activation_count");
                tv_running_no.setText("" + running_cin);
                tv_total_count.setText("" + total_cin);
                tv_activation_no.setText("" + activation_count);
            } else {
                cardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the result block from the data object; without one, no view changes.
     */
    private void parseSearchData(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                cin_number = dataObject.optString("cin_number");
                String status = dataObject.optString("status");
                ticket_id = dataObject.optString("ticket_id");
                String date = dataObject.optString("approval_date");
                // History is parsed first so the history row's visibility is settled before the
                // other fields.
                parseCaseHistory(dataObject);

                // A non-empty ticket id means a complaint already exists for this number, so the
                // submit row is hidden.
                if (ticket_id.length() > 0) {
                    submit_complain.setVisibility(View.GONE);
                } else {
                    submit_complain.setVisibility(View.VISIBLE);
                }
                // The approval row is shown by default and hidden below only when the reply has no
                // date.
                ll_approval_date.setVisibility(View.VISIBLE);
                if (date != null && date.length() > 0) {
                    // Day count comes from MyUtils using the parsed approval timestamp; the label
                    // is shown only when the count is above zero.
                    long timeStamp = MyUtils.getInstance().getClaimApprovalTimestamp(date);
                    long days = MyUtils.getInstance().getDaysDifference(timeStamp);
                    if (days > 0) {
                        // Example: days 150 with an empty status sets the local status to
                        // "Approved", shows the older-than-120-days warning and the text "150 days
                        // from approval"; the later status check then displays "Approved" instead
                        // of hiding the row.
                        if (days > 120) {
                            if (status != null && status.length() > 0) {
                                tv_cin_status.setText(status);
                            } else {
                                status = "Approved";
                            }
                            if (card_view_submit_message != null && card_view_submit_message.getVisibility() == View.GONE) {
                                card_view_submit_message.setVisibility(View.VISIBLE);
                            }
                            tv_submit_message.setText("CIN status might not be appropriate as it's older than 120 days");
                        }

                        tv_days_left.setVisibility(View.VISIBLE);
                        tv_days_left.setText(days + " days from approval");
                    } else {
                        tv_days_left.setVisibility(View.GONE);
                    }
                    // The formatted approval date is set whenever a date exists, even when the day
                    // label is hidden.
                    tv_approval.setText(MyUtils.getInstance().getClaimDateFormat(timeStamp));
                } else {
                    tv_days_left.setVisibility(View.GONE);
                    ll_approval_date.setVisibility(View.GONE);
                }
                tv_cin_number.setText(cin_number);
                ll_cin_status.setVisibility(View.VISIBLE);
                // Example: days 30, empty status and a 10-character number show the "not
                // available" warning and hide the status row; a 12-character number hides the row
                // with no warning.
                if (status != null && status.length() > 0) {
                    tv_cin_status.setText(status);
                } else {
                    if (cin_number != null && cin_number.length() != 12) {
                        if (card_view_submit_message != null && card_view_submit_message.getVisibility() == View.GONE) {
                            card_view_submit_message.setVisibility(View.VISIBLE);
                        }
                        tv_submit_message.setText("CIN status is not available as it's older than 120 days");
                    }
                    ll_cin_status.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            // Any parsing exception is printed, and views already updated before it keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * Tagged Request_type3, so its reply is routed to parseComplainSuccessData; nothing is sent
     * when offline.
     */
    private void hitServerForComplains(String message, String type) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.submit_complaint, getComplainSubmitJson(message, type), Utils.Request_type3, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Combines ticket_id and cin_number from the last search with the dialog's message and type,
     * the current bitmap and the stored user details.
     */
    private String getComplainSubmitJson(String message, String type) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + userPrefs.getUserName());
            jsonObject.put("ticket_id", "" + ticket_id);
            jsonObject.put("cin_number", "" + cin_number);
            jsonObject.put("message", "" + message);
            // Milliseconds are divided by 1000 to give whole seconds, so 1700000000123 becomes
            // 1700000000.
            jsonObject.put("timeStamp", Calendar.getInstance().getTimeInMillis() / 1000);
            jsonObject.put("type", "" + getComplainType(type));
            jsonObject.put("image", "" + MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("userType", "" + userPrefs.getUserType());
            json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the label "Delivery and Pickup Related" is renamed, to "Pickup Related"; every other
     * label is sent unchanged.
     */
    private String getComplainType(String type) {
        String complain_type = type;
        if ("Delivery and Pickup Related".equals(type)) {
            complain_type = "Pickup Related";
        }
        return complain_type;
    }

    /**
     * Text is checked before type, so an empty complaint shows only the text toast; with no option
     * checked the id lookup returns no button and the type toast shows.
     */
    private boolean isSubmitValidate(EditText complaint_text, RadioButton radioButton) {
        boolean is_validate = false;
        if (complaint_text != null && complaint_text.getText().toString().trim().length() > 0) {
            if (radioButton != null && radioButton.getText().toString().trim().length() > 0) {
                is_validate = true;
            } else {
                MyUtils.getInstance().showToast(this, "Please select a complain type");
            }
        } else {
            MyUtils.getInstance().showToast(this, "Please enter your complain");
        }
        return is_validate;
    }

    /**
     * Example: statuses [A, B, A] give a model for A holding the two A entries and a model for B
     * whose one-entry list is then emptied; each top-level model keeps the query and date of its
     * first occurrence.
     */
    private void parseCaseHistory(JSONObject jsonObject) {
        // The list is replaced on every call so history from an earlier search never carries over.
        cinHistoryModels = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("case_history");
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<String> statusList = new ArrayList<>();
            case_history.setVisibility(View.VISIBLE);
            // group history entries by status, one model per distinct status
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String status = object.optString("status");
                CinHistoryModel cinHistoryModel = new CinHistoryModel();
                cinHistoryModel.setStatus(status);
                cinHistoryModel.setQuery(object.optString("query"));
                cinHistoryModel.setDate(object.optString("date"));
                ArrayList<CinHistoryModel> list = new ArrayList<>();
                // Only the first occurrence of a status starts a group; the inner scan can begin
                // at i because a status seen earlier would already be in statusList.
                if (!statusList.contains(status)) {
                    for (int j = i; j < jsonArray.length(); j++) {
                        JSONObject object1 = jsonArray.optJSONObject(j);
                        String s = object1.optString("status");

                        // An empty status never matches here, so a group with an empty status gets
                        // an empty list.
                        if (status != null && status.length() > 0 && status.equals(s)) {
                            CinHistoryModel model = new CinHistoryModel();
                            model.setStatus(status);
                            model.setQuery(object1.optString("query"));
                            model.setDate(object1.optString("date"));
                            list.add(model);
                        }

                        cinHistoryModel.setHistoryModels(list);
                    }
                    cinHistoryModels.add(cinHistoryModel);
                    statusList.add(status);
                }
            }
            Log.v("List Size", "" + cinHistoryModels.size());
            // Groups with a single entry have their list emptied, leaving nested entries only
            // where a status occurs twice or more.
            for (CinHistoryModel cinHistoryModel : cinHistoryModels) {
                if (cinHistoryModel.getHistoryModels().size() == 1) {
                    cinHistoryModel.setHistoryModels(new ArrayList<CinHistoryModel>());
                }
            }
        } else {
            case_history.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackPressed() {
        // For priority users whose summary card is hidden, back press clears the search result and
        // shows the card again instead of leaving the screen.
        if (is_priority && cardView != null && cardView.getVisibility() == View.GONE) {
            ll_cin.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            submit_complain.setVisibility(View.GONE);
            tv_cin_number.setText("");
            tv_cin_status.setText("");
            tv_cin_statement.setText("");
            tv_days_left.setText("");
            tv_approval.setText("");
            et_search.getText().clear();
            card_view_submit_message.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The dialog cannot be dismissed by touch or back; only the cross or a valid submit closes it.
     */
    private void showComplainDialog(final Context context) {
        final Dialog mdialog = new Dialog(this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.setCancelable(false);
        mdialog.setContentView(R.layout.dialog_submit_complain);
        final EditText complaint_text = (EditText) mdialog.findViewById(R.id.editText);
        final TextView tv_char_left = (TextView) mdialog.findViewById(R.id.tv_char_left);
        final RadioGroup radioGroup = (RadioGroup) mdialog.findViewById(R.id.radioGroup);
        // Kept in a field so setAttachedText can update this label after the camera or gallery
        // result returns to the activity.
        attach_text = (TextView) mdialog.findViewById(R.id.attach_text);

        mdialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioSexButton = (RadioButton) mdialog.findViewById(selectedId);

                if (isSubmitValidate(complaint_text, radioSexButton)) {
                    MyUtils.getInstance().hideKeyboard(ClaimZoneActivity.this, complaint_text);
                    // The request is sent before dismissing, and the dialog stays open whenever
                    // validation fails.
                    hitServerForComplains(complaint_text.getText().toString().trim(), radioSexButton.getText().toString().trim());
                    mdialog.dismiss();
                }

            }
        });

        mdialog.findViewById(R.id.ll_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo source chooser; the chosen image later arrives through
                // onActivityResult.
                selectImage(context);
            }
        });

        complaint_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is only displayed, not enforced; typing 45 characters shows "255
                // characters left".
                int left = 300 - s.toString().length();
                tv_char_left.setText(left + " characters left");
            }
        });

        mdialog.findViewById(R.id.dialog_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });

        mdialog.show();


    }

    private void selectImage(Context context) {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their text, so renaming an entry in items needs the same
                // change here.
                if (items[item].equals("Take Photo")) {
                    checkCameraPermission(ClaimZoneActivity.this);
                    dialog.dismiss();
                } else if (items[item].equals("Choose from Library")) {
                    checkStoragePermission(ClaimZoneActivity.this);
                    dialog.dismiss();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void checkCameraPermission(Activity context) {
        // Before Marshmallow, permissions are granted at install, so the camera opens without a
        // runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            openCamera();
        }
    }

    private void checkStoragePermission(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Gallery access is gated on WRITE_EXTERNAL_STORAGE; a refusal leads to the gallery
            // toast in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_STORAGE);
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A failure to start the capture activity is printed and nothing opens.
            startActivityForResult(captureIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Its result arrives as SELECT_FILE and is always sent on to cropping.
        startActivityForResult(i, SELECT_FILE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 22:
                // An empty grant array counts as a refusal and shows the toast instead of opening
                // the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    MyUtils.getInstance().showToast(this, "Without this permission you can't access camera");
                }
                break;
            case 33:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    MyUtils.getInstance().showToast(this, "Without this permission you can't access gallery");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAMERA:
                // A camera reply with a Uri goes through cropping; one without a Uri uses the
                // bitmap under the "data" extra directly.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        if (data.getData() != null) {
                            performCrop(data.getData());
                        } else {
                            bitmap = (Bitmap) data.getExtras().get("data");
                            if (bitmap != null) {
                                setAttachedText();
                            }
                        }

                    } catch (Exception e) {
                        // The same crop message is shown for any exception in this branch,
                        // including a missing extras bundle.
                        String errorMessage = "Sorry - your device doesn't support the crop action!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }

                break;
            case SELECT_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        performCrop(data.getData());
                    } catch (Exception e) {
                        String errorMessage = "Sorry - your device doesn't support the crop action!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK && data != null) {
                    // The crop request asks for return-data, so the cropped image is read from the
                    // "data" extra.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap != null) {
                        setAttachedText();
                    }
                }
                break;

        }

    }


    /**
     * Requests a square 1:1 crop scaled to 256 by 256 pixels and returned in the result; a null
     * Uri starts nothing.
     */
    private void performCrop(Uri picUri) {

        try {
            if (picUri != null) {
                Log.v("Perform Crop", "***" + picUri);
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                // indicate image type and Uri
                cropIntent.setDataAndType(picUri, "image/*");
                // set crop properties here
                cropIntent.putExtra("crop", "true");
                // indicate output X and Y
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("outputX", 256);
                cropIntent.putExtra("outputY", 256);
                // retrieve data on return
                cropIntent.putExtra("scale", true);

                cropIntent.putExtra("return-data", true);
                // start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, REQUEST_CROP);
            }
        }
        // respond to users whose devices do not support the crop action
        catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }

    private void setAttachedText() {
        // The label exists only after the complaint dialog has been opened at least once.
        if (attach_text != null) {
            attach_text.setText("Attached successfully");
        }

    }

    /**
     * CinStatusActivity receives the flag under "isResolved"; true comes from the running button
     * and false from the total button.
     */
    private void sendCINPage(boolean iAsResolve) {
        Intent intent = new Intent(this, CinStatusActivity.class);
        intent.putExtra("isResolved", iAsResolve);
        startActivity(intent);
    }
}
