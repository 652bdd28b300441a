/*
 * Collects details of a replacement phone for a record identified by irn, in one of two modes. DOA
 * mode needs a new invoice amount, invoice number, invoice date and photos of the DOA certificate
 * and the new invoice; swap mode needs a swap-copy photo. onCreate passes the launching intent's
 * "json" extra to parseData, which keeps the irn, old IMEI, old model and invoice amount. The
 * radio buttons choose which attachment block is visible and clear the form, and the attachment
 * rows launch the camera so onActivityResult can decode the photo from fileUri into one of three
 * bitmaps. Submit runs isValid, then getSwapDetails builds the request body, and a valid
 * Request_type2 reply closes the screen.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.Calendar;

import org.json.JSONObject;

public class SwapActivity extends Activity implements View.OnClickListener,ServerResponseListener {

    private RadioButton doa,swap;
    private LinearLayout ll_details,ll_doa,ll_swap;
    private TextView tv_doa,tv_invoice,tv_swap,tv_invoice_date,tv_old_imei,tv_old_model;
    private EditText et_new_imei,et_new_invoice,et_new_model,et_imei_confirm,et_reason,et_invoive_no;
    /**
     * Request codes that captureImage passes to startActivityForResult; onActivityResult matches
     * them to choose which bitmap slot and label receive the photo.
     */
    private final int REQUEST_DOA = 1,REQUEST_INVOICE = 2,REQUEST_SWAP = 3;
    /**
     * Decoded photos kept in memory until submit, when getSwapDetails base64-encodes each one that
     * is not null; refreshData sets all three back to null.
     */
    private Bitmap bitmap_invoice,bitmap_doa,bitmap_swap;
    /**
     * Where the camera writes the current photo: it is set before each launch, read back in
     * onActivityResult, and carried across activity recreation through the saved instance state.
     */
    private Uri fileUri;
    /**
     * Record id from the launch data, written into the request body; it stays null when the data
     * says the record was already updated.
     */
    private String irn;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Invoice amount of the existing record, used by isValid to reject a larger new invoice amount
     * in DOA mode; if the server omits "amount" it stays 0, so any positive new amount fails.
     */
    private int invoice_amount = 0;
    /**
     * Request code for the combined permission request made from the attachment rows.
     */
    private int PERMISSION_ALL = 1;
    /**
     * All four must be granted before an attachment row starts the camera.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap);
        // Restores fileUri so that a photo taken while the activity was destroyed in the
        // background can still be decoded in onActivityResult.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        initViews();

        // Views must already exist here, because parseData writes the old IMEI and model into
        // them.
        if(getIntent().getExtras() !=null ){
            String response = getIntent().getExtras().getString("json");
            parseData(response);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it fileUri would be null after recreation
        // and the returned photo could not be loaded.
        outState.putParcelable("fileUri", fileUri);
    }

    private void initViews() {
        doa = (RadioButton)findViewById(R.id.radio_doa);
        swap = (RadioButton)findViewById(R.id.radio_swap);
        ll_details = (LinearLayout)findViewById(R.id.ll_details);
        ll_doa = (LinearLayout)findViewById(R.id.ll_doa);
        ll_swap = (LinearLayout)findViewById(R.id.ll_swap);
        tv_doa = (TextView)findViewById(R.id.doa_attach_text);
        tv_invoice = (TextView)findViewById(R.id.invoice_attach_text);
        tv_swap = (TextView)findViewById(R.id.swap_attach_text);

        et_new_imei = (EditText)findViewById(R.id.et_new_imei);
        et_new_model = (EditText)findViewById(R.id.et_new_model);
        et_new_invoice = (EditText)findViewById(R.id.et_new_invoice);
        et_imei_confirm = (EditText)findViewById(R.id.et_new_confirm_imei);
        et_reason = (EditText)findViewById(R.id.et_reason);
        et_invoive_no = (EditText)findViewById(R.id.et_new_invoice_no);

        tv_old_imei = (TextView) findViewById(R.id.old_imei);
        tv_old_model = (TextView) findViewById(R.id.old_model);
        tv_invoice_date = (TextView) findViewById(R.id.invoice_date);

        // Every click, including the two radio buttons, goes through the single onClick switch.
        findViewById(R.id.ll_doa_attachment).setOnClickListener(this);
        findViewById(R.id.ll_invoice_attachment).setOnClickListener(this);
        findViewById(R.id.ll_swap_attachment).setOnClickListener(this);
        findViewById(R.id.ll_invoice_date).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        doa.setOnClickListener(this);
        swap.setOnClickListener(this);
        // The dialog is built once here and reused on every tap of the invoice date row.
        setDatePicker();
    }




    private void setDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        // Opens on today's date; the chosen day is formatted by getRangeFormat into
        // tv_invoice_date, which isValid and getSwapDetails later read back as text.
        fromDatePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        tv_invoice_date.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        try {
            // Only dates from the last 9 days up to today can be picked
            Calendar prevCalender = Calendar.getInstance();
            // The maximum is set before the same Calendar is moved back, so one instance gives
            // both bounds; e.g. if today is the 20th of a month, the earliest day that can be
            // picked is the 11th.
            fromDatePickerDialog.getDatePicker().setMaxDate(prevCalender.getTimeInMillis());
            prevCalender.add(Calendar.DAY_OF_MONTH,-9);
            fromDatePickerDialog.getDatePicker().setMinDate(prevCalender.getTimeInMillis());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns true below Android 6.0, where permissions are granted at install, and also when
     * context or permissions is null; otherwise it returns false at the first permission not
     * granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // The request goes out only when every check in isValid passes; isValid itself
                // shows the toast for the first field that fails.
                if(isValid()){
                    hitForSubmission();
                }
                break;
            case R.id.radio_doa:
                onRadioButtonClicked(v);
                break;
            case R.id.radio_swap:
                onRadioButtonClicked(v);
                break;
            case R.id.ll_invoice_date:
                if(fromDatePickerDialog !=null){
                    fromDatePickerDialog.show();
                }
                break;

            case R.id.ll_doa_attachment:
                // When any permission is missing, this tap only requests them; the camera opens on
                // a later tap once all four are granted.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }else {
                    captureImage(REQUEST_DOA);
                }
                break;
            case R.id.ll_invoice_attachment:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }else {
                    captureImage(REQUEST_INVOICE);
                }
                break;
            case R.id.ll_swap_attachment:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }else {
                    captureImage(REQUEST_SWAP);
                }
                break;
        }
    }

    /**
     * Returns the form to blank: bitmaps dropped, attachment labels back to their prompts, all
     * inputs emptied. The date label goes back to "Date", whose four characters fail the
     * more-than-five-characters check in isValid and getSwapDetails, so the placeholder is never
     * accepted or sent as a date.
     */
    public void refreshData(){
        bitmap_invoice = null;
        bitmap_doa = null;
        bitmap_swap = null;
        tv_doa.setText("DOA Copy Attachment");
        tv_invoice.setText("Invoice Copy Attachment");
        tv_swap.setText("Swap Copy Attachment");

        et_new_imei.getText().clear();
        et_new_invoice.getText().clear();
        et_new_model.getText().clear();
        et_invoive_no.getText().clear();
        et_imei_confirm.getText().clear();
        et_reason.getText().clear();
        tv_invoice_date.setText("Date");
    }

    /**
     * Runs on every radio click, so tapping the option that is already checked also clears the
     * form through refreshData. Which block is visible, ll_doa or ll_swap, is what isValid later
     * uses to tell the modes apart, and hiding the other block means its attachments cannot be
     * set.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_doa:
                if (checked) {
                    refreshData();
                    et_reason.setHint("Enter reason to DOA");
                    if(ll_details.getVisibility()==View.GONE){
                        ll_details.setVisibility(View.VISIBLE);
                    }
                    ll_swap.setVisibility(View.GONE);
                    ll_doa.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radio_swap:
                if (checked) {
                    refreshData();
                    et_reason.setHint("Enter reason to Swap");
                    if(ll_details.getVisibility()==View.GONE){
                        ll_details.setVisibility(View.VISIBLE);
                    }
                    ll_swap.setVisibility(View.VISIBLE);
                    ll_doa.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * requestType is passed through as the request code so that onActivityResult knows which slot
     * the photo belongs to.
     */
    public void captureImage(int requestType) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // All three request types pass the same file name, Utils.invoiceImageFileName, to
            // Utils.getOutputMediaFile; an earlier attachment is already held as a decoded bitmap.
            fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // When no camera app can handle the intent, nothing is launched and no message is shown.
        if (takePictureIntent.resolveActivity(SwapActivity.this.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, requestType);
        }


    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture or a failed decode leaves bitmap null, so any previously attached
        // photo and its label stay as they were.
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            try {

                // Load the full-size image the camera wrote to fileUri
                bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, fileUri);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (bitmap != null) {

            // The request code picks the slot; e.g. a result for REQUEST_INVOICE (2) replaces
            // bitmap_invoice and changes only the invoice label.
            if(requestCode == REQUEST_DOA){
                bitmap_doa = bitmap;
                tv_doa.setText("DOA Copy has been attached successfully");
            }
            if(requestCode == REQUEST_INVOICE){
                bitmap_invoice = bitmap;
                tv_invoice.setText("New Invoice Copy has been attached successfully");
            }
            if(requestCode == REQUEST_SWAP){
                bitmap_swap = bitmap;
                tv_swap.setText("Swap Copy has been attached successfully");

            }

        }

    }


    @Override
    public void onSuccess(JSONObject jsonObject) {
        // This variant only dismisses the progress dialog.
        MyUtils.getInstance().hideProgressDialog();
        
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        // Only a valid reply to the submission request type shows the server's "message" and
        // closes the screen; any other reply just hides the dialog.
        if(MyUtils.getInstance().isJsonValid(this,jsonObject)) {
            if (requestType == Utils.Request_type2) {
                MyUtils.getInstance().showToast(this,jsonObject.optString("message"));
                finish();
            }
        }
    }

    @Override
    public void onError(String error) {
        // The dialog is dismissed and the form stays filled in, so the same data can be submitted
        // again.
        MyUtils.getInstance().hideProgressDialog();
        
    }


    /**
     * Values are read with opt methods, so missing keys give empty strings or 0 rather than
     * exceptions. When "updated" is true, only a toast is shown: the screen stays open, irn stays
     * null and the old IMEI and model are not filled in.
     */
    private void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data_object = jsonObject.optJSONObject("data");
            if(!data_object.optBoolean("updated")){
                irn = data_object.optString("irn");
                tv_old_imei.setText(data_object.optString("imei"));
                tv_old_model.setText(data_object.optString("model"));
                invoice_amount = data_object.optInt("amount");
            }else{
                MyUtils.getInstance().showToast(this,"You have aleady updated your DOA/ Swap details");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the request body from the current form, starting with irn. Each text field is added
     * only when it is non-blank after trimming, the date only when it is longer than five
     * characters, and each non-null bitmap as the string from encodeTobase64. Returns null if
     * building fails.
     */
    private String getSwapDetails() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("irn", irn);
            if(et_new_imei.getText().toString().trim().length()>0) {
                jsonObject.put("New_Imei", et_new_imei.getText().toString().trim());
            }
            if(et_new_model.getText().toString().trim().length()>0) {
                jsonObject.put("New_Model", et_new_model.getText().toString().trim());
            }
            if(et_new_invoice.getText().toString().trim().length()>0) {
                jsonObject.put("New_Invoice_Amount", et_new_invoice.getText().toString().trim());
            }
            if(et_invoive_no.getText().toString().trim().length()>0) {
                jsonObject.put("New_Invoice_No", et_invoive_no.getText().toString().trim());
            }
            if(tv_invoice_date.getText().toString().trim().length()>5) {
                jsonObject.put("New_Invoice_Date", tv_invoice_date.getText().toString().trim());
            }
            if(et_reason.getText().toString().trim().length()>0) {
                jsonObject.put("reason", et_reason.getText().toString().trim());
            }
            if(bitmap_swap!=null) {
                jsonObject.put("Swap_Copy", MyUtils.getInstance().encodeTobase64(bitmap_swap));
            }
            if(bitmap_doa!=null) {
                jsonObject.put("DOA_Certificate", MyUtils.getInstance().encodeTobase64(bitmap_doa));
            }
            if(bitmap_invoice!=null) {
                jsonObject.put("New_Invoice_Copy", MyUtils.getInstance().encodeTobase64(bitmap_invoice));
            }



            json = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }


        return json;
    }


    /**
     * Does nothing, and shows no message, when there is no network; otherwise it shows the
     * progress dialog, which each of the three listener callbacks hides again.
     */
    private void hitForSubmission(){
        if(MyUtils.getInstance().isNetworkConnected(this)){
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.update_doa_swap,getSwapDetails(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }

    }


    /**
     * Checks run in a fixed order and stop at the first failure, which gets its own toast; e.g. in
     * DOA mode a matching IMEI with an empty invoice amount reports only "Please enter Invoice
     * amount". Both modes need a new IMEI, its confirmation and a reason.
     */
    private boolean isValid(){
        boolean valid = false;
        if(et_new_imei!=null && et_new_imei.getText().toString().trim().length()>0) {
            if(et_imei_confirm!=null && et_imei_confirm.getText().toString().length()>0) {
                // Compared after trimming and ignoring case, so " 123 " and "123" match.
                if(et_new_imei.getText().toString().trim().equalsIgnoreCase(et_imei_confirm.getText().toString().trim())) {
                    // A visible DOA block means DOA mode; any other state is checked with the swap
                    // rules.
                    if(ll_doa.getVisibility() == View.VISIBLE) {
                        if(et_new_invoice!=null && et_new_invoice.getText().toString().trim().length()>0) {
                            int new_invoice_amount = Integer.parseInt(et_new_invoice.getText().toString().trim());

                            // Equal amounts pass; e.g. an existing amount of 15000 accepts 15000
                            // or 12000 but rejects 18000.
                            if(invoice_amount>=new_invoice_amount) {

                                // Needs more than five characters, so the "Date" placeholder set
                                // by refreshData does not count as a date.
                                if(tv_invoice_date!=null && tv_invoice_date.getText().toString().trim().length()>5){

                                    if(et_invoive_no!=null && et_invoive_no.getText().toString().trim().length()>0){
                                        if(bitmap_doa!=null){
                                            if(bitmap_invoice!=null){
                                                if(et_reason!=null && et_reason.getText().toString().trim().length()>0){
                                                    valid = true;
                                                }else{
                                                    MyUtils.getInstance().showToast(this,"Please enter DOA reason");
                                                }
                                            }else{
                                                MyUtils.getInstance().showToast(this,"Please upload Invoice copy");
                                            }
                                        }else{
                                            MyUtils.getInstance().showToast(this,"Please upload DOA copy");
                                        }
                                    }else{
                                        MyUtils.getInstance().showToast(this,"Please enter Invoice no");
                                    }

                                }else{
                                    MyUtils.getInstance().showToast(this,"Please enter Invoice date");
                                }
                            }else{
                                MyUtils.getInstance().showToast(this,"IMEI transfer is not allowed for phone with higher invoice value");
                            }
                        }else{
                            MyUtils.getInstance().showToast(this,"Please enter Invoice amount");
                        }
                    }else{
                        if(bitmap_swap!=null){
                            if(et_reason!=null && et_reason.getText().toString().trim().length()>0){
                                valid = true;
                            }else{
                                MyUtils.getInstance().showToast(this,"Please enter Swap reason");
                            }
                        }else{
                            MyUtils.getInstance().showToast(this,"Please upload Swap copy");
                        }
                    }
                }else{
                    MyUtils.getInstance().showToast(this,"Imei mismatch");
                }
            }else{
                MyUtils.getInstance().showToast(this,"Please confirm new imei number");
            }
        }else{
            MyUtils.getInstance().showToast(this,"Please enter new imei number");
        }

        return valid;
    }



}
