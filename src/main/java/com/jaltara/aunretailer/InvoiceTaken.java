/*
 * Captures a photo of an invoice with the camera, shows it as a preview, and then either opens
 * DeclarationTaken or posts the stored customer details with the encoded invoice image to a
 * server. onCreate asks for permissions and either restores fileUri from saved state or shows a
 * sample-invoice dialog. The add button calls captureImage, which points the camera at fileUri,
 * and onActivityResult decodes the result into bitmap. The proceed button needs both the file and
 * bitmap before running DoPOST, whose onPostExecute shows a success or error dialog. fileUri,
 * bitmap and invoiceFile are shared across these callbacks, and fileUri is saved so a recreated
 * activity can still find the photo.
 */
package com.jaltara.aunretailer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class InvoiceTaken extends Activity {

    Button addInvoiceBtn, proceedBtn;
    ImageView invoiceCopy;
    /**
     * Preview image; proceeding requires it to be non-null, so a failed decode blocks submission
     * even if the file exists.
     */
    private Bitmap bitmap;
    /**
     * Assigned only when proceed is tapped; DoPOST reads it to decide whether to attach the image.
     */
    File invoiceFile;
    /**
     * Request code passed to startActivityForResult when launching the camera.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Where the camera writes the full photo; kept in the saved-instance Bundle so it outlives the
     * activity being recreated while the camera app is in front.
     */
    Uri fileUri;

    int PERMISSION_ALL = 1;
    /**
     * All four are requested together under PERMISSION_ALL, and capture only starts once every one
     * is granted.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_taken);

        addInvoiceBtn = findViewById(R.id.invoiceBtn);
        proceedBtn = findViewById(R.id.proceedBtn);
        invoiceCopy = findViewById(R.id.invoiceImageView);

        // Asked up front; the add button checks again before each capture, so a denial here only
        // defers the prompt.
        if(!hasPermissions(InvoiceTaken.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(InvoiceTaken.this, PERMISSIONS, PERMISSION_ALL);
        }

        // A saved state means the activity was recreated, so the photo is decoded again at 512 and
        // the sample dialog is not repeated; it appears only on a fresh start.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("fileUri") != null) {
                fileUri = Uri.parse(savedInstanceState.getString("fileUri"));
                if (fileUri != null) {
                    bitmap = Utils.decodeBitmap(this, fileUri, 512);
                    invoiceCopy.setImageBitmap(bitmap);
                    // The add button is hidden only when decoding produced a bitmap, so a missing
                    // or unreadable file leaves it available.
                    if (bitmap != null) {
                        addInvoiceBtn.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            showSampleDialog();
        }

        addInvoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asking again instead of capturing means the user must tap once more after
                // granting.
                if (!hasPermissions(InvoiceTaken.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(InvoiceTaken.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    captureImage();
                }
            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoiceFile = Utils.getMediaFile(Utils.invoiceImageFileName);
                // Submission needs both the file on disk and a bitmap for the preview.
                // The insurance flow defers upload to the declaration screen, and the other flow
                // posts straight away.
                if (invoiceFile != null && invoiceFile.exists() && bitmap != null) {
                    if (Utils.is_insurance) {
                        startActivity(new Intent(InvoiceTaken.this, DeclarationTaken.class));
                    } else {
                        new DoPOST(InvoiceTaken.this).execute();
                    }

                } else {
                    Toast.makeText(InvoiceTaken.this, "Please add invoice image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false at the first permission not granted on API 23 and above; below API 23, or with
     * a null context or array, it returns true because there are no runtime permissions to check.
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

    public void showSampleDialog() {

        // Not cancelable, so only the Got it button closes it; full width, transparent background
        // and dimmed content behind.
        final Dialog sampleDialog = new Dialog(this);
        sampleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sampleDialog.setContentView(R.layout.dialog_sample_image);
        sampleDialog.setCancelable(false);

        sampleDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        sampleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sampleDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // set the custom dialog components - image and button
        ImageView sampleImage = sampleDialog.findViewById(R.id.sampleImage);
        sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.sample_invoice_copy));

        Button gotIt = sampleDialog.findViewById(R.id.gotItBtn);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleDialog.dismiss();
            }
        });


        sampleDialog.show();
    }

    public void captureImage() {
        // EXTRA_OUTPUT makes the camera save the full image to fileUri rather than return only a
        // small thumbnail.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // getting a compatible URI/path to pass to our camera intent
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    Utils.getOutputMediaFile(Utils.invoiceImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = getOutputMediaFileUri(Utils.invoiceImageFileName);
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no app can handle the capture intent, nothing is launched and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a capture has been started, so restoration then falls through to
        // the sample dialog path.
        if (fileUri != null) {
            outState.putString("fileUri", fileUri.toString());
        }
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // A cancelled capture leaves any earlier bitmap and preview untouched.
            if(resultCode == Activity.RESULT_OK){

                // Some camera apps return a thumbnail in the "data" extra; it is scaled to 512
                // wide keeping the aspect ratio, e.g. 160x120 gives 120 * (512 / 160) = 384, so
                // 512x384.
                if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    int scaledHeight = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
                    bitmap = Bitmap.createScaledBitmap(photo, 512, scaledHeight, true);
                }

                else {
                    try {
                        // Otherwise the photo is read back from fileUri; on failure the stack
                        // trace is printed and bitmap keeps its previous value, possibly null.
                        bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(this, fileUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (bitmap != null){
                    invoiceCopy.setImageBitmap(bitmap);
                    addInvoiceBtn.setVisibility(View.GONE);
                }
            }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.invoice_taken, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * onPreExecute shows a blocking spinner, doInBackground builds and sends the request off the
     * UI thread, and onPostExecute dismisses it and shows the result; toastText carries the
     * message between threads.
     */
    public class DoPOST extends AsyncTask<String, Void, Boolean> {
        Exception exception = null;
        String toastText;
        private ProgressDialog dialog;
        Context mContext;

        public DoPOST(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try{

                // Customer details are a JSON string under "info"; if none is stored the ""
                // default makes the JSONObject constructor throw, which ends as "Connection
                // Error!".
                SharedPreferences sharedPreferences = getSharedPreferences("CustomerDetails", MODE_PRIVATE);
                String customerInsuranceStr = sharedPreferences.getString("info", "");

                JSONObject customerInsuranceJSON = new JSONObject(customerInsuranceStr);
                // The image is sent as a string under "invoice_img" only when the file exists;
                // otherwise the details go without it.
                if(invoiceFile != null && invoiceFile.exists()){

                    String invoiceImgStr = Utils.convertFileIntoString(Utils.getMediaFile(Utils.invoiceImageFileName).getPath());
                    customerInsuranceJSON.put("invoice_img", invoiceImgStr);
                }



                HttpParams httpParameters = new BasicHttpParams();
                // Both connecting and waiting for data time out after 60 seconds.
                int timeoutConnection = 60000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 60000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // make POST request to the given URL
                HttpPost httppost = new HttpPost(Utils.insurance_server_URI);

                StringEntity se = new StringEntity(customerInsuranceJSON.toString());

                // set httpPost Entity
                httppost.setEntity(se);

                String result = "";
                // The nested finally blocks close the stream and shut down the connection manager
                // even when reading fails; the exception still reaches the outer catch.
                try {
                    // Execute POST request to the given URL
                    HttpResponse httpResponse = httpclient.execute(httppost);

                    // receive response as inputStream
                    InputStream inputStream = httpResponse.getEntity().getContent();

                    // convert inputstream to string
                    try {
                        result = Utils.convertInputStreamToString(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }

                // The reply must be JSON with string fields "server_response" and "server_msg"; a
                // non-JSON body or a missing field is reported as a connection error.
                try {
                    JSONObject object = new JSONObject(result);
                    String server_response = (String)object.get("server_response");
                    toastText = (String)object.get("server_msg");
                    // Only the exact value "yes" counts as success; any other value returns false
                    // with the server's own message.
                    if(server_response.equals("yes")) {
                        return true;

                    } else {
                        return false;
                    }

                } catch(Exception e){
                    e.printStackTrace();
                    toastText = "Connection Error!";
                    return false;
                }

            } catch (Exception e) {
                // Failures building or sending the request land here; the method then falls
                // through to return false.
                Log.e("ClientServerDemo", "Error:", e);
                toastText = "Connection Error!";
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(mContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);

            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            // isDestroyed exists only from API 17, so older versions skip the check; on a
            // destroyed activity no dialog is shown.
            if(Build.VERSION.SDK_INT < 17 || !isDestroyed()){
                if(!valid){
                    insurancealertError(mContext, toastText);

                }else{
                    insurancealertSuccess(mContext,toastText);


                }
                dialog.dismiss();
            }
        }
    }



    /**
     * Success dialog whose OK opens CSADashboard when retailerId is non-empty, otherwise
     * RetailerDashboard.
     */
    public void insurancealertSuccess(Context mContext, String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Success");
        alert.setMessage(msg);
        alert.setCancelable(false);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent in;

                if(Utils.retailerId != null && Utils.retailerId.length() > 0){
                    in = new Intent(getApplicationContext(),CSADashboard.class);

                }else{
                    in = new Intent(getApplicationContext(),RetailerDashboard.class);
                }
                // Clearing the task means Back from the dashboard cannot return to this screen,
                // and finish() also removes it from the task.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        });
        alert.show();
    }


    /**
     * Keeps the preview visible if a capture was started, otherwise shows the add button, so the
     * user can retry proceed after dismissing.
     */
    public void insurancealertError(Context mContext, String msg){

        if(fileUri != null){
            addInvoiceBtn.setVisibility(View.GONE);
            invoiceCopy.setVisibility(View.VISIBLE);

        } else {
            addInvoiceBtn.setVisibility(View.VISIBLE);
            invoiceCopy.setVisibility(View.GONE);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Error");
        alert.setMessage(msg);
        alert.setCancelable(false);

        // OK only dismisses the dialog; no other state changes, so the same image can be
        // resubmitted.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }


}
