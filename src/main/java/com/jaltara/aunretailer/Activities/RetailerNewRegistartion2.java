/*
 * Second step of retailer registration: it takes the step-one JSON from the intent's "data" extra
 * and lets the user tick product lines, pick an outlet type, dates, tax numbers, spinner entries
 * and a shop photo. On start, hitServer asks the server for sales persons and distributors for the
 * step-one city and state (request type 1), and parseSalesPersonData fills two spinners from the
 * reply. Submit runs isValidate, posts the step-one object with this screen's fields merged in
 * (type 2), then uploads the base64 shop photo keyed by the returned retailer id (type 3). The
 * type-3 reply opens a non-cancelable dialog that hands off to DeclarationUploadActivity. All
 * three replies come back through onSuccess, which routes on the request type.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Adapters.DistributerSpinnerAdapter;
import com.jaltara.aunretailer.Adapters.SalesSpinnerAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.DistributorModel;
import com.jaltara.aunretailer.Models.PromoterModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and server-response listener, so the clicks wired in initViews
 * and the replies to each VolleyRequest built here come back to this instance.
 */
public class RetailerNewRegistartion2 extends ClaimBaseActivity implements View.OnClickListener, ServerResponseListener {

    /**
     * Ticking a box in this group adds its label to productList, and unticking removes it.
     */
    private CheckBox chk_apps, chk_cult, chk_capdase, chk_xiaomi, chk_moto, chk_leco, chk_archon;
    /**
     * Ticking a box in this group adds its label to soldList, and unticking removes it.
     */
    private CheckBox chk_smartphone, chk_laptop, chk_consumer;
    private RadioGroup radioGroup;
    private EditText et_tin, et_pan, et_phone_count, et_mothly_sale, et_visitor_weekday, et_visitor_weekend;
    /**
     * Step-one data parsed in onCreate; getRetailerJson writes this screen's fields into this same
     * object, and hitServer and buildEnsureDialog read city, state and email from it.
     */
    private JSONObject jsonObject;
    private TextView attach_text;
    /**
     * Shop photo from the camera; isValidate requires it to be non-null and getDocsJson encodes it
     * for the upload.
     */
    private Bitmap bitmap;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private TextView tv_birthday, tv_ani;
    private SharedPreferences sp;
    private Spinner spinner, spinner_dis;
    /**
     * Index 0 is always a prompt entry, which matches the spinner listener skipping position 0.
     */
    private ArrayList<PromoterModel> promoterModelArrayList;
    /**
     * sales_person and distributor hold the retailer ids picked in the spinners and stay empty
     * until a non-prompt row is chosen; rtype is filled by isValidate from the checked radio
     * button; userType comes from the intent and is sent as "role".
     */
    private String sales_person = "", rtype = "", distributor = "", userType = "";
    /**
     * Labels of the ticked product boxes, sent as the "product" JSON array.
     */
    private ArrayList<String> productList = new ArrayList<>();
    private ArrayList<String> soldList = new ArrayList<>();
    /**
     * Set when a document upload starts; a non-empty value on submit means the retailer was
     * already saved, so only the upload is repeated.
     */
    private String emp_code = null;
    /**
     * Filled from the "disList" array of the type-1 reply; an empty list hides the distributor
     * spinner and turns off the distributor and sales-person checks.
     */
    private ArrayList<DistributorModel> disList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A parse failure is only logged and leaves jsonObject null.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent().getExtras() != null) {
            userType = getIntent().getStringExtra("userType");
        }


        // Supplies "AuthUser" (requester id, registered_by and fallback sales person) and
        // "UserType" (fallback sales person's type).
        sp = getSharedPreferences("user_shared", MODE_PRIVATE);

        // The layout must be inflated through the base class before initViews looks up its views.
        initAddlayout(R.layout.activity_new_registration_2);
        initViews();

    }

    private void initViews() {
        if (title_top != null) {
            title_top.setText("Retailer Registration Step2");
        }
        // toolbar, app_icon and side_text are inherited from ClaimBaseActivity, as is title_top.
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);

        attach_text = (TextView) findViewById(R.id.attach_text);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_ani = (TextView) findViewById(R.id.tv_ani);

        chk_apps = (CheckBox) findViewById(R.id.chk_apps);
        chk_cult = (CheckBox) findViewById(R.id.chk_cult);
        chk_capdase = (CheckBox) findViewById(R.id.chk_capdase);
        chk_xiaomi = (CheckBox) findViewById(R.id.chk_xiaomi);
        chk_moto = (CheckBox) findViewById(R.id.chk_moto);
        chk_leco = (CheckBox) findViewById(R.id.chk_leco);
        chk_archon = (CheckBox) findViewById(R.id.chk_archon);
        chk_smartphone = (CheckBox) findViewById(R.id.chk_smartphone);
        chk_laptop = (CheckBox) findViewById(R.id.chk_laptop);
        chk_consumer = (CheckBox) findViewById(R.id.chk_consumer);

        radioGroup = (RadioGroup) findViewById(R.id.radio_outlet);
        et_tin = (EditText) findViewById(R.id.et_tin);
        et_pan = (EditText) findViewById(R.id.et_pan);
        et_phone_count = (EditText) findViewById(R.id.et_phone_count);
        et_mothly_sale = (EditText) findViewById(R.id.et_mothly_sale);
        et_visitor_weekday = (EditText) findViewById(R.id.et_visitor_weekday);
        et_visitor_weekend = (EditText) findViewById(R.id.et_visitor_weekend);

        spinner = (Spinner) findViewById(R.id.spinner_sales);
        spinner_dis = (Spinner) findViewById(R.id.spinner_dis);

        findViewById(R.id.ll_image_attachment).setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_ani.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // Starts the spinner-data request; when there is no network, hitServer finishes the
        // activity instead.
        hitServer();
        setDatePicker();

        chk_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The list is rebuilt without duplicates before each add or remove, because remove
                // drops only the first match; for example ["Cult","Cult"] becomes ["Cult"], so
                // unticking leaves no "Cult" behind.
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 1
                    productList.add("Apps You Need");
                } else {
                    productList.remove("Apps You Need");
                }

            }
        });

        chk_cult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 2
                    productList.add("Cult");
                } else {
                    productList.remove("Cult");
                }
            }
        });

        chk_capdase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 3
                    productList.add("Capdase");
                } else {
                    productList.remove("Capdase");
                }
            }
        });

        chk_xiaomi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 4
                    productList.add("Xiaomi");
                } else {
                    productList.remove("Xiaomi");
                }
            }
        });

        chk_moto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 5
                    productList.add("Motorola");

                } else {
                    productList.remove("Motorola");
                }
            }
        });

        chk_leco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 6
                    productList.add("LeEco");

                } else {
                    productList.remove("LeEco");
                }
            }
        });

        chk_archon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(productList);
                if (isChecked) {
                    //Case 7
                    productList.add("Archon");
                } else {
                    productList.remove("Archon");
                }
            }
        });

        chk_smartphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same rule as productList: remove duplicates first so one untick clears the
                // label.
                removeDuplicateEntry(soldList);
                if (isChecked) {
                    //Case 1
                    soldList.add("Smartphones");
                } else {
                    soldList.remove("Smartphones");
                }
            }
        });

        chk_laptop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(soldList);
                if (isChecked) {
                    //Case 2
                    soldList.add("Laptop");
                } else {
                    soldList.remove("Laptop");
                }
            }
        });

        chk_consumer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                removeDuplicateEntry(soldList);
                if (isChecked) {
                    //Case 3
                    soldList.add("Consumer Durables");
                } else {
                    soldList.remove("Consumer Durables");
                }
            }
        });

        //spinner selection listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the prompt row, so picking it leaves sales_person at its previous
                // value.
                if (position != 0) {
                    sales_person = promoterModelArrayList.get(position).getRetailer_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //spinner selection listener
        spinner_dis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Please select distributor" row, so picking it leaves
                // distributor unchanged.
                if (position != 0) {
                    distributor = disList.get(position).getRetailer_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setDatePicker() {
        // Both dialogs open on today's date; the first fills tv_birthday and the second fills
        // tv_ani.
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar months, so monthOfYear is passed
                // through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_birthday.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_ani.setText(MyUtils.getInstance().getRangeFormat(newDate.getTimeInMillis()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_image_attachment: {
                // All four entries in PERMISSIONS must be granted before the camera opens; if any
                // is missing, this click only requests them.
                if (!hasPermissions(RetailerNewRegistartion2.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(RetailerNewRegistartion2.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    captureImage();
                }
            }
            break;
            case R.id.tv_birthday: {
                fromDatePickerDialog.show();
            }
            break;
            case R.id.tv_ani: {
                toDatePickerDialog.show();
            }
            break;

            case R.id.submit: {
                if (isValidate()) {
                    // An emp_code left by an earlier upload attempt means the retailer record
                    // already exists, so submit goes straight to the document upload.
                    if (emp_code != null && emp_code.length() > 0) {
                        hitServerForDocs(emp_code);
                    } else {
                        hitServerForSaveRetailer();
                    }

                }
            }
            break;

            default:
                break;

        }

    }



    private void hitServerForSaveRetailer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            // Tagging the request with Request_type2 makes onSuccess follow a successful save with
            // the image upload.
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.save_retailer_data, getRetailerJson(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Checks run in a fixed order; the first failure shows its toast and returns false. A pass
     * also sets rtype from the checked radio button. Monthly sale and visitor counts are not
     * checked.
     */
    private boolean isValidate() {
        boolean isValid = true;
        if (productList != null && productList.size() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please check any type of product opted");
            return false;
        }

        if (soldList != null && soldList.size() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please check any kind of product that you sold in your shop");
            return false;
        }

        int selectedId = radioGroup.getCheckedRadioButtonId();
        // With no radio button checked, getCheckedRadioButtonId returns -1, findViewById returns
        // null, and the outlet-type toast is shown.
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        if (radioButton != null && radioButton.getText().toString().trim().length() > 0) {
            rtype = radioButton.getText().toString().trim();
        } else {
            MyUtils.getInstance().showToast(this, "Please select a outlet type");
            return false;
        }

        if (bitmap != null) {

        } else {
            MyUtils.getInstance().showToast(this, "Please attach shop image");
            return false;
        }

        if (tv_ani != null && tv_ani.getText().toString().trim().length() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please select shop anniversary date");
            return false;
        }

        if (et_tin != null && et_tin.getText().toString().trim().length() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please enter shop tin");
            return false;
        }

        if (et_pan != null && et_pan.getText().toString().trim().length() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please enter shop pan");
            return false;
        }

        // Length greater than 9 means at least 10 characters after trimming, so a 9-character
        // entry is rejected.
        if (et_pan.getText().toString().trim().length() > 9) {

        } else {
            MyUtils.getInstance().showToast(this, "Please enter valid shop pan no");
            return false;
        }

        if (et_phone_count != null && et_phone_count.getText().toString().trim().length() > 0) {

        } else {
            MyUtils.getInstance().showToast(this, "Please enter no of phone sold in a month");
            return false;
        }

        // Distributor and sales person are only required when distributors were offered
        if (disList != null && disList.size() > 0) {
            // distributor stays empty until a non-prompt distributor row has been picked.
            if (distributor != null && distributor.length() > 0) {
            } else {
                MyUtils.getInstance().showToast(this, "Please select a distributor name");
                return false;
            }

            if (sales_person != null && sales_person.length() > 0) {

            } else {
                MyUtils.getInstance().showToast(this, "Please select sales person");
                return false;
            }
        }

        return isValid;
    }


    // Method to check for permissions
    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, permissions are granted at install, so true is returned; it is also
        // true when context or permissions is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    static final int REQUEST_IMAGE_CAPTURE = 1;

    private Uri fileUri;

    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 24 and later the camera gets a content Uri from the FileProvider whose authority
        // is the package name plus ".provider", with read permission granted; older versions get a
        // plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(RetailerNewRegistartion2.this,
                    getApplicationContext().getPackageName() + ".provider",
                    Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        // Asking for EXTRA_OUTPUT makes the camera app write the full image to fileUri, which
        // onActivityResult reads back when no thumbnail comes in the result.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // When no app can handle the capture intent, nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // When the camera returns a bitmap in the "data" extra, it is scaled to width 512 with
            // the aspect ratio kept; a 160x120 image gives height 120*512/160 = 384.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                int height = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
                bitmap = Bitmap.createScaledBitmap(photo, 512, height, true);
            } else {
                try {
                    // Otherwise the image written to fileUri is decoded, sampled and rotated by
                    // MyUtils; a failure is only logged.
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(RetailerNewRegistartion2.this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no decoded image the attachment label is not updated.
                if (bitmap == null) {
                    return;
                }
            }

            if (bitmap != null) {
                attach_text.setText("Shop image attached successfully");
            }
        }
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            try {
                MyUtils.getInstance().showProgressDialog(this);
                JSONObject json = new JSONObject();
                // The server is asked for the sales persons and distributors that match the
                // logged-in user and the step-one city and state.
                json.put("retailer_id", "" + sp.getString("AuthUser", ""));
                json.put("city", "" + jsonObject.optString("city"));
                json.put("state", "" + jsonObject.optString("state"));
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_sales_person, json.toString(), Utils.Request_type1, this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network there is nothing to fill the spinners with, so the screen closes.
            finish();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // This variant carries no request type and only dismisses the progress dialog.
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        // Replies that fail isJsonValid are ignored once the dialog has been hidden.
        if (MyUtils.getInstance().isJsonValid(RetailerNewRegistartion2.this, jsonObject)) {
            if (requestType == Utils.Request_type1) {
                parseSalesPersonData(jsonObject);
            } else if (requestType == Utils.Request_type2) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The retailer id returned by the save becomes the emp_code that keys the image
                // upload.
                hitServerForDocs(dataObject.optString("retailer_id"));
            } else if (requestType == Utils.Request_type3) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The server message is shown, and the returned retailer id is carried on to the
                // declaration screen.
                buildEnsureDialog(jsonObject.optString("message"), dataObject.optString("retailer_id"));
            }
        }


    }

    private void hitServerForDocs(String emp_code) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            // emp_code is stored before the request runs, so if this upload fails the next submit
            // repeats only the upload.
            this.emp_code = emp_code;
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.upload_all_docs, getDocsJson(emp_code), Utils.Request_type3, this);
            volleyRequest.executeToServer();
        }
    }

    private String getDocsJson(String emp_code) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The image is sent as a base64 string next to emp_code.
            jsonObject.put("image", "" + MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("emp_code", "" + emp_code);

            s = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means an exception yields an empty body.
            return s;
        }
    }

    @Override
    public void onError(String error) {
        // Errors only dismiss the progress dialog; the form stays filled and can be submitted
        // again.
        MyUtils.getInstance().hideProgressDialog();
    }

    private void parseSalesPersonData(JSONObject jsonObject) {
        try {
            // A fresh list is built for each reply, with the prompt row at index 0.
            promoterModelArrayList = new ArrayList<>();
            PromoterModel promo = new PromoterModel();
            promo.setRetailer_id("Please select a sales person");
            promo.setName("Please select a sales person");
            promo.setUserType("");
            promoterModelArrayList.add(promo);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.length() > 0) {
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        PromoterModel promoterModel = new PromoterModel();
                        String user_id = object.optString("retailer_id");
                        String name = object.optString("name");
                        // The label combines id and name; id "7" with name "Shop" is shown as
                        // "7(Shop)".
                        promoterModel.setName(user_id + "(" + name + ")");
                        promoterModel.setRetailer_id(object.optString("retailer_id"));
                        promoterModel.setUserType(object.optString("userType"));
                        promoterModel.setIs_assign(object.optBoolean("is_assign"));
                        promoterModelArrayList.add(promoterModel);
                    }
                } else {
                    // With no sales-person list in the reply, the logged-in user becomes the only
                    // real choice after the prompt row.
                    PromoterModel promo1 = new PromoterModel();
                    promo1.setRetailer_id(sp.getString("AuthUser", ""));
                    promo1.setUserType(sp.getString("UserType", ""));
                    promo1.setIs_assign(true);
                    promo1.setName(sp.getString("AuthUser", ""));
                    promoterModelArrayList.add(promo1);
                }

                JSONArray disArray = dataObject.optJSONArray("disList");
                // The prompt row is added only when distributors exist; otherwise disList stays
                // empty and setSpinnerDistributorAdapter hides the spinner.
                if (disArray != null && disArray.length() > 0) {
                    DistributorModel distributorModel = new DistributorModel();
                    distributorModel.setRetailer_id("Please select distributor");
                    distributorModel.setName("Please select distributor");
                    disList.add(distributorModel);
                    for (int i = 0; i < disArray.length(); i++) {
                        JSONObject object = disArray.optJSONObject(i);
                        DistributorModel distributorModel1 = new DistributorModel();
                        String user_id = object.optString("retailer_id");
                        String name = object.optString("name");
                        distributorModel1.setName(user_id + "(" + name + ")");
                        distributorModel1.setRetailer_id(object.optString("retailer_id"));
                        disList.add(distributorModel1);
                    }
                }

            }
            // Both spinners are filled only after the whole reply is parsed; an exception on the
            // way skips both.
            setSpinnerAdapter();
            setSpinnerDistributorAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpinnerAdapter() {
        if (promoterModelArrayList != null && promoterModelArrayList.size() > 0) {
            SalesSpinnerAdapter salesSpinnerAdapter = new SalesSpinnerAdapter(this, R.layout.layout_sales_spinner_inflate, promoterModelArrayList);
            spinner.setAdapter(salesSpinnerAdapter);
        }
    }

    private void setSpinnerDistributorAdapter() {
        // A non-empty list always starts with the prompt row added in parseSalesPersonData.
        if (disList != null && disList.size() > 0) {
            DistributerSpinnerAdapter distributerSpinnerAdapter = new DistributerSpinnerAdapter(this, R.layout.layout_sales_spinner_inflate, disList);
            spinner_dis.setAdapter(distributerSpinnerAdapter);
        } else {
            //No distributor available
            spinner_dis.setVisibility(View.GONE);
        }
    }

    private int PERMISSION_ALL = 1;
    /**
     * The image button requires location, storage and camera permissions together, checked by
     * hasPermissions and requested under PERMISSION_ALL.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    /**
     * A HashSet removes duplicates but does not keep order, so after any toggle the list order,
     * and therefore the JSON array order, is unspecified.
     */
    private void removeDuplicateEntry(ArrayList<String> list) {
        Set<String> hs = new HashSet<>();
        hs.addAll(list);
        list.clear();
        list.addAll(hs);
    }


    private String getRetailerJson() {

        String s = "";
        try {

            // The list is copied into an array and wrapped as a JSONArray under "product".
            String[] foods = new String[productList.size()];
            foods = productList.toArray(foods);
            JSONArray jsonArray = new JSONArray(Arrays.asList(foods));
            // Fields go into the step-one object, so the save request carries both steps; if that
            // object failed to parse, this put throws and an empty body is returned.
            jsonObject.put("product", jsonArray);

            String[] foodsx = new String[soldList.size()];
            foodsx = soldList.toArray(foodsx);
            jsonArray = new JSONArray(Arrays.asList(foodsx));
            jsonObject.put("sold", jsonArray);

            jsonObject.put("rtype", rtype);
            jsonObject.put("ani", tv_ani.getText().toString().trim());
            jsonObject.put("tin", et_tin.getText().toString().trim());
            jsonObject.put("pan", et_pan.getText().toString().trim());

            jsonObject.put("sold_count", et_phone_count.getText().toString().trim());
            jsonObject.put("turnover", "" + et_mothly_sale.getText().toString().trim());
            jsonObject.put("week_visit", "" + et_visitor_weekday.getText().toString().trim());
            jsonObject.put("weekend_visit", "" + et_visitor_weekend.getText().toString().trim());

            // parent is the chosen distributor and cross_parent the chosen sales person; both are
            // empty strings when nothing was picked or the distributor spinner is hidden.
            jsonObject.put("parent", "" + distributor);
            jsonObject.put("cross_parent", "" + sales_person);
            // weekoff is always sent as an empty string.
            jsonObject.put("weekoff", "");
            jsonObject.put("role", "" + userType);
            jsonObject.put("registered_by", "" + sp.getString("AuthUser", ""));

            s = jsonObject.toString();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            return s;
        }
    }

    /**
     * The dialog cannot be dismissed except through Ok, which opens DeclarationUploadActivity with
     * the retailer id and the step-one email, then finishes this screen so Back does not return to
     * it.
     */
    private void buildEnsureDialog(String message, final String retailer_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(RetailerNewRegistartion2.this, DeclarationUploadActivity.class);
                        intent.putExtra("retailer_id", retailer_id);
                        intent.putExtra("email", "" + jsonObject.optString("email"));
                        startActivity(intent);
                        finish();

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
