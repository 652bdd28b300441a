/*
 * Collects customer, product, invoice and address details for an extended-warranty registration,
 * checks them and posts them to a server as JSON. onCreate reads the chosen plan from the
 * launching Intent's extras (category, product, duration, price_range, payable_amt), binds the
 * views and parses the allowed invoice-amount range. Pressing submit runs checkValid, then asks
 * the user to confirm with a message that names whichever of invoice number, serial number and
 * invoice date are blank. On Proceed, DoPOST builds the body with getJson off the UI thread and
 * posts it. The server's message comes back through the shared toastText field and is shown either
 * as a toast or in a success dialog that opens a dashboard.
 */
package com.jaltara.aunretailer;

import Classes.OtherGadgetsPriceList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import org.json.JSONObject;

/**
 * Screen for the registration form; it keeps every input view as a field so that checkValid and
 * getJson can read them after onCreate has bound them.
 */
public class ExtendedWarrantyOtherForm extends Activity {

    EditText regFirstName, regLastName, regEmail, regPhoneNo;
    private AutoCompleteTextView brandAutoComplete;
    EditText model, invNo, invAmt, invDate, brand, address, promocode, landmark, city, pincode, imeiNo;
    private DatePickerDialog fromDatePickerDialog;
    Spinner manufacturerWarrantySpinner, state;
    Button submitBtn;
    SharedPreferences sp;

    TextView categoryTxt,productTxt,durationTxt,rangeTxt;

    /**
     * Today's date, captured in onCreate and used only to seed the picker built in onCreateDialog.
     */
    int day, month, year;

    static final int DIALOG_ID = 0;
    /**
     * Same list object as OtherGadgetsPriceList.mBrandList. It decides whether the autocomplete or
     * the free-text brand field is shown, and validBrand searches it.
     */
    ArrayList<String> brandList;
    DatePickerDialog.OnDateSetListener invDateListener;
    /**
     * Inclusive bounds for the invoice amount, parsed from the price_range extra; checkValid
     * rejects amounts outside them.
     */
    int lowerRange,uperRange;

