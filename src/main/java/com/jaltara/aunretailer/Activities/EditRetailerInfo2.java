/*
 * Activity screen for editing a retailer's second set of details: products carried, categories
 * sold, outlet type, shop photo, anniversary date, tax numbers and sales counts. onCreate parses
 * the "data" extra into jsonObject, which is later filled in and sent, and the "pastJson" extra
 * into pastJsonObj, which holds the earlier values. It then calls initViews, which binds views,
 * fetches distributor and sales-person names and registers checkbox listeners, and then setData,
 * which prefills the form. The checkbox listeners keep productList and soldList in step with the
 * checked boxes. On submit, isValidate gates getRetailerJson, whose result is posted, while
 * captureImage and onActivityResult supply the bitmap that validation requires.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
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

public class EditRetailerInfo2 extends AppCompatActivity implements View.OnClickListener, ServerResponseListener {
    private RadioButton radioDPO, radioPO, radioNPO;
    private TextView attach_text, tv_birthday, tv_ani;
    private CheckBox chk_apps, chk_cult, chk_capdase, chk_xiaomi, chk_moto, chk_leco, chk_archon, chk_smartphone, chk_laptop, chk_consumer;
    private RadioGroup radioGroup;
    private EditText et_tin, et_pan, et_phone_count, et_distributor, et_sales_person, et_visitor_weekday, et_visitor_weekend, et_mothly_sale;
    /**
     * Target URI passed to the camera as EXTRA_OUTPUT; onActivityResult reads it back when no
     * thumbnail comes in the result intent.
     */
    private Uri fileUri;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * jsonObject comes from the "data" extra and is mutated in place by getRetailerJson, so its
     * original keys travel with the save request; pastJsonObj is read only by setData.
     */
    private JSONObject pastJsonObj, jsonObject;
    /**
     * Scaled shop photo; stays null until a capture succeeds, and isValidate refuses to submit
     * while it is null.
     */
    private Bitmap bitmap;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SharedPreferences sp;
    private int PERMISSION_ALL = 1;
    /**
     * Requested together when the attachment area is tapped; capture starts only once every one of
     * these is granted.
     */
    private String PERMISSIONS[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Filled by setData from the past record, then overwritten in isValidate with the checked
     * radio button's text just before the request is built.
     */
    private String rtype = "";

    private void initViews() {
        radioDPO = (RadioButton) findViewById(R.id.dpo_radio);
        radioPO = (RadioButton) findViewById(R.id.po_radio);
        radioNPO = (RadioButton) findViewById(R.id.npo_radio);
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
        et_distributor = (EditText) findViewById(R.id.et_distributor);
        // Distributor and sales person are display-only; parseSalesPersonData fills them from the
        // server reply.
        et_distributor.setEnabled(false);
        et_sales_person = (EditText) findViewById(R.id.et_sales_person);
        et_sales_person.setEnabled(false);

        findViewById(R.id.ll_image_attachment).setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_ani.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        setDatePicker();
        // Needs jsonObject already parsed by onCreate; when offline this finishes the activity
        // instead of sending the request.
        hitServer();

        // Listeners are registered before setData runs, so its setChecked calls also pass through
        // them and add labels a second time.
        chk_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Deduping first matters because ArrayList.remove(Object) drops only the first
                // match, so with a duplicate present, unchecking would leave the label in the
                // list.
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Apps You Need");
                } else {
                    productList.remove("Apps You Need");
                }
            }
        });
        chk_cult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Cult");
                } else {
                    productList.remove("Cult");
                }
            }
        });
        chk_capdase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Capdase");
                } else {
                    productList.remove("Capdase");
                }
            }
        });
        chk_xiaomi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Xiaomi");
                } else {
                    productList.remove("Xiaomi");
                }
            }
        });
        chk_moto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Motorola");
                } else {
                    productList.remove("Motorola");
                }
            }
        });
        chk_leco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("LeEco");
                } else {
                    productList.remove("LeEco");
                }
            }
        });
        chk_archon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(productList);
                if (checked) {
                    productList.add("Archon");
                } else {
                    productList.remove("Archon");
                }
            }
        });

        // Same add/remove pattern as the product boxes, but these three feed soldList, which
        // becomes the "sold" array.
        chk_smartphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(soldList);
                if (checked) {
                    soldList.add("Smartphones");
                } else {
                    soldList.remove("Smartphones");
                }
            }
        });
        chk_laptop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(soldList);
                if (checked) {
                    soldList.add("Laptop");
                } else {
                    soldList.remove("Laptop");
                }
            }
        });
        chk_consumer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                removeDuplicateEntry(soldList);
                if (checked) {
                    soldList.add("Consumer Durables");
                } else {
                    soldList.remove("Consumer Durables");
                }
            }
        });
    }

    /**
     * Needs initViews to have run, since it writes into the bound views; optString yields "" for
     * missing keys, so absent fields show as empty text.
     */
    private void setData() {
        et_mothly_sale.setText("" + pastJsonObj.optString("turnover"));
        et_pan.setText("" + pastJsonObj.optString("pan"));
        et_visitor_weekday.setText("" + pastJsonObj.optString("week_visit"));
        et_visitor_weekend.setText("" + pastJsonObj.optString("weekend_visit"));
        et_phone_count.setText("" + pastJsonObj.optString("sold_count"));
        et_tin.setText("" + pastJsonObj.optString("tin"));

        // Each past value is compared with every checkbox label (trimmed); on a match the fixed
        // label string is added and the box checked.
        JSONArray productArray = pastJsonObj.optJSONArray("product");
        if (productArray != null && productArray.length() > 0) {
            for (int j = 0; j < productArray.length(); j++) {
                String product = productArray.optString(j);
                if (product.equals(chk_apps.getText().toString().trim())) {
                    productList.add("Apps You Need");
                    // If the box was unchecked, setChecked fires the listener, which adds the same
                    // label again, e.g. productList becomes ["Apps You Need", "Apps You Need"];
                    // the dedupe after the loop collapses that.
                    chk_apps.setChecked(true);
                }
                if (product.equals(chk_cult.getText().toString().trim())) {
                    productList.add("Cult");
                    chk_cult.setChecked(true);
                }
                if (product.equals(chk_capdase.getText().toString().trim())) {
                    productList.add("Capdase");
                    chk_capdase.setChecked(true);
                }
                if (product.equals(chk_xiaomi.getText().toString().trim())) {
                    productList.add("Xiaomi");
                    chk_xiaomi.setChecked(true);
                }
                if (product.equals(chk_moto.getText().toString().trim())) {
                    productList.add("Motorola");
                    chk_moto.setChecked(true);
                }
                if (product.equals(chk_leco.getText().toString().trim())) {
                    productList.add("LeEco");
                    chk_leco.setChecked(true);
                }
                if (product.equals(chk_archon.getText().toString().trim())) {
                    productList.add("Archon");
                    chk_archon.setChecked(true);
                }
            }
            // Only runs when the array is non-empty, so an absent or empty "product" leaves
            // productList untouched and every box unchecked.
            removeDuplicateEntry(productList);
        }

        JSONArray soldProducts = pastJsonObj.optJSONArray("sold");
        if (soldProducts != null && soldProducts.length() > 0) {
            for (int j = 0; j < soldProducts.length(); j++) {
                String product = soldProducts.optString(j);
                if (product.equals(chk_laptop.getText().toString().trim())) {
                    soldList.add("Laptop");
                    chk_laptop.setChecked(true);
                }
                if (product.equals(chk_smartphone.getText().toString().trim())) {
                    soldList.add("Smartphones");
                    chk_smartphone.setChecked(true);
                }
                if (product.equals(chk_consumer.getText().toString().trim())) {
                    soldList.add("Consumer Durables");
                    chk_consumer.setChecked(true);
                }
            }
            removeDuplicateEntry(soldList);
        }

        tv_ani.setText("" + pastJsonObj.optString("shop_ani"));

        // Only the exact values "PO", "DPO" and "NPO" select a radio button; any other value
        // leaves rtype empty and the group unselected.
        String r = pastJsonObj.optString("rtype");
        if (r != null && r.length() > 0) {
            if (r.equals("PO")) {
                rtype = "PO";
                radioPO.setChecked(true);
            } else if (r.equals("DPO")) {
                rtype = "DPO";
                radioDPO.setChecked(true);
            } else if (r.equals("NPO")) {
                rtype = "NPO";
                radioNPO.setChecked(true);
            }
        }
    }

    /**
     * Labels of the checked product and sold boxes, sent as the "product" and "sold" arrays;
     * isValidate requires both to be non-empty.
     */
    private ArrayList<String> productList = new ArrayList<>();
    private ArrayList<String> soldList = new ArrayList<>();

    /**
     * Rebuilds the list through a HashSet, so duplicates go but the original order is lost; the
     * JSON arrays therefore carry labels in hash order, not click order.
     */
    private void removeDuplicateEntry(ArrayList<String> list) {
        Set<String> hs = new HashSet<>();
        hs.addAll(list);
        list.clear();
        list.addAll(hs);
    }

    private void setDatePicker() {
        // Both dialogs open on today's date; the listener receives a zero-based month, which
        // Calendar.set also expects, so it passes through unchanged.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only year, month and day are replaced, so the resulting millis keep the current
                // time of day before getRangeFormat formats them.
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

    /**
     * Before Android M permissions are granted at install, so it returns true there; it also
     * returns true for a null context or array, and false at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; any successful result is treated as a shop photo, and a
        // cancelled capture leaves bitmap as it was.
        if (resultCode == RESULT_OK) {
            Bitmap photo = (data != null && data.getExtras() != null) ? (Bitmap) data.getExtras().get("data") : null;
            if (photo != null) {
                // Scales the thumbnail to 512 pixels wide and keeps the aspect ratio, e.g. 160x120
                // gives nh = 120 * (512.0 / 160) = 384, so a 512x384 bitmap.
                int nh = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
                bitmap = Bitmap.createScaledBitmap(photo, 512, nh, true);
                if (bitmap == null) return;
            } else {      //Camera wrote the full image to fileUri.
                try {
                    // Loads the full image from fileUri through a helper that handles
                    // down-sampling and rotation; if it fails, the exception is printed and the
                    // earlier return leaves attach_text unchanged.
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) return;
            }
            if (bitmap != null) {
                attach_text.setText("Shop image attached successfully");
            }
        }
    }

    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Above API 23 the camera gets a content URI whose authority is the package name plus
        // ".provider", and the read grant flag lets the camera app use it; older releases use a
        // raw file URI.
        if (Build.VERSION.SDK_INT > 23) {
            fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // The capture starts only when some activity can handle the intent, so on a device without
        // a camera app the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (isValidate()) {
                    hitServerForSaveRetailer();
                }
                break;
            case R.id.tv_birthday:
                fromDatePickerDialog.show();
                break;
            case R.id.ll_image_attachment:
                // When permissions are missing this only shows the request; capture does not start
                // from this branch, so a later tap with everything granted reaches captureImage.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    captureImage();
                }
                break;
            case R.id.tv_ani:
                toDatePickerDialog.show();
                break;
        }
    }

    private void hitServerForSaveRetailer() {
        // Offline, nothing is sent and this method shows no message; online, the save goes out as
        // Request_type2, which onSuccess does not parse beyond hiding the progress dialog.
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.save_retailer_data, getRetailerJson(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            try {
                MyUtils.getInstance().showProgressDialog(this);
                JSONObject json = new JSONObject();
                // The server lookup uses the "user_name" value from the passed data as
                // retailer_id, and the reply carries the distributor and sales-person names.
                json.put("retailer_id", "" + jsonObject.optString("user_name"));
                json.put("userType", "" + jsonObject.optString("userType"));
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_boss, json.toString(), Utils.Request_type1, this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so the user sees one problem
     * at a time; passing also sets rtype as a side effect.
     */
    private boolean isValidate() {
        if (productList == null || productList.size() <= 0) {
            MyUtils.getInstance().showToast(this, "Please check any type of product opted");
            return false;
        }
        if (soldList == null || soldList.size() <= 0) {
            MyUtils.getInstance().showToast(this, "Please check any kind of product that you sold in your shop");
            return false;
        }
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId gives -1 when nothing is selected, and findViewById(-1) returns
        // null, which the next check reports as a missing outlet type.
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        if (radioButton == null || radioButton.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please select a outlet type");
            return false;
        }
        rtype = radioButton.getText().toString().trim();
        if (bitmap == null) {
            MyUtils.getInstance().showToast(this, "Please attach shop image");
            return false;
        }
        if (tv_ani == null || tv_ani.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please select shop anniversary date");
            return false;
        }
        if (et_tin == null || et_tin.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter shop tin");
            return false;
        }
        if (et_pan == null || et_pan.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter shop pan");
            return false;
        }
        // Requires at least ten characters after trimming, e.g. a 9-character entry is rejected
        // and a 10-character one passes; the content itself is not checked.
        if (et_pan.getText().toString().trim().length() <= 9) {
            MyUtils.getInstance().showToast(this, "Please enter valid shop pan no");
            return false;
        }
        if (et_phone_count == null || et_phone_count.getText().toString().trim().length() <= 0) {
            MyUtils.getInstance().showToast(this, "Please enter no of phone sold in a month");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        // Only the boss lookup (Request_type1) is parsed; any other valid reply only hides the
        // progress dialog.
        if (MyUtils.getInstance().isJsonValid(this, jsonObject) && requestType == Utils.Request_type1) {
            parseSalesPersonData(jsonObject);
        }
    }

    private void parseSalesPersonData(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // optString returns "" when a key is absent, so a reply without these keys blanks
                // the fields rather than leaving their old text.
                String distributer = dataObject.optString("distributer");
                et_distributor.setText(distributer);
                String sales = dataObject.optString("cross_parent");
                et_sales_person.setText(sales);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        MyUtils.getInstance().hideProgressDialog();
    }

    /**
     * Writes into the shared jsonObject rather than a copy, so a second submit overwrites the same
     * keys; returns "" if anything throws before serialization.
     */
    private String getRetailerJson() {
        String s = "";
        try {
            String[] mStringArray = new String[productList.size()];
            mStringArray = productList.toArray(mStringArray);
            // Converts the list to an array and wraps it as a List because JSONArray takes a
            // Collection; the order is whatever removeDuplicateEntry left.
            JSONArray productArray = new JSONArray(Arrays.asList(mStringArray));
            jsonObject.put("product", productArray);

            String[] mStringArray1 = new String[soldList.size()];
            mStringArray1 = soldList.toArray(mStringArray1);
            JSONArray soldArray = new JSONArray(Arrays.asList(mStringArray1));
            jsonObject.put("sold", soldArray);

            jsonObject.put("rtype", rtype);
            // The bitmap is non-null here because isValidate checks it before this method is
            // called from the submit path.
            jsonObject.put("image", "" + MyUtils.getInstance().encodeTobase64(bitmap));
            jsonObject.put("ani", tv_ani.getText().toString().trim());
            jsonObject.put("tin", et_tin.getText().toString().trim());
            jsonObject.put("pan", et_pan.getText().toString().trim());
            jsonObject.put("sold_count", et_phone_count.getText().toString().trim());
            jsonObject.put("turnover", "" + et_mothly_sale.getText().toString().trim());
            jsonObject.put("week_visit", "" + et_visitor_weekday.getText().toString().trim());
            jsonObject.put("weekend_visit", "" + et_visitor_weekend.getText().toString().trim());
            // "weekoff" is always sent empty, since no view on this screen supplies it.
            jsonObject.put("weekoff", "");
            // The registering user comes from the "AuthUser" entry of the "user_shared"
            // preferences and is "" when that entry is missing.
            jsonObject.put("registered_by", "" + sp.getString("AuthUser", ""));
            s = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_retailer_info2);
        try {
            // A missing or malformed extra is only printed, leaving the field null for the later
            // steps that read it.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            pastJsonObj = new JSONObject(getIntent().getStringExtra("pastJson"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sp must be set before any submit, since getRetailerJson reads "AuthUser" from it;
        // initViews must run before setData, which writes into the views it binds.
        sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        initViews();
        setData();
    }
}
