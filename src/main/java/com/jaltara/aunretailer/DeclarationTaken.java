/*
 * Lets the user photograph a filled-in declaration form with the camera, preview it, and upload it
 * together with stored customer details. On a fresh start it asks for location, storage and camera
 * permissions and shows a dialog that cannot be cancelled, with sample declarations in a pager.
 * captureImage points the camera at a file URI, and onActivityResult turns the result into the
 * preview bitmap. Proceed runs the upload only when a network is available, the declaration file
 * exists and a preview bitmap is set. DoPOST merges the saved customer JSON with the image
 * strings, posts it, and hands the server's reply to a success or error alert. declarationFileUri
 * is shared by capture, result handling, instance-state saving and the error alert, and is saved
 * across recreation so a capture survives the activity being rebuilt.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class DeclarationTaken extends Activity {
    /**
     * Preview of the captured declaration, scaled or sampled down from the photo; once non-null it
     * hides the add button and satisfies one of Proceed's upload conditions.
     */
    private Bitmap bitmap;
    ImageView declarationCopyImageView;
    File declarationFile, invoiceFile;
    /**
     * declarationFileUri is the camera's output target, set in captureImage, restored in onCreate
     * after recreation, and checked by insurancealertError to decide which views to show.
     */
    Uri declarationFileUri, invoiceFileUri;
    Button proceedBtn;
    Button addDeclarationBtn;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * One request code covers all four permissions; after granting, the user taps the add button
     * again, because its handler re-checks permissions before capturing.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_declaration_taken);

        addDeclarationBtn = (Button) findViewById(R.id.declarationBtn);
        proceedBtn = (Button) findViewById(R.id.proceedBtn);
        declarationCopyImageView = (ImageView) findViewById(R.id.declarationImageView);

        // hasPermissions returns true below API 23, so this request is only made on devices with
        // runtime permissions.
        if (!hasPermissions(DeclarationTaken.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(DeclarationTaken.this, PERMISSIONS, PERMISSION_ALL);
        }

        invoiceFileUri = Uri.fromFile(Utils.getMediaFile(Utils.invoiceImageFileName));

        // savedInstanceState is non-null only when the activity is being recreated, for example
        // after the camera app ran; the saved URI is then decoded back into the preview instead of
        // showing the sample dialog again.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("fileUri") != null) {
                declarationFileUri = Uri.parse(savedInstanceState.getString("fileUri"));
                if (declarationFileUri != null) {
                    bitmap = Utils.decodeBitmap(DeclarationTaken.this, declarationFileUri, 512);
                    declarationCopyImageView.setImageBitmap(bitmap);
                    if (bitmap != null)
                        addDeclarationBtn.setVisibility(View.GONE);
                } else {
                    Toast.makeText(DeclarationTaken.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Sample images are shown only on a fresh start, not on recreation.
            showSampleDialog();
        }

        addDeclarationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(DeclarationTaken.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(DeclarationTaken.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    captureImage();
                }
            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Files are looked up on every tap, so a photo captured after startup is found;
                // DoPOST later reads these same fields on its background thread.
                declarationFile = Utils.getMediaFile(Utils.declarationImageFileName);
                invoiceFile = Utils.getMediaFile(Utils.invoiceImageFileName);
                if (Utils.isNetworkAvailable(DeclarationTaken.this)) {
                    // bitmap is set in onActivityResult, or in onCreate when an image is restored
                    // after recreation.
                    if (declarationFile != null && declarationFile.exists() && bitmap != null) {
                        new DoPOST(DeclarationTaken.this).execute();
                    } else {
                        Toast.makeText(DeclarationTaken.this, "Please add declaration image", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DeclarationTaken.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false at the first permission not granted, so a denied camera gives false even when
     * the other three are granted; below API 23, or with a null context or array, the loop is
     * skipped and true is returned.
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

    public void showSampleDialog() {

        // Built without a title, full width, with a transparent background and a dimmed screen
        // behind; because it is not cancellable, only the got-it button closes it.
        final Dialog dialog = new Dialog(DeclarationTaken.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sample_image_view_pager);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.view_pager2);
        setupViewPager(mViewPager);


        Button gotIt = (Button) dialog.findViewById(R.id.gotItBtn);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setupViewPager(ViewPager viewPager) {

        // List order must match getPageTitle: index 0 is the Hindi sample, index 1 the English
        // one.
        ArrayList<Integer> imageList=new ArrayList<>();
        imageList.add(R.drawable.sample_declaration_in_hindi);
        imageList.add(R.drawable.sample_declaration_in_english);

        DeclarationImageAdapter declarationImageAdapter = new DeclarationImageAdapter(DeclarationTaken.this, imageList);
        viewPager.setAdapter(declarationImageAdapter);
        declarationImageAdapter.notifyDataSetChanged();
        // The pager is set to page 1 and then, 100 ms later on the UI thread, back to page 0, so
        // the dialog ends on the Hindi sample.
        viewPager.setCurrentItem(1);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);;
            }
        }, 100);
    }

    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > 23) {
            declarationFileUri = FileProvider.getUriForFile(DeclarationTaken.this,
                    getApplicationContext().getPackageName() + ".provider",
                    Utils.getOutputMediaFile(Utils.declarationImageFileName));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            declarationFileUri = getOutputMediaFileUri(Utils.declarationImageFileName);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, declarationFileUri);
        // If no app can handle the capture intent, nothing starts and no message is shown,
        // although declarationFileUri has already been updated.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URI string is kept; onCreate rebuilds the bitmap from it.
        if (declarationFileUri != null)
            outState.putString("fileUri", declarationFileUri.toString());
    }

    private static Uri getOutputMediaFileUri(String fileName) {
        return Uri.fromFile(Utils.getOutputMediaFile(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two result shapes are handled: a thumbnail returned in the "data" extra, or a full image
        // written to declarationFileUri and read back through MyUtils.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                int width = 512;
                // Scales to a fixed width of 512 while keeping proportions, e.g. a 160x120
                // thumbnail gives ratio 3.2 and height 384, so the bitmap is 512x384.
                double aspectRatio = (double) width / (double) photo.getWidth();
                int height = (int) (photo.getHeight() * aspectRatio);
                bitmap = Bitmap.createScaledBitmap(photo, width, height, true);
            } else {
                // If loading fails, bitmap keeps its earlier value, which is null on a first
                // capture, so the add button stays visible.
                try {
                    bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(DeclarationTaken.this, declarationFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached when the capture was cancelled; a bitmap from an earlier capture then stays
        // displayed.
        if (bitmap != null) {
            declarationCopyImageView.setImageBitmap(bitmap);
            addDeclarationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * onPreExecute shows a spinner on the UI thread, doInBackground does the network call off it,
     * and onPostExecute shows the result; toastText carries the message between threads, and true
     * comes back only when the server answers "yes".
     */
    public class DoPOST extends AsyncTask<String, Void, Boolean> {
        Exception exception = null;
        Context mContext;
        String toastText;
        private ProgressDialog dialog;

        public DoPOST(Context context) {
            this.mContext = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                JSONObject customerInfoData;

                // Customer details are JSON text stored under "info" in the "CustomerDetails"
                // preferences; if absent, parsing the empty default throws, which is caught below
                // as "Connection Error!".
                SharedPreferences sharedPreferences = getSharedPreferences("CustomerDetails", 0);
                customerInfoData = new JSONObject(sharedPreferences.getString("info", ""));

                // Each image is added only if its file exists; Proceed already required the
                // declaration file, but without an invoice file the request goes out with no
                // "invoice_img" key.
                if (declarationFile != null && declarationFile.exists()) {
                    customerInfoData.put("declaration_img", Utils.convertFileIntoString(declarationFile.getPath()));
                }
                if (invoiceFile != null && invoiceFile.exists()) {
                    customerInfoData.put("invoice_img", Utils.convertFileIntoString(Utils.getMediaFile(Utils.invoiceImageFileName).getPath()));
                }

                HttpParams httpParameters = new BasicHttpParams();
                // Both limits are 60000 ms, that is 60 s: one for opening the connection and one
                // for waiting on data from the socket.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60000);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(Utils.insurance_server_URI);
                // The body is the merged object's JSON text; no content-type header is set here.
                StringEntity json = new StringEntity(customerInfoData.toString());
                httppost.setEntity(json);

                HttpResponse httpResponse = httpclient.execute(httppost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                String result = Utils.convertInputStreamToString(inputStream);
                // The inner try separates an unusable reply from transport errors, and both end as
                // "Connection Error!"; a missing or non-string "server_response" or "server_msg"
                // lands here too, while any value other than "yes" returns false with server_msg
                // as the message.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String serverResponse = (String) jsonObject.get("server_response");
                    toastText = (String) jsonObject.get("server_msg");
                    if (serverResponse.equals("yes")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastText = "Connection Error!";
                }
            } catch (Exception e) {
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
            // isDestroyed exists only from API 17, so older devices always take the else branch;
            // when the activity is destroyed, no alert is shown and the progress dialog is not
            // dismissed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                // The activity is gone; nothing to show
            } else {

                // valid is never null, because doInBackground always returns a boolean.
                if (valid == false) {
                    insurancealertError(mContext, toastText);
                }

                if (valid == true) {
                    insurancealertSuccess(mContext, toastText);
                }
                dialog.dismiss();
            }
        }
    }

    public void insurancealertSuccess(Context mContext, String msg) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Success");
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent in;
                // A non-empty Utils.retailerId opens CSADashboard, otherwise RetailerDashboard;
                // the flags clear the whole task so Back cannot return to this screen, and finish
                // ends this activity as well.
                if (Utils.retailerId != null && Utils.retailerId.length() > 0) {
                    in = new Intent(getApplicationContext(), CSADashboard.class);
                } else {
                    in = new Intent(getApplicationContext(), RetailerDashboard.class);
                }
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();

            }
        });
        alert.show();
    }

    public void insurancealertError(Context mContext, String msg) {

        // After a failed upload, the preview is shown when a capture target exists so Proceed can
        // be retried without a new photo; otherwise the add button comes back.
        if (declarationFileUri != null) {
            addDeclarationBtn.setVisibility(View.GONE);
            declarationCopyImageView.setVisibility(View.VISIBLE);
        } else {
            addDeclarationBtn.setVisibility(View.VISIBLE);
            declarationCopyImageView.setVisibility(View.GONE);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle("Error");
        alert.setMessage(msg);
        alert.setCancelable(false);
        // OK only closes the alert and the user stays on this screen.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    class DeclarationImageAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<Integer> imageList;

        public DeclarationImageAdapter(Context context, ArrayList<Integer> imageList) {
            mContext = context;
            this.imageList = imageList;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Any position other than 0 is labelled "English"; with the two-image list from
         * setupViewPager, that is index 1.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "Hindi";
                    break;
                default:
                    title = "English";
                    break;
            }
            return title;
        }


        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the item layout's root to be a LinearLayout; any other root type
            // would throw ClassCastException here and in destroyItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with attachToRoot false because it is added to the container
            // just below; the returned view is the page key that isViewFromObject compares
            // against.
            View itemView = mLayoutInflater.inflate(R.layout.declaration_sample_dialog_layout, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageResource(imageList.get(position));
            container.addView(itemView,0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