    /**
     * Written by DoPOST.doInBackground on the worker thread and read by onPostExecute on the UI
     * thread; it carries the server message or an error text to the user.
     */
    String toastText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extented_warranty_other_form);

        categoryTxt = (TextView)findViewById(R.id.categoryTxt);
        productTxt = (TextView)findViewById(R.id.productTxt);
        durationTxt = (TextView)findViewById(R.id.durationTxt);
        rangeTxt = (TextView)findViewById(R.id.rangeTxt);

        // The preference file's "AuthUser" entry supplies the retailer or csa id that getJson
        // sends.
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);

        regFirstName = (EditText) findViewById(R.id.reg_first_name);
        regLastName = (EditText) findViewById(R.id.reg_last_name);
        regEmail = (EditText) findViewById(R.id.reg_email);
        regPhoneNo = (EditText) findViewById(R.id.reg_phone_no);

        brandAutoComplete = (AutoCompleteTextView) findViewById(R.id.brandAutoComplete);
        // Makes the keyboard capitalise the first letter of the brand. validBrand compares
        // case-insensitively, so the capitalisation does not affect matching.
        brandAutoComplete.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Free-text brand field; it is used only when no brand list is available (see the end of
        // onCreate).
        brand = (EditText) findViewById(R.id.reg_brand_name);

        model = (EditText) findViewById(R.id.reg_model);
        invNo = (EditText) findViewById(R.id.reg_invoice_no);
        invAmt =(EditText) findViewById(R.id.reg_invoice_amt);
        invDate = (EditText) findViewById(R.id.reg_invoice_date);

        manufacturerWarrantySpinner = (Spinner) findViewById(R.id.manufacturer_warranty);
        imeiNo = (EditText)findViewById(R.id.reg_serialNo);

        promocode = (EditText) findViewById(R.id.reg_promocode);

        address = (EditText) findViewById(R.id.reg_address);
        landmark = (EditText) findViewById(R.id.reg_landmark);
        pincode = (EditText) findViewById(R.id.reg_pincode);

        city = (EditText) findViewById(R.id.reg_city);
        state = (Spinner) findViewById(R.id.spinner_states);

        submitBtn = (Button) findViewById(R.id.btnSubmit);

        // Show the selected plan details
        categoryTxt.setText(getIntent().getStringExtra("show_category"));
        productTxt.setText(getIntent().getStringExtra("product"));
        durationTxt.setText(getIntent().getStringExtra("duration"));
        rangeTxt.setText(getIntent().getStringExtra("price_range"));

        // price_range is "lower-upper"
        lowerRange = Integer.parseInt(getIntent().getStringExtra("price_range").substring(0,getIntent().getStringExtra("price_range").indexOf("-")));
        uperRange = Integer.parseInt(getIntent().getStringExtra("price_range").substring(getIntent().getStringExtra("price_range").indexOf("-")+1));

        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // Tapping the invoice-date field opens the picker built in setDatePicker, not the one from
        // onCreateDialog.
        invDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromDatePickerDialog != null) {
                    fromDatePickerDialog.show();
                }
            }
        });
        // Listener for the picker built in onCreateDialog. Calendar.MONTH is zero-based, so one is
        // added: month index 2 is shown as 3, with no leading zeros, as day-month-year.
        invDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                Calendar myAlarmDate = Calendar.getInstance();
                myAlarmDate.set(year, month, day);
                invDate.setText(String.valueOf(myAlarmDate.get(Calendar.DATE))
                        + "-" + String.valueOf(myAlarmDate.get(Calendar.MONTH) + 1)
                        + "-" + String.valueOf(myAlarmDate.get(Calendar.YEAR)));
            }
        };

        // Must run after invDate is bound, because the picker's listener writes into invDate.
        setDatePicker();

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // checkValid has already set errors or toasts when it returns false, so the
                // handler just does nothing in that case.
                if (checkValid()) {
                    String message = "";
                    String inv_no = invNo.getText().toString().trim();
                    String imei = imeiNo.getText().toString().trim();
                    String inv_date = invDate.getText().toString().trim();

                    // The three optional fields give eight combinations, and each branch names
                    // only the blank ones. For example, with an invoice number and a serial number
                    // but no date, the message reads "without Invoice Date". Every variant quotes
                    // the payable_amt extra unchanged.
                    if(inv_no.length()> 0 && imei.length() > 0 && inv_date.length() > 0){
                        message = "Do you want to register Extended Warranty for Serial No " + imeiNo.getText().toString() + " (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(inv_no.length()> 0 && imei.length() > 0) {
                        message = "Do you want to register Extended Warranty without Invoice Date (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(inv_date.length()> 0 && inv_no.length() > 0){
                        message = "Do you want to register Extended Warranty without Serial No (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(inv_date.length()> 0 && imei.length() > 0){
                        message = "Do you want to register Extended Warranty without Invoice No (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(inv_no.length() > 0) {
                        message = "Do you want to register Extended Warranty without Invoice Date and Serial no (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(imei.length() > 0){
                        message = "Do you want to register Extended Warranty without Invoice No and Invoice Date (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else if(inv_date.length() > 0) {
                        message = "Do you want to register Extended Warranty without Serial No and Invoice No (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }
                    else {
                        message = "Do you want to register Extended Warranty without Serial No, Invoice No, Invoice Date (Payable amount: " + getIntent().getStringExtra("payable_amt") + ")?";
                    }

                    // Nothing is sent until the user picks Proceed in this dialog.
                    showDialog(message);
                }
            }
        });


        // When the shared list has entries, the autocomplete replaces the free-text field.
        // Visibility is the switch that checkValid and getJson later test to decide which brand
        // field to read.
        brandList = OtherGadgetsPriceList.mBrandList;
        if(brandList != null && brandList.size() > 0){
            brandAutoComplete.setVisibility(View.VISIBLE);
            brand.setVisibility(View.GONE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ExtendedWarrantyOtherForm.this, android.R.layout.simple_dropdown_item_1line, brandList);
            brandAutoComplete.setAdapter(adapter);
        }
    }

    /**
     * Builds the invoice-date picker, opened on today. Only dates from 119 days back through today
     * are selectable. The listener formats the chosen day through MyUtils.getRangeFormat.
     */
    private void setDatePicker(){
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                invDate.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Limits are computed from the same Calendar: first the max is set to now, then the
        // Calendar is moved back 119 days for the min. Any failure while setting limits is only
        // printed, and the picker keeps working without them.
        try {
            Calendar prevCalender = Calendar.getInstance();
            fromDatePickerDialog.getDatePicker().setMaxDate(prevCalender.getTimeInMillis());
            prevCalender.add(Calendar.DATE, -119);
            fromDatePickerDialog.getDatePicker().setMinDate(prevCalender.getTimeInMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirmation step between validation and upload. Cancel just closes the dialog, while
     * Proceed starts a new DoPOST bound to this activity.
     */
    private void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Extended Warranty")
                .setIcon(R.drawable.ic_launcher).setMessage(message)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton("Proceed",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DoPOST(ExtendedWarrantyOtherForm.this).execute();
                            }
                        }).show();

    }


    /**
     * Legacy managed-dialog hook. For DIALOG_ID it returns a picker seeded with the date stored in
     * onCreate, with a 119-day-back lower bound and no upper bound. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch(id) {
            case DIALOG_ID:
                // create a new DatePickerDialog with values you want to show
                dialog = new DatePickerDialog(this, invDateListener, year, month, day);
                Calendar c = Calendar.getInstance();
                Date today = new Date();
                c.setTime(today);
                c.add(Calendar.DATE, -119);
                dialog.getDatePicker().setMinDate(c.getTime().getTime());
                break;
        }
        // return the dialog
        return dialog;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which receives the error
     * or toast (and usually focus). Returns true only when every check passes, because validFlag
     * is set only in the innermost branch.
     */
    public boolean checkValid() {

        boolean validFlag = false;
        // Exactly ten ASCII digits, with no spaces, '+' or country code.
        String regexStrFor10DigitMobile = "^[0-9]{10}$";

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

                // Uses Android's built-in email pattern, so an empty email also fails here.
                if (!Patterns.EMAIL_ADDRESS.matcher(regEmail.getText().toString()).matches()) {
                    regEmail.setError("Please enter valid Email");
                    regEmail.requestFocus();
                } else {
                    regEmail.setError(null);

                    if (!regPhoneNo.getText().toString().matches(regexStrFor10DigitMobile)) {
                        regPhoneNo.setError("Please enter valid  Phone No.");
                        regPhoneNo.requestFocus();
                    } else {
                        regPhoneNo.setError(null);

                        // Both brand checks apply only to the autocomplete when it is visible. A
                        // visible autocomplete implies brandList is non-empty, which validBrand
                        // relies on.
                        if (brandAutoComplete.getVisibility() == View.VISIBLE && brandAutoComplete.getText().toString().isEmpty()) {
                            brandAutoComplete.setError("Please enter Brand Name");
                            brandAutoComplete.requestFocus();
                        } else {
                            brandAutoComplete.setError(null);

                            if (brandAutoComplete.getVisibility() == View.VISIBLE && !validBrand(brandAutoComplete.getText().toString())) {
                                brandAutoComplete.setError("Sorry, this brand is not allowed");
                                brandAutoComplete.requestFocus();
                            } else {
                                brandAutoComplete.setError(null);

                                // Checked only in the fallback mode, where the free-text field is
                                // shown.
                                if (brand.getVisibility() == View.VISIBLE && brand.getText().toString().isEmpty()) {
                                    brand.setError("Please enter Brand Name");
                                    brand.requestFocus();
                                } else {
                                    brand.setError(null);

                                    if (model.getText().toString().isEmpty()) {
                                        model.setError("Please enter Model Name");
                                        model.requestFocus();
                                    } else {
                                        model.setError(null);

                                        try {
                                            // The empty test comes first so that parseInt never
                                            // sees an empty string. The range is inclusive: with
                                            // 5000-10000, both 5000 and 10000 pass, while 10001
                                            // fails. Text such as "12.5" makes parseInt throw and
                                            // lands in the catch below.
                                            if(invAmt.getText().toString().isEmpty() ||
                                                    Integer.parseInt(invAmt.getText().toString()) > uperRange ||
                                                    Integer.parseInt(invAmt.getText().toString()) < lowerRange){
                                                invAmt.setError("Please enter valid Invoice amount");
                                                return validFlag;
                                            }
                                            else
                                            {
                                                invAmt.setError(null);
                                            }
                                        } catch (NumberFormatException ex) {
                                            invAmt.setError("Please enter Number");
                                            invAmt.requestFocus();
                                            return validFlag;
                                        }

                                        // Position 0 of the manufacturer-warranty spinner is
                                        // treated as "nothing chosen". getJson maps position 1 to
                                        // one value and every other position to another.
                                        if(manufacturerWarrantySpinner.getSelectedItemPosition() == 0){
                                            Toast.makeText(ExtendedWarrantyOtherForm.this,"Please manufacturer warranty duration",Toast.LENGTH_SHORT).show();
                                        }
                                        else if (state.getSelectedItem().toString().contains("Select")){
                                            Toast.makeText(ExtendedWarrantyOtherForm.this,"Please select your State",Toast.LENGTH_SHORT).show();
                                        }
                                        else if(city.getText().toString().isEmpty()){
                                            city.setError("Please enter City");
                                            city.requestFocus();
                                        }
                                        else {
                                            city.setError(null);

                                            // Only the length is checked, so any six characters
                                            // pass, digits or not.
                                            if(pincode.getText().toString().length() != 6){
                                                pincode.setError("Please enter valid Pincode");
                                                pincode.requestFocus();
                                            }
                                            else {
                                                pincode.setError(null);
                                                validFlag = true;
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
        return validFlag;
    }

    /**
     * Success dialog shown after a positive server reply. It cannot be dismissed except with OK.
     * OK opens CSADashboard when Utils.retailerId is non-empty and RetailerDashboard otherwise,
     * clearing the task so that the form cannot be returned to with Back.
     */
    public void insurancealert(final Context context, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Success");
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent in;
                if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
                    in = new Intent(getApplicationContext(),CSADashboard.class);
                } else {
                    in = new Intent(getApplicationContext(),RetailerDashboard.class);
                }
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        });
        alert.show();
    }

    /**
     * Case-insensitive linear search of brandList: "samsung" matches "Samsung". Returns false when
     * nothing matches.
     */
    private boolean validBrand(String brandName){
        boolean validBrand = false;
        for(int i=0; i<brandList.size();i++){
            if(brandList.get(i).equalsIgnoreCase(brandName)){
                validBrand = true;
                break;
            }
        }
        return validBrand;
    }

    // Background class to submit data
    public class DoPOST extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog;
        Context context;

        public DoPOST(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                HttpParams httpParameters = new BasicHttpParams();
                // Connection and socket-read timeouts are both 60000 ms, so a stalled server ends
                // in the outer catch after at most about a minute per phase.
                HttpConnectionParams.setConnectionTimeout(httpParameters,60000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60000);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(Utils.extended_warranty_URI);

                // getJson reads the form's views from this background thread at send time, so
                // edits made after Proceed can still be included.
                StringEntity se = new StringEntity(getJson().toString());
                httppost.setEntity(se);

                String serverResponse;
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream inputStream = response.getEntity().getContent();
                    serverResponse = Utils.convertInputStreamToString(inputStream);
                } finally {
                    // The client is built for this one request, so its connection manager is shut
                    // down as soon as the body has been read, even if reading failed.
                    httpclient.getConnectionManager().shutdown();
                }
                try {
                    JSONObject object = new JSONObject(serverResponse);
                    String server_res = (String) object.get("server_response");
                    // server_msg is read before the "yes" test. A negative reply therefore still
                    // shows the server's own message as the toast.
                    toastText = (String) object.get("server_msg");
                    if(server_res.equals("yes")){
                        return true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the reply is not JSON or lacks either key. The fixed text
                    // replaces any message read so far.
                    toastText = "Could not connect to server.";
                }

            } catch (Exception ex) {
                Log.e("ClientServerDemo", "Error:", ex);
                // Covers failures in building the request or in the HTTP exchange, including
                // timeouts.
                toastText = "Connection Error!";
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Submitting...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            // isDestroyed exists only from API 17, hence the version check. On older devices the
            // result is shown without this test. When the activity is gone, the method returns
            // before touching any UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    isDestroyed()) {
                return;
            }

            // false leads to a toast with the error or server text, and true leads to the success
            // dialog, which carries the server message.
            if (!valid) {
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
            } else {
                insurancealert(context, toastText);
            }
            dialog.dismiss();
        }
    }

    /**
     * Maps the form onto the server's field names. Exceptions are only printed, so a failure
     * partway returns the keys added up to that point.
     */
    private JSONObject getJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_name",regLastName.getText().toString());
            jsonObject.put("first_name",regFirstName.getText().toString());
            jsonObject.put("email",regEmail.getText().toString());
            jsonObject.put("mobile",regPhoneNo.getText().toString());

            // With a non-empty Utils.retailerId, that id is sent as "retailer" and the stored
            // AuthUser goes out as "csa" below. Otherwise AuthUser itself is the retailer, and no
            // "csa" key is sent.
            if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
                jsonObject.put("retailer",Utils.retailerId);
            } else {
                jsonObject.put("retailer",sp.getString("AuthUser",""));
            }
            // Reads the same brand field that checkValid validated, chosen by visibility.
            if(brandAutoComplete.getVisibility() == View.VISIBLE){
                jsonObject.put("brand",brandAutoComplete.getText().toString());
            } else {
                jsonObject.put("brand",brand.getText().toString());
            }
            jsonObject.put("model",model.getText().toString());

            jsonObject.put("invoice_amt",invAmt.getText().toString());

            // Spinner position 1 sends "364", and every other position sends "729". Position 0
            // cannot reach this point, because checkValid rejects it.
            if(manufacturerWarrantySpinner.getSelectedItemPosition() == 1){
                jsonObject.put("manu_warranty","364");
            }
            else {
                jsonObject.put("manu_warranty","729");
            }

            // The three optional fields are added only when they are non-blank after trimming, so
            // the server sees them missing rather than empty. The value sent is the untrimmed
            // text.
            if(invNo != null && invNo.getText().toString().trim().length() > 0){
                jsonObject.put("invoice_no",invNo.getText().toString());
            }
            if(imeiNo != null && imeiNo.getText().toString().trim().length() > 0){
                jsonObject.put("imei",imeiNo.getText().toString());
            }
            if(invDate != null && invDate.getText().toString().trim().length() > 0){
                jsonObject.put("invoice_date",invDate.getText().toString());
            }
            jsonObject.put("address",address.getText().toString());
            jsonObject.put("city",city.getText().toString());
            jsonObject.put("pincode",pincode.getText().toString());
            jsonObject.put("pcode",promocode.getText().toString());
            jsonObject.put("landmark",landmark.getText().toString());
            jsonObject.put("state",state.getSelectedItem().toString());
            jsonObject.put("is_insurance",false);
            jsonObject.put("is_theft",false);
            // "sku" and "category" both come from the category extra. Appending "" turns a missing
            // extra into the text "null" for sku.
            jsonObject.put("sku",getIntent().getStringExtra("category")+"");
            jsonObject.put("category",getIntent().getStringExtra("category"));
            jsonObject.put("product",getIntent().getStringExtra("product"));
            // Only the first character of the duration extra is sent: for example "2 Years" sends
            // "2". A multi-digit duration would be cut to its first digit.
            jsonObject.put("duration",getIntent().getStringExtra("duration").substring(0,1));
            // Strips the "INR " prefix so that a value such as "INR 499" is sent as "499".
            jsonObject.put("deduction",getIntent().getStringExtra("payable_amt").replace("INR ",""));

            if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
                jsonObject.put("csa",sp.getString("AuthUser",""));
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return jsonObject;
    }
}
