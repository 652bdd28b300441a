/*
 * Loads a user's saved profile from the server into an editable form, lets the user change
 * personal details plus a correspondence and a permanent address, and passes the result on to a
 * second screen. onCreate builds the views and spinners, then sends a profile request. The
 * response fills the form, picks the saved states and cities, and only after a delay sets
 * is_loaded. From then on, changing a state spinner asks the server for that state's cities. The
 * two address blocks share one pattern: a state spinner, a city spinner ending in "Other city", a
 * free-text city field and a pin code box. On submit, isValidate checks every field in order, a
 * confirmation dialog follows, and the form is serialised to JSON for the next activity.
 */
package com.jaltara.aunretailer.Activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.RealmInstance;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the submit button and the date field, and as the network callback
 * for all three request codes. Request_type1 is the profile, Request_type2 the correspondence
 * cities and Request_type3 the permanent cities.
 */
public class EditRetailerInfo extends ClaimBaseActivity implements View.OnClickListener, ServerResponseListener {
    /**
     * Field names with no suffix belong to the correspondence address; names ending in 1 belong to
     * the permanent address.
     */
    private EditText et_first_name, et_middle_name, et_last_name, et_mobile, et_email, et_corr_address,
            et_permanet_address, et_landmark, et_landmark1, et_city, et_city1, et_alternate_mobile,
            et_username, et_shop_name;
    /**
     * Pin code boxes that suggest codes from pin_list and pin_list1; validation accepts only codes
     * contained in those lists.
     */
    private AutoCompleteTextView et_pincode, et_pincode1;
    private Spinner sp_state, sp_city, sp_state1, sp_city1;
    private RadioGroup radioGroup;
    private RadioButton maleRadio, femaleRradio;
    private TextView tv_dob;
    private CheckBox checkbox;
    /**
     * Current selections for both addresses; sex, state and city are also read directly by
     * getJson(), so they must be set by the time isValidate passes.
     */
    private String sex, state, city, state1, city1;
    /**
     * Stays false while spinners are being set in code, so the state listeners do not fire a city
     * request or clear the chosen city; it becomes true 3000 ms after setSavedData and is dropped
     * for 3000 ms again when the checkbox copies the address.
     */
    private boolean is_loaded;
    /**
     * Index 0 of every state and city list is a prompt entry, which the spinner listeners ignore,
     * and city lists end with "Other city".
     */
    private ArrayList<String> state_list, city_list;
    private ArrayList<String> state_list1, city_list1, pin_list, pin_list1;
    /**
     * Correspondence spinner positions, remembered so the checkbox can select the same positions
     * in the permanent spinners after copying the lists.
     */
    private int state_pos = 0, city_pos = 0;
    private DatePickerDialog dobDatePickerDialog;
    private LinearLayout ll_shop;
    /**
     * The "data" object from the profile response, kept so it can be forwarded as "pastJson"; it
     * stays null until that response arrives.
     */
    private JSONObject jsonObject;
    /**
     * Filled from the "retailer_id" and "userType" extras; userRole decides whether the shop name
     * is shown and which activity comes next.
     */
    private String userName = "";
    private String userRole = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAddlayout is a base-class method that is given this screen's layout resource, so it
        // must run before any findViewById below.
        initAddlayout(R.layout.activity_edit_retailer_info);
        // With no extras, userName and userRole stay empty strings and are sent that way in the
        // profile request.
        if (getIntent().getExtras() != null) {
            userName = getIntent().getExtras().getString("retailer_id");
            userRole = getIntent().getExtras().getString("userType");
        }
        // Views and lists must exist before the request goes out, because setSavedData writes into
        // them when the response arrives.
        initViews();
        hitServerForRetailerDetails();


    }

    /**
     * Sends the profile request tagged Request_type1; the progress dialog shown here is hidden in
     * onSuccess or onError, and the response is handed to setSavedData.
     */
    private void hitServerForRetailerDetails() {
        MyUtils.getInstance().showProgressDialog(this);
        JSONObject json = new JSONObject();
        try {
            // Prefixing "" turns a null value into the text "null" instead of leaving the key out.
            json.put("user_name", "" + userName);
            json.put("role", "" + userRole);
            VolleyRequest volleyReq = new VolleyRequest(EditRetailerInfo.this, Utils.get_retailer_info
                    , json.toString(), Utils.Request_type1, EditRetailerInfo.this);
            volleyReq.executeToServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views, seeds both state spinners from RealmInstance, and installs the listeners
     * that link states, cities, pin codes and the copy checkbox.
     */
    private void initViews() {

        // title_top, toolbar, app_icon and side_text are not declared in this class, so they come
        // from ClaimBaseActivity and are expected to be ready after initAddlayout.
        if (title_top != null) {
            title_top.setText("Update " + userName);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        sp_state = (Spinner) findViewById(R.id.spinner_state);
        sp_city = (Spinner) findViewById(R.id.spinner_city);
        sp_state1 = (Spinner) findViewById(R.id.spinner_state1);
        sp_city1 = (Spinner) findViewById(R.id.spinner_city1);


        maleRadio = (RadioButton) findViewById(R.id.male_radio);
        femaleRradio = (RadioButton) findViewById(R.id.female_radio);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_middle_name = (EditText) findViewById(R.id.et_middle_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile_number);
        et_alternate_mobile = (EditText) findViewById(R.id.et_alternate_number);

        et_email = (EditText) findViewById(R.id.et_email_id);
        et_corr_address = (EditText) findViewById(R.id.et_correspondence_address);
        et_permanet_address = (EditText) findViewById(R.id.et_permanent_address);
        et_landmark = (EditText) findViewById(R.id.et_landmark);
        et_pincode = (AutoCompleteTextView) findViewById(R.id.et_pincode);
        et_pincode1 = (AutoCompleteTextView) findViewById(R.id.et_pincode1);
        et_landmark1 = (EditText) findViewById(R.id.et_landmark1);
        et_username = (EditText) findViewById(R.id.et_username);
        // The username comes from the saved profile and cannot be edited here, yet isValidate
        // still requires at least 4 characters in it.
        et_username.setEnabled(false);
        et_city = (EditText) findViewById(R.id.et_city);
        et_city1 = (EditText) findViewById(R.id.et_city1);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop_name);
        radioGroup = (RadioGroup) findViewById(R.id.radio_sex);
        tv_dob = (TextView) findViewById(R.id.tv_birthday);
        tv_dob.setOnClickListener(this);
        findViewById(R.id.next_screen).setOnClickListener(this);

        // The prompt is added before the stored states, so a stored state at list index n appears
        // at spinner position n + 1.
        state_list = new ArrayList<String>();
        state_list.add("Please select a state");
        pin_list = new ArrayList<>();
        city_list = new ArrayList<String>();
        state_list.addAll(RealmInstance.getInstance().getStateList(EditRetailerInfo.this));
        setSpinnerAdapter(sp_state, state_list);


        state_list1 = new ArrayList<String>();
        state_list1.add("Please select a state");
        pin_list1 = new ArrayList<>();
        city_list1 = new ArrayList<String>();
        state_list1.addAll(RealmInstance.getInstance().getStateList(EditRetailerInfo.this));
        setSpinnerAdapter(sp_state1, state_list1);


        // Picking a real correspondence state reloads its pin codes at once; it fetches cities and
        // clears the old city only after loading has settled (is_loaded true), so the saved city
        // survives the initial programmatic selection.
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    state_pos = i;
                    state = state_list.get(state_pos);
                    pin_list.clear();
                    // The cleared list is replaced by a new one from RealmInstance, so the pin
                    // code box needs a new adapter on the next line.
                    pin_list = RealmInstance.getInstance().getPinList(EditRetailerInfo.this, state);
                    setPinCodeAdapter(et_pincode, pin_list);

                    if (is_loaded) {
                        hitServerForStateData(state);
                        city = "";
                        city_pos = 0;
                        et_city.getText().clear();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The last entry is always "Other city"; choosing it shows et_city for free text. For
        // example, with [prompt, A, B, Other city] the size is 4, so index 3 shows the text box
        // and index 1 sets city to "A".
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    city_pos = i;
                    // Picking "Other city" leaves city unchanged; isValidate and
                    // is_validate_address replace it with et_city's text whenever that field is
                    // visible.
                    if (i == (city_list.size() - 1)) {
                        et_city.setVisibility(View.VISIBLE);
                    } else {
                        city = city_list.get(city_pos);
                        et_city.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs on every click, checking or unchecking. If the correspondence address passes
        // is_validate_address, the state list, city list, positions, text fields and pin list are
        // copied into the permanent address; otherwise the box is forced back to unchecked.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_validate_address()) {
                    // Setting sp_state1 below fires its listener; holding is_loaded false makes
                    // that listener skip the city request, so the copied city list and city1 are
                    // kept.
                    is_loaded = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is_loaded = true;
                        }
                    }, 3000);
                    et_permanet_address.setText(et_corr_address.getText().toString());
                    et_pincode1.setText(et_pincode.getText().toString().trim());
                    et_landmark1.setText(et_landmark.getText().toString().trim());

                    // New copies rather than shared references, so later changes to the permanent
                    // lists do not touch the correspondence ones.
                    state_list1 = new ArrayList<String>();
                    state_list1.addAll(state_list);
                    setSpinnerAdapter(sp_state1, state_list1);
                    sp_state1.setSelection(state_pos);
                    // Because state_list1 is now a copy of state_list, state_pos indexes the same
                    // state in both lists.
                    state1 = state_list1.get(state_pos);

                    findViewById(R.id.ll_city1).setVisibility(View.VISIBLE);
                    city_list1 = new ArrayList<String>();
                    city_list1.addAll(city_list);
                    setSpinnerAdapter(sp_city1, city_list1);
                    sp_city1.setSelection(city_pos);
                    // If "Other city" was chosen, city1 becomes that label, but et_city1 is shown
                    // with the typed name and isValidate reads the text field instead.
                    city1 = city_list1.get(city_pos);
                    if (et_city.getVisibility() == View.VISIBLE) {
                        et_city1.setVisibility(View.VISIBLE);
                        et_city1.setText(et_city.getText().toString().trim());

                    }
                    // pin_list1 is refilled in place, so validation of the permanent pin code
                    // accepts the same codes as the correspondence one.
                    pin_list1.clear();
                    pin_list1.addAll(pin_list);
                } else {
                    checkbox.setChecked(false);
                }
            }
        });

        // Same pattern as the correspondence state listener, but it tags its city request
        // Request_type3 so the response fills city_list1; no position is stored here.
        sp_state1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    state1 = state_list1.get(i);
                    pin_list1.clear();
                    pin_list1 = RealmInstance.getInstance().getPinList(EditRetailerInfo.this, state1);
                    setPinCodeAdapter(et_pincode1, pin_list1);

                    if (is_loaded) {
                        hitServerForStateData1(state1);
                        city1 = "";
                        et_city1.getText().clear();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });


        // While the checkbox is checked, selections here do not change city1 or et_city1, so the
        // values copied from the correspondence address stay in force.
        sp_city1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    if (!checkbox.isChecked()) {
                        if (i == (city_list1.size() - 1)) {
                            et_city1.setVisibility(View.VISIBLE);
                        } else {
                            et_city1.setVisibility(View.GONE);
                            city1 = city_list1.get(i);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setDatePicker();


    }

    /**
     * Prepares the date-of-birth dialog once; tv_dob's click listener only shows it.
     */
    private void setDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        // Calendar months count from 0, so the month argument 1 opens the picker on the second
        // month of the year.
        newCalendar.set(1990, 1, 1);
        dobDatePickerDialog = new DatePickerDialog(EditRetailerInfo.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields are overwritten, so the time of day stays that of the
                // moment the user picks the date; MyUtils.getRangeFormat turns the millis into the
                // text shown.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_dob.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Replaces the spinner's adapter with one backed by the given list object itself, so later
     * changes to that list only show up after this is called again.
     */
    private void setSpinnerAdapter(Spinner spinnerCategory, ArrayList<String> list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(spinnerArrayAdapter);


    }

    /**
     * Gives the pin code box a suggestion list; the list object is used directly, as with the
     * spinner adapter.
     */
    private void setPinCodeAdapter(AutoCompleteTextView etPincode, ArrayList<String> list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etPincode.setAdapter(spinnerArrayAdapter);


    }

    /**
     * Requests the city list for the given value, sent under the key "state", tagged Request_type2
     * for the correspondence address. With no network, nothing is sent and no dialog appears.
     */
    private void hitServerForStateData(String city) {

        if (MyUtils.getInstance().isNetworkConnected(EditRetailerInfo.this)) {
            MyUtils.getInstance().showProgressDialog(EditRetailerInfo.this);
            VolleyRequest volleyRequest = new VolleyRequest(EditRetailerInfo.this, Utils.get_states
                    , getJson(city), Utils.Request_type2, EditRetailerInfo.this);
            volleyRequest.executeToServer();


        }

    }

    /**
     * Same as hitServerForStateData, but tagged Request_type3 so the response fills the permanent
     * address's city spinner.
     */
    private void hitServerForStateData1(String city) {

        if (MyUtils.getInstance().isNetworkConnected(EditRetailerInfo.this)) {
            MyUtils.getInstance().showProgressDialog(EditRetailerInfo.this);
            VolleyRequest volleyRequest = new VolleyRequest(EditRetailerInfo.this, Utils.get_states
                    , getJson(city), Utils.Request_type3, EditRetailerInfo.this);
            volleyRequest.executeToServer();


        }

    }

    /**
     * Wraps the value as {"state": value}; if building fails, the exception is printed and an
     * empty string is returned.
     */
    private String getJson(String type) {

        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", "" + type);

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Checks only the correspondence block, in the order state, city, address, landmark, pin code.
     * It shows a toast for the first failure and returns false; the copy checkbox needs it to
     * pass.
     */
    private boolean is_validate_address() {
        if (state != null && state.length() > 0) {

            // When the free-text city is visible, its trimmed text becomes city before the check,
            // so a blank box fails as "Select correspondence city".
            if (et_city.getVisibility() == View.VISIBLE)
                city = et_city.getText().toString().trim();
            if (city != null && city.length() > 0) {

                if (et_corr_address != null && et_corr_address.getText().toString().trim().length() > 0) {
                    if (et_landmark != null && et_landmark.getText().toString().trim().length() > 0) {
                        if (et_pincode != null && et_pincode.getText().toString().trim().length() > 0) {
                            // The pin code must match an entry of the list loaded for the selected
                            // state exactly; for example, "411001" fails if that state's list does
                            // not hold it.
                            if (pin_list.contains(et_pincode.getText().toString().trim())) {
                                return true;

                            } else
                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter valid correspondence pin code");

                        } else
                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter  correspondence pin code");

                    } else
                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter correspondence landmark");
                } else
                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter correspondence address");

            } else
                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select correspondence city");
        } else
            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select correspondence state");

        return false;
    }


    /**
     * Checks the whole form in a fixed order: names, username, shop, mobile, email, sex, date of
     * birth, then both addresses, then the optional alternate mobile. Only the first failure gets
     * a toast and the result false. Passing it also sets sex, city and city1, which getJson()
     * relies on.
     */
    private boolean isValidate() {
        // A leading 7, 8 or 9 and then nine digits; "9876543210" matches while "6876543210" does
        // not.
        String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";

        // Free-text cities take precedence over the spinner values whenever their fields are
        // visible.
        if (et_city.getVisibility() == View.VISIBLE)
            city = et_city.getText().toString().trim();
        if (et_city1.getVisibility() == View.VISIBLE)
            city1 = et_city1.getText().toString().trim();

        if (et_first_name != null && et_first_name.getText().toString().trim().length() > 0) {

            if (et_last_name != null && et_last_name.getText().toString().trim().length() > 0) {

                // Length greater than 2 means at least 3 characters; the username check below
                // likewise means at least 4.
                if (et_last_name.getText().toString().trim().length() > 2) {

                    if (et_username != null && et_username.getText().toString().trim().length() > 0) {
                        if (et_username.getText().toString().trim().length() > 3) {

                            // For non-retailers setSavedData hides this field and writes "None"
                            // into it, which is 4 characters and passes both shop name checks.
                            if (et_shop_name != null && et_shop_name.getText().toString().trim().length() > 0) {
                                if (et_shop_name.getText().toString().trim().length() > 2) {

                                    if (et_mobile != null && et_mobile.getText().toString().trim().length() > 0) {
                                        if (et_mobile.getText().toString().trim().length() == 10) {

                                            if (et_mobile.getText().toString().trim().matches(regexStrFor10DigitMobile)) {
                                                if (et_email != null && et_email.getText().toString().trim().length() > 0) {
                                                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {

                                                        // With no button checked the id is View.NO_ID,
                                                        // findViewById then gives null, and the "Please
                                                        // select sex" toast is shown.
                                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                                        RadioButton radioButton = (RadioButton) findViewById(selectedId);
                                                        if (radioButton != null && radioButton.getText().toString().trim().length() > 0) {
                                                            sex = radioButton.getText().toString().trim();
                                                            if (tv_dob != null && tv_dob.getText().toString().trim().length() > 0) {

                                                                if (state != null && state.length() > 0) {
                                                                    if (city != null && city.length() > 0) {
                                                                        if (et_corr_address != null && et_corr_address.getText().toString().trim().length() > 0) {
                                                                            if (et_landmark != null && et_landmark.getText().toString().trim().length() > 0) {
                                                                                if (et_pincode != null && et_pincode.getText().toString().trim().length() > 0) {
                                                                                    if (pin_list.contains(et_pincode.getText().toString().trim())) {
                                                                                        if (state1 != null && state1.length() > 0) {
                                                                                            if (city1 != null && city1.length() > 0) {
                                                                                                if (et_permanet_address != null && et_permanet_address.getText().toString().trim().length() > 0) {
                                                                                                    if (et_landmark1 != null && et_landmark1.getText().toString().trim().length() > 0) {
                                                                                                        if (et_pincode1 != null && et_pincode1.getText().toString().trim().length() > 0) {
                                                                                                            if (pin_list1.contains(et_pincode1.getText().toString().trim())) {
                                                                                                                // The alternate number is optional: empty returns
                                                                                                                // true. Otherwise its untrimmed length must be 9 to
                                                                                                                // 11, so "12345678" (8) fails and "123456789" (9)
                                                                                                                // passes.
                                                                                                                if (et_alternate_mobile != null && et_alternate_mobile.getText().toString().length() > 0) {
                                                                                                                    if (et_alternate_mobile.getText().toString().length() > 8 && et_alternate_mobile.getText().toString().length() < 12) {
                                                                                                                        return true;

                                                                                                                    } else
                                                                                                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter valid alternate mobile number");

                                                                                                                } else
                                                                                                                    return true;
                                                                                                            } else
                                                                                                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter valid  permanent pin code");
                                                                                                        } else
                                                                                                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter permanent pin code");
                                                                                                    } else
                                                                                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter permanent landmark");
                                                                                                } else
                                                                                                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter permanent address");
                                                                                            } else
                                                                                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select permanent city");
                                                                                        } else
                                                                                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select permanent state");
                                                                                    } else
                                                                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter valid correspondence pin code");
                                                                                } else
                                                                                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter correspondence pin code");
                                                                            } else
                                                                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter landmark");
                                                                        } else
                                                                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter correspondence address");
                                                                    } else
                                                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select a correspondence city");
                                                                } else
                                                                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Select a correspondence state");

                                                            } else
                                                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter dob");
                                                        } else
                                                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please select sex");
                                                    } else
                                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Email id is not valid");
                                                } else
                                                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter email id");
                                            } else
                                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Mobile number is not valid");
                                        } else
                                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Mobile number is not valid");
                                    } else
                                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter mobile number");
                                } else
                                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Shop name should have at least 3 characters");
                            } else
                                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter your shop name");

                        } else
                            MyUtils.getInstance().showToast(EditRetailerInfo.this, "User name should have at least 4 characters");
                    } else
                        MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter username");
                } else
                    MyUtils.getInstance().showToast(EditRetailerInfo.this, "Last name should have at least 3 characters");
            } else
                MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter your last name");
        } else
            MyUtils.getInstance().showToast(EditRetailerInfo.this, "Please enter your first name");

        return false;
    }

    /**
     * The submit button runs the full validation before the confirmation dialog; the date field
     * only opens the picker built in setDatePicker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_screen:
                if (isValidate())
                    buildEnsureDialog();
                break;

            case R.id.tv_birthday:
                dobDatePickerDialog.show();
                break;
        }
    }

    /**
     * Shows a confirmation that cannot be dismissed by tapping outside it; "Yes" chooses the next
     * activity by role and forwards the profile JSON, the role and the edited form, and "No" just
     * closes it.
     */
    private void buildEnsureDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please ensure that you have entered a valid email id and mobile number")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent;
                        // Only a role equal to "Retailer", ignoring case, goes to
                        // EditRetailerInfo2; any other role, including an empty one, goes to
                        // EditEmployeeRegistration.
                        if (userRole.equalsIgnoreCase("Retailer")) {
                            intent = new Intent(EditRetailerInfo.this, EditRetailerInfo2.class);
                        } else {
                            intent = new Intent(EditRetailerInfo.this, EditEmployeeRegistration.class);
                        }

                        // jsonObject is the "data" object from the saved-profile response, passed
                        // along with the edited form. An empty object is passed if it never loaded.
                        intent.putExtra("pastJson", jsonObject != null ? jsonObject.toString() : new JSONObject().toString());
                        intent.putExtra("role", userRole);
                        intent.putExtra("data", getJson());
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Serialises the form for the next screen using trimmed text from the views and the state,
     * city and sex fields set during validation. Prefixing "" turns a null field into the text
     * "null", and on any exception the result is an empty string.
     */
    private String getJson() {
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("first_name", "" + et_first_name.getText().toString().trim());
            jsonObject.put("middle_name", "" + et_middle_name.getText().toString().trim());
            jsonObject.put("last_name", "" + et_last_name.getText().toString().trim());
            jsonObject.put("user_name", "" + et_username.getText().toString().trim());
            jsonObject.put("store_name", "" + et_shop_name.getText().toString().trim());
            jsonObject.put("mobile", "" + et_mobile.getText().toString().trim());
            jsonObject.put("alternate_mobile", "" + et_alternate_mobile.getText().toString().trim());
            jsonObject.put("email", "" + et_email.getText().toString().trim());
            jsonObject.put("state", "" + state);
            jsonObject.put("city", "" + city);
            jsonObject.put("correspondence_address", "" + et_corr_address.getText().toString().trim());
            jsonObject.put("permanent_address", "" + et_permanet_address.getText().toString().trim());

            jsonObject.put("landmark", "" + et_landmark.getText().toString().trim());
            jsonObject.put("pin_code", "" + et_pincode.getText().toString().trim());
            jsonObject.put("sex", "" + sex);
            jsonObject.put("dob", "" + tv_dob.getText().toString().trim());
            jsonObject.put("state1", "" + state1);
            jsonObject.put("city1", "" + city1);
            jsonObject.put("permanent_address", "" + et_permanet_address.getText().toString().trim());
            jsonObject.put("landmark1", "" + et_landmark1.getText().toString().trim());
            jsonObject.put("pin_code1", "" + et_pincode1.getText().toString().trim());
            jsonObject.put("userType", "" + userRole);


            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * This overload only hides the progress dialog; the request-code overload below does the
     * actual routing.
     */
    @Override
    public void onSuccess(JSONObject json) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject json, int request_code) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(EditRetailerInfo.this, json)) {
            if (request_code == Utils.Request_type1)
                setSavedData(json);
            else if (request_code == Utils.Request_type2) {
                // The city list is rebuilt as prompt, server cities sorted by parseData, then
                // "Other city". This keeps the rule that the last index is the free-text choice,
                // for example [prompt, A, B, Other city].
                if (state_list.size() > 0) {
                    city_list.clear();
                    city_list.add("Please select city");
                    findViewById(R.id.ll_city).setVisibility(View.VISIBLE);
                    city_list.addAll(parseData(json));
                    city_list.add("Other city");
                    setSpinnerAdapter(sp_city, city_list);
                } else {
                    state_list.add("Please select state");
                    state_list.addAll(parseData(json));
                    setSpinnerAdapter(sp_state, state_list);
                }
            } else if (request_code == Utils.Request_type3) {
                // Same rebuild for the permanent block, using city_list1 and sp_city1.
                if (state_list1.size() > 0) {
                    city_list1.clear();
                    city_list1.add("Please select city");
                    findViewById(R.id.ll_city1).setVisibility(View.VISIBLE);
                    city_list1.addAll(parseData(json));
                    city_list1.add("Other city");
                    setSpinnerAdapter(sp_city1, city_list1);
                } else {
                    state_list1.add("Please select state");
                    state_list1.addAll(parseData(json));
                    setSpinnerAdapter(sp_state1, state_list1);
                }
            }
        }
    }

    /**
     * Only hides the progress dialog; the form keeps whatever it showed before the failed request.
     */
    @Override
    public void onError(String json) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Fills the form from the response's "data" object. It selects the saved states first, then
     * builds the city lists from "cities" and "cities1", then selects the saved cities, and
     * enables is_loaded after a 3000 ms delay.
     */
    private void setSavedData(JSONObject json) {
        jsonObject = json.optJSONObject("data");
        et_first_name.setText("" + jsonObject.optString("first_name"));
        et_middle_name.setText("" + jsonObject.optString("middle_name"));
        et_last_name.setText("" + jsonObject.optString("last_name"));
        et_username.setText("" + jsonObject.optString("user_name"));
        et_mobile.setText("" + jsonObject.optString("mobile"));
        et_alternate_mobile.setText("" + jsonObject.optString("alternate_mobile"));
        et_landmark.setText("" + jsonObject.optString("c_landmark"));
        et_landmark1.setText("" + jsonObject.optString("p_landmark"));
        et_permanet_address.setText("" + jsonObject.optString("p_address"));
        et_corr_address.setText("" + jsonObject.optString("c_address"));
        et_pincode1.setText("" + jsonObject.optString("p_pincode"));
        et_pincode.setText("" + jsonObject.optString("c_pincode"));
        et_shop_name.setText("" + jsonObject.optString(""));
        tv_dob.setText("" + jsonObject.optString("dob"));
        et_email.setText("" + jsonObject.optString("email"));

        // Any value other than exactly "Male", including a missing one, checks the female button.
        if (jsonObject.optString("sex").equals("Male"))
            maleRadio.setChecked(true);
        else femaleRradio.setChecked(true);

        // Retailers see and edit the shop name; other roles get a hidden field filled with "None"
        // so the shop name checks in isValidate still pass.
        if (userRole.equalsIgnoreCase("retailer")) {
            ll_shop.setVisibility(View.VISIBLE);
            et_shop_name.setText("" + jsonObject.optString("shop_name"));
        } else {
            et_shop_name.setText("None");
            ll_shop.setVisibility(View.GONE);

        }

        // Selecting the spinners here fires their listeners, which load pin codes; is_loaded is
        // still false, so they neither request cities nor clear the city.
        setTemporaryAddressState(jsonObject.optString("c_state"));
        setPermanentAddressState(jsonObject.optString("p_state"));

        // Without a non-empty "cities" array, city_list keeps its earlier contents, and
        // setTemporaryAddressCity hides the city row if that list is empty.
        JSONArray cities = jsonObject.optJSONArray("cities");
        if (cities != null && cities.length() > 0) {
            city_list.clear();
            city_list.add("Please select city");
            for (int i = 0; i < cities.length(); i++) {
                city_list.add(cities.optString(i));
            }
            city_list.add("Other city");
        }
        JSONArray cities1 = jsonObject.optJSONArray("cities1");
        if (cities1 != null && cities1.length() > 0) {
            city_list1.clear();
            city_list1.add("Please select city");
            for (int i = 0; i < cities1.length(); i++) {
                city_list1.add(cities1.optString(i));
            }
            city_list1.add("Other city");
        }

        setTemporaryAddressCity(jsonObject.optString("c_city"));
        setPermanentAddressCity(jsonObject.optString("p_city"));

        // The delay gives the spinner callbacks from the programmatic selections above time to run
        // before user changes start triggering city requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                is_loaded = true;
            }
        }, 3000);
    }

    /**
     * Selects the entry that exactly matches the saved correspondence state and records it in
     * state; with no match, state and the selection are left unchanged, and validation then
     * reports a missing state.
     */
    private void setTemporaryAddressState(String c_state) {
        for (int i = 0; i < state_list.size(); i++) {
            if (state_list.get(i).equals(c_state)) {
                state = state_list.get(i);
                sp_state.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same exact-match selection for the permanent state spinner, recording the match in state1.
     */
    private void setPermanentAddressState(String p_state) {
        for (int i = 0; i < state_list1.size(); i++) {
            if (state_list1.get(i).equals(p_state)) {
                state1 = state_list1.get(i);
                sp_state1.setSelection(i);
                break;
            }
        }
    }

    /**
     * Rebinds the city spinner to the rebuilt city_list and selects the exact match for the saved
     * city. An empty list hides the city row instead, and a name not in the list leaves city
     * unset.
     */
    private void setTemporaryAddressCity(String c_city) {
        if (city_list != null && city_list.size() > 0) {
            setSpinnerAdapter(sp_city, city_list);
            findViewById(R.id.ll_city).setVisibility(View.VISIBLE);
            for (int i = 0; i < city_list.size(); i++) {
                if (city_list.get(i).equals(c_city)) {
                    city = city_list.get(i);
                    sp_city.setSelection(i);
                    break;
                }
            }
        } else {

            findViewById(R.id.ll_city).setVisibility(View.GONE);
        }
    }

    /**
     * Same as setTemporaryAddressCity for the permanent block, using city_list1, sp_city1 and
     * city1.
     */
    private void setPermanentAddressCity(String p_city) {
        if (city_list1 != null && city_list1.size() > 0) {
            setSpinnerAdapter(sp_city1, city_list1);
            findViewById(R.id.ll_city1).setVisibility(View.VISIBLE);
            for (int i = 0; i < city_list1.size(); i++) {
                if (city_list1.get(i).equals(p_city)) {
                    city1 = city_list1.get(i);
                    sp_city1.setSelection(i);
                    break;
                }
            }
        } else {

            findViewById(R.id.ll_city1).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the strings in data.list of a city response and sorts them, ignoring case. A missing
     * or empty "data" or "list" yields an empty list, which leaves the city spinner with just the
     * prompt and "Other city".
     */
    private ArrayList<String> parseData(JSONObject json) {
        ArrayList<String> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.length() > 0) {
            JSONArray array = data.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
            }
        }


        if (list.size() > 0) {
            // Comparing lower-cased copies puts "Agra", "mumbai", "Pune" in that order, whereas a
            // plain sort would put "mumbai" after "Pune".
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                }
            });

        }
        return list;
    }
}
