/*
 * Second step of employee registration: it takes the step-one fields passed as a JSON string in
 * the "data" extra and adds PAN, pay, bank details, week off, reporting boss, joining date, five
 * monthly targets, a resume (chosen file or camera photo) and a selfie. On creation it asks the
 * server for the reporting boss list (request type 1), which fills the boss spinner. Submit runs
 * isValidate, then posts the employee data (type 2). That reply's retailer_id starts the document
 * upload (type 3), and the type 3 reply shows a dialog that moves on to DeclarationUploadActivity.
 * Shared fields such as emp_code, fileUri and the two bitmaps carry state between clicks, camera
 * results and server replies.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the joining date, attachment, selfie and submit views, and
 * as the network callback for all three request types.
 */
public class EmployeeRegistration2 extends ClaimBaseActivity implements View.OnClickListener, ServerResponseListener {

    /**
     * Request code sent with the permission request; onClick only opens the camera or the chooser
     * when hasPermissions already reports every permission as granted.
     */
    private int PERMISSION_ALL = 1;
    /**
     * Request code for the file chooser, kept apart from 3 and 4 so onActivityResult can tell the
     * three kinds of reply apart.
     */
    private int RESULT_CODE = 2;
    /**
     * Sum of the five target fields, rebuilt by setTotalValue after every edit; isValidate refuses
     * to submit while it is zero or below.
     */
    private int total_dp=0;

    /**
     * The attachment and selfie flows both need all four permissions together, checked one by one
     * in hasPermissions.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Camera request for the selfie, which ends up in bitmap.
     */
    static final int REQUEST_IMAGE_CAPTURE = 3;
    /**
     * Camera request for a photo of the resume, which ends up in bitmapDocument.
     */
    static final int REQUEST_DOCUMENT_CAPTURE = 4;
    /**
     * is_yearly_ctc follows the switch and is sent as is. is_file_attached picks what getDocsJson
     * uploads: true sends the chosen file, false sends the resume photo. Whichever attachment
     * succeeded last wins.
     */
    private boolean is_yearly_ctc=false,is_file_attached=false;

    private EditText et_pan_no, et_target_insurance, et_target_cult_case, et_target_cult_acess,et_target_capdase,et_target_motorola,
            et_current_ctc, et_expected_ctc, et_account_no, et_ifsc_code,et_bank_name,et_bank_address;

    private Switch ctc_toggle_btn;
    private TextView selfie_text,expected_ctc_text, current_ctc_text,attach_text,tv_date_joining,tv_target_total;
    /**
     * Holds the step-one data parsed in onCreate. getRetailerJson adds this step's fields to the
     * same object and sends it, and buildEnsureDialog reads "email" from it later.
     */
    private JSONObject jsonObject;
    private Spinner spinner,spinner_boss;
    private SharedPreferences sp;
    /**
     * Both stay null until the user picks a spinner entry other than the placeholder at position
     * 0.
     */
    private String weekOff,boss;
    private ArrayList<String> weekList;
    private String userType;
    /**
     * bitmapDocument is the photographed resume and bitmap is the selfie. Each is set only in
     * onActivityResult.
     */
    private Bitmap bitmapDocument,bitmap;
    private File file;
    /**
     * Empty until hitServerForDocs runs with a network. Once it is set, submit skips saving the
     * employee again and goes straight to the document upload.
     */
    private String emp_code="";
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Where the camera is told to write the full image; onActivityResult decodes from it when the
     * result carries no thumbnail.
     */
    private Uri fileUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is missing or not valid JSON, the exception is caught and jsonObject
            // stays null.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 is MODE_PRIVATE; "AuthUser" and "UserType" are read from here for the requests.
        sp=getSharedPreferences("user_shared", 0);
        if(getIntent().getExtras()!=null){
            userType=getIntent().getStringExtra("userType");
        }

