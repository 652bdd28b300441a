/*
 * Drives a registration form that collects a person's name, contact details, address and a camera
 * selfie, then submits them over two chained server requests. Choosing a state fills the pin code
 * suggestions from the local RealmInstance store and fetches that state's cities from the server.
 * Confirming a valid form first posts the details, then takes the returned retailer_id and uploads
 * the selfie as a separate document request. The shared fields state, city, pin_list, bitmap and
 * emp_code carry data between the spinner listeners, the camera result, validation and the server
 * callbacks. All three requests report back through onSuccess(JSONObject, int), which branches on
 * the request type.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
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
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.RealmInstance;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own server callback and click handler, so each VolleyRequest passes this and a
 * Request_type code that onSuccess uses to tell the responses apart.
 */
public class CultChampRegistration extends ClaimBaseActivity implements ServerResponseListener,View.OnClickListener {
    private Spinner sp_state,sp_city;
    private ArrayList<String> state_list,city_list,pin_list;
    private SharedPreferences sp;
    /**
     * Selected spinner indexes. Index 0 of each list is a prompt entry, so a real choice is always
     * at 1 or higher.
     */
    private int state_pos=0,city_pos=0;
    private String state,city,userType;
    private EditText et_first_name,et_middle_name,et_last_name,et_mobile,et_email,et_corr_address,et_landmark,et_city;
    private AutoCompleteTextView et_pincode;
    private Bitmap bitmap;
    private Uri fileUri;
    private TextView selfie_text;
    /**
     * Retailer id from a successful save. It stays null until the first save succeeds, and then
     * later submissions resend only the documents.
     */
    private String emp_code = null;
    /**
     * Request codes: PERMISSION_ALL goes to requestPermissions, and REQUEST_IMAGE_CAPTURE is
     * matched in onActivityResult.
     */
    private int PERMISSION_ALL = 1,REQUEST_IMAGE_CAPTURE=2;
    /**
     * Every one of these must be granted before the selfie tap opens the camera.
     */
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userType feeds the toolbar title and the saved payload. Without extras it stays null and
        // shows as "null" in both.
        if(getIntent().getExtras()!=null){
            userType = getIntent().getStringExtra("userType");
        }
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        initAddlayout(R.layout.activity_cult_champ_registration);
        initViews();
    }

    /**
     * Binds the form views and fills the state spinner from local storage behind a prompt entry.
     * It also wires the state and city spinners so a state choice loads its pin codes and cities.
     */
    private void initViews() {
        if(title_top!=null) title_top.setText(userType+" Registration");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);
        sp_state = (Spinner)findViewById(R.id.spinner_state);
        sp_city = (Spinner)findViewById(R.id.spinner_city);
        et_first_name = (EditText)findViewById(R.id.et_first_name);
        et_middle_name = (EditText)findViewById(R.id.et_middle_name);
        et_last_name = (EditText)findViewById(R.id.et_last_name);
        et_mobile = (EditText)findViewById(R.id.et_mobile_number);
        et_email = (EditText)findViewById(R.id.et_email_id);
        et_corr_address = (EditText)findViewById(R.id.et_correspondence_address);
        et_landmark = (EditText)findViewById(R.id.et_landmark);
        et_pincode = (AutoCompleteTextView) findViewById(R.id.et_pincode);
        et_city = (EditText) findViewById(R.id.et_city);
        selfie_text = (TextView) findViewById(R.id.sefie_text);
        findViewById(R.id.next_screen).setOnClickListener(this);
        findViewById(R.id.ll_sefie).setOnClickListener(this);
        state_list = new ArrayList<>();
        state_list.add("Please select a state");
        pin_list = new ArrayList<>();
        city_list = new ArrayList<>();
        state_list.addAll(RealmInstance.getInstance().getStateList(this));
        setSpinnerAdapter(sp_state,state_list);
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so picking it changes nothing and the previous state
                // stays in effect.
                if(position!=0){
                    state_pos = position;
                    state = state_list.get(state_pos);
                    pin_list.clear();
                    // Pin codes come from local storage, not the server. isValidate later accepts
                    // only a pin code found in this list.
                    pin_list = RealmInstance.getInstance().getPinList(CultChampRegistration.this,state);
                    setPinCodeAdapter(et_pincode,pin_list);
                    // Cities for the state come from the server with Request_type1, and onSuccess
                    // fills sp_city from the reply.
                    hitServerForStateData(state);
                    // Clears any city picked for the previous state, so validation fails until a
                    // city for the new state is chosen or typed.
                    city = "";
                    et_city.getText().clear();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                    city_pos = position;
                    // The last entry is the "Other city" item that onSuccess appends. For example,
                    // with three cities the list holds the prompt, the cities and "Other city",
                    // size 5, so position 4 shows the free-text field. city is then filled from
                    // et_city in isValidate.
                    if(position == city_list.size()-1) et_city.setVisibility(View.VISIBLE);
                    else{
                        city = city_list.get(city_pos);
                        et_city.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * The parameter receives the state name and is sent as the "state" key. With no network the
     * activity closes instead of showing the form without cities.
     */
    private void hitServerForStateData(String city) {
        if(MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_states,getJson(city),Utils.Request_type1,this);
            volleyRequest.executeToServer();
        }
        else finish();
    }

    // Capture Image from Device
    public void captureImage() {
        // Asks the camera to write a full-size image to fileUri through EXTRA_OUTPUT.
        // onActivityResult reads that file when no thumbnail bitmap comes back.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > 23) {
            fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no app can handle the capture intent, nothing starts and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private static Uri getOutputMediaFileUri(String filename) {
        return Uri.fromFile(Utils.getOutputMediaFile(filename));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Some camera apps return a small thumbnail in the "data" extra. It is scaled to 512
            // pixels wide with its aspect ratio kept, so a 160x120 thumbnail gives nh = 120 * 512
            // / 160 = 384.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                int nh = (int) (imageBitmap.getHeight() * (512.0 / imageBitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(imageBitmap, 512, nh, true);
                if(bitmap == null) return;
            } else {
                try {
                    // Without a thumbnail, the image is decoded from the file the camera wrote to
                    // fileUri. Any failure leaves bitmap null, so the user must retake the selfie
                    // and validation keeps failing until they do.
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this,fileUri);
                } catch (Exception e) { e.printStackTrace(); bitmap = null; }
                if(bitmap == null) {
                    MyUtils.getInstance().showToast(this,"Unable to read the captured image, please take selfie again");
                    return;
                }
            }
            if(bitmap!=null) selfie_text.setText("Selfie image attached successfully");
        }
    }

    /**
     * Builds {"state": type}. The "" + prefix turns a null argument into the text "null", and a
     * JSON error returns an empty string.
     */
    private String getJson(String type) {
        String json="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state",""+type);
            json = jsonObject.toString();
        }
        catch (Exception e){ e.printStackTrace(); }
        return json;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if(MyUtils.getInstance().isJsonValid(this, jsonObject)){
            if(requestType == Utils.Request_type1) {
                // state_list always holds its prompt entry from initViews, so a city reply
                // rebuilds city_list as prompt, sorted server cities, then "Other city", and
                // reveals the city row.
                if(state_list.size()>0) {
                    city_list.clear();
                    city_list.add("Please select city");
                    findViewById(R.id.ll_city).setVisibility(View.VISIBLE);
                    city_list.addAll(parseData(jsonObject));
                    city_list.add("Other city");
                    setSpinnerAdapter(sp_city,city_list);
                }
                else {
                    state_list.add("Please select state");
                    state_list.addAll(parseData(jsonObject));
                    setSpinnerAdapter(sp_state,state_list);
                }
            }
            else if(requestType == Utils.Request_type2) {
                // A successful save yields the new retailer_id, which starts the selfie upload.
                // The registration is only finished after the Request_type3 reply below.
                hitServerForDocs(jsonObject.optJSONObject("data").optString("retailer_id"));
            }
            else if(requestType == Utils.Request_type3) {
                // Shows the server's message and closes the screen once the documents are
                // accepted.
                MyUtils.getInstance().showToast(this,jsonObject.optString("message"));
                finish();
            }
        }
    }

    private void hitServerForDocs(String emp_code) {
        // The id is kept before the network check, so a retry from the confirm dialog reuses it
        // and does not save the registration twice.
        this.emp_code = emp_code;
        if(MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.upload_all_docs,getDocsJson(emp_code), Utils.Request_type3,this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Payload for the document upload: the selfie as base64 text from encodeTobase64 plus the
     * retailer id under "emp_code".
     */
    private String getDocsJson(String emp_code) {
        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selfie",""+MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("emp_code",""+emp_code);
            json = jsonObject.toString();
        }
        catch (Exception e){ e.printStackTrace(); }
        return json;
    }

    @Override
    public void onError(String error) {
        // Only the progress dialog is dismissed, with no message. The form stays filled so the
        // user can submit again.
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Collects the strings in data.list and sorts them alphabetically while ignoring case. For
     * example, ["pune", "Agra", "Mumbai"] becomes Agra, Mumbai, pune. A missing or empty data
     * object or list gives an empty list.
     */
    private ArrayList<String> parseData(JSONObject jsonObject) {
        ArrayList<String> pins = new ArrayList<>();
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if(dataObject!=null && dataObject.length()>0){
            JSONArray jsonArray = dataObject.optJSONArray("list");
            if(jsonArray!=null && jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    pins.add(jsonArray.optString(i));
                }
            }
        }
        if(pins.size()>0) {
            Collections.sort(pins, new Comparator<String>() {
                public int compare(String o1, String o2)
                {
                    return o1.toLowerCase().compareTo(o2.toLowerCase());
                }
            });
        }
        return pins;
    }

    private void setSpinnerAdapter(Spinner spinner,ArrayList<String> list){
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Gives the pin code field its suggestions from the selected state's list.
     */
    private void setPinCodeAdapter(AutoCompleteTextView autoCompleteTextView,ArrayList<String> pin_list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, pin_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_screen:
                if(isValidate()) buildEnsureDialog();
                break;
            case R.id.ll_sefie:
                // The camera opens only when every permission is already granted. Otherwise this
                // tap only raises the permission request.
                if(!hasPermissions(this, PERMISSIONS)) ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                else captureImage();
                break;
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only, returning
     * true only when all checks pass. When the free-text city field is visible, its text replaces
     * city first.
     */
    private boolean isValidate(){
        // Ten digits where the first is 7, 8 or 9: "9876543210" passes, while "6123456789" fails.
        String regexStrFor10DigitMobile = "^[7-9][0-9]{9}$";
        if(et_city.getVisibility() == View.VISIBLE) city = et_city.getText().toString().trim();
        if(et_first_name!=null && et_first_name.getText().toString().trim().length()>0){
            if(et_last_name!=null && et_last_name.getText().toString().trim().length()>0){
                if(et_last_name.getText().toString().trim().length()>2){
                    if(bitmap!=null) {
                        if(et_mobile!=null && et_mobile.getText().toString().trim().length()>0) {
                            if(et_mobile.getText().toString().trim().length()==10) {
                                if(et_mobile.getText().toString().trim().matches(regexStrFor10DigitMobile)) {
                                    if(et_email!=null && et_email.getText().toString().trim().length()>0){
                                        if(Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
                                            if(state!=null && state.length()>0){
                                                if(city!=null && city.length()>0){
                                                    if(et_corr_address!=null && et_corr_address.getText().toString().trim().length()>0){
                                                        if(et_landmark!=null && et_landmark.getText().toString().trim().length()>0){
                                                            if(et_pincode!=null && et_pincode.getText().toString().trim().length()>0){
                                                                // The pin code must exactly match an entry loaded
                                                                // for the chosen state. Any other text is rejected
                                                                // even if it has six digits.
                                                                if(pin_list.contains(et_pincode.getText().toString().trim())) return true;
                                                                else MyUtils.getInstance().showToast(this,"Please enter valid correspondence pin code");
                                                            }
                                                            else MyUtils.getInstance().showToast(this,"Please enter correspondence pin code");
                                                        }
                                                        else MyUtils.getInstance().showToast(this,"Please enter landmark");
                                                    }
                                                    else MyUtils.getInstance().showToast(this,"Please enter correspondence address");
                                                }
                                                else MyUtils.getInstance().showToast(this,"Select a correspondence city");
                                            }
                                            else MyUtils.getInstance().showToast(this,"Select a correspondence state");
                                        }
                                        else MyUtils.getInstance().showToast(this,"Email id is not valid");
                                    }
                                    else MyUtils.getInstance().showToast(this,"Please enter email id");
                                }
                                else MyUtils.getInstance().showToast(this,"Mobile number is not valid");
                            }
                            else MyUtils.getInstance().showToast(this,"Mobile number is not valid");
                        }
                        else MyUtils.getInstance().showToast(this,"Please enter mobile number");
                    }
                    else MyUtils.getInstance().showToast(this,"Please take selfie");
                }
                else MyUtils.getInstance().showToast(this,"Last name should have at least 3 characters");
            }
            else MyUtils.getInstance().showToast(this,"Please enter your last name");
        }
        else MyUtils.getInstance().showToast(this,"Please enter your first name");
        return false;
    }

    /**
     * Builds the registration payload from the trimmed fields, the chosen state and city,
     * userType, the selfie as base64 and the logged-in user from the "AuthUser" preference. A JSON
     * error returns an empty string.
     */
    private String getJson() {
        String json="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("first_name",""+ et_first_name.getText().toString().trim());
            jsonObject.put("middle_name",""+et_middle_name.getText().toString().trim());
            jsonObject.put("last_name",""+et_last_name.getText().toString().trim());
            jsonObject.put("mobile",""+et_mobile.getText().toString().trim());
            jsonObject.put("email",""+et_email.getText().toString().trim());
            jsonObject.put("state",""+state);
            jsonObject.put("city",""+city);
            jsonObject.put("correspondence_address",""+et_corr_address.getText().toString().trim());
            jsonObject.put("landmark",""+et_landmark.getText().toString().trim());
            jsonObject.put("pin_code",""+et_pincode.getText().toString().trim());
            jsonObject.put("userType", "" + userType);
            jsonObject.put("selfie",""+MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("registered_by",""+sp.getString("AuthUser",""));
            json = jsonObject.toString();
        }
        catch (Exception e){ e.printStackTrace(); }
        return json;
    }

    /**
     * Unlike the state request, this does nothing when offline, so the form stays open for another
     * try.
     */
    private void hitServerForSaveData() {
        if(MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.save_champ_data,getJson(),Utils.Request_type2,this);
            volleyRequest.executeToServer();
        }
    }

    private void buildEnsureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please ensure that you have entered a valid email id and mobile number")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Once a save has returned a retailer id, only the documents are resent.
                        // Otherwise the full registration is saved first.
                        if(emp_code!=null && emp_code.length()>0) hitServerForDocs(emp_code);
                        else hitServerForSaveData();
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
}
