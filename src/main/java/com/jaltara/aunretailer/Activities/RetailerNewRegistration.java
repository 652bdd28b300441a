/*
 * Collects step one of a registration form (name, contact details, sex, date of birth, and a
 * correspondence address plus a permanent address) and hands it as a JSON string to the next
 * registration screen. Picking a state loads that state's pin codes from RealmInstance and asks
 * the server for the state's cities. The response comes back through onSuccess, where the request
 * type tag decides which city spinner to fill. A checkbox can copy the correspondence address into
 * the permanent one. isValidate then checks every field in a fixed order, and a confirm dialog
 * comes next. For retailers, a username check on the server also runs before the next screen
 * opens; other user types go straight to EmployeeRegistration2.
 */
package com.jaltara.aunretailer.Activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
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
import org.json.JSONObject;

/**
 * Activity that is also its own listener for Volley responses and for clicks on the birthday field
 * and the next button; it relies on toolbar views and initAddlayout inherited from
 * ClaimBaseActivity.
 */
public class RetailerNewRegistration extends ClaimBaseActivity implements ServerResponseListener,View.OnClickListener {
    /**
     * Spinners without the 1 suffix belong to the correspondence address and those with it to the
     * permanent address; the same pairing holds for the lists, strings and text fields below.
     */
    private Spinner sp_state, sp_city,sp_state1, sp_city1;
    private EditText et_first_name, et_middle_name, et_last_name, et_mobile, et_email, et_city, et_alternate_mobile, et_corr_address, et_landmark,et_city1, et_landmark1, et_permanet_address,et_shop_name,et_username;
    private RadioGroup radioGroup;
    private TextView tv_dob;
    /**
     * state and city hold the chosen correspondence values and state1 and city1 the permanent
     * ones; all four end up in the JSON payload, where a null becomes the text "null" through
     * string concatenation.
     */
    private String state, city, city1,state1,userType,sex;
    /**
     * Each list is bound directly to a spinner or pin code adapter; index 0 of the state and city
     * lists is a placeholder prompt that the selection listeners skip.
     */
    private ArrayList<String> state_list, city_list,state_list1, city_list1, pin_list,pin_list1;
    private AutoCompleteTextView et_pincode,et_pincode1;
    /**
     * Last non-placeholder positions picked in the correspondence spinners; the checkbox copy
     * reuses them to select the same entries in the permanent spinners.
     */
    private int state_pos = 0, city_pos = 0;
    private CheckBox checkbox;
    private DatePickerDialog dobDatePickerDialog;
    private LinearLayout ll_shop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userType must be read before initViews, because initViews uses it for the title and to
        // decide whether the username and shop name rows are shown.
        if (getIntent().getExtras() != null)
            userType=getIntent().getStringExtra("userType");
        initAddlayout(R.layout.activity_new_retailer_registration);
        initViews();
    }

    private void initViews() {

        // title_top, toolbar, app_icon and side_text are not declared here, so they come from
        // ClaimBaseActivity and are expected to exist once initAddlayout has run.
        if (title_top != null)
            title_top.setText(userType+" Registration Step1");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        sp_state = (Spinner) findViewById(R.id.spinner_state);
        sp_city = (Spinner) findViewById(R.id.spinner_city);
        sp_state1 = (Spinner) findViewById(R.id.spinner_state1);
        sp_city1 = (Spinner) findViewById(R.id.spinner_city1);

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
        et_city = (EditText) findViewById(R.id.et_city);
        et_city1 = (EditText) findViewById(R.id.et_city1);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop_name);

        radioGroup = (RadioGroup) findViewById(R.id.radio_sex);

        tv_dob = (TextView) findViewById(R.id.tv_birthday);
        tv_dob.setOnClickListener(this);
        findViewById(R.id.next_screen).setOnClickListener(this);

        // The placeholder goes in first so that real states start at index 1, matching the
        // position != 0 checks in the listeners.
        state_list = new ArrayList<>();
        state_list.add("Please select a state");
        pin_list = new ArrayList<>();

        city_list = new ArrayList<>();
        state_list.addAll(RealmInstance.getInstance().getStateList(this));
        setSpinnerAdapter(sp_state, state_list);

        // Non-retailers never see the username and shop rows, so fixed values are put in them;
        // "12345" has 5 characters and "None" has 4, which pass isValidate's more than 3 and more
        // than 2 length checks, so the same validation chain serves both user types.
        if (userType!= null) {
            if (userType.equalsIgnoreCase("Retailer")) {
                findViewById(R.id.ll_user_name).setVisibility(View.VISIBLE);
                et_username.getText().clear();
                ll_shop.setVisibility(View.VISIBLE);
            } else {
                ll_shop.setVisibility(View.GONE);
                et_shop_name.setText("None");
                findViewById(R.id.ll_user_name).setVisibility(View.GONE);
                et_username.setText("12345");
            }
        }
           // The permanent address gets its own list instances, so the two address blocks can hold
           // different states and cities until the checkbox copies one into the other.
           state_list1 = new ArrayList<>();
        state_list1.add("Please select a state");
        pin_list1 = new ArrayList<>();

        city_list1 = new ArrayList<>();
        state_list1.addAll(RealmInstance.getInstance().getStateList(this));
        setSpinnerAdapter(sp_state1, state_list1);

        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; skipping it also ignores the callback a spinner
                // can fire for its first item after a new adapter is set.
                if (position != 0) {
                    state_pos = position;
                    state = state_list.get(state_pos);
                    // The old pin list is emptied and replaced with the new state's pins, and the
                    // autocomplete adapter is rebuilt so it shows the new list.
                    pin_list.clear();
                    pin_list = RealmInstance.getInstance().getPinList(RetailerNewRegistration.this, state);
                    setPinCodeAdapter(et_pincode, pin_list);
                    // The state name is sent here even though the method's parameter is called
                    // city; the cities come back in onSuccess with Request_type1.
                    hitServerForStateData(state);
                    // City choices from the previous state are cleared so a stale city cannot pass
                    // validation with the new state.
                    city = "";
                    et_city.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // city_pos is stored even for the "Other city" entry, so the checkbox copy can
                    // select the same entry in the permanent city spinner.
                    city_pos = position;
                    // The last entry is "Other city": let the user type the city name
                    if (position == city_list.size() - 1) {
                        et_city.setVisibility(View.VISIBLE);
                    } else {
                        // When "Other city" is chosen, city is not set here; isValidate and
                        // is_validate_address read it from et_city while that field is visible.
                        city = city_list.get(city_pos);
                        et_city.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying happens only when the correspondence block is complete; otherwise the
                // tick is undone so the box never shows checked over a half-copied address.
                if (is_validate_address()) {
                    et_permanet_address.setText(et_corr_address.getText().toString());
                    et_pincode1.setText(et_pincode.getText().toString().trim());
                    et_landmark1.setText(et_landmark.getText().toString().trim());
                    // The permanent lists become copies of the correspondence lists, so state_pos
                    // and city_pos point to the same entries in both; for example, state_pos 5
                    // selects the same state name in sp_state1.
                    state_list1 = new ArrayList<>();
                    state_list1.addAll(state_list);
                    setSpinnerAdapter(sp_state1, state_list1);
                    sp_state1.setSelection(state_pos);
                    state1=state_list1.get(state_pos);
                    findViewById(R.id.ll_city1).setVisibility(View.VISIBLE);
                    city_list1 = new ArrayList<>();
                    city_list1.addAll(city_list);
                    setSpinnerAdapter(sp_city1, city_list1);
                    // If city_pos points at "Other city", city1 first becomes the text "Other
                    // city"; the typed name copied into et_city1 just below replaces it when
                    // isValidate reads the visible et_city1.
                    sp_city1.setSelection(city_pos);
                    city1=city_list1.get(city_pos);
                    if (et_city.getVisibility()==View.VISIBLE){
                        et_city1.setVisibility(View.VISIBLE);
                        et_city1.setText(et_city.getText().toString().trim());
                    }
                    // The correspondence pins are copied so the permanent pin code check in
                    // isValidate accepts the copied pin code without a new Realm lookup.
                    pin_list1.clear();
                    pin_list1.addAll(pin_list);
                   }
                   else
                    checkbox.setChecked(false);
            }
        });

        sp_state1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While the checkbox is checked, the setSelection calls from the copy must not
                // start a new city fetch or clear city1, so selections are ignored in that state.
                if (position != 0&&!checkbox.isChecked()) {
                    state1=state_list1.get(position);
                    pin_list1.clear();
                    // Same flow as the correspondence state listener, except the city response is
                    // tagged Request_type3 so it fills the permanent city spinner.
                    pin_list1 = RealmInstance.getInstance().getPinList(RetailerNewRegistration.this, state1);
                    setPinCodeAdapter(et_pincode1, pin_list1);
                    hitServerForStateData1(state1);
                    city1 = "";
                    et_city1.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_city1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0&&!checkbox.isChecked()) {
                    // The last entry is the appended "Other city", so choosing it shows et_city1
                    // for a typed name instead of setting city1.
                    if (position == city_list1.size() - 1) {
                        et_city1.setVisibility(View.VISIBLE);
                    } else {
                        et_city1.setVisibility(View.GONE);
                        city1 = city_list1.get(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_corr_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        setDatePicker();

    }

    /**
     * Builds the date of birth dialog once; onClick only shows it.
     */
    private void setDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        // Calendar months count from 0, so month 1 is February and the dialog opens on 1 February
        // 1990.
        newCalendar.set(1990,1,1);
        dobDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // The picked date is stored only as display text in tv_dob; isValidate checks that
                // this text is not empty, and getJson sends it as the "dob" value.
                tv_dob.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));

            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Asks the server for the cities of a correspondence state; Request_type1 tags the response so
     * onSuccess fills sp_city. Offline, only a toast is shown and the city list stays as it was.
     */
    private void hitServerForStateData(String city) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_states, getJson(city), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        } else
            MyUtils.getInstance().showToast(this, "Please check your internet connection");
    }

    /**
     * Same request for the permanent state, tagged Request_type3 for sp_city1; when there is no
     * network, finish() closes this screen.
     */
    private void hitServerForStateData1(String city) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_states, getJson(city), Utils.Request_type3, this);
            volleyRequest.executeToServer();
        } else
            finish();
    }

    /**
     * Wraps the value as {"state": value}; a null value becomes the text "null", and if building
     * the object throws, an empty string is returned.
     */
    private String getJson(String type) {
        String data="";
        try{
            JSONObject mainObject = new JSONObject();
            mainObject.put("state" ,""+type);
            data=mainObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Single-argument success callback from ServerResponseListener; it only hides the progress
     * dialog.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        // The progress dialog shown before each request is hidden first, so it closes even when
        // the response fails isJsonValid and nothing else happens.
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            if (requestType == Utils.Request_type1) {
                // With state_list already filled in initViews, the response is read as the city
                // list of the chosen state.
                if (state_list.size() > 0) {
                    city_list.clear();
                    // The resulting list is placeholder, sorted cities, then "Other city"; for
                    // example, a server list of Pune and Agra gives [Please select city, Agra,
                    // Pune, Other city], size 4, so position 3 is the "Other city" entry the
                    // listener checks for.
                    city_list.add("Please select city");
                    findViewById(R.id.ll_city).setVisibility(View.VISIBLE);
                    city_list.addAll(parseData(jsonObject));
                    city_list.add("Other city");
                    setSpinnerAdapter(sp_city, city_list);
                } else {
                    state_list.add("Please select state");
                    state_list.addAll(parseData(jsonObject));
                    setSpinnerAdapter(sp_state, state_list);
                }

            }
            else if (requestType == Utils.Request_type2) {
                // Reached only for retailers, after the username check response passes
                // isJsonValid; the next step gets the user type and the full form payload from
                // getJson().
                Intent intent;
                if (userType.equalsIgnoreCase("Retailer"))
                intent = new Intent(this, RetailerNewRegistartion2.class);
                else
                intent = new Intent(this, EmployeeRegistration2.class);
                intent.putExtra("userType",""+userType);
                intent.putExtra("data", getJson());
                startActivity(intent);

            } else if (requestType == Utils.Request_type3) {
                // Mirror of the Request_type1 branch for the permanent address spinners.
                if (state_list1.size() > 0) {
                    city_list1.clear();
                    city_list1.add("Please select city");
                    findViewById(R.id.ll_city1).setVisibility(View.VISIBLE);
                    city_list1.addAll(parseData(jsonObject));
                    city_list1.add("Other city");
                    setSpinnerAdapter(sp_city1, city_list1);
                } else {
                    state_list1.add("Please select state");
                    state_list1.addAll(parseData(jsonObject));
                    setSpinnerAdapter(sp_state1, state_list1);
                }

            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Reads the strings under data.list of the response; a missing or empty data object or list
     * gives an empty list.
     */
    private ArrayList<String> parseData(JSONObject jsonObject) {
        ArrayList<String> arrayList = new ArrayList<>();
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null && dataObject.length() > 0) {
            JSONArray jsonArray = dataObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns each element into text, so a number such as 12 becomes "12".
                    arrayList.add(jsonArray.optString(i));
                }
            }
        }
        if (arrayList.size() > 0) {
            // Sorting ignores case: Agra, bhopal and Delhi sort as Agra, bhopal, Delhi instead of
            // putting the capitalised names first.
            Collections.sort(arrayList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                }
            });
        }
        return arrayList;
    }

    /**
     * Each call creates a new adapter over the given list, so a spinner shows whatever list it was
     * last given and its selection goes back to the first item.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> arrayList) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * The pin codes only feed the autocomplete suggestions; the typed value must still exactly
     * match an entry of the pin list to pass validation.
     */
    private void setPinCodeAdapter(AutoCompleteTextView autoCompleteTextView, ArrayList<String> arrayList) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(spinnerArrayAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                dobDatePickerDialog.show();
                break;

            case R.id.next_screen:
                // The confirm dialog opens only after every field passes, and a toast names the
                // first failing field.
                if (isValidate())
                    buildEnsureDialog();
                break;
        }
    }

    /**
     * Checks only the correspondence address, in the same order as that part of isValidate, and
     * shows a toast for the first missing item; the checkbox uses it before copying.
     */
    private boolean is_validate_address() {

        if (state != null && state.length() > 0) {
            // When "Other city" is in use, the typed name becomes city, so validating has the side
            // effect of updating city.
            if (et_city.getVisibility() == View.VISIBLE)
                city = et_city.getText().toString().trim();
            if (city != null && city.length() > 0) {
                if (et_corr_address != null && et_corr_address.getText().toString().trim().length() > 0) {
                    if (et_landmark != null && et_landmark.getText().toString().trim().length() > 0) {
                        if (et_pincode != null && et_pincode.getText().toString().trim().length() > 0) {
                            // The pin code must exactly match one loaded for the chosen state; for
                            // example, "411001" passes only if that string is in pin_list.
                            if (pin_list.contains(et_pincode.getText().toString().trim())) {
                                return true;
                            } else {
                                MyUtils.getInstance().showToast(this, "Please enter valid correspondence pin code");
                                return false;
                            }
                        } else {
                            MyUtils.getInstance().showToast(this, "Please enter  correspondence pin code");
                            return false;
                        }
                    } else {
                        MyUtils.getInstance().showToast(this, "Please enter correspondence landmark");
                        return false;
                    }
                } else {
                    MyUtils.getInstance().showToast(this, "Please enter correspondence address");
                    return false;
                }
            } else {
                MyUtils.getInstance().showToast(this, "Select correspondence city");
                return false;
            }
        } else {
            MyUtils.getInstance().showToast(this, "Select correspondence state");
            return false;
        }
    }

    /**
     * Runs the checks top to bottom and returns false at the first failure after a toast; true
     * means every required field, both addresses and the optional alternate number passed.
     */
    private boolean isValidate() {

        // The number must start with 7, 8 or 9 and have ten digits in all: 9876543210 passes,
        // while 6123456789 fails.
        String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";
        // Typed city names are read first so the city and city1 checks further down see them.
        if (et_city.getVisibility() == View.VISIBLE)
            city = et_city.getText().toString().trim();
        if (et_city1.getVisibility() == View.VISIBLE)
            city1 = et_city1.getText().toString().trim();

        if (et_first_name != null && et_first_name.getText().toString().trim().length() > 0) {
            if (et_last_name != null && et_last_name.getText().toString().trim().length() > 0) {
                // Since the length is trimmed and must exceed 2, a last name needs at least 3
                // characters; a two-letter name such as "Li" is rejected.
                if (et_last_name.getText().toString().trim().length() > 2){
                    if (et_username != null && et_username.getText().toString().trim().length() > 0) {
                        // More than 3 trimmed characters are needed, so a username needs at least
                        // 4.
                        if (et_username.getText().toString().trim().length() > 3){
                            if (et_shop_name != null && et_shop_name.getText().toString().trim().length() > 0) {
                                if (et_shop_name.getText().toString().trim().length() > 2){
                                    if (et_mobile != null && et_mobile.getText().toString().trim().length() > 0) {
                                        // The exact length check runs before the regex, so an
                                        // 11-digit number fails here with the same message as a
                                        // wrong first digit.
                                        if (et_mobile.getText().toString().trim().length() == 10){
                                            if (et_mobile.getText().toString().trim().matches(regexStrFor10DigitMobile)) {
                                                if (et_email != null && et_email.getText().toString().trim().length() > 0) {
                                                    // Uses the platform's EMAIL_ADDRESS pattern on the
                                                    // trimmed text.
                                                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
                                                        // With no radio button checked the id is -1,
                                                        // findViewById finds nothing, and the null check
                                                        // sends the flow to the "select sex" toast;
                                                        // otherwise the button's label becomes sex.
                                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                                        RadioButton radioButton = (RadioButton) findViewById(selectedId);
                                                        if (radioButton != null && radioButton.getText().toString().trim().length() > 0) {
                                                            sex=radioButton.getText().toString().trim();
                                                            if (tv_dob != null && tv_dob.getText().toString().trim().length() > 0) {


                                                                // The correspondence checks repeat those in
                                                                // is_validate_address.
                                                                if (state != null && state.length() > 0) {
                                                                    if (city != null && city.length() > 0) {
                                                                        if (et_corr_address != null && et_corr_address.getText().toString().trim().length() > 0) {
                                                                            if (et_landmark != null && et_landmark.getText().toString().trim().length() > 0) {
                                                                                if (et_pincode != null && et_pincode.getText().toString().trim().length() > 0) {
                                                                                    if (pin_list.contains(et_pincode.getText().toString().trim())) {
                                                                                        // state1 and city1 come from the permanent spinners
                                                                                        // or from the checkbox copy.
                                                                                        if (state1 != null && state1.length() > 0) {
                                                                                            if (city1 != null && city1.length() > 0) {
                                                                                                if (et_permanet_address != null && et_permanet_address.getText().toString().trim().length() > 0) {
                                                                                                    if (et_landmark1 != null && et_landmark1.getText().toString().trim().length() > 0) {
                                                                                                        if (et_pincode1 != null && et_pincode1.getText().toString().trim().length() > 0) {
                                                                                                            // The permanent pin code is checked against
                                                                                                            // pin_list1, which is loaded for state1 or copied
                                                                                                            // from pin_list by the checkbox.
                                                                                                            if (pin_list1.contains(et_pincode1.getText().toString().trim())) {
                                                                                                                // The alternate number is optional; if given it must have 9 to 11 characters
                                                                                                                if (et_alternate_mobile != null && et_alternate_mobile.getText().toString().length() > 0 && (et_alternate_mobile.getText().toString().length() <= 8 || et_alternate_mobile.getText().toString().length() >= 12)) {
                                                                                                                    MyUtils.getInstance().showToast(this, "Please enter valid alternate mobile number");
                                                                                                                    return false;
                                                                                                                }
                                                                                                                return true;
                                                                                                            }
                                                                                                            else {
                                                                                                                MyUtils.getInstance().showToast(this, "Please enter valid  permanent pin code");
                                                                                                                return false;
                                                                                                            }
                                                                                                        } else {
                                                                                                            MyUtils.getInstance().showToast(this, "Please enter permanent pin code");
                                                                                                            return false;
                                                                                                        }
                                                                                                    } else {
                                                                                                        MyUtils.getInstance().showToast(this, "Please enter permanent landmark");
                                                                                                        return false;
                                                                                                    }
                                                                                                } else {
                                                                                                    MyUtils.getInstance().showToast(this, "Please enter permanent address");
                                                                                                    return false;
                                                                                                }
                                                                                            } else {
                                                                                                MyUtils.getInstance().showToast(this, "Select permanent city");
                                                                                                return false;
                                                                                            }
                                                                                        } else {
                                                                                            MyUtils.getInstance().showToast(this, "Select permanent state");
                                                                                            return false;
                                                                                        }
                                                                                    } else {
                                                                                        MyUtils.getInstance().showToast(this, "Please enter valid correspondence pin code");
                                                                                        return false;
                                                                                    }
                                                                                } else {
                                                                                    MyUtils.getInstance().showToast(this, "Please enter correspondence pin code");
                                                                                    return false;
                                                                                }
                                                                            } else {
                                                                                MyUtils.getInstance().showToast(this, "Please enter landmark");
                                                                                return false;
                                                                            }
                                                                        } else {
                                                                            MyUtils.getInstance().showToast(this, "Please enter correspondence address");
                                                                            return false;
                                                                        }
                                                                    } else {
                                                                        MyUtils.getInstance().showToast(this, "Select a correspondence city");
                                                                        return false;
                                                                    }
                                                                } else {
                                                                    MyUtils.getInstance().showToast(this, "Select a correspondence state");
                                                                    return false;
                                                                }

                                                            } else {
                                                                MyUtils.getInstance().showToast(this, "Please enter dob");
                                                                return false;
                                                            }
                                                        } else {
                                                            MyUtils.getInstance().showToast(this, "Please select sex");
                                                            return false;
                                                        }
                                                    } else {
                                                        MyUtils.getInstance().showToast(this, "Email id is not valid");
                                                        return false;
                                                    }
                                                } else {
                                                    MyUtils.getInstance().showToast(this, "Please enter email id");
                                                    return false;
                                                }
                                            }
                                            else {
                                                MyUtils.getInstance().showToast(this, "Mobile number is not valid");
                                                return false;
                                            }
                                        } else {
                                            MyUtils.getInstance().showToast(this, "Mobile number is not valid");
                                            return false;
                                        }
                                    } else {
                                        MyUtils.getInstance().showToast(this, "Please enter mobile number");
                                        return false;
                                    }
                                } else {
                                    MyUtils.getInstance().showToast(this, "Shop name should have at least 3 characters");
                                    return false;
                                }
                            } else {
                                MyUtils.getInstance().showToast(this, "Please enter your shop name");
                                return false;
                            }
                        }
                        else{
                            MyUtils.getInstance().showToast(this, "User name should have at least 4 characters");
                            return false;
                        }
                     }else {
                        MyUtils.getInstance().showToast(this, "Please enter username");
                        return false;
                    }
                }else{
                    MyUtils.getInstance().showToast(this, "Last name should have at least 3 characters");
                    return false;
                }
            } else {
                MyUtils.getInstance().showToast(this, "Please enter your last name");
                return false;
            }
        } else {
            MyUtils.getInstance().showToast(this, "Please enter your first name");
            return false;
        }
    }

    /**
     * Builds the payload for the next screen: correspondence fields use plain keys and permanent
     * fields use keys ending in 1; an unset state, city or sex is sent as "null", and a failure
     * while building returns an empty string.
     */
    private String getJson() {
        String data = "";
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
            jsonObject.put("sex","" +sex);
            jsonObject.put("dob","" +tv_dob.getText().toString().trim());

            jsonObject.put("state1", "" + state1);
            jsonObject.put("city1", "" + city1);
            // Writing the same key again replaces the earlier value, so the payload has a single
            // permanent_address entry.
            jsonObject.put("permanent_address", "" + et_permanet_address.getText().toString().trim());
            jsonObject.put("landmark1", "" + et_landmark1.getText().toString().trim());
            jsonObject.put("pin_code1", "" + et_pincode1.getText().toString().trim());


            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Final confirmation before moving on; setCancelable(false) means the user has to press Yes or
     * No.
     */
    private void buildEnsureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please ensure that you have entered a valid email id and mobile number")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retailers go through the server username check, and the next screen
                        // opens from onSuccess; other user types skip the check and go straight to
                        // EmployeeRegistration2 with the same extras.
                        if (userType.equalsIgnoreCase("Retailer"))
                            hitServerForUserExistence();
                        else {
                            Intent intent;
                            if (userType.equalsIgnoreCase("Retailer"))
                                intent = new Intent(RetailerNewRegistration.this, RetailerNewRegistartion2.class);
                            else
                                intent = new Intent(RetailerNewRegistration.this, EmployeeRegistration2.class);
                            intent.putExtra("userType",""+userType);
                            intent.putExtra("data", getJson());
                            startActivity(intent);
                        }
                        // The dialog closes right away, before any server response arrives.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the lower-cased username so the check does not depend on the letter case typed; the
     * response comes back tagged Request_type2. When offline nothing is sent and no toast is
     * shown.
     */
    private void hitServerForUserExistence() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_name","" +et_username.getText().toString().trim().toLowerCase());
            }catch(Exception e){
                e.printStackTrace();
            }
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.user_already_exists, jsonObject.toString(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

}
