/*
 * A lazily created singleton that bundles app-wide helpers: a full-screen progress dialog, toasts
 * and alerts, checks on connectivity and server JSON, date formatting and parsing, Base64 for
 * images and files, notifications, loading camera images with downsampling and EXIF rotation, and
 * role-based option lists. The only state is the progress dialog, kept in a field so that a later
 * hideProgressDialog call can dismiss what showProgressDialog opened. Image loading runs from
 * handleSamplingAndRotationBitmap through calculateInSampleSize, then rotateImageIfRequired and
 * rotateImage. The JSON checks and the connectivity check report failures through showToast.
 */
package com.jaltara.aunretailer.Utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jaltara.aunretailer.Activities.SplashScreen;
import com.jaltara.aunretailer.Callbacks.AlertClickListener;
import com.jaltara.aunretailer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyUtils {

    /**
     * Created on the first getInstance call, with no locking, and shared by every caller
     * afterwards.
     */
    public static MyUtils instance = null;
    /**
     * Holds only the most recently shown dialog. Calling showProgressDialog twice replaces the
     * reference, so hideProgressDialog dismisses only the latest one.
     */
    private Dialog progressDialog;

    private MyUtils() {

    }

    public static MyUtils getInstance() {
        if (instance == null) {
            instance = new MyUtils();
        }
        return instance;
    }

    public void showProgressDialog(Context context) {
        // The fullscreen theme, together with the transparent background set below, leaves only
        // the custom layout visible over the screen. Back can cancel the dialog, but a touch
        // outside it cannot.
        progressDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        if (progressDialog != null)
            progressDialog.show();
    }

    public void hideProgressDialog() {
        // Returns quietly when no dialog was ever shown, or when it was already dismissed or
        // cancelled.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A modal alert titled with the app name, which only its OK button can close. OK reports true
     * to the listener, and a null listener is allowed.
     */
    public void showAlertDialog(Context context, String msg, final AlertClickListener alertClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setIcon(R.drawable.ic_launcher);
        alert.setTitle(context.getResources().getString(R.string.app_name));
        // Concatenating with an empty string turns a null msg into the text "null" instead of
        // throwing.
        alert.setMessage("" + msg);
        alert.setCancelable(false);
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (alertClickListener != null)
                            alertClickListener.onAlertClick(true);
                    }
                });
        alert.show();
    }

    /**
     * Returns true if either Wi-Fi or mobile data is both available and connected. Otherwise it
     * shows a toast and returns false, so callers need not show their own message.
     */
    public boolean isNetworkConnected(Context context) {
        boolean connected = true;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Only the Wi-Fi query is guarded. If it fails, networkInfo stays null and the code falls
        // through to the mobile check.
        try {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (networkInfo == null || !networkInfo.isAvailable()
                || !networkInfo.isConnected()) {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo == null || !networkInfo.isAvailable()
                    || !networkInfo.isConnected()) {
                connected = false;
                showToast(
                        context,
                        "You have lost connection with server. Please check your internet connection.");
            }
        }
        return connected;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only for a non-empty object whose "response" is boolean true; a missing key
     * counts as false. Otherwise it toasts "error_message" from a non-empty "error" object, or a
     * generic message. Example: {"response":false,"error":{"error_message":"X"}} toasts X and
     * returns false, while null or {} toasts the generic text.
     */
    public boolean isJsonValid(Context context, JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.length() > 0) {
            if (jsonObject.optBoolean("response")) {
                return true;
            } else {
                JSONObject errorObject = jsonObject
                        .optJSONObject("error");
                if (errorObject != null && errorObject.length() > 0) {
                    MyUtils.getInstance().showToast(
                            context,
                            errorObject.optString("error_message"));
                    return false;
                } else {
                    MyUtils.getInstance().showToast(context,
                            "Oops...something went wrong!");
                    return false;
                }
            }
        }
        MyUtils.getInstance().showToast(context,
                "Oops...something went wrong!");
        return false;
    }

    /**
     * Follows the same rules as the two-argument overload, but shows toasts only when isShown is
     * true, so callers can check quietly.
     */
    public boolean isJsonValid(Context context, JSONObject jsonObject, boolean isShown) {
        if (jsonObject != null && jsonObject.length() > 0) {
            if (jsonObject.optBoolean("response")) {
                return true;
            } else {
                JSONObject errorObject = jsonObject
                        .optJSONObject("error");
                if (errorObject != null && errorObject.length() > 0) {
                    if (isShown)
                        MyUtils.getInstance().showToast(
                                context,
                                errorObject.optString("error_message"));
                    return false;
                } else {
                    if (isShown)
                        MyUtils.getInstance().showToast(context,
                                "Oops...something went wrong!");
                    return false;
                }
            }
        }
        if (isShown)
            MyUtils.getInstance().showToast(context,
                    "Oops...something went wrong!");
        return false;
    }

    /**
     * The view supplies the window token. With HIDE_NOT_ALWAYS, a keyboard the user forced open
     * stays up.
     */
    public void hideKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Formats epoch milliseconds in the device time zone and locale: month abbreviation, two-digit
     * day, a comma with no space, year, a bar, then 12-hour time with an AM/PM marker.
     */
    public String getDateFormat(long timeStamp) {
        String str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        str = getFormat(cal.getTime());
        return str;
    }

    public String getFormat(Date setDate) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("MMM dd,yyyy | h:mm a");
        return formatter.format(setDate);
    }

    /**
     * Gives the same date part as getDateFormat without the time.
     */
    public String getClaimDateFormat(long timeStamp) {
        String str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        str = getClaimFormat(cal.getTime());
        return str;
    }

    public String getClaimFormat(Date setDate) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("MMM dd,yyyy");
        return formatter.format(setDate);
    }

    /**
     * Parses "dd/MM/yyyy hh:mm a" in the device time zone. An empty string, a parse failure or a
     * null argument (its NullPointerException is caught) all return 0, which cannot be told apart
     * from the epoch itself.
     */
    public Long getTimestamp(String myDate) {
        Long timestamp = 0l;
        try {
            if (myDate.length() == 0)
                return timestamp;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            Date date = dateFormat.parse(myDate);
            timestamp = date.getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Works like getTimestamp with a month-first, date-only pattern, so the result is local
     * midnight. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
     * into a later month or year.
     */
    public Long getClaimApprovalTimestamp(String myDate) {
        Long timestamp = 0l;
        try {
            if (myDate.length() == 0)
                return timestamp;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date = dateFormat.parse(myDate);
            timestamp = date.getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Works like getTimestamp with the ISO-style "yyyy-MM-dd" pattern, giving local midnight.
     * Empty, null or unparsable input returns 0.
     */
    public Long getTargetTimestamp(String myDate) {
        Long timestamp = 0l;
        try {
            if (myDate.length() == 0)
                return timestamp;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(myDate);
            timestamp = date.getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Counts whole days elapsed, truncated toward zero: a timestamp 36 hours ago gives 1, and a
     * future timestamp gives a negative count.
     */
    public long getDaysDifference(long previousTimestamp) {
        long diff = 0l;
        long currentTimestamp = Calendar.getInstance()
                .getTimeInMillis();
        diff = currentTimestamp - previousTimestamp;
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

    }

    /**
     * Parses a month-first date at local midnight and divides the elapsed milliseconds by
     * 86,400,000, truncating. At noon, a date two days back is 2.5 days old and gives 2.
     * Unparsable or null input returns 0.
     */
    public int getDaysDifference(String previous_date) {
        int days = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date d = formatter.parse(previous_date);

            Calendar thatDay = Calendar.getInstance();
            thatDay.setTime(d);

            Calendar today = Calendar.getInstance();
            long diff = today.getTimeInMillis() - thatDay.getTimeInMillis();
            long day = diff / (24 * 60 * 60 * 1000);
            days = (int) day;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * The theme-aware getDrawable exists from API 21 on, and older versions fall back to the
     * single-argument call. The lint suppression is covered by this version branch.
     */
    @SuppressLint("NewApi")
    public Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        Drawable drawable;
        if (version >= 21) {
            drawable = context.getResources().getDrawable(id, context.getTheme());
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }

    /**
     * Compresses at JPEG quality 100, which has no alpha, then encodes with flag 0
     * (Base64.DEFAULT), which wraps the output in lines. A null image gives an empty string.
     */
    public String encodeTobase64(Bitmap image) {
        String imageEncoded = "";
        if (image != null) {
            Bitmap immagex = image;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imageEncoded = Base64.encodeToString(baos.toByteArray(), 0);
        }
        return imageEncoded;
    }

    /**
     * Decodes with the same DEFAULT flag that encodeTobase64 uses. Returns null for null or empty
     * input, for malformed Base64 (the exception is caught), or when the bytes are not a decodable
     * image.
     */
    public Bitmap getBitMap(String encodedString) {
        Bitmap decodedByte = null;
        try {
            if (encodedString != null && encodedString.length() > 0) {
                byte[] decodedString = Base64.decode(encodedString, 0);
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return decodedByte;
    }

    /**
     * uniqueID serves as both the PendingIntent request code and the notification ID. Posting
     * again with the same ID replaces the earlier notification, and distinct IDs give separate
     * entries. Tapping one opens SplashScreen and removes it, and the big-text style shows the
     * whole message when expanded.
     */
    public void setNotification(Context context, String msg, int uniqueID) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        Intent notificationIntent = new Intent(context, SplashScreen.class);
        PendingIntent intent = PendingIntent.getActivity(context, uniqueID,
                notificationIntent, 0);
        String appName = context.getString(R.string.app_name);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        Notification notification = mBuilder.setSmallIcon(icon)
                .setOnlyAlertOnce(true)
                .setTicker(appName)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentTitle(appName)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(intent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentText(msg).build();

        notificationManager.notify(uniqueID, notification);

    }

    /**
     * Returns "Today" only when the calendar year and day-of-year match now. Any other timestamp
     * gives its weekday name however far off it is, so a timestamp exactly seven days ago gives
     * today's weekday name rather than "Today".
     */
    public String getDay(long timeStamp) {
        String str = "";
        try {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeStamp);

            int dayOfWeek = 0;
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            Calendar now = Calendar.getInstance();
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                str = "Today";
            } else {

                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        str = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        str = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        str = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        str = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        str = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        str = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        str = "Saturday";
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Gives the two-digit day and abbreviated month, with no year or time.
     */
    public String getTargetFormat(long timeStamp) {
        String str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        str = getTargetFormat(cal.getTime());
        return str;
    }

    public String getTargetFormat(Date setDate) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("dd MMM");
        return formatter.format(setDate);
    }

    /**
     * Returns two "dd-MM-yyyy" strings: today at index 0 and the date seven days earlier at index
     * 1, so the end of the range comes first.
     */
    public ArrayList<String> getDateRange() {
        ArrayList<String> dateList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        dateList.add(getRangeFormat(cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_YEAR, -7);
        dateList.add(getRangeFormat(cal.getTimeInMillis()));
        return dateList;
    }

    public String getRangeFormat(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(cal.getTime());
    }

    /**
     * The first pass only reads the bounds and allocates no pixels. The stream is then reopened
     * because the first pass consumed it, the image is decoded with the computed sample size, and
     * the result is rotated to match its EXIF orientation.
     */
    public Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        int MAX_HEIGHT = 512;
        int MAX_WIDTH = 512;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    /**
     * Example with a 4000x3000 image and a 512x512 request: the ratios round to 6 (height) and 8
     * (width), and the smaller one, 6, is kept. 12,000,000 / 36 is about 333,333, within the
     * 524,288 cap, so 6 is returned. For 2000x100 the height ratio rounds to 0; dividing by zero
     * in float gives infinity, so the loop raises the value to 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Keep halving resolution until the pixel count is within twice the requested size
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Below API 24, the Uri path is read directly as a file path.
     */
    public Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        // Above API 23 the capture Uri is a FileProvider content Uri, whose path is no file path.
        InputStream exifStream = Build.VERSION.SDK_INT > 23
                ? context.getContentResolver().openInputStream(selectedImage) : null;
        ExifInterface ei = exifStream != null
                ? new ExifInterface(exifStream)
                : new ExifInterface(selectedImage.getPath());
        if (exifStream != null)
            exifStream.close();
        // A missing tag defaults to normal, and mirrored or transposed orientations reach the
        // default branch, so in both cases the image comes back unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                img = rotateImage(img, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                img = rotateImage(img, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                img = rotateImage(img, 270);
                break;
            default:
                break;
        }
        return img;
    }

    /**
     * The source bitmap is recycled once the rotated copy exists, so callers must use only the
     * returned bitmap. The filter flag smooths the resampled pixels.
     */
    public Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Matching is case-insensitive. "RSM" gets six entries, including "ASM/TSM"; "ASM" or "TSM"
     * get the same list without it; "CSA/Promoter" or "SO" get only "Cult Champ"; any other type
     * gets an empty list. A null userType throws.
     */
    public ArrayList<String> getEmployeeList(String userType) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (userType.equalsIgnoreCase("RSM")) {
            stringArrayList.add("Retailer");
            stringArrayList.add("CSA/Promoter");
            stringArrayList.add("SO");
            stringArrayList.add("ASM/TSM");
            stringArrayList.add("Cult Champ");
            stringArrayList.add("EzCred Retailer");
        } else if (userType.equalsIgnoreCase("ASM") || userType.equalsIgnoreCase("TSM")) {
            stringArrayList.add("Retailer");
            stringArrayList.add("CSA/Promoter");
            stringArrayList.add("SO");
            stringArrayList.add("Cult Champ");
            stringArrayList.add("EzCred Retailer");
        } else if (userType.equalsIgnoreCase("CSA/Promoter") || userType.equalsIgnoreCase("SO")) {
            stringArrayList.add("Cult Champ");
        }
        return stringArrayList;
    }

    /**
     * "RSM", "ASM" and "TSM" get the two user groups, and every other type gets an empty list.
     */
    public ArrayList<String> getOptionList(String userType) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (userType.equalsIgnoreCase("RSM")
                || userType.equalsIgnoreCase("ASM")
                || userType.equalsIgnoreCase("TSM")) {
            stringArrayList.add("AUN Users");
            stringArrayList.add("EzCred Users");
        }
        return stringArrayList;
    }

    /**
     * Uses the Commons Codec encoder, which does not wrap lines, unlike the Android DEFAULT flag
     * in encodeTobase64. Returns an empty string for a null or missing file, or when reading
     * fails.
     */
    public String encodeFileToBase64Binary(File file) {
        try {
            if (file != null && file.exists()) {
                byte[] bytes = loadFile(file);
                byte[] encoded = org.apache.commons.codec.binary.Base64.encodeBase64(bytes);
                return new String(encoded);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Sizes the buffer from file.length() and loops, because one read may return fewer bytes than
     * asked for. The loop stops at end of stream (-1), and the file counts as truncated if fewer
     * bytes arrived than expected.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();

        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Example: "rETAILER" becomes "Retailer". Null and empty strings are returned unchanged.
     */
    public String getFirstLetterCaps(String str) {
        if (str != null && str.length() > 0)
            str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        return str;
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A view that has not been
     * laid out yet has zero size, so createBitmap throws and the method returns null.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Always writes to the same attendance.jpg under the public Pictures folder, replacing any
     * earlier capture. Returns null if the write fails, including when the directory could not be
     * created.
     */
    public File saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AUNRetailer/Attendance");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File file = new File(mediaStorageDir.getPath() + File.separator + "attendance.jpg");
        // The old file is removed first, so an earlier, longer image leaves no leftover bytes
        // behind.
        if (file.exists()) {
            file.delete();
            file = new File(mediaStorageDir.getPath() + File.separator + "attendance.jpg");
        }
        try {
            OutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }
}
