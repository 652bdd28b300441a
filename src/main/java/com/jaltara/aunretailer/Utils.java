/*
 * Central place for server addresses, request-type codes, file names and process-wide flags, plus
 * static helpers that the screens call. The helpers convert streams and files to strings, decode
 * images and encode them as Base64, validate fields, request permissions, clear cookies and run
 * expand and collapse animations. Every member is static, and the mutable statics are shared by
 * every screen in the process.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Server addresses and small helpers shared by the screens. Every address is built on BASE, which
 * the "aun.server" system property can replace.
 */
public class Utils {

    /**
     * Read once, when the class is first loaded, so setting the property afterwards does not
     * change the addresses below.
     */
    static final String BASE = System.getProperty("aun.server", "https://retail-api.example");
    /**
     * Every endpoint below is API plus a path and a trailing slash; with BASE unchanged,
     * accept_from_user is BASE followed by "/api/retailer/v1/accept_from_user/".
     */
    private static final String API = BASE + "/api/retailer/v1/";

    /** Scheme and host (and port); a server path follows it. */
    public static final String server_uri = BASE;
    /** Server image paths start with "/media". */
    public static final String EZCRED_IMAGE_URI = BASE;

    /**
     * Each path is its field name in lower case with any _URI suffix dropped, so
     * save_retailer_data and save_retailer_data_URI hold the same address.
     */
    public static final String accept_from_user = API + "accept_from_user/";
    public static final String add_retailer = API + "add_retailer/";
    public static final String additionallogin_server_URI = API + "additionallogin_server/";
    public static final String app_version_URI = API + "app_version/";
    public static final String champ_purchase_code = API + "champ_purchase_code/";
    public static final String change_password_URI = API + "change_password/";
    public static final String check_app_version = API + "check_app_version/";
    public static final String cin_claim_status_URI = API + "cin_claim_status/";
    public static final String cin_count = API + "cin_count/";
    public static final String cin_escalated_URI = API + "cin_escalated/";
    public static final String competition_sales_upload_URI = API + "competition_sales_upload/";
    public static final String competition_sales_URI = API + "competition_sales/";
    public static final String createpurchasecode_server_URI = API + "createpurchasecode_server/";
    public static final String CUSTOMER_ORDER_SUBMIT = API + "customer_order_submit/";
    public static final String edit_customer_basic_info_URI = API + "edit_customer_basic_info/";
    public static final String edit_profile = API + "edit_profile/";
    public static final String extended_warranty_URI = API + "extended_warranty/";
    public static final String forgot_password_URI = API + "forgot_password/";
    public static final String get_assign_retailer = API + "get_assign_retailer/";
    public static final String get_boss = API + "get_boss/";
    public static final String GET_BRANCH_DETAILS = API + "get_branch_details/";
    public static final String get_cin_list = API + "get_cin_list/";
    public static final String get_complaint_list = API + "get_complaint_list/";
    public static final String get_extended_invoice = API + "get_extended_invoice/";
    public static final String GET_EZCRED_REGISTERED_USERS = API + "get_ezcred_registered_users/";
    public static final String get_message_list = API + "get_message_list/";
    public static final String get_promoters = API + "get_promoters/";
    public static final String get_registered_list = API + "get_registered_list/";
    public static final String get_reporting_boss = API + "get_reporting_boss/";
    public static final String GET_RETAILER_DETAILS = API + "get_retailer_details/";
    public static final String get_retailer_info = API + "get_retailer_info/";
    public static final String get_sales_person = API + "get_sales_person/";
    public static final String get_states = API + "get_states/";
    public static final String get_user_details = API + "get_user_details/";
    public static final String homepage_server_URI = API + "homepage_server/";
    public static final String insurance_server_URI = API + "insurance_server/";
    public static final String insurancehistory_server_URI = API + "insurancehistory_server/";
    public static final String insuranceno_server_URI = API + "insuranceno_server/";
    public static final String leeco_sales_with_imei_URI = API + "leeco_sales_with_imei/";
    public static final String leeco_target_show_URI = API + "leeco_target_show/";
    public static final String login_server_URI = API + "login_server/";
    public static final String mark_total_loss = API + "mark_total_loss/";
    public static final String multiple_sales_person_URI = API + "multiple_sales_person/";
    public static final String new_registration_URI = API + "new_registration/";
    public static final String pending_customer_invoice_URI = API + "pending_customer_invoice/";
    public static final String PRODUCT_FOR_SERIAL = API + "product_for_serial/";
    public static final String profile_details = API + "profile_details/";
    public static final String promoter_access_right = API + "promoter_access_right/";
    public static final String report_server_URI = API + "report_server/";
    public static final String resend_link = API + "resend_link/";
    public static final String retailer_data_URI = API + "retailer_data/";
    public static final String retailer_validation = API + "retailer_validation/";
    public static final String rsm_list = API + "rsm_list/";
    public static final String save_champ_data = API + "save_champ_data/";
    public static final String save_employee_data = API + "save_employee_data/";
    public static final String SAVE_EZCRED_INFO = API + "save_ezcred_info/";
    public static final String save_retailer_data = API + "save_retailer_data/";
    public static final String save_retailer_data_URI = API + "save_retailer_data/";
    public static final String search_cin = API + "search_cin/";
    public static final String searchpurchasecode_server_URI = API + "searchpurchasecode_server/";
    public static final String shop_visit = API + "shop_visit/";
    public static final String sku_server_URI = API + "sku_server/";
    public static final String sku_wise_incentive_URI = API + "sku_wise_incentive/";
    public static final String star_scheme_URI = API + "star_scheme/";
    public static final String submit_complaint = API + "submit_complaint/";
    public static final String submit_shop_visit_data = API + "submit_shop_visit_data/";
    public static final String target_list = API + "target_list/";
    public static final String transaction_server_URI = API + "transaction_server/";
    public static final String update_doa_swap = API + "update_doa_swap/";
    public static final String update_extended_invoice = API + "update_extended_invoice/";
    public static final String update_imei = API + "update_imei/";
    public static final String upload_all_docs = API + "upload_all_docs/";
    public static final String upload_declaration_image = API + "upload_declaration_image/";
    public static final String UPLOAD_IMAGE = API + "upload_image/";
    public static final String user_already_exists = API + "user_already_exists/";
    public static final String user_attendance_data_URI = API + "user_attendance_data/";
    public static final String user_attendance_URI = API + "user_attendance/";
    public static final String user_contact_detail_URI = API + "user_contact_detail/";
    public static final String user_edit_profile_URI = API + "user_edit_profile/";
    public static final String user_leave_request_URI = API + "user_leave_request/";
    public static final String user_visit_shop_URI = API + "user_visit_shop/";
    public static final String valid_purchase_code = API + "valid_purchase_code/";

