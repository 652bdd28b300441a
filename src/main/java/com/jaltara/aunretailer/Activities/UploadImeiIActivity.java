/*
 * Attaches a photo to a customer record found by IRN and uploads it. The record comes from one of
 * two places. Launch extras (name, irn, imei) hide the IRN entry and show the details section at
 * once. Otherwise, typing in et_irn triggers hitServerIrn once the trimmed text is 9 characters;
 * it queries the user-details endpoint tagged Request_type1, and parseIrnData fills irn and the
 * details text. The image button requests permissions if any is missing, otherwise captureImage
 * opens the camera, and onActivityResult stores a scaled bitmap. Proceed needs irn, the saved
 * image file and the bitmap, then hitServer posts them tagged Request_type2, and the screen closes
 * on a valid reply.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import java.io.File;

import org.json.JSONObject;

public class UploadImeiIActivity extends Activity implements ServerResponseListener {
    /**
     * Request code passed to startActivityForResult; onActivityResult reacts to any RESULT_OK
     * without comparing it.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private Button addInvoiceBtn, proceedBtn;
    private EditText et_irn;
    private TextView textView1;
    private ImageView invoiceCopy;
    private File invoiceFile;
    private Bitmap bitmap;
    private Uri fileUri;
    private RelativeLayout rl_below;
    /**
     * irn is the key for the upload. It is set from the extras or from the lookup reply, and
     * Proceed refuses to continue while it is null or empty.
     */
    private String irn, imei, name;
    private int PERMISSION_ALL = 1;
    /**
     * All four permissions are checked and requested together in a single prompt before the camera
     * can be opened.
     */
    private String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imei_taken);
        et_irn = (EditText) findViewById(R.id.et_irn);
        rl_below = (RelativeLayout) findViewById(R.id.rl_below);
        addInvoiceBtn = (Button) findViewById(R.id.invoiceBtn);
        proceedBtn = (Button) findViewById(R.id.proceedBtn);
        textView1 = (TextView) findViewById(R.id.textView1);
        invoiceCopy = (ImageView) findViewById(R.id.invoiceImageView);
        addInvoiceBtn.setText("IMEI Image");
        // Any extras at all take this branch; a missing name or imei shows up as the text "null"
        // in the details line.
        if (getIntent().getExtras() != null) {
            findViewById(R.id.ll_imei).setVisibility(View.GONE);
            rl_below.setVisibility(View.VISIBLE);
            name = getIntent().getExtras().getString("name");
            irn = getIntent().getExtras().getString("irn");
            imei = getIntent().getExtras().getString("imei");
            textView1.setText("Customer Name: " + name + "\nIMEI: "+imei);
        }

        addInvoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting permissions does not open the camera on this tap; the button has to
                // be pressed again once they are granted.
                if (!hasPermissions(UploadImeiIActivity.this, PERMISSIONS))
                    ActivityCompat.requestPermissions(UploadImeiIActivity.this, PERMISSIONS, PERMISSION_ALL);
                else
                    captureImage();

            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (irn != null && irn.length() > 0) {
                    // The image file must exist on disk as well as the bitmap being held in
                    // memory, so a capture that saved no file still blocks the upload.
                    invoiceFile = Utils.getMediaFile(Utils.invoiceImageFileName);
                    if (invoiceFile == null || !invoiceFile.exists() || bitmap == null)
                        MyUtils.getInstance().showToast(UploadImeiIActivity.this, "Please add image");
                    else
                        hitServer();
                } else
                    MyUtils.getInstance().showToast(UploadImeiIActivity.this, "Please add customer details");

            }
        });

        et_irn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit that leaves exactly 9 trimmed characters, for example typing
                // the ninth digit or deleting a tenth back to nine, and each such edit sends a new
                // lookup.
                if (editable.toString().trim().length() == 9)
                    hitServerIrn();
            }
        });
    }

    private void hitServerIrn() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            try {
                SharedPreferences sp = getSharedPreferences("user_shared", Context.MODE_PRIVATE);
                JSONObject jsonObject = new JSONObject();
                // The signed-in user's AuthUser value is sent under the retailer_id key.
                jsonObject.put("retailer_id", sp.getString("AuthUser", "") + "");
                jsonObject.put("irn", et_irn.getText().toString().trim());
                // Request_type1 tags this reply so that the two-argument onSuccess routes it to
                // parseIrnData rather than treating it as an upload result.
                VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_user_details, jsonObject.toString(), Utils.Request_type1, this);
                volleyRequest.executeToServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the check is skipped and true is
        // returned; a null context or a null array also yields true.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > 23) {
            fileUri = FileProvider.getUriForFile(UploadImeiIActivity.this, getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no installed app can handle the capture intent, the tap does nothing.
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
            // A "data" thumbnail is used when the camera returns one. It is scaled to width 512
            // with the aspect ratio kept, e.g. 160x120 becomes 512x384 (120 × 3.2). Otherwise the
            // full image written to fileUri is decoded.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                int height = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
                bitmap = Bitmap.createScaledBitmap(photo, 512, height, true);
            } else {
                try {
                    // An exception here leaves the previous bitmap, possibly null, in place.
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                invoiceCopy.setImageBitmap(bitmap);
                // Once a photo is shown, the button is hidden, so it cannot be retaken from this
                // screen.
                addInvoiceBtn.setVisibility(View.GONE);
            }
        }
    }

    private void hitServer() {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.update_imei, getJson(), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    private String getJson() {
        // json starts as null, so a failure while building the object passes null on to the
        // request.
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("irn", irn);
            // The bitmap travels inline as Base64 text inside the JSON body.
            jsonObject.put("image", MyUtils.getInstance().encodeTobase64(bitmap));
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared Utils.is_notification flag whenever this screen leaves the foreground.
        Utils.is_notification = false;
    }

    @Override
    public void onSuccess(JSONObject response) {
        MyUtils.getInstance().hideProgressDialog();
    }

    @Override
    public void onSuccess(JSONObject response, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(this, response)) {
            // Both replies arrive here, and requestType tells the IRN lookup (type 1) apart from
            // the image upload (type 2).
            if (requestType == Utils.Request_type1) {

                parseIrnData(response);
            }
            else if (requestType == Utils.Request_type2){
                MyUtils.getInstance().showToast(this,response.optString("message"));
                finish();
            }
        }
    }

    private void parseIrnData(JSONObject response) {
        try {
            JSONObject jsonObject = response.optJSONObject("data");
            // irn is overwritten from the reply, so the value later uploaded is the server's, not
            // the raw typed text.
            irn = jsonObject.optString("irn");
            textView1.setText("Customer Name: "+jsonObject.optString("name")+"\nIMEI: "+jsonObject.optString("imei"));
            // For a typed IRN, the details and Proceed section becomes visible only at this point.
            rl_below.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
    }
}
