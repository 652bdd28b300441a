/*
 * Lets a retailer photograph a declaration, upload it with an optional email, or ask the server to
 * resend a link to a given or edited email address. The take-image button checks runtime
 * permissions, then launches the camera with a Uri stored in fileUri, and onActivityResult turns
 * the result into the shared bitmap field. Submit only proceeds once bitmap is set, sending
 * retailer_id, the base64 image and the typed email as JSON. Upload and resend requests are tagged
 * with different request types so the shared onSuccess callback can choose between a toast and a
 * blocking confirmation dialog.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.MainDashboard;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class DeclarationUploadActivity extends ClaimBaseActivity implements View.OnClickListener, ServerResponseListener {

    private String retailer_id;
    private ImageView imageView;
    /**
     * Set only in onActivityResult and read by submit and getJson; null means no usable image yet,
     * which blocks the upload.
     */
    private Bitmap bitmap;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Written by captureImage before the camera starts and read back in onActivityResult when the
     * camera returns no thumbnail, so both must see the same instance state.
     */
    private Uri fileUri;
    private String mail;
    private EditText et_email;
    private int PERMISSION_ALL = 1;
    /**
     * All four must be granted before the camera is launched; hasPermissions checks them as one
     * group.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retailer_id and mail stay null when no extras are passed; they are later concatenated
        // with "" and sent as the text "null".
        if (getIntent().getExtras() != null) {
            retailer_id = getIntent().getExtras().getString("retailer_id");
            mail = getIntent().getStringExtra("email");
        }
        // The layout must be installed before initViews, which looks up views inside it.
        initAddlayout(R.layout.activity_declaration_image);
        initViews();
    }

    private void initViews() {
        if (title_top != null)
            title_top.setText("Upload declaration");
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.image);
        et_email = (EditText)findViewById(R.id.et_email);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.take_image).setOnClickListener(this);
        findViewById(R.id.resend).setOnClickListener(this);
        findViewById(R.id.later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Upload is refused until a capture has produced a bitmap, so a failed or
                // cancelled capture keeps the user here with a toast.
                if (bitmap != null)
                    hitServerForDeclaration();
                else
                    MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please take declaration image");
                break;
            case R.id.resend:
                showDialog();
                break;
            case R.id.take_image:
                // When any permission is missing, only the request is made here and the camera is
                // not opened in this tap.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    captureImage();
                }
                break;
            case R.id.later:
                // NEW_TASK with CLEAR_TASK makes the dashboard the only screen in the task, so
                // Back from it cannot return here.
                Intent intent = new Intent(this, MainDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }


    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the method returns true; a null
        // context or array also yields true. Otherwise it returns false on the first permission
        // not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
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
        // The test is strictly greater than M, so API 23 itself still uses a plain file Uri. Newer
        // versions get a content Uri from the FileProvider whose authority is the package name
        // plus ".provider", along with a read grant for the camera app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(DeclarationUploadActivity.this,
                    getApplicationContext().getPackageName() + ".provider", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Both branches write to the file named by Utils.invoiceImageFileName, so each capture
            // replaces the previous file.
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no app can handle the capture intent, nothing starts and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result reaching this activity is treated as a
        // capture; cancelled captures leave the earlier bitmap untouched.
        if (resultCode == Activity.RESULT_OK) {
            // When a camera app returns a "data" thumbnail, that thumbnail is used and the full
            // file behind fileUri is not read.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap bp = (Bitmap) data.getExtras().get("data");
                // scale the thumbnail to a width of 512 keeping the aspect ratio
                double ratio = 512.0 / bp.getWidth();
                // For a 256x192 thumbnail the ratio is 2.0, giving a 512x384 bitmap.
                int nh = (int) (bp.getHeight() * ratio);
                bitmap = Bitmap.createScaledBitmap(bp, 512, nh, true);
                if (bitmap == null) return;
            } else {

                try {
                    // If decoding throws, any earlier captured image is dropped and the user is
                    // asked to take the image again.
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(DeclarationUploadActivity.this, fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(View.GONE);
                    MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please take declaration image");
                }
                // On a decoding failure the view was already hidden and cleared in the catch
                // block, so returning here keeps it hidden.
                if (bitmap == null) return;
            }
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Without a network connection the request is silently skipped and no progress dialog is
     * shown.
     */
    private void hitServerForResend(String edit_mail, String mail) {
        if (MyUtils.getInstance().isNetworkConnected(DeclarationUploadActivity.this)) {
            MyUtils.getInstance().showProgressDialog(DeclarationUploadActivity.this);
            // Request_type1 marks the reply as a resend so onSuccess shows only a toast.
            VolleyRequest volleyRequest = new VolleyRequest(DeclarationUploadActivity.this, Utils.resend_link, getResendJson(edit_mail, mail), Utils.Request_type1, DeclarationUploadActivity.this);
            volleyRequest.executeToServer();
        }
    }


    /**
     * The mail parameter hides the field of the same name, so the value sent as "email" comes from
     * the dialog input, not the intent extra.
     */
    private String getResendJson(String edit_mail, String mail) {
        JSONObject jsonObject = null;
        String resendJson = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + retailer_id);
            // Blank or null addresses are left out of the JSON entirely, so a call with two empty
            // strings sends only retailer_id.
            if (edit_mail != null && edit_mail.trim().length() > 0)
                jsonObject.put("edit_mail", "" + edit_mail);
            if (mail != null && mail.trim().length() > 0)
                jsonObject.put("email", "" + mail);
            resendJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned if building the JSON throws.
        return resendJson;
    }


    private void hitServerForDeclaration() {
        if (MyUtils.getInstance().isNetworkConnected(DeclarationUploadActivity.this)) {
            MyUtils.getInstance().showProgressDialog(DeclarationUploadActivity.this);
            // Request_type2 marks the reply as an upload so onSuccess shows the confirmation
            // dialog.
            VolleyRequest volleyRequest = new VolleyRequest(DeclarationUploadActivity.this, Utils.upload_declaration_image,
                    getJson(), Utils.Request_type2, DeclarationUploadActivity.this);
            volleyRequest.executeToServer();
        }
    }


    private String getJson() {
        JSONObject jsonObject = null;
        String uploadJson = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("retailer_id", "" + retailer_id);
            // The bitmap is non-null here because submit only calls the upload path after a
            // capture succeeded.
            jsonObject.put("image", "" + MyUtils.getInstance().encodeTobase64(bitmap));
            // The email is sent trimmed and may be empty; it is not validated on this path.
            jsonObject.put("email", "" + et_email.getText().toString().trim());
            uploadJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadJson;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        // The progress dialog is hidden before validation so it closes even when isJsonValid
        // rejects the response.
        MyUtils.getInstance().hideProgressDialog();
        if (MyUtils.getInstance().isJsonValid(DeclarationUploadActivity.this, jsonObject)) {
            if (requestType == Utils.Request_type1) {
                MyUtils.getInstance().showToast(DeclarationUploadActivity.this, jsonObject.optString("message"));
            } else if (requestType == Utils.Request_type2) {


                // The upload reply's message is shown in a dialog that can only be closed through
                // its OK button.
                buildEnsureDialog(jsonObject.optString("message"));

            }



        }

    }

    @Override
    public void onError(String error) {
        // Only the progress dialog is closed here; no error text is shown and the user can retry.
        MyUtils.getInstance().hideProgressDialog();
    }


    private void buildEnsureDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeclarationUploadActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        // The same task-clearing navigation as the later button, so after a
                        // successful upload this screen cannot be reached with Back.
                        Intent intent = new Intent(DeclarationUploadActivity.this, MainDashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);


                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }


    @Override
    public void onBackPressed() {

    }



    private void showDialog() {
        final Dialog mdialog = new Dialog(this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout draw its own shape; the width is
        // then forced to match the screen.
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.setContentView(R.layout.dialog_resend_layout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        final EditText editText = (EditText) mdialog.findViewById(R.id.et_mail);
        final TextView tv_mail = (TextView) mdialog.findViewById(R.id.tv_mail_id);
        final EditText new_editText = (EditText) mdialog.findViewById(R.id.et_new_mail);
        // When no email extra was passed, this shows the text "null".
        tv_mail.setText("" + mail);
        mdialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit button toggles between showing the current address and an editable
                // new-address field; hiding the field clears it first.
                if (new_editText.getVisibility() == View.VISIBLE) {
                    new_editText.getText().clear();
                    new_editText.setVisibility(View.GONE);
                    tv_mail.setVisibility(View.VISIBLE);
                } else {
                    new_editText.setVisibility(View.VISIBLE);
                    tv_mail.setVisibility(View.GONE);
                }
                // Runs after either branch, so opening the field pre-fills it with the current
                // address, and closing it refills the now hidden field.
                new_editText.setText(tv_mail.getText().toString());

            }
        });


        mdialog.findViewById(R.id.dialog_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });


        mdialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the new-address field is visible it must be non-empty and a valid email,
                // while the other field may be empty but must be valid if filled. The dialog
                // closes only when a request is made; any invalid input leaves it open with a
                // toast.
                if (new_editText.getVisibility() == View.VISIBLE) {
                    if (new_editText.getText().toString().trim().length() > 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(new_editText.getText().toString().trim()).matches()) {
                            if (editText.getText().toString().trim().length() > 0) {
                                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                                    mdialog.dismiss();
                                    hitServerForResend(new_editText.getText().toString().trim(), editText.getText().toString().trim());
                                } else
                                    MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please enter valid email");
                            } else {
                                mdialog.dismiss();
                                hitServerForResend(new_editText.getText().toString().trim(), "");
                            }
                        } else
                            MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please enter valid new email");
                    } else
                        MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please enter your new mail id");
                } else {
                    // With the new-address field hidden, an empty field still sends a resend with
                    // no email keys, carrying only retailer_id.
                    if (editText.getText().toString().trim().length() > 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                            mdialog.dismiss();
                            hitServerForResend("", editText.getText().toString().trim());
                        } else
                            MyUtils.getInstance().showToast(DeclarationUploadActivity.this, "Please enter valid email");
                    } else {
                        mdialog.dismiss();
                        hitServerForResend("", "");
                    }

                }
            }
        });


        mdialog.show();
    }


}
