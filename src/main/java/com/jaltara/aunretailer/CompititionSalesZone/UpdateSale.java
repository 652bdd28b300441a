/*
 * Collects one or more phone sale entries, each with customer name, ten-character mobile number,
 * model, fifteen-character IMEI and a set of offer checkboxes, and posts them together to a
 * server. Every row owns a JSONObject that its listeners rewrite on each edit, so the JSON is
 * already current when Submit is pressed. Five lists hold each row's name field, mobile field,
 * spinner, IMEI field and JSONObject at the same index. onCreate registers the layout's own row as
 * index 0, addOneLayout appends rows, and a row's delete button removes it from all five lists.
 * Submit runs isEditTextEmpty over those lists and, only if every row passes, starts PostAsync,
 * which sends the JSON array with the stored user id and type and closes the screen on a "yes"
 * reply.
 */
package com.jaltara.aunretailer.CompititionSalesZone;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class UpdateSale extends AppCompatActivity {
    Button addMoreButton;
    LinearLayout mainLayout;
    Button submit;
    ImageView scanBarCodeButton;

    /**
     * Parallel per-row lists: entry i of each list belongs to the same sale row. isEditTextEmpty
     * walks them with one shared index bounded by imeiEditTextList, so every add or removal must
     * touch all five together.
     */
    List<JSONObject> jsonObjectList = new ArrayList<>();
    List<EditText> imeiEditTextList = new ArrayList<>();
    List<EditText> nameEditTextList = new ArrayList<>();
    List<EditText> mobileEditTextList = new ArrayList<>();
    List<Spinner> spinnerList = new ArrayList<>();

    Spinner leEcoModelSpinner;
    EditText customerNameEditText;
    EditText customerMobileNoEditText;
    EditText imeiEditText;
    CheckBox superSaverComboCheckBox;
    CheckBox cultEcoComboCheckBox;
    CheckBox mobileProtectionCheckBox;
    CheckBox extendedWarrantyCheckBox;
    CheckBox temperedGlassCheckBox;
    CheckBox customMobileCaseCheckBox;
    CheckBox designerMobileCaseCheckBox;


    /**
     * Each label is both the checkbox caption and the JSON key written when that box is checked.
     * The combo helpers find boxes by comparing their caption text to these strings, so editing
     * one changes the submitted key and the matching at once.
     */
    private String CULT_Super_Saver_Combo = "CULT Super Saver Combo";
    private String CULT_Eco_Combo = "CULT Eco Combo";
    private String Mobile_Protection_Offer = "Mobile Protection Offer";
    private String Extended_Warranty_Offer = "Extended Warranty Offer";
    private String Tempered_Glass_Offer = "Tempered Glass Offer";
    private String Custom_Mobile_Case_Offer = "Custom Mobile Case Offer";
    private String Designer_Mobile_Case_Offer = "Designer Mobile Case Offer";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sale);

        addMoreButton = (Button) findViewById(R.id.add_more_button);
        scanBarCodeButton = (ImageView) findViewById(R.id.scan_bar_code_button);

        submit = (Button) findViewById(R.id.submit_button);
        leEcoModelSpinner = (Spinner) findViewById(R.id.le_eco_model_spinner);
        customerNameEditText = (EditText) findViewById(R.id.name_edit_text);
        customerMobileNoEditText = (EditText) findViewById(R.id.mobile_edit_text);
        imeiEditText = (EditText) findViewById(R.id.imei_edit_text);
        superSaverComboCheckBox = (CheckBox) findViewById(R.id.super_saver_combo_checkBox);
        cultEcoComboCheckBox = (CheckBox) findViewById(R.id.cult_eco_combo_checkBox);
        mobileProtectionCheckBox = (CheckBox) findViewById(R.id.mobile_protection_checkBox);
        extendedWarrantyCheckBox = (CheckBox) findViewById(R.id.extended_warranty_checkBox);
        temperedGlassCheckBox = (CheckBox) findViewById(R.id.tempered_glass_checkBox);
        customMobileCaseCheckBox = (CheckBox) findViewById(R.id.custom_mobile_case_checkBox);
        designerMobileCaseCheckBox = (CheckBox) findViewById(R.id.designer_mobile_casecheckBox);

        superSaverComboCheckBox.setText(CULT_Super_Saver_Combo);
        cultEcoComboCheckBox.setText(CULT_Eco_Combo);
        mobileProtectionCheckBox.setText(Mobile_Protection_Offer);
        extendedWarrantyCheckBox.setText(Extended_Warranty_Offer);
        temperedGlassCheckBox.setText(Tempered_Glass_Offer);
        customMobileCaseCheckBox.setText(Custom_Mobile_Case_Offer);
        designerMobileCaseCheckBox.setText(Designer_Mobile_Case_Offer);

        // The order is fixed. The super saver combo helpers walk this list and reach the eco combo
        // at index 1 before the five single offers at indexes 2 to 6, which set5checkboxChecked
        // relies on.
        final List<CheckBox> subCheckBoxList = new ArrayList<>();
        subCheckBoxList.add(superSaverComboCheckBox);
        subCheckBoxList.add(cultEcoComboCheckBox);
        subCheckBoxList.add(mobileProtectionCheckBox);
        subCheckBoxList.add(extendedWarrantyCheckBox);
        subCheckBoxList.add(temperedGlassCheckBox);
        subCheckBoxList.add(customMobileCaseCheckBox);
        subCheckBoxList.add(designerMobileCaseCheckBox);


        // The built-in row's JSON. The listeners below write into it, and it is added to
        // jsonObjectList only at the end of onCreate, together with this row's widgets, which
        // makes it index 0.
        final JSONObject jsonObject = new JSONObject();
        setCustomerNameEditTextListner(customerNameEditText, jsonObject);
        setCustomerMobileEditTextListner(customerMobileNoEditText, jsonObject);
        setIMEIEditTextListner(imeiEditText, jsonObject);
        setSpinnerListner(leEcoModelSpinner, jsonObject);

        setCheckBoxListner(superSaverComboCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(cultEcoComboCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(mobileProtectionCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(extendedWarrantyCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(temperedGlassCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(customMobileCaseCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(designerMobileCaseCheckBox, jsonObject, subCheckBoxList);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);


        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOneLayout();
            }
        });

        scanBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, after onCreate has registered this field.
                // The built-in row has no delete button, so its index stays 0.
                scanBarCode(imeiEditTextList.indexOf(imeiEditText));
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEditTextEmpty returns true when every row is valid. On failure it has already
                // marked and focused the offending field, and nothing is sent. The log line runs
                // as soon as execute returns, before the upload finishes.
                if (isEditTextEmpty()) {
                    new PostAsync().execute();
                    Log.i("json", jsonObjectList.toString());

                }

            }
        });

        // Registered last so that index 0 belongs to the built-in row, and rows from addOneLayout
        // follow it in every list.
        nameEditTextList.add(customerNameEditText);
        mobileEditTextList.add(customerMobileNoEditText);
        spinnerList.add(leEcoModelSpinner);
        imeiEditTextList.add(imeiEditText);
        jsonObjectList.add(jsonObject);
    }

    /**
     * Stores the selected item's text under "model". Whatever sits at position 0 is stored too,
     * but isEditTextEmpty rejects position 0 at submit. onNothingSelected clears nothing, so the
     * last stored model remains.
     */
    private void setSpinnerListner(Spinner leEcoModelSpinner, final JSONObject jsonObject) {
        leEcoModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    jsonObject.put("model", parentView.getItemAtPosition(position).toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }


    /**
     * Request code shared by the camera permission request in scanBarCode and the switch in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    // The request code is the row index, so the scan result lands in the matching IMEI field
    private void scanBarCode(int requestCode) {
        // Without camera permission this only asks for it and returns without starting a scan. A
        // grant is not acted on later, so the scanner opens only on a later tap, once
        // checkSelfPermission passes.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {


            // IntentIntegrator builds the ZXing scan intent. The row index travels as the request
            // code and comes back unchanged in onActivityResult.
            Intent intent = new IntentIntegrator(UpdateSale.this).createScanIntent();
            startActivityForResult(intent, requestCode);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // Both outcomes fall through to return, so granting permission does not open the
                // scanner by itself.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries extras is used. A cancelled scan leaves the IMEI
        // field as it was.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            Log.d("AddEditProductActivity", "" + data.getStringExtra("SCAN_RESULT"));

            // requestCode is the row index chosen in scanBarCode. Setting the text fires that
            // row's IMEI TextWatcher, which clears any error and writes the scanned value under
            // "imei" in the row's JSON.
            imeiEditTextList.get(requestCode).setText(data.getStringExtra("SCAN_RESULT"));
        }
    }


    /**
     * Appends one more sale row: a divider, a delete button and an inflated copy of the row
     * layout. It is wired like the built-in row in onCreate, but with its own JSONObject and its
     * own checkbox list, so combo rules act only within this row. Its widgets and JSON are then
     * appended to the parallel lists.
     */
    private void addOneLayout() {

        final JSONObject jsonObject = new JSONObject();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View horizontalLine = new View(this);
        // Full-width divider, 2 px tall, drawn between rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        horizontalLine.setLayoutParams(lp);
        horizontalLine.setBackgroundColor(Color.parseColor("#B3B3B3"));

        final Button deleteViewButton = new Button(this);
        deleteViewButton.setBackgroundResource(R.drawable.cross_on_popup);


        // The delete button is 25 by 25 px and aligned to the right of its own line above the row.
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(25, 25);
        llparams.setMargins(0, 15, 15, -20);
        llparams.weight = 1f;
        llparams.gravity = Gravity.RIGHT;
        deleteViewButton.setLayoutParams(llparams);

        final View view = inflater.inflate(R.layout.update_le_eco_sale_main_layout, null);
        final EditText customerNameEditText = (EditText) view.findViewById(R.id.name_edit_text);
        final EditText customerMobileEditText = (EditText) view.findViewById(R.id.mobile_edit_text);
        final Spinner leEcoModelSpinner = (Spinner) view.findViewById(R.id.le_eco_model_spinner);
        final EditText imeiEditText = (EditText) view.findViewById(R.id.imei_edit_text);
        ImageView scanBarCodeButton = (ImageView) view.findViewById(R.id.scan_bar_code_button);
        CheckBox superSaverComboCheckBox = (CheckBox) view.findViewById(R.id.super_saver_combo_checkBox);
        CheckBox cultEcoComboCheckBox = (CheckBox) view.findViewById(R.id.cult_eco_combo_checkBox);
        CheckBox mobileProtectionCheckBox = (CheckBox) view.findViewById(R.id.mobile_protection_checkBox);
        CheckBox extendedWarrantyCheckBox = (CheckBox) view.findViewById(R.id.extended_warranty_checkBox);
        CheckBox temperedGlassCheckBox = (CheckBox) view.findViewById(R.id.tempered_glass_checkBox);
        CheckBox customMobileCaseCheckBox = (CheckBox) view.findViewById(R.id.custom_mobile_case_checkBox);
        CheckBox designerMobileCaseCheckBox = (CheckBox) view.findViewById(R.id.designer_mobile_casecheckBox);

        superSaverComboCheckBox.setText(CULT_Super_Saver_Combo);
        cultEcoComboCheckBox.setText(CULT_Eco_Combo);
        mobileProtectionCheckBox.setText(Mobile_Protection_Offer);
        extendedWarrantyCheckBox.setText(Extended_Warranty_Offer);
        temperedGlassCheckBox.setText(Tempered_Glass_Offer);
        customMobileCaseCheckBox.setText(Custom_Mobile_Case_Offer);
        designerMobileCaseCheckBox.setText(Designer_Mobile_Case_Offer);

        // Same fixed order as in onCreate. The combo helpers depend on the eco combo coming before
        // the five single offers.
        final List<CheckBox> subCheckBoxList = new ArrayList<>();
        subCheckBoxList.add(superSaverComboCheckBox);
        subCheckBoxList.add(cultEcoComboCheckBox);
        subCheckBoxList.add(mobileProtectionCheckBox);
        subCheckBoxList.add(extendedWarrantyCheckBox);
        subCheckBoxList.add(temperedGlassCheckBox);
        subCheckBoxList.add(customMobileCaseCheckBox);
        subCheckBoxList.add(designerMobileCaseCheckBox);


        setCustomerNameEditTextListner(customerNameEditText, jsonObject);
        setCustomerMobileEditTextListner(customerMobileEditText, jsonObject);
        setIMEIEditTextListner(imeiEditText, jsonObject);
        setSpinnerListner(leEcoModelSpinner, jsonObject);


        setCheckBoxListner(superSaverComboCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(cultEcoComboCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(mobileProtectionCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(extendedWarrantyCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(temperedGlassCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(customMobileCaseCheckBox, jsonObject, subCheckBoxList);
        setCheckBoxListner(designerMobileCaseCheckBox, jsonObject, subCheckBoxList);


        // The divider, delete button and row are three separate children of mainLayout, so
        // deleting the row has to remove all three.
        mainLayout.addView(horizontalLine);
        mainLayout.addView(deleteViewButton);
        mainLayout.addView(view);
        Utils.expand(view);

        scanBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured here, because deleting
                // an earlier row shifts this row's position in the lists down by one.
                scanBarCode(imeiEditTextList.indexOf(imeiEditText));
            }
        });

        deleteViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delay below is the row height converted from px to dp and used as
                // milliseconds. For example, a 600 px row at density 2.0 waits 300 ms.
                Utils.collapse(view);
                // Remove the row only after the collapse animation has finished
                long duration = (int) ((view.getMeasuredHeight()) / view.getContext().getResources().getDisplayMetrics().density);
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Removes the three views and this row's entries from all five lists. The
                        // row's JSON is then no longer submitted, and later rows' indexes close
                        // the gap.
                        mainLayout.removeView(horizontalLine);
                        mainLayout.removeView(deleteViewButton);
                        mainLayout.removeView(view);
                        jsonObjectList.remove(jsonObject);
                        imeiEditTextList.remove(imeiEditText);
                        spinnerList.remove(leEcoModelSpinner);
                        nameEditTextList.remove(customerNameEditText);
                        mobileEditTextList.remove(customerMobileEditText);
                    }
                }, duration);
            }
        });


        // Appended last, so the new row's index equals the previous list size. All five lists grow
        // together and stay aligned.
        nameEditTextList.add(customerNameEditText);
        mobileEditTextList.add(customerMobileEditText);
        spinnerList.add(leEcoModelSpinner);

        jsonObjectList.add(jsonObject);
        imeiEditTextList.add(imeiEditText);


    }


    /**
     * Checks each row field by field and stops at the first problem: it sets an error or shows a
     * toast, focuses that widget and returns false. It returns true only when every row passes,
     * since status is never changed. Lengths are counted in characters, so a mobile of "98765"
     * fails the 10-character check and a 14-character IMEI fails the 15-character check.
     */
    public boolean isEditTextEmpty() {
        boolean status = true;
        for (int i = 0; i < imeiEditTextList.size(); i++) {

            if (nameEditTextList.get(i).getText().toString().isEmpty()) {
                nameEditTextList.get(i).setError("Please enter Customer Name");
                nameEditTextList.get(i).requestFocus();
                return false;
            } else if (mobileEditTextList.get(i).getText().toString().isEmpty()) {
                mobileEditTextList.get(i).setError("Please enter Customer Mobile");
                mobileEditTextList.get(i).requestFocus();
                return false;
            } else if (mobileEditTextList.get(i).getText().toString().length() != 10) {
                mobileEditTextList.get(i).setError("Please enter valid Mobile No");
                mobileEditTextList.get(i).requestFocus();
                return false;
            } else if (spinnerList.get(i).getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select model", Toast.LENGTH_LONG).show();
                spinnerList.get(i).requestFocus();
                return false;
            } else if (imeiEditTextList.get(i).getText().toString().isEmpty()) {
                imeiEditTextList.get(i).setError("Please enter IMEI No");
                imeiEditTextList.get(i).requestFocus();
                return false;
            } else if (imeiEditTextList.get(i).getText().toString().length() != 15) {
                imeiEditTextList.get(i).setError("Please enter correct 15 digit IMEI No");
                imeiEditTextList.get(i).requestFocus();
                return false;
            } else {
                // Reached only when row i passes every check. It clears any leftover IMEI error
                // before moving on to the next row.
                imeiEditTextList.get(i).setError(null);
                imeiEditTextList.get(i).setFocusable(true);
            }
        }
        return status;
    }


    /**
     * Mirrors the box into the row JSON. Checking adds a key equal to the caption with an
     * empty-string value, and unchecking removes it; the combo rules are then applied. A
     * programmatic setChecked from the combo helpers also reaches this listener, but
     * CompoundButton calls it only when the checked state actually changes.
     */
    private void setCheckBoxListner(final CheckBox checkBox, final JSONObject jsonObject, final List<CheckBox> subCheckBoxList) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        jsonObject.put(checkBox.getText().toString(), "");

                    } else {
                        jsonObject.remove(checkBox.getText().toString());
                    }
                    setCheckUncheckFunctionality(checkBox, isChecked, jsonObject, subCheckBoxList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the two combo captions have side effects here. The five single offers just toggle their
     * own key in the listener.
     */
    private void setCheckUncheckFunctionality(CheckBox checkBox, boolean isChecked, JSONObject jsonObject, List<CheckBox> subCheckBoxList) throws JSONException {
        if (checkBox.getText().toString().equals(CULT_Super_Saver_Combo)) {
            if (isChecked) {
                set5checkboxChecked(subCheckBoxList, jsonObject);
            } else {
                set5checkboxUnChecked(subCheckBoxList, jsonObject);
            }
        } else if (checkBox.getText().toString().equals(CULT_Eco_Combo)) {
            if (isChecked) {
                setMobileProtectionTemeperedGlassChecked(subCheckBoxList, jsonObject);
            } else {
                setMobileProtectionTemeperedGlassUnChecked(subCheckBoxList, jsonObject);
            }
        }
    }

    /**
     * Undoes the eco combo by unchecking mobile protection and tempered glass, letting them be
     * tapped again and dropping their keys. Each setChecked(false) on a checked box also runs that
     * box's own listener, which removes the same key.
     */
    private void setMobileProtectionTemeperedGlassUnChecked(List<CheckBox> subCheckBoxList, JSONObject jsonObject) {
        for (int i = 0; i < subCheckBoxList.size(); i++) {
            String checkBoxText = subCheckBoxList.get(i).getText().toString();
            if (checkBoxText.equals(Mobile_Protection_Offer) || checkBoxText.equals(Tempered_Glass_Offer)) {
                subCheckBoxList.get(i).setChecked(false);
                subCheckBoxList.get(i).setClickable(true);
                jsonObject.remove(checkBoxText);
            }
        }
    }

    /**
     * The eco combo includes mobile protection and tempered glass. Both are checked, locked
     * against taps with setClickable(false), and given empty-string keys in the row JSON.
     */
    private void setMobileProtectionTemeperedGlassChecked(List<CheckBox> subCheckBoxList, JSONObject jsonObject) throws JSONException {
        for (int i = 0; i < subCheckBoxList.size(); i++) {
            String checkBoxText = subCheckBoxList.get(i).getText().toString();
            if (checkBoxText.equals(Mobile_Protection_Offer) || checkBoxText.equals(Tempered_Glass_Offer)) {
                subCheckBoxList.get(i).setChecked(true);
                subCheckBoxList.get(i).setClickable(false);
                jsonObject.put(checkBoxText, "");
            }
        }
    }

    /**
     * Undoes the super saver combo. The five single offers are unchecked, unlocked and removed
     * from the JSON. The eco combo, which set5checkboxChecked locked, becomes tappable again but
     * stays unchecked.
     */
    private void set5checkboxUnChecked(List<CheckBox> subCheckBoxList, JSONObject jsonObject) {
        for (int i = 0; i < subCheckBoxList.size(); i++) {
            String checkBoxText = subCheckBoxList.get(i).getText().toString();
            if (checkBoxText.equals(Mobile_Protection_Offer) ||
                    checkBoxText.equals(Extended_Warranty_Offer) ||
                    checkBoxText.equals(Tempered_Glass_Offer) ||
                    checkBoxText.equals(Custom_Mobile_Case_Offer) ||
                    checkBoxText.equals(Designer_Mobile_Case_Offer)) {
                subCheckBoxList.get(i).setChecked(false);
                subCheckBoxList.get(i).setClickable(true);
                jsonObject.remove(checkBoxText);
            }
            if (checkBoxText.equals(CULT_Eco_Combo)) {
                subCheckBoxList.get(i).setClickable(true);
            }
        }
    }

    /**
     * The super saver combo covers all five single offers and excludes the eco combo. Order
     * matters here: if the eco combo was checked, unchecking it at index 1 fires its listener,
     * which unchecks mobile protection and tempered glass. This loop then reaches indexes 2 and 4
     * and checks them again, so both end up checked and locked.
     */
    private void set5checkboxChecked(List<CheckBox> subCheckBoxList, JSONObject jsonObject) throws JSONException {
        for (int i = 0; i < subCheckBoxList.size(); i++) {


            String checkBoxText = subCheckBoxList.get(i).getText().toString();
            if (checkBoxText.equals(Mobile_Protection_Offer) ||
                    checkBoxText.equals(Extended_Warranty_Offer) ||
                    checkBoxText.equals(Tempered_Glass_Offer) ||
                    checkBoxText.equals(Custom_Mobile_Case_Offer) ||
                    checkBoxText.equals(Designer_Mobile_Case_Offer)) {
                subCheckBoxList.get(i).setChecked(true);
                subCheckBoxList.get(i).setClickable(false);
                jsonObject.put(checkBoxText, "");
            }
            if (checkBoxText.equals(CULT_Eco_Combo)) {
                subCheckBoxList.get(i).setChecked(false);
                subCheckBoxList.get(i).setClickable(false);
                jsonObject.remove(checkBoxText);
            }
        }
    }


    /**
     * Every edit clears the error set by isEditTextEmpty and stores the full current text under
     * "imei". The JSON therefore always matches the field, including text written by a scan
     * result.
     */
    private void setIMEIEditTextListner(final EditText imeiEditText, final JSONObject jsonObject) {
        imeiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imeiEditText.setError(null);
                try {
                    jsonObject.put("imei", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as the IMEI watcher, writing the current text under "cus_name".
     */
    private void setCustomerNameEditTextListner(final EditText customerNameEditText, final JSONObject jsonObject) {
        customerNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                customerNameEditText.setError(null);
                try {
                    jsonObject.put("cus_name", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same pattern, writing the current text under "cus_mobile". Its length is checked only at
     * submit.
     */
    private void setCustomerMobileEditTextListner(final EditText customerMobileNoEditText, final JSONObject jsonObject) {
        customerMobileNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                customerMobileNoEditText.setError(null);
                try {
                    jsonObject.put("cus_mobile", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads all rows off the main thread. doInBackground returns success as a Boolean and leaves
     * the server's message or an error text in toastText for onPostExecute. The params array is
     * never read.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        String toastText;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it covers the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(UpdateSale.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Updating...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean booleanResp = false;

            HttpResponse response = null;
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are both 30 seconds. A timeout lands in the catch
                // block and is reported as a connection error.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);


                JSONObject finalJson = new JSONObject();

                // The list is serialized to text and parsed back into a JSONArray, giving a
                // snapshot of every row's JSON as it is at this moment.
                finalJson.put("list", new JSONArray(jsonObjectList.toString()));

                // User id and type are read from the "user_shared" preferences. Absent values are
                // sent as empty strings.
                SharedPreferences sp = getSharedPreferences("user_shared", MODE_PRIVATE);
                finalJson.put("userId", sp.getString("AuthUser", ""));
                finalJson.put("userType", sp.getString("UserType", ""));

                HttpPost httpPost;

                httpPost = new HttpPost(Utils.leeco_sales_with_imei_URI);

                httpPost.setEntity(new StringEntity(finalJson.toString(), "UTF-8"));

                response = httpclient.execute(httpPost);

                InputStream inputStream = null;
                String mainlistResponse = null;
                inputStream = response.getEntity().getContent();

                mainlistResponse = Utils.convertInputStreamToString(inputStream);

                if (inputStream != null) {
                    JSONObject jsonResponse = null;

                    jsonResponse = new JSONObject(mainlistResponse);

                    // Success requires "response" to equal "yes". Both keys are read with
                    // getString, so a reply that is not JSON or lacks either key throws into the
                    // catch below.
                    String response1 = jsonResponse.getString("response");
                    toastText = jsonResponse.getString("msg");
                    if (response1.equals("yes")) {
                        booleanResp = true;
                    }

                }

            } catch (Exception e) {

                // Every exception ends here with the fixed text "Connection Error!!" and a false
                // result.
                e.printStackTrace();
                toastText = "Connection Error!!";

            }

            return booleanResp;
        }


        /**
         * Failure dialog titled Error, whose OK button only closes it.
         */
        public void showAlert(String toastText) {
            new AlertDialog.Builder(UpdateSale.this)
                    .setTitle("Error")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(toastText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

        @Override
        protected void onPostExecute(Boolean success) {

            super.onPostExecute(success);
            // isDestroyed exists only from API 17, so older devices skip the check. On newer ones,
            // no UI work is done once the activity has been destroyed.
            if (Build.VERSION.SDK_INT < 17 || !isDestroyed()) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (success == false) {
                    showAlert(toastText);
                } else {
                    // On success the server's msg is toasted and the screen closes. On failure the
                    // rows stay on screen for correction or another submit.
                    Toast.makeText(UpdateSale.this, toastText, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }



}