    /**
     * Plain int codes 1 to 3 with no meaning attached here; VolleyRequest's typed constructor
     * hands such a code back unchanged in onSuccess, so one listener can tell replies apart.
     */
    public static final int Request_type1 = 1;
    public static final int Request_type2 = 2;
    public static final int Request_type3 = 3;

    /**
     * Names only; getOutputMediaFile and getMediaFile place them in the app's pictures folder.
     */
    public static final String invoiceImageFileName = "invoice.jpg";
    public static final String declarationImageFileName = "declaration.jpg";
    /** The reply row of an open complaint shows when the team's last message contains this. */
    public static final String lastMessage = "Please provide";

    /**
     * Label, price and key of one add-on, kept together; the price is text, not a number.
     */
    public static final String PickUpDropShowName = "Pickup and Drop";
    public static final String PickUpDropPrice = "199";
    public static final String PickUpDropkey = "pickup_drop";

    /**
     * One shared instance; the pattern gives the day, the abbreviated month name in the device's
     * default locale and a four-digit year.
     */
    public static final SimpleDateFormat formatterAttendance = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Mutable process-wide values that screens set; they start as null or false and are lost when
     * the process ends.
     */
    public static String retailerId;
    public static boolean is_insurance;
    public static boolean is_laptop;
    public static boolean is_notification;
    public static JSONObject jsonObject;
    public static HttpClient httpclient;

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back as 1.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Reads line by line as UTF-8 and joins the lines with no separator, so two lines "a" and "b"
     * come back as "ab"; the stream is closed at the end.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        inputStream.close();
        return result.toString();
    }

    /** The file's bytes as Base64 text. */
    public static String convertFileIntoString(String filePath) throws IOException {
        InputStream inputStream = new FileInputStream(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read returns -1, so the whole file is held in memory.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        inputStream.close();
        // Base64.DEFAULT inserts a newline every 76 output characters and pads with "=".
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and gives the largest JPEG; JPEG has no alpha channel,
        // so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private static File getMediaDir() {
        // Both file helpers use this folder, so the capture path and the read path always match.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AUNRetailer");
    }

    /** Capture target in the app's pictures folder; the folder is created if needed. */
    public static File getOutputMediaFile(String fileName) {
        File mediaStorageDir = getMediaDir();
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates any missing parent folders.
            mediaStorageDir.mkdirs();
        }
        return new File(mediaStorageDir, fileName);
    }

    public static File getMediaFile(String fileName) {
        // Unlike getOutputMediaFile, this never creates the folder, so it suits reading a file
        // saved earlier.
        return new File(getMediaDir(), fileName);
    }

    /** Decodes the image behind the uri, halving its size until neither side exceeds maxSize. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int scale = 1;
            // Doubles the scale until both sides fit. For 4000 x 3000 with maxSize 1024, the scale
            // goes 1, 2, 4, since 4000/4 = 1000 and 3000/4 = 750 are within the limit; the decode
            // then gives about 1000 x 750.
            while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            // The first pass consumed and closed the stream, so the uri is opened again.
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when every field holds text; each empty field gets an error. */
    public static boolean validate(EditText... fields) {
        // Every field is checked even after one fails, so each empty field shows its error; with
        // no fields, the result is true.
        boolean valid = true;
        for (EditText field : fields) {
            // Text that is only whitespace counts as empty.
            if (field.getText().toString().trim().length() == 0) {
                field.setError("Required");
                valid = false;
            }
        }
        return valid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // When there is no active network, the info is null and the result is false; a true result
        // only means a link is up, not that the server answers.
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Asks for what is not granted yet; true only when everything already is. */
    private static boolean verifyPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // On the first missing permission, the whole array is requested, including permissions
            // already granted, and the call returns false; an empty array returns true.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        return verifyPermissions(activity, new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static boolean verifyLocationPermissions(Activity activity) {
        return verifyPermissions(activity, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    @SuppressWarnings("deprecation")
    public static void ClearCookies(Context context) {
        // On API 22 and above, cookies are cleared through CookieManager and flushed to storage;
        // with no callback given, removeAllCookies does not wait for the removal to finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Older releases need CookieSyncManager to push the removal to persistent storage.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /** -1 when the value is not in the array. */
    public static int getIndexFromArray(String value, String[] array) {
        for (int i = 0; i < array.length; i++) {
            // With duplicates, the first match is returned; a null value matches nothing and gives
            // -1.
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static String getCommaSeparatedString(List<String> list) {
        // No spaces are added: ["a", "b"] gives "a,b", and an empty list gives "".
        return TextUtils.join(",", list);
    }

    /** Grows the view from 0 to its wrapped height, 1 ms per dp. */
    public static void expand(final View view) {
        // Measures at the parent's current width with an unconstrained height, so the parent must
        // already be laid out for this to give the natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Starting at 1 px keeps the view from appearing at full size when it becomes visible.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT, so later content changes still
                // resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Pixels divided by density give dp, which is used as milliseconds: 300 px at density 2
        // runs for 150 ms.
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /** Shrinks the view to 0 and hides it, 1 ms per dp. */
    public static void collapse(final View view) {
        // Uses the last measured height, so a view that was never measured has a height of 0 and a
        // duration of 0.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is GONE, while its height parameter keeps the last
                    // shrunk value; expand sets the height again before showing the view.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same timing rule as expand: 300 px at density 3 runs for 100 ms.
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
