/*
 * Collects customer, device, invoice and address details on one form, checks them, saves them as a
 * single JSON string in shared preferences and then opens PackageAddOn. onCreate binds the views
 * and wires the listeners. When Utils.retailerId is empty it also runs DoPOST_Salesperson, which
 * fetches a CSA/promoter list that updateInLayout loads into csaSpinner. The brand and model
 * spinner listeners switch which free-text fields are visible, and both checkValid and saveValues
 * read those visibilities, so the fields that are required and sent follow the current selections.
 * Register calls checkValid first and calls saveValues only when every check passes.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.InputStream;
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
 * Holds the form widgets as fields so that listeners, checkValid and saveValues all read the same
 * views that onCreate bound.
 */
public class PickupDropActivity extends Activity {
    EditText invNo, invAmt, invDate, promocode, address, model, landmark, pincode, city, regEmail, regFirstName, regLastName, regPhoneNo;
    EditText regImei, otherBrandName;
    Spinner brandNameSpinner, modelNameSpinner, csaSpinner, state;
    Button btnRegister;
    SharedPreferences sp;
    /**
     * Today's day, month and year, captured in onCreate; onCreateDialog uses them as the start
     * date of its picker.
     */
    int y, m, d;
    Uri fileUri;
    String toastText = "";
    TextWatcher txtwt = null;
    /**
     * Built by setDatePicker at the end of onCreate and shown when the invoice date field is
     * tapped.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Used only by the dialog that onCreateDialog builds for id 0.
     */
    DatePickerDialog.OnDateSetListener invDateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_drop);
        // Shares the "user_shared" file with DoPOST_Salesperson, which reads "AuthUser" and
        // "UserType" from it.
        sp = getSharedPreferences("user_shared", 0);

        regFirstName = (EditText) findViewById(R.id.reg_first_name);
        regLastName = (EditText) findViewById(R.id.reg_last_name);
        regEmail = (EditText) findViewById(R.id.reg_email);
        regPhoneNo = (EditText) findViewById(R.id.reg_phone_no);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        regImei = (EditText) findViewById(R.id.reg_imei);

        brandNameSpinner = (Spinner) findViewById(R.id.reg_brand_name);
        modelNameSpinner = (Spinner) findViewById(R.id.other_model_spinner);
        otherBrandName = (EditText) findViewById(R.id.other_brand_name);
        model = (EditText) findViewById(R.id.reg_model);
        invNo = (EditText) findViewById(R.id.reg_invoice_no);
        invAmt = (EditText) findViewById(R.id.reg_invoice_amt);
        invDate = (EditText) findViewById(R.id.reg_invoice_date);
        promocode = (EditText) findViewById(R.id.reg_promocode);
        address = (EditText) findViewById(R.id.reg_address);
        landmark = (EditText) findViewById(R.id.reg_landmark);
        pincode = (EditText) findViewById(R.id.reg_pincode);
        city = (EditText) findViewById(R.id.reg_city);
        state = (Spinner) findViewById(R.id.spinner_states);
        csaSpinner = (Spinner) findViewById(R.id.csa_spinner);


        // The month from Calendar is 0-based, so m holds 0 to 11, matching what DatePickerDialog
        // expects.
        Calendar c = Calendar.getInstance();
        d = c.get(Calendar.DAY_OF_MONTH);
        m = c.get(Calendar.MONTH);
        y = c.get(Calendar.YEAR);

        // With no retailer id, the CSA list is fetched from the server to fill csaSpinner. With
        // one, the picker is hidden, and saveValues sends "AuthUser" as the csa instead.
        if (Utils.retailerId == null || Utils.retailerId.length() <= 0) {
            new DoPOST_Salesperson().execute();
        } else {
            csaSpinner.setVisibility(View.GONE);
        }

        // In laptop mode the brand spinner is hidden, so checkValid skips the brand selection
        // check and instead requires the now visible free-text brand.
        if (Utils.is_laptop) {
            regImei.setHint("Serial Number");
            brandNameSpinner.setVisibility(View.GONE);
            otherBrandName.setVisibility(View.VISIBLE);
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // checkValid flags the first bad field itself, so a failed check just leaves the
                // user on the form.
                if (checkValid()) {

                    // saveValues must run before the next screen starts, so that the stored JSON
                    // is already written.
                    saveValues();
                    startActivity(new Intent(PickupDropActivity.this, PackageAddOn.class));
                }
            }
        });

        invDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers taps that arrive before setDatePicker has run.
                if (fromDatePickerDialog != null) {
                    fromDatePickerDialog.show();
                }
            }
        });

        invDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar myAlarmDate = Calendar.getInstance();

                myAlarmDate.set(year, monthOfYear, dayOfMonth);
                // monthOfYear is 0-based, so 1 is added, and no zero padding is applied. Day 5
                // with month index 2 prints as "5-3-" followed by the year.
                invDate.setText(String.valueOf(myAlarmDate.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1) + "-" + String.valueOf(myAlarmDate.get(Calendar.YEAR)));
            }

        };

        brandNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The comparison is case-insensitive, so "Other" or "OTHER" also reveals the
                // free-text brand field.
                if (brandNameSpinner.getSelectedItem().toString().equalsIgnoreCase("other")) {
                    otherBrandName.setVisibility(View.VISIBLE);
                } else {
                    otherBrandName.setVisibility(View.GONE);
                }

                // Apple gets a model spinner, and the free-text model is hidden unless that
                // spinner later selects "other".
                if (brandNameSpinner.getSelectedItem().toString().equalsIgnoreCase("apple")) {
                    modelNameSpinner.setVisibility(View.VISIBLE);
                    model.setVisibility(View.GONE);
                } else {
                    modelNameSpinner.setVisibility(View.GONE);
                    model.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        modelNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only the "other" model choice needs typed text, so the model field is hidden for
                // every other model.
                if (modelNameSpinner.getSelectedItem().toString().equalsIgnoreCase("other")) {
                    model.setVisibility(View.VISIBLE);
                } else {
                    model.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        txtwt = new TextWatcher() {

            @Override
            public void afterTextChanged(
                    Editable s) {

                // Runs after each edit. Empty text clears the error. Text that parses but is below
                // 0 or above 200000 is flagged; for example, "250000" is flagged and "150000" is
                // not.
                if (!invAmt.getText().toString().isEmpty()) {
                    try {
                        if (Integer.parseInt(invAmt.getText().toString()) < 0 || Integer.parseInt(invAmt.getText().toString()) > 200000) {
                            invAmt.setError("please enter valid amount (not more than 1 lakh)");
                        }
                    } catch (NumberFormatException e) {
                        invAmt.setError("please enter vaild digits");
                        invAmt.requestFocus();
                    }
                } else {
                    invAmt.setError(null);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The watcher is detached while the error is cleared and then reattached.
                // onTextChanged runs before afterTextChanged, so a stale error is removed before
                // the amount is checked again.
                invAmt.removeTextChangedListener(this);
                if (s.length() != 0) {
                    invAmt.setError(null);
                }
                invAmt.addTextChangedListener(this);

            }

        };
        invAmt.addTextChangedListener(txtwt);
        setDatePicker();
    }

    /**
     * Builds the invoice date picker so that it opens on today and allows only today and the nine
     * days before it.
     */
    private void setDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // The chosen day is turned into millis and formatted by MyUtils, a different
                // format from the one invDateListener writes.
                invDate.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        try {
            Calendar prevCalender = Calendar.getInstance();
            // The maximum is set before the calendar is moved back, so it stays at the current
            // moment.
            fromDatePickerDialog.getDatePicker().setMaxDate(prevCalender.getTimeInMillis());
            // Moving back 9 days gives a lower bound that, with today, spans ten selectable days.
            prevCalender.add(Calendar.DATE, -9);
            fromDatePickerDialog.getDatePicker().setMinDate(prevCalender.getTimeInMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds one JSON object from the form and stores it under "info" in the "CustomerDetails"
     * preferences, replacing any earlier value.
     */
    private void saveValues() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("last_name", regLastName.getText().toString());
            jsonObject.put("first_name", regFirstName.getText().toString());
            jsonObject.put("email", regEmail.getText().toString());
            jsonObject.put("mobile", regPhoneNo.getText().toString());
            // The retailer falls back to the logged-in "AuthUser" when no retailer id is set, or
            // to an empty string if that key is missing too.
            if (Utils.retailerId == null || Utils.retailerId.length() <= 0) {
                jsonObject.put("retailer", sp.getString("AuthUser", ""));
            } else {
                jsonObject.put("retailer", Utils.retailerId);
            }
            // A visible free-text brand field, whether from the "other" choice or laptop mode,
            // takes priority over the spinner.
            if (otherBrandName.getVisibility() != View.VISIBLE) {
                String brandName = brandNameSpinner.getSelectedItem().toString();
                // Any spinner entry containing "Samsung" is sent as plain "Samsung". The match is
                // case-sensitive.
                if (brandName.contains("Samsung")) {
                    jsonObject.put("brand", "Samsung");
                } else {
                    jsonObject.put("brand", brandName);
                }
            } else {
                jsonObject.put("brand", otherBrandName.getText().toString());
            }
            // The model spinner is visible only for Apple; its "other" choice sends the typed
            // model instead.
            if (modelNameSpinner.getVisibility() == View.VISIBLE) {

                if (!modelNameSpinner.getSelectedItem().toString().equalsIgnoreCase("other"))
                    jsonObject.put("model", modelNameSpinner.getSelectedItem().toString());
                else
                    jsonObject.put("model", model.getText().toString());
            } else {
                jsonObject.put("model", model.getText().toString());
            }
            // When no retailer id is set and the CSA spinner is hidden, the "csa" key is left out
            // of the JSON entirely.
            if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
                jsonObject.put("csa", sp.getString("AuthUser", ""));
            } else {
                if (csaSpinner.getVisibility() == View.VISIBLE) {
                    jsonObject.put("csa", csaSpinner.getSelectedItem().toString());
                }
            }
            jsonObject.put("invoice_no", invNo.getText().toString());
            jsonObject.put("invoice_amt", invAmt.getText().toString());
            jsonObject.put("invoice_date", invDate.getText().toString());
            jsonObject.put("imei", regImei.getText().toString());
            jsonObject.put("address", address.getText().toString());
            jsonObject.put("city", city.getText().toString());
            jsonObject.put("pincode", pincode.getText().toString());
            jsonObject.put("pcode", promocode.getText().toString());
            jsonObject.put("landmark", landmark.getText().toString());
            jsonObject.put("state", state.getSelectedItem().toString());
            // These flags, the sku and the insurance company are fixed values rather than form
            // input; only the sku depends on laptop mode.
            jsonObject.put("is_insurance", true);
            jsonObject.put("is_pickup", true);

            if (Utils.is_laptop) {
                jsonObject.put("sku", "LapCare");
            } else {
                jsonObject.put("sku", "US");
            }
            jsonObject.put("insurance_company", "HDFC");


            SharedPreferences sharedPreferences = getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE);
            // commit writes synchronously, so the data is on disk before the caller starts the
            // next activity.
            sharedPreferences.edit().putString("info", jsonObject.toString()).commit();

        } catch (JSONException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the user's id and type to the sales person endpoint and, on a "yes" response, hands
     * the returned CSA names to updateInLayout.
     */
    public class DoPOST_Salesperson extends AsyncTask<String, Void, Boolean> {
        /**
         * Shadows the activity's toastText and carries either the server's "msg" or a connection
         * error message to onPostExecute.
         */
        String toastText = "";
        ProgressDialog dialog2;
        JSONArray csaJSONArray;

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                JSONObject jsonObject = new JSONObject();
                // A local sp that reads the same "user_shared" file as the activity's sp field.
                SharedPreferences sp = getSharedPreferences("user_shared", 0);
                jsonObject.put("userId", sp.getString("AuthUser", ""));
                jsonObject.put("userType", sp.getString("UserType", ""));

                // 1. create HttpClient
                HttpParams httpParameters = new BasicHttpParams();
                // The connect and read timeouts are each 60000 ms, so a stalled server can keep
                // the dialog up for about a minute per phase.
                int timeoutConnection = 60000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 60000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // 2. make POST request to the given URL
                HttpPost httppost = new HttpPost(Utils.multiple_sales_person_URI);


                StringEntity entity = new StringEntity(jsonObject.toString());
                httppost.setEntity(entity);

                // 8. Execute POST request to the given URL
                HttpResponse httpResponse = httpclient.execute(httppost);

                // 9. receive response as inputStream
                InputStream inputStream = httpResponse.getEntity().getContent();
                // 10. convert inputstream to string
                String result = Utils.convertInputStreamToString(inputStream);
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // Stored before the "response" check, so a reply other than "yes" shows the
                    // server's own message in the error dialog.
                    toastText = (String) jsonResponse.get("msg");
                    // Only the exact string "yes" counts as success; any other value falls through
                    // and returns false.
                    if (jsonResponse.get("response").equals("yes")) {
                        csaJSONArray = jsonResponse.getJSONArray("csa");
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastText = "Connection Error!";
                }
            } catch (Exception e) {
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the form stays blocked until the request
            // finishes.
            dialog2 = new ProgressDialog(PickupDropActivity.this);
            dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog2.setMessage("Please wait...");
            dialog2.setCancelable(false);
            dialog2.show();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            // Dismissed before branching, so it closes on success and on failure.
            dialog2.dismiss();
            if (!valid) {
                // Failure shows toastText in a dialog that only an OK press closes; the form stays
                // open after that.
                new AlertDialog.Builder(PickupDropActivity.this).setTitle("Error").setMessage(toastText).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { // do nothing
                            }
                        }).show();
            } else {
                // A JSON error while filling the spinner is only printed, and the spinner keeps
                // its previous adapter.
                if (csaJSONArray != null) {

                    try {
                        updateInLayout(csaJSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing an inline error or
     * a toast for it. It returns true only when every check passes.
     */
    public boolean checkValid() {
        boolean isValid = false;
        // Ten digits, the first from 7 to 9: "9876543210" passes, while "6123456789" and
        // "987654321" fail.
        String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";

        if (regFirstName.getText().toString().isEmpty()) {
            regFirstName.setError("Please enter First Name");
            regFirstName.requestFocus();
        } else {
            regFirstName.setError(null);
            if (regLastName.getText().toString().isEmpty()) {
                regLastName.setError("Please enter Last Name");
                regLastName.requestFocus();
            } else {
                regLastName.setError(null);
                if (!(Patterns.EMAIL_ADDRESS.matcher(regEmail.getText().toString()).matches())) {

                    regEmail.setError("Please enter valid Email");
                    regEmail.requestFocus();

                } else {
                    regEmail.setError(null);
                    if (!(regPhoneNo.getText().toString().matches(regexStrFor10DigitMobile))) {
                        regPhoneNo.setError("Please enter Phone No.");
                        regPhoneNo.requestFocus();
                    } else {
                        regPhoneNo.setError(null);
                        // Spinner entries containing "Select" are treated as placeholders. The
                        // check applies only while the spinner is visible.
                        if (brandNameSpinner.getVisibility() == View.VISIBLE && brandNameSpinner.getSelectedItem().toString().contains("Select")) {
                            Toast.makeText(this, "Please select Brand", Toast.LENGTH_SHORT).show();
                        } else if (modelNameSpinner.getVisibility() == View.VISIBLE && modelNameSpinner.getSelectedItem().toString().contains("Select")) {
                            Toast.makeText(this, "Please select Model", Toast.LENGTH_SHORT).show();
                        } else {
                            if (otherBrandName.getVisibility() == View.VISIBLE && otherBrandName.getText().toString().isEmpty()) {
                                otherBrandName.setError("Please enter Brand Name");
                                otherBrandName.requestFocus();
                            } else {
                                otherBrandName.setError(null);

                                // An empty model fails only while the field is visible; when it is
                                // hidden, the model spinner's selection is used instead.
                                if (model.getText().toString().isEmpty() && model.getVisibility() == View.VISIBLE) {
                                    model.setError("Please enter Model Name");
                                    model.requestFocus();
                                } else {
                                    model.setError(null);
                                    // In laptop mode this field holds the serial number, but the
                                    // error text still asks for an IMEI.
                                    if (regImei.getText().toString().isEmpty()) {

                                        regImei.setError("Please enter IMEI No.");
                                        regImei.requestFocus();
                                    } else {
                                        regImei.setError(null);
                                        if (invNo.getText().toString().isEmpty()) {
                                            invNo.setError("Please enter Invoice No.");
                                            invNo.requestFocus();
                                        } else {
                                            invNo.setError(null);

                                            try {
                                                // Requires a whole number from 0 up to below 200000.
                                                // Non-numeric text is caught below.
                                                if (invAmt.getText().toString().isEmpty() || Integer.parseInt(invAmt.getText().toString()) < 0 || Integer.parseInt(invAmt.getText().toString()) >= 200000) {
                                                    invAmt.setError("Please enter valid Invoice amount");
                                                    invAmt.requestFocus();
                                                } else {
                                                    invAmt.setError(null);
                                                    if (invDate.getText().toString().isEmpty()) {
                                                        // The date field gets an error but no focus request,
                                                        // unlike the other text fields.
                                                        invDate.setError("Please enter Invoice date");
                                                    } else {
                                                        invDate.setError(null);
                                                        if (address.getText().toString().isEmpty()) {
                                                            address.setError("Please enter Address");
                                                            address.requestFocus();
                                                        } else {
                                                            address.setError(null);
                                                            if (state.getSelectedItem().toString().contains("Select")) {
                                                                Toast.makeText(this, "Please select your State", Toast.LENGTH_SHORT).show();
                                                            } else if (city.getText().toString().isEmpty()) {
                                                                city.setError("Please enter City");
                                                                city.requestFocus();
                                                            } else {
                                                                city.setError(null);
                                                                // Only the length is checked here: exactly 6
                                                                // characters.
                                                                if (pincode.getText().toString().length() != 6) {
                                                                    pincode.setError("Please enter valid Pincode");
                                                                    pincode.requestFocus();
                                                                } else {
                                                                    pincode.setError(null);
                                                                    // Position 0 is the "Select CSA/Promotor"
                                                                    // placeholder that updateInLayout puts first.
                                                                    if (csaSpinner.getVisibility() == View.VISIBLE && csaSpinner.getSelectedItemPosition() == 0) {
                                                                        Toast.makeText(getApplicationContext(), "Please select CSA/Promotor", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        isValid = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (NumberFormatException e) {
                                                invAmt.setError("Please enter Number");
                                                invAmt.requestFocus();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog view = null;
        switch (id) {
            case 0:
                view = new DatePickerDialog(this, invDateListener, y, m, d);
                view.getDatePicker().setMaxDate(new Date().getTime());
                break;


        }
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For a non-empty array, the spinner becomes visible with a placeholder first, so entry i from
     * the server sits at position i + 1. For an empty array, the spinner gets an empty adapter and
     * its visibility is left as it was.
     */
    private void updateInLayout(JSONArray csaJSONArray) throws JSONException {

        ArrayList<String> spinnerArray = new ArrayList<String>();
        if (csaJSONArray.length() > 0) {
            csaSpinner.setVisibility(View.VISIBLE);
            spinnerArray.add("Select CSA/Promotor");
            for (int i = 0; i < csaJSONArray.length(); i++) {
                spinnerArray.add(csaJSONArray.getString(i));
            }
        }
        // Creating adapter for spinner
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);

        // Drop down layout style
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        csaSpinner.setAdapter(spinnerArrayAdapter);
    }


}
