/*
 * Lets a user correct the stored details of one pending customer and send them back to a server.
 * onCreate binds the form, fills it from the PendingCustomerInfo passed in the launching intent
 * under "object", and wires the brand and model spinners so that the free-text fields appear only
 * when needed. On submit, the brand and model strings are worked out from whichever of the spinner
 * or text field is showing, and checkValid runs. Only if it passes is a BasicInfoAsyncTask
 * started, which posts the form as JSON and, when the reply says "yes", reopens
 * PendingCustomerDetailInvoice.
 */
package com.jaltara.aunretailer;

import Classes.PendingCustomerInfo;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.Fragments.DatePickerFragment;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditDetail extends AppCompatActivity {

    private EditText mName;
    private EditText mEmailId;
    private EditText mMobile;
    private EditText mModel;
    private EditText mImei;
    private EditText mInvoiceNo;
    private EditText mInvoiceDate;
    private EditText mInvoiceAmt;
    private EditText mAddress;
    private EditText mLandMark;
    private EditText mCity;
    private EditText mPincode;
    private AutoCompleteTextView mState;

    private Button mSubmitButton;
    /**
     * brandNameSpinner decides which of otherBrandName, modelNameSpinner and mModel are visible,
     * and that visibility later drives both validation and what gets submitted.
     */
    Spinner brandNameSpinner, modelNameSpinner;

    EditText otherBrandName;
    private TextView leftTimeTextView;

    /**
     * The record being edited, read from the intent in onCreate; its user id is also sent by
     * BasicInfoAsyncTask.
     */
    private PendingCustomerInfo pendingCustomerInfo;

    /**
     * State names that validState compares typed text against; also the source of the state
     * field's suggestions.
     */
    String[] mStatesArray;

    int day, month, year;

    /**
     * Receives the date picked in the dialog opened by showDatePicker and writes it into
     * mInvoiceDate.
     */
    DatePickerDialog.OnDateSetListener dateListener_Invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit_detail);

        leftTimeTextView = (TextView) findViewById(R.id.time_info_textview);
        mName            = (EditText)findViewById(R.id.name_editText);
        mEmailId         = (EditText)findViewById(R.id.email_editText) ;
        mMobile          = (EditText)findViewById(R.id.mobile_editText) ;
        mModel           = (EditText)findViewById(R.id.model_editText) ;
        brandNameSpinner   = (Spinner) findViewById(R.id.reg_brand_name);
        modelNameSpinner   = (Spinner) findViewById(R.id.other_model_spinner);
        otherBrandName     = (EditText) findViewById(R.id.other_brand_name);
        mImei            = (EditText)findViewById(R.id.imei_editText) ;
        mInvoiceNo       = (EditText)findViewById(R.id.invoice_no_editText);
        mInvoiceDate     = (EditText)findViewById(R.id.invoice_date_editText);
        mInvoiceAmt      = (EditText)findViewById(R.id.invoice_amt_editText);
        mAddress         = (EditText)findViewById(R.id.address_editText) ;
        mLandMark        = (EditText)findViewById(R.id.landmark_editText);
        mCity            = (EditText)findViewById(R.id.city_editText) ;
        mPincode         = (EditText)findViewById(R.id.pincode_editText) ;
        mState           = (AutoCompleteTextView)findViewById(R.id.state_autoText);
        // Adds sentence capitalisation, so the first typed letter of a state name is upper case.
        mState.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        mSubmitButton    = (Button)findViewById(R.id.submit_button);

        // This listener also runs for selections made in code, such as those from setBrandModel,
        // so the visibility rules below are the final word once it fires.
        brandNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Any entry whose text is "other", ignoring case, reveals the free-text brand
                // field; every other entry hides it.
                if(brandNameSpinner.getSelectedItem().toString().equalsIgnoreCase("other")){
                    otherBrandName.setVisibility(View.VISIBLE);
                }else {
                    otherBrandName.setVisibility(View.GONE);
                }

                // For "apple" the model comes from the Apple model spinner and the free-text model
                // box is hidden; for any other brand the spinner is hidden and the model is typed.
                if(brandNameSpinner.getSelectedItem().toString().equalsIgnoreCase("apple")){
                    modelNameSpinner.setVisibility(View.VISIBLE);
                    mModel.setVisibility(View.GONE);
                }else {
                    modelNameSpinner.setVisibility(View.GONE);
                    mModel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        modelNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Choosing "other" in the Apple model list shows the free-text model box again so
                // an unlisted model can be typed.
                if(modelNameSpinner.getSelectedItem().toString().equalsIgnoreCase("other")){
                    mModel.setVisibility(View.VISIBLE);
                }else {
                    mModel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Get current date by calender
        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

       // The invoice date is filled only through the picker dialog opened here.
       mInvoiceDate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showDatePicker();
           }
       });


        // Attach Date Set Listener for Invoice Date Picker
        dateListener_Invoice = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar myAlarmDate = Calendar.getInstance();
                myAlarmDate.set(year, monthOfYear, dayOfMonth);
                // Builds day-month-year with no zero padding, and adds 1 to Calendar.MONTH because
                // it counts from 0; day 5 with monthOfYear 2 gives "5-3-" followed by the year.
                mInvoiceDate.setText(String.valueOf(myAlarmDate.get(Calendar.DATE)) + "-" + (String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)) + "-" + String.valueOf(myAlarmDate.get(Calendar.YEAR)));
            }

        };

        // Getting the array of states from strings.xml
        mStatesArray = getResources().getStringArray(R.array.states_array_auto);
        // Create array adapter and set it to autotextview
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mStatesArray);
        mState.setAdapter(adapter);

        // The launching intent must carry a PendingCustomerInfo under "object"; every setText
        // below reads from it.
        pendingCustomerInfo = (PendingCustomerInfo) getIntent().getSerializableExtra("object");

        mName.setText(pendingCustomerInfo.getCustomerName());
        mEmailId.setText(pendingCustomerInfo.getEmailId());
        mMobile.setText(pendingCustomerInfo.getMobileNo());
        // Run after both spinner listeners are attached, so the selections it makes also go
        // through them.
        setBrandModel(pendingCustomerInfo, brandNameSpinner, modelNameSpinner, mModel, otherBrandName);
        mImei.setText(pendingCustomerInfo.getImei());
        mInvoiceNo.setText(pendingCustomerInfo.getInvoiceNo());
        mInvoiceDate.setText(pendingCustomerInfo.getInvoiceDate());
        mInvoiceAmt.setText(pendingCustomerInfo.getInvoiceAmount());
        mAddress.setText(pendingCustomerInfo.getAddress());
        mLandMark.setText(pendingCustomerInfo.getLandmark());
        mCity.setText(pendingCustomerInfo.getCity());
        mState.setText(pendingCustomerInfo.getState());
        mPincode.setText(pendingCustomerInfo.getPincode());

        leftTimeTextView.setText(pendingCustomerInfo.getTimeAgo());

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mBrandString;
                String mModelString;

                // The brand comes from the spinner unless the "other" text field is showing, in
                // which case the typed text is used.
                if(otherBrandName.getVisibility() != View.VISIBLE) {
                    String brandName = brandNameSpinner.getSelectedItem().toString();
                    // Any spinner entry containing "Samsung" is sent as just "Samsung".
                    if(brandName.contains("Samsung")){
                        mBrandString = "Samsung";
                    }else
                        mBrandString = brandName;
                }else {
                    mBrandString = otherBrandName.getText().toString();
                }

                // 0 is the value of View.VISIBLE, so this branch runs when the Apple model spinner
                // is showing.
                if(modelNameSpinner.getVisibility() == 0) {
                    String modelName = modelNameSpinner.getSelectedItem().toString();
                    // A listed Apple model is sent as is; "other" falls back to the typed model
                    // text.
                    if (!modelName.equalsIgnoreCase("other")) {
                        mModelString = modelNameSpinner.getSelectedItem().toString();
                    } else {
                        mModelString = mModel.getText().toString();
                    }
                }else
                    mModelString = mModel.getText().toString();

                // The strings are read from the form now, on the UI thread, and handed to the task
                // so the background thread never touches the views.
                if (checkValid())
                    new BasicInfoAsyncTask(CustomerEditDetail.this, mName.getText().toString(), mEmailId.getText().toString(), mMobile.getText().toString(), mModelString, mBrandString, mImei.getText().toString(), mInvoiceNo.getText().toString(), mInvoiceDate.getText().toString(), mInvoiceAmt.getText().toString(), mAddress.getText().toString(), mLandMark.getText().toString(), mCity.getText().toString(), mPincode.getText().toString(), mState.getText().toString()).execute();
            }
        });
    }

    /**
     * Moves the stored brand and model into the form. If the brand is found in brand_names, that
     * entry is selected. Otherwise the last entry is selected and the stored brand is put in the
     * free-text brand field. For "Apple" the same lookup runs against model_names_apple, falling
     * back to its last entry plus the typed model box. For any other brand, the model goes
     * straight into the text box.
     */
    private void setBrandModel(PendingCustomerInfo pendingCustomerInfo, Spinner brandNameSpinner, Spinner modelNameSpinner, EditText mModel, EditText otherBrandName) {

        String brandName = pendingCustomerInfo.getBrand();
        String modelName = pendingCustomerInfo.getModel();

        String[] brandsArray = getResources().getStringArray(R.array.brand_names);
        // Utils.getIndexFromArray returns -1 when the name is not in the array; that value picks
        // the fallback branch below.
        int brandIndex = Utils.getIndexFromArray(brandName, brandsArray);

        if(brandIndex!=-1)
            brandNameSpinner.setSelection(brandIndex);
        else {
            brandNameSpinner.setSelection(brandsArray.length - 1);
            otherBrandName.setVisibility(View.VISIBLE);
            otherBrandName.setText(brandName);
        }

        String[] modelArrayApple = getResources().getStringArray(R.array.model_names_apple);

        // Case-sensitive match here, unlike the case-insensitive "apple" test in the spinner
        // listener.
        if(brandName.equals("Apple")){
            int modelIndex = Utils.getIndexFromArray(modelName, modelArrayApple);
            if(modelIndex!=-1)
                modelNameSpinner.setSelection(modelIndex);
            else {
                modelNameSpinner.setSelection(modelArrayApple.length - 1);
                mModel.setVisibility(View.VISIBLE);
                mModel.setText(modelName);
            }
        }else {
            modelNameSpinner.setVisibility(View.GONE);
            mModel.setVisibility(View.VISIBLE);
            mModel.setText(modelName);
        }
    }

    //  Show Date Picker
    private void showDatePicker() {
        // Opens the picker on today's date each time, not on the date already in the field.
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */


        date.setCallBack(dateListener_Invoice);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Method to validate that text entered in AutoCompleteTextView is accurate or not
     * @param state String to validate
     * @return boolean value about the validity
     */
    private boolean validState(String state) {
        // Accepts the text only if it equals one of mStatesArray ignoring case, so partial names
        // or extra spaces fail.
        for(int i = 0; i < mStatesArray.length; i++) {
            if(mStatesArray[i].equalsIgnoreCase(state))
                return true;
        }
        return false;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking that field with an
     * error and focusing it. Returns true only when every check passes; each failing branch falls
     * through to the final return false. Earlier fields have their error cleared as they pass, so
     * a field fixed since the last attempt loses its old message.
     */
    public boolean checkValid() {
        // Ten digits with the first digit 7, 8 or 9; a ten-digit string starting with 6, or a
        // nine-digit one, fails.
        String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";

        if (mName.getText().toString().isEmpty()) {
            mName.setError("Please enter Name");
            mName.requestFocus();
        }
        else {
            mName.setError(null);
            if (!Patterns.EMAIL_ADDRESS.matcher(mEmailId.getText().toString()).matches()) {
                mEmailId.setError("Please enter valid Email");
                mEmailId.requestFocus();
            }
            else {
                mEmailId.setError(null);
                if (mMobile.getText().toString().isEmpty()) {
                    mMobile.setError("Please enter Mobile No.");
                    mMobile.requestFocus();
                }
                else {
                    mMobile.setError(null);
                    if (!mMobile.getText().toString().matches(regexStrFor10DigitMobile)) {
                        mMobile.setError("Please enter valid Phone No.");
                        mMobile.requestFocus();
                    }
                    else {
                        mMobile.setError(null);
                        // Spinners cannot show setError, so brand and model problems are reported
                        // with a Toast. An entry containing "Select" counts as no choice.
                        if(brandNameSpinner.getSelectedItem().toString().contains("Select"))
                            Toast.makeText(this, "Please select Brand", Toast.LENGTH_SHORT).show();
                        else if(modelNameSpinner.getVisibility() == View.VISIBLE &&
                                modelNameSpinner.getSelectedItem().toString().contains("Select"))
                            Toast.makeText(this, "Please select Model", Toast.LENGTH_SHORT).show();
                        else if(otherBrandName.getVisibility() == View.VISIBLE && otherBrandName.getText().toString().isEmpty()){
                            otherBrandName.setError("Please enter Brand Name");
                            otherBrandName.requestFocus();
                        }else {
                            otherBrandName.setError(null);
                            // An empty model box counts as an error only while it is visible. When
                            // an Apple model is chosen from the spinner the box is hidden, so it
                            // may stay empty.
                            if (mModel.getText().toString().isEmpty() && mModel.getVisibility() == View.VISIBLE) {
                                mModel.setError("Please enter Model Name");
                                mModel.requestFocus();
                            } else {
                                mModel.setError(null);
                                if (mImei.getText().toString().isEmpty()) {
                                    mImei.setError("Please enter IMEI No.");
                                    mImei.requestFocus();
                                } else {
                                    mImei.setError(null);
                                    if (mInvoiceNo.getText().toString().isEmpty()) {
                                        mInvoiceNo.setError("Please enter Invoice No");
                                        mInvoiceNo.requestFocus();
                                    } else {
                                        mInvoiceNo.setError(null);
                                        if (mInvoiceDate.getText().toString().isEmpty()) {
                                            mInvoiceDate.setError("Please enter Invoice date");
                                            mInvoiceDate.requestFocus();
                                        } else {
                                            mInvoiceDate.setError(null);
                                            if (mInvoiceAmt.getText().toString().isEmpty()) {
                                                mInvoiceAmt.setError("Please enter Invoice Amount");
                                                mInvoiceAmt.requestFocus();
                                            } else {
                                                mInvoiceAmt.setError(null);
                                                try {
                                                    // Accepts whole numbers from 1 to 200000 inclusive:
                                                    // "250000" and "0" fail the range, and "1500.50" or
                                                    // "abc" throw NumberFormatException and get the same
                                                    // message. Unlike the other checks, these return
                                                    // false at once.
                                                    if (Integer.parseInt(mInvoiceAmt.getText().toString()) > 200000 || Integer.parseInt(mInvoiceAmt.getText().toString()) < 1) {
                                                        mInvoiceAmt.setError("Please enter vaild Invoice Amount(Not more than 2 lakh)");
                                                        mInvoiceAmt.requestFocus();
                                                        return false;
                                                    } else
                                                        mInvoiceAmt.setError(null);
                                                } catch (NumberFormatException nfe) {
                                                    mInvoiceAmt.setError("Please enter vaild Invoice Amount(Not more than 2 lakh)");
                                                    mInvoiceAmt.requestFocus();
                                                    return false;
                                                }
                                                if (mAddress.getText().toString().isEmpty()) {
                                                    mAddress.setError("Please enter Address");
                                                    mAddress.requestFocus();
                                                } else {
                                                    mAddress.setError(null);
                                                    if (mCity.getText().toString().isEmpty()) {
                                                        mCity.setError("Please enter City");
                                                        mCity.requestFocus();
                                                    } else {
                                                        mCity.setError(null);
                                                        if (mState.getText().toString().isEmpty()) {
                                                            mState.setError("Please enter State");
                                                            mState.requestFocus();
                                                        } else {
                                                            mState.setError(null);
                                                            if (!validState(mState.getText().toString())) {
                                                                mState.setError("Please enter valid State");
                                                                mState.requestFocus();
                                                            } else {
                                                                mState.setError(null);
                                                                // Only the length is checked: exactly six
                                                                // characters, whatever they are.
                                                                if (mPincode.getText().toString().length() != 6) {
                                                                    mPincode.setError("Please enter valid Pincode");
                                                                    mPincode.requestFocus();
                                                                } else {
                                                                    mPincode.setError(null);
                                                                    return true;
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
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Inner class, so it can call startActivity and finish on the activity and read its
     * pendingCustomerInfo. Shows a blocking progress dialog, posts the form as JSON on a
     * background thread, then acts on the server's reply back on the UI thread.
     */
    class BasicInfoAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Reply body collected by doInBackground; it stays empty if the request fails before any
         * line is read.
         */
        String response = "";
        ProgressDialog dialog;
        /**
         * Used for the progress dialog, the result Toast and the Intent; the activity passes
         * itself.
         */
        Context context;

        private String mName;
        private String mEmailId;
        private String mMobile;
        private String mModel;
        private String mBrand;
        private String mImei;
        private String mInvoiceNo;
        private String mInvoiceDate;
        private String mInvoiceAmt;
        private String mAddress;
        private String mLandMark;
        private String mCity;
        private String mPincode;
        private String mState;

        public BasicInfoAsyncTask(Context context, String mName, String mEmailId, String mMobile,
                                  String mModel, String mBrand, String mImei, String mInvoiceNo,
                                  String mInvoiceDate, String mInvoiceAmt, String mAddress,
                                  String mLandMark, String mCity, String mPincode, String mState) {

            this.context      = context;
            this.mName        = mName;
            this.mEmailId     = mEmailId;
            this.mMobile      = mMobile;
            this.mModel       = mModel;
            this.mBrand       = mBrand;
            this.mImei        = mImei;
            this.mInvoiceNo   = mInvoiceNo;
            this.mInvoiceDate = mInvoiceDate;
            this.mInvoiceAmt  = mInvoiceAmt;
            this.mAddress     = mAddress;
            this.mLandMark    = mLandMark;
            this.mCity        = mCity;
            this.mPincode     = mPincode;
            this.mState       = mState;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(this.context);
            if (dialog != null){
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.setMessage("Sending...");
                dialog.show();
            }

        }

        @Override
        protected String doInBackground(Void... params) {

            // Target endpoint taken from Utils; the body is sent with POST.
            String Url = Utils.edit_customer_basic_info_URI;
            HttpURLConnection conn = null;

            try {
                URL url = new URL(Url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The connection is opened before the body is built; the request is actually sent
                // when the output stream below is written.
                conn.connect();

                JSONObject json = new JSONObject();

                // The user id comes from the record being edited, not from the form, so it is sent
                // unchanged.
                json.put("userId",pendingCustomerInfo.getUserId());
                json.put("name", mName);
                json.put("email", mEmailId);
                json.put("mobile", mMobile);
                json.put("brand", mBrand);
                json.put("model", mModel);
                json.put("imei", mImei);
                json.put("invoice_no", mInvoiceNo);
                json.put("invoice_date", mInvoiceDate);
                json.put("invoice_amt", mInvoiceAmt);
                json.put("address", mAddress);
                json.put("landmark", mLandMark);
                json.put("city", mCity);
                json.put("state", mState);
                json.put("pincode", mPincode);

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(json.toString());
                writer.flush();
                // Closing the writer also closes the connection's output stream, which finishes
                // the request body before the reply is read.
                writer.close();

                Scanner inStream = new Scanner(conn.getInputStream());

                // Lines are joined with no separator, which makes no difference to a JSON reply.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                inStream.close();
                Log.d("response...", response);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On any caught exception the method still returns whatever was read into
                // response, which may be an empty string.
                Log.i("error ", e.toString());
            }catch (JSONException e) {
                e.printStackTrace();
                Log.i("error ", e.toString());
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (conn != null)
                    conn.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();

            try {
                // An empty or non-JSON result throws JSONException here, which is caught below, so
                // no Toast is shown and the form stays open.
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string for a missing key, so a reply without
                // "response" is treated as not "yes".
                String response = jsonObject.optString("response");
                String msg = jsonObject.optString("msg");
                // The server's "msg" is shown whether or not the update succeeded.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                if(response.equalsIgnoreCase("yes")){
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PendingCustomerDetailInvoice in
                    // the back stack, removing the activities above it. finish() also closes this
                    // form so Back does not return to it.
                    startActivity(new Intent(context, PendingCustomerDetailInvoice.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
