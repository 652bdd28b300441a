/*
 * Lets a user edit an employee's registration by prefilling a form from a previous record and
 * sending the edited fields to the server. onCreate parses two JSON extras, then initViews builds
 * the week-off spinner and calls hitServer to fetch the reporting-boss list. The Request_type1
 * reply reaches parseSalesPersonData, which fills the boss spinner and only then calls setData,
 * because setData matches saved values against both spinner lists. The spinner listeners and
 * onActivityResult write the shared fields weekOff, boss and file, which isValidate checks before
 * getRetailerJson builds the Request_type2 submission. That reply opens a dialog that moves on to
 * DeclarationUploadActivity.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles clicks for both the attachment row and the submit button, and receives the
 * replies to both server requests, which are told apart by requestType.
 */
public class EditEmployeeRegistration extends AppCompatActivity implements View.OnClickListener, ServerResponseListener {

    private Spinner spinner, spinner_boss;
    /**
     * weekOff and boss stay null until a non-placeholder spinner item is selected, and isValidate
     * rejects null or empty values.
     */
    private String weekOff, boss, userType;
    /**
     * Set only when the file picker returns a resolvable local path; isValidate also requires that
     * it exists on disk.
     */
    private File file;
    /**
     * Index 0 of weekList and of list is a placeholder prompt, which the spinner listeners ignore.
     */
    private ArrayList<String> weekList;
    private ArrayList<String> list;
    private EditText et_pan_no, et_account_no, et_current_ctc, et_expected_ctc, et_bank_address, et_bank_name, et_ifsc_code;
    private int PERMISSION_ALL = 1;
    private SharedPreferences sp;
    /**
     * Request code that links openDocuments to the matching check in onActivityResult.
     */
    private int RESULT_CODE = 2;
    /**
     * jsonObject is the base payload from the "data" extra, which getRetailerJson extends in
     * place; pastJsonObj holds the previous record from the "pastJson" extra.
     */
    private JSONObject jsonObject,pastJsonObj;
    private TextView attach_text;
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * An empty value means there is no stored resume to open; setData replaces it with the stored
     * path.
     */
    private String resumePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_employee_registration);
        try {
            // Both extras are parsed in one try block, so a failure on "data" also leaves
            // pastJsonObj unparsed.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            pastJsonObj = new JSONObject(getIntent().getStringExtra("pastJson"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        if (getIntent().getExtras() != null) {
            userType = getIntent().getStringExtra("role");
        }
        initViews();

    }

    /**
     * Copies the previous record into the form. optString yields an empty string for a missing
     * key, so absent fields show up blank. The key names are used exactly as the stored record
     * spells them.
     */
    private void setData() {
        et_pan_no.setText("" + pastJsonObj.optString("pan"));
        et_account_no.setText("" + pastJsonObj.optString("account_no"));
        et_bank_address.setText("" + pastJsonObj.optString("bacnk_address"));
        et_bank_name.setText("" + pastJsonObj.optString("bacnk_name"));
        et_current_ctc.setText("" + pastJsonObj.optString("current_ctc"));
        et_expected_ctc.setText("" + pastJsonObj.optString("expected_ctc"));
        et_ifsc_code.setText("" + pastJsonObj.optString("ifsc_code"));
        String offDay = pastJsonObj.optString("weekoff");
        // The week-off text must equal a list entry exactly; for example, "Monday" selects index
        // 2, and that selection is what the spinner listener stores as weekOff.
        for (int i=0;i<weekList.size();i++){
            if (weekList.get(i).equals(offDay)){
                spinner.setSelection(i);
            }
        }
        String boss = pastJsonObj.optString("parent");
        // Restores the reporting boss by exact string match against the list that
        // parseSalesPersonData just built.
        for (int i=0;i<list.size();i++){
            if (list.get(i).equals(boss)){
                spinner_boss.setSelection(i);
            }
        }

        // Kept so a tap on the attachment row can open the already uploaded resume.
        resumePath = pastJsonObj.optString("resume_path");
    }

    private void initViews() {
        attach_text = (TextView) findViewById(R.id.attach_text);
        spinner = (Spinner) findViewById(R.id.spinner_week);
        spinner_boss = (Spinner) findViewById(R.id.spinner_boss);
        et_pan_no = (EditText) findViewById(R.id.et_pan_no);
        et_current_ctc = (EditText) findViewById(R.id.et_current_ctc);
        et_expected_ctc = (EditText) findViewById(R.id.et_expected_ctc);
        et_account_no = (EditText) findViewById(R.id.et_account_no);
        et_ifsc_code = (EditText) findViewById(R.id.et_ifsc_code);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_address = (EditText) findViewById(R.id.et_bank_address);
        findViewById(R.id.ll_cv_attachment).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // The week-off spinner is built before the request goes out, because setData, reached from
        // the reply, searches weekList.
        setWeekOffSpinner();
        hitServer();

    }

    /**
     * Posts the logged-in retailer id and user type from preferences together with the role extra,
     * tagged Request_type1. With no network the screen closes, because the boss list and the
     * prefill both depend on this reply.
     */
    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            try {
                MyUtils.getInstance().showProgressDialog(this);
                JSONObject json = new JSONObject();
                json.put("retailer_id", sp.getString("AuthUser", "") + "");
                json.put("userType", sp.getString("UserType", "") + "");
                json.put("role", userType + "");
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_reporting_boss, json.toString(), Utils.Request_type1, this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {

                Uri uri = data.getData();
                String path = FileUtils.getPath(this, uri);
                // An unresolvable or non-local path leaves file unchanged, so any earlier
                // selection still counts.
                if (path != null && FileUtils.isLocal(path)) {
                    file = new File(path);
                    attach_text.setText("Resume has been attached successfully");
                }
            }
        }
    }

    /**
     * Opens the URL in whatever app handles a view intent; if none can, the exception is caught
     * and printed.
     */
    private void openPdf(String path) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adds the Base64 resume and the form values to jsonObject and serialises it. If any step
     * throws, it returns an empty string. The outgoing keys differ from those read in setData, for
     * example "account" here against "account_no" there.
     */
    private String getRetailerJson() {
        String s = "";
        try {
            // isValidate has already confirmed that file exists before this runs.
            jsonObject.put("file", MyUtils.getInstance().encodeFileToBase64Binary(file));
            jsonObject.put("pan", "" + et_pan_no.getText().toString().trim());
            jsonObject.put("weekoff", weekOff);
            jsonObject.put("bank_name", "" + et_bank_name.getText().toString().trim());
            jsonObject.put("branch_address", et_bank_address.getText().toString().trim());
            jsonObject.put("account", et_account_no.getText().toString().trim());
            jsonObject.put("ifsc", et_ifsc_code.getText().toString().trim());
            jsonObject.put("boss", "" + boss);
            jsonObject.put("role", "" + userType);
            jsonObject.put("last_ctc", "" + et_current_ctc.getText().toString().trim());
            jsonObject.put("ctc", "" + et_expected_ctc.getText().toString().trim());
            // Records the logged-in user from preferences as the registering user.
            jsonObject.put("registered_by", "" + sp.getString("AuthUser", ""));
            s = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private void openDocuments() {
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cv_attachment:
                // When a stored resume exists it is opened for viewing, and the file picker is
                // launched straight afterwards in either case.
                if (resumePath!=null&&resumePath.length()>0){
                    openPdf(Utils.server_uri + resumePath);
                }
                openDocuments();

                break;
            case R.id.submit:
                if (isValidate()) {
                    MyUtils.getInstance().showProgressDialog(this);
                    // The body comes from getRetailerJson; the Request_type2 tag routes the reply
                    // to the dialog branch of onSuccess.
                    VolleyRequest volleyRequest = new VolleyRequest(this, Utils.save_employee_data, getRetailerJson(), Utils.Request_type2, this);
                    volleyRequest.executeToServer();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The PAN must
     * be exactly 10 characters after trimming, so 9 or 11 are rejected. Account number, IFSC and
     * bank fields are not checked.
     */
    private boolean isValidate() {
        if (file == null || !file.exists()) {
            MyUtils.getInstance().showToast(this, "Please select your resume");
            return false;
        }
        if (weekOff == null || weekOff.length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please select weekoff");
            return false;
        }
        if (et_pan_no == null || et_pan_no.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter pan number");
            return false;
        }
        if (et_pan_no.getText().toString().trim().length() != 10) {
            MyUtils.getInstance().showToast(this, "Please enter valid pan number");
            return false;
        }
        if (et_current_ctc == null || et_current_ctc.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter current ctc");
            return false;
        }
        if (et_expected_ctc == null || et_expected_ctc.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter expected ctc");
            return false;
        }
        if (boss == null || boss.length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please select reporting boss");
            return false;
        }

        return true;
    }

    /**
     * Returns true below API 23 or when context or permissions is null. Otherwise it returns false
     * at the first permission that is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Position 0 is the prompt, so the seven days occupy indexes 1 to 7 in Sunday-first order.
     */
    private void setWeekOffSpinner() {
        weekList = new ArrayList<>();
        weekList.add("Select week of day");
        weekList.add("Sunday");
        weekList.add("Monday");
        weekList.add("Tuesday");
        weekList.add("Wednesday");
        weekList.add("Thursday");
        weekList.add("Friday");
        weekList.add("Saturday");


        // Initializing an ArrayAdapter
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weekList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt again does not clear weekOff, so the last real day selected
                // is kept.
                if (position != 0) {
                    weekOff = weekList.get(position) + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        // The progress dialog is hidden for every reply, whether or not isJsonValid accepts it.
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            if (requestType == Utils.Request_type1) {
                parseSalesPersonData(jsonObject);
            } else if (requestType == Utils.Request_type2) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The retailer id from the reply's "data" object is passed on so the next screen
                // knows which record to continue with.
                buildEnsureDialog(jsonObject.optString("message"), dataObject.optString("retailer_id"));
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Builds the boss list with the prompt first. The spinner adapter is set only when the array
     * is non-empty, and setData runs afterwards even if parsing threw.
     */
    private void parseSalesPersonData(JSONObject jsonObject) {
        try {
            list = new ArrayList<>();
            list.add("Please select reporting boss");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0) {
                JSONArray disArray = dataObject.optJSONArray("list");
                if (disArray != null && disArray.length() > 0) {
                    for (int i = 0; i < disArray.length(); i++) {
                        list.add(disArray.optString(i));
                    }
                    setSpinnerAdapter(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData();
    }

    private void setSpinnerAdapter(final ArrayList<String> list) {
        // Initializing an ArrayAdapter
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_boss.setAdapter(spinnerArrayAdapter);
        spinner_boss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the week-off spinner, returning to the prompt keeps the previous boss
                // value.
                if (position != 0) {
                    boss = list.get(position) + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * The dialog cannot be cancelled, so the user must press Ok. Ok opens
     * DeclarationUploadActivity with the retailer id and finishes this screen.
     */
    private void buildEnsureDialog(String message, final String retailer_id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(EditEmployeeRegistration.this, DeclarationUploadActivity.class);
                        intent.putExtra("retailer_id", retailer_id);
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