        // The layout has to be inflated through the base class before initViews can look up any
        // view.
        initAddlayout(R.layout.activity_new_employee2);
        initViews();
        // Runs after initViews because it attaches watchers to the target fields that initViews
        // looks up.
        target_calculation();
    }

    private void initViews() {
        // title_top, toolbar, app_icon and side_text are not declared here, so they come from
        // ClaimBaseActivity and depend on initAddlayout having run.
        if (title_top!=null){
            title_top.setText(userType+" Registration Step2");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        ctc_toggle_btn = (Switch) findViewById(R.id.ctc_toggle_btn);
        expected_ctc_text = (TextView) findViewById(R.id.expected_ctc_text);
        current_ctc_text = (TextView) findViewById(R.id.current_ctc_text);
        attach_text = (TextView) findViewById(R.id.attach_text);
        spinner = (Spinner) findViewById(R.id.spinner_week);
        spinner_boss = (Spinner) findViewById(R.id.spinner_boss);

        et_pan_no=(EditText) findViewById(R.id.et_pan_no);
        et_current_ctc=(EditText) findViewById(R.id.et_current_ctc);
        et_expected_ctc=(EditText) findViewById(R.id.et_expected_ctc);
        et_account_no=(EditText) findViewById(R.id.et_account_no);
        et_ifsc_code=(EditText) findViewById(R.id.et_ifsc_code);
        et_bank_name=(EditText) findViewById(R.id.et_bank_name);
        et_bank_address=(EditText) findViewById(R.id.et_bank_address);

        et_target_insurance=(EditText) findViewById(R.id.et_target_insurance);
        et_target_cult_case=(EditText) findViewById(R.id.et_target_cult_case);
        et_target_cult_acess=(EditText) findViewById(R.id.et_target_cult_access);
        et_target_capdase=(EditText) findViewById(R.id.et_target_capdase);
        et_target_motorola=(EditText) findViewById(R.id.et_target_motorola);

        selfie_text = (TextView) findViewById(R.id.sefie_text);
        tv_date_joining=(TextView)findViewById(R.id.tv_date_joining);
        tv_target_total=(TextView)findViewById(R.id.tv_target_total);

        tv_date_joining.setOnClickListener(this);
        findViewById(R.id.ll_cv_attachment).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        findViewById(R.id.ll_sefie).setOnClickListener(this);
        // Set unchecked before the listener is attached, so the form starts in monthly in-hand
        // mode and no callback fires for this first state.
        ctc_toggle_btn.setChecked(false);
        ctc_toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_yearly_ctc=true;
                    expected_ctc_text.setText("Expected CTC (Yealry)");
                    current_ctc_text.setText("Current CTC (Yealry)");
                } else {
                    is_yearly_ctc=false;
                    expected_ctc_text.setText("Expected in hand (Monthly)");
                    current_ctc_text.setText("Current in hand (Monthly)");
                }
            }
        });
        // The reporting boss request goes out last, after both spinners' inputs and the date
        // dialog exist.
        setWeekOffSpinner();
        setDatePicker();
        hitServer();
    }

    private void setDatePicker() {
        // The dialog opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar now = Calendar.getInstance();
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                // newDate is built after now and only its year, month and day are replaced, so it
                // keeps a time of day that is no earlier than now. Picking today therefore passes
                // as "after or equal", while any earlier day is refused with a toast.
                if ((newDate.getTime().after(now.getTime())) || (newDate.getTime().equals(now.getTime()))) {
                    tv_date_joining.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
                } else {
                    MyUtils.getInstance().showToast(EmployeeRegistration2.this, "Joining date is not valid");
                }
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Days before now cannot even be picked in the dialog, on top of the check in onDateSet.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

    }

    /**
     * Fetches the list of possible reporting bosses for this role. The reply comes back in
     * onSuccess tagged as Request_type1.
     */
    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            try {
                MyUtils.getInstance().showProgressDialog(this);
                JSONObject json=new JSONObject();
                // The empty-string concatenation keeps each value a JSON string even when the
                // stored preference is missing.
                json.put("retailer_id",""+sp.getString("AuthUser",""));
                json.put("userType",""+sp.getString("UserType",""));
                json.put("role",""+userType);

                VolleyRequest volleyRequest = new VolleyRequest(EmployeeRegistration2.this,Utils.get_reporting_boss,json.toString(), Utils.Request_type1, EmployeeRegistration2.this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the screen closes, because without the boss list submit could
            // never pass validation.
            finish();
        }
    }

    /**
     * Handles three kinds of reply by request code: a chosen resume file, a selfie from the
     * camera, and a resume photo from the camera. Cancelled results fall through unhandled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtils.getPath(EmployeeRegistration2.this, uri);
                // The extension check is case-sensitive except for ".Pdf". For example, "cv.pdf"
                // is accepted, while "cv.PDF" and "cv.docx" get the toast.
                if (path != null && (path.length() > 0 && (path.endsWith(".pdf") || path.endsWith(".Pdf") ||
                        path.endsWith(".txt") || path.endsWith(".docs") || path.endsWith(".csv")))) {
                    // Only a local path is kept. For a non-local path the file is ignored with no
                    // message.
                    if (path != null && FileUtils.isLocal(path)) {
                        file = new File(path);
                        attach_text.setText("Resume has been attached successfully");
                        // Marks the chosen file as the upload, replacing any earlier resume photo.
                        is_file_attached=true;
                    }
                } else {
                    MyUtils.getInstance().showToast(EmployeeRegistration2.this,"Please select a valid pdf,txt,docs file");
                }
            }
        } else if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK){
            // Some camera apps return a small thumbnail in the "data" extra. Otherwise the image
            // was written to fileUri through EXTRA_OUTPUT.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // scale the thumbnail to 512px width, keeping the aspect ratio
                int nh = (int) ( photo.getHeight() * (512.0 / photo.getWidth()) );
                // For example, a 160x120 thumbnail gives nh = 120 * 3.2 = 384, so the bitmap
                // becomes 512x384.
                bitmap = Bitmap.createScaledBitmap(photo, 512, nh, true);
                if (bitmap == null) {
                    return;
                }
            } else {
                try {
                    // If decoding throws, bitmap keeps whatever selfie was there before, and the
                    // null check below only stops the label update when there was none.
                    bitmap= MyUtils.getInstance().handleSamplingAndRotationBitmap(EmployeeRegistration2.this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap==null){
                    return;
                }
            }
            if (bitmap!=null) {
                selfie_text.setText("Selfie image attached successfully");
            }
        } else if(requestCode == REQUEST_DOCUMENT_CAPTURE && resultCode == RESULT_OK) {
            // Same thumbnail-or-file handling as the selfie branch, storing into bitmapDocument
            // instead.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                int nh = (int) ( photo.getHeight() * (512.0 / photo.getWidth()) );
                bitmapDocument = Bitmap.createScaledBitmap(photo, 512, nh, true);
                if (bitmapDocument==null){return;}
            } else {
                try {
                    bitmapDocument = MyUtils.getInstance().handleSamplingAndRotationBitmap(EmployeeRegistration2.this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmapDocument==null){return;}
            }
            if (bitmapDocument!=null){
                attach_text.setText("Resume image has been attached successfully");
                // Switches the upload to the photo even if a file was chosen before; file stays
                // set but getDocsJson no longer sends it.
                is_file_attached=false;
            }
        }
    }

    /**
     * Opens a system chooser for any content, and the pick comes back to onActivityResult under
     * RESULT_CODE.
     */
    private void openDocuments() {
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_cv_attachment:
                // When permissions are missing, only the request is shown; the user has to tap
                // again after granting to reach the dialog.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }else {
                    uploadDocumentsDialog();
                }
                break;
            case R.id.tv_date_joining:
                fromDatePickerDialog.show();
                break;
            case R.id.ll_sefie:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }else {
                    captureImage("selfie");
                }
                break;
            case R.id.submit:
                if(isValidate()){
                    // A non-empty emp_code means the employee record was already saved, so a retry
                    // only re-sends the documents.
                    if (emp_code!=null && emp_code.length()>0){
                        hitServerForDocs(emp_code);
                    }else{
                        hitServerForSaveRetailer();
                    }
                }
                break;
        }
    }

    /**
     * Both selfie and document captures write to the same file name, so each photo is decoded in
     * onActivityResult before the next capture replaces it.
     */
    public void captureImage(String instanceOf) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            // Lets the camera app open the content URI.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no app can take pictures, nothing starts and the user sees no message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (instanceOf.equals("selfie")) {
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                startActivityForResult(takePictureIntent, REQUEST_DOCUMENT_CAPTURE);
            }
        }
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast. Bank name, address
     * and account number are optional and never checked.
     */
    private boolean isValidate() {
        // Four letters, a literal 0, then six letters or digits, 11 characters in all. For
        // example, "ABCD0123456" matches and "ABCD1123456" does not.
        String ifsc="^[A-Za-z]{4}[0][a-zA-Z0-9]{6}$";

        // Either an existing chosen file or a resume photo satisfies this check.
        if ((file==null || !file.exists()) && (bitmapDocument==null)) {
            MyUtils.getInstance().showToast(this, "Please select your resume");
            return false;
        }else if (bitmap==null) {
            MyUtils.getInstance().showToast(this, "Please take selfie image");
            return false;
        } else if (weekOff==null || weekOff.length()<=0) {
            MyUtils.getInstance().showToast(this, "Please select weekoff");
            return false;
        } else if (et_pan_no==null || et_pan_no.getText().toString().trim().length()<=0) {
            MyUtils.getInstance().showToast(this, "Please enter pan number");
            return false;
        } else if (et_pan_no.getText().toString().trim().length()!=10) {
            MyUtils.getInstance().showToast(this, "Please enter valid pan number");
            return false;
        }else if (et_current_ctc==null || et_current_ctc.getText().toString().trim().length()<=0) {
            MyUtils.getInstance().showToast(this, "Please enter current ctc");
            return false;
        }else if (et_expected_ctc==null || et_expected_ctc.getText().toString().trim().length()<=0) {
            MyUtils.getInstance().showToast(this, "Please enter expected ctc");
            return false;
        }else if (tv_date_joining==null || tv_date_joining.getText().toString().trim().length()<=0) {
            MyUtils.getInstance().showToast(this, "Please select joining date");
            return false;
        }else if (boss==null || boss.length()<=0) {
            MyUtils.getInstance().showToast(this, "Please select reporting boss");
            return false;
        }
        else if (total_dp <= 0) {
            MyUtils.getInstance().showToast(this, "Monthly Target shouldn't be zero");
            return false;
        }

        else if (et_ifsc_code.getText().toString().trim().length()>0 && !et_ifsc_code.getText().toString().trim().matches(ifsc)) {
            MyUtils.getInstance().showToast(this, "Please enter valid ifsc code");
            return false;
        }

        return true;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. It also returns
     * true when context or permissions is null.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves the employee record. When offline nothing is sent and no message is shown.
     */
    private void hitServerForSaveRetailer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(EmployeeRegistration2.this, Utils.save_employee_data, getRetailerJson(), Utils.Request_type2, EmployeeRegistration2.this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Adds to the shared step-one object, so the payload holds both steps and repeated submits
     * overwrite the same keys. If jsonObject is null, the exception is caught and an empty string
     * is sent.
     */
    private String getRetailerJson() {
        String json = "";
        try {
            jsonObject.put("pan", "" + et_pan_no.getText().toString().trim());
            jsonObject.put("weekoff", weekOff);
            jsonObject.put("bank_name",""+et_bank_name.getText().toString().trim());
            jsonObject.put("branch_address", et_bank_address.getText().toString().trim());
            jsonObject.put("account", et_account_no.getText().toString().trim());
            jsonObject.put("ifsc", et_ifsc_code.getText().toString().trim());
            jsonObject.put("boss", ""+boss);
            jsonObject.put("role",""+userType);

            // Sent as a JSON boolean, while the two pay fields below are strings whose meaning,
            // yearly or monthly, depends on it.
            jsonObject.put("is_yearly_ctc",is_yearly_ctc);
            jsonObject.put("last_ctc",""+et_current_ctc.getText().toString().trim());
            jsonObject.put("ctc", ""+et_expected_ctc.getText().toString().trim());
            jsonObject.put("joining_date",""+tv_date_joining.getText().toString().trim());
            jsonObject.put("registered_by",""+sp.getString("AuthUser",""));

            // Each target is first set to "0" and then replaced only when its field has text, so a
            // blank field is sent as "0".
            jsonObject.put("target_insurance", "0");
            if(et_target_insurance!=null && et_target_insurance.getText().toString().trim().length()>0){
                jsonObject.put("target_insurance", ""+et_target_insurance.getText().toString().trim());
            }

            jsonObject.put("target_cult_case", "0");
            if(et_target_cult_case!=null && et_target_cult_case.getText().toString().trim().length()>0){
                jsonObject.put("target_cult_case", ""+et_target_cult_case.getText().toString().trim());
            }
            jsonObject.put("target_cult_access", "0");
            if(et_target_cult_acess!=null && et_target_cult_acess.getText().toString().trim().length()>0){
                jsonObject.put("target_cult_access", ""+et_target_cult_acess.getText().toString().trim());
            }
            jsonObject.put("target_capdase", "0");
            if(et_target_capdase!=null && et_target_capdase.getText().toString().trim().length()>0){
                jsonObject.put("target_capdase", ""+et_target_capdase.getText().toString().trim());
            }
            jsonObject.put("target_motorola", "0");
            if(et_target_motorola!=null && et_target_motorola.getText().toString().trim().length()>0){
                jsonObject.put("target_motorola", ""+et_target_motorola.getText().toString().trim());
            }

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Position 0 is a prompt, not a day, so it is never stored in weekOff.
     */
    private void setWeekOffSpinner() {
        weekList = new ArrayList<String>();
        weekList.add("Select week of day");
        weekList.add("Sunday");
        weekList.add("Monday");
        weekList.add("Tuesday");
        weekList.add("Wednesday");
        weekList.add("Thursday");
        weekList.add("Friday");
        weekList.add("Saturday");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weekList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the prompt keeps the day chosen before, so validation still
                // passes.
                if (position != 0) {
                    weekOff = weekList.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Called without a request type; it only closes the progress dialog.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this,jsonObject)) {
            if(requestType==Utils.Request_type1){
                parseSalesPersonData(jsonObject);
            }else if(requestType==Utils.Request_type2){
                // The retailer_id of the newly saved employee becomes the emp_code for the
                // document upload.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                hitServerForDocs(dataObject.optString("retailer_id"));
            }else if(requestType==Utils.Request_type3){
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The server's message is shown to the user, and retailer_id is passed on to the
                // next screen.
                buildEnsureDialog(jsonObject.optString("message"),dataObject.optString("retailer_id"));
            }
        }
    }

    /**
     * emp_code is stored before the request goes out, so a later submit skips the save step even
     * if this upload fails.
     */
    private void hitServerForDocs(String emp_code) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            this.emp_code=emp_code;
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(EmployeeRegistration2.this, Utils.upload_all_docs, getDocsJson(emp_code), Utils.Request_type3, EmployeeRegistration2.this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Sends either "file" or "imagefile" according to is_file_attached, plus the selfie and
     * emp_code. Any encoding error is caught and an empty body is sent.
     */
    private String getDocsJson(String emp_code) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (is_file_attached){
                jsonObject.put("file", ""+MyUtils.getInstance().encodeFileToBase64Binary(file));
            }else {
                jsonObject.put("imagefile", "" + MyUtils.getInstance().encodeTobase64(bitmapDocument));
            }

            jsonObject.put("selfie",""+MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("emp_code",""+emp_code);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only closes the progress dialog; emp_code and the form keep their values, so submit can be
     * tapped again.
     */
    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Builds the boss list with a prompt at position 0 followed by each entry of data.list as a
     * string.
     */
    private void parseSalesPersonData(JSONObject jsonObject) {
        try {
            final ArrayList<String> list=new ArrayList<>();
            list.add("Please select reporting boss");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if(dataObject!=null && dataObject.length()>0){
                JSONArray disArray = dataObject.optJSONArray("list");
                if(disArray!=null && disArray.length()>0){
                    for (int i=0; i<disArray.length(); i++){
                        list.add(disArray.optString(i));
                    }
                    // The adapter is only set when the list has entries, so with an empty list
                    // boss stays null and submit is blocked.
                    setSpinnerAdapter(list);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * list is final because the listener reads it later to map a position to a name.
     */
    private void setSpinnerAdapter(final ArrayList<String> list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_boss.setAdapter(spinnerArrayAdapter);
        spinner_boss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    boss = list.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Cannot be dismissed without tapping Ok, which opens the declaration screen with the id and
     * the step-one email and closes this one.
     */
    private void buildEnsureDialog(String message, final String retailer_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent=new Intent(EmployeeRegistration2.this,DeclarationUploadActivity.class);
                        intent.putExtra("retailer_id",retailer_id);
                        intent.putExtra("email",""+jsonObject.optString("email"));
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Item 0 ("image") photographs the resume with the camera; item 1 ("document") opens the file
     * chooser.
     */
    private void uploadDocumentsDialog() {
        CharSequence options[] = new CharSequence[]{"image", "document"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attach");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    openDocuments();
                } else {
                    captureImage("document");
                }
            }
        });
        builder.show();
    }

    /**
     * Each of the five target fields recomputes the total after every change, so the total always
     * matches what is on screen.
     */
    private void target_calculation() {

        et_target_insurance.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTotalValue();
            }
        });

        et_target_cult_case.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTotalValue();
            }
        });

        et_target_cult_acess.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTotalValue();
            }
        });

        et_target_capdase.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTotalValue();
            }
        });

        et_target_motorola.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTotalValue();
            }
        });

    }

    /**
     * Recomputes from zero each time, skipping blank fields. For example, 100 and 50 with the rest
     * blank gives 150.
     */
    private void setTotalValue() {
        total_dp =0;

        try {
            if(et_target_insurance!=null && et_target_insurance.getText().toString().trim().length()>0){
                total_dp =total_dp+Integer.parseInt(et_target_insurance.getText().toString().trim());
            }
            if(et_target_cult_case!=null && et_target_cult_case.getText().toString().trim().length()>0){
                total_dp =total_dp+Integer.parseInt(et_target_cult_case.getText().toString().trim());
            }
            if(et_target_cult_acess!=null && et_target_cult_acess.getText().toString().trim().length()>0){
                total_dp =total_dp+Integer.parseInt(et_target_cult_acess.getText().toString().trim());
            }
            if(et_target_capdase!=null && et_target_capdase.getText().toString().trim().length()>0){
                total_dp =total_dp+Integer.parseInt(et_target_capdase.getText().toString().trim());
            }
            if(et_target_motorola!=null && et_target_motorola.getText().toString().trim().length()>0){
                total_dp =total_dp+Integer.parseInt(et_target_motorola.getText().toString().trim());
            }
        } catch (NumberFormatException e) {
            // A value past an int's range counts as no target, so submit asks for one.
            total_dp = 0;
        }

        // Shows the total, which is 0 after a parse failure.
        tv_target_total.setText(""+ total_dp);
    }

}
