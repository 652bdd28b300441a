package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.jaltara.aunretailer.Utilities.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a camera picture into a JPEG file in the retailer's folder AUNPartner/<username>/ on
 * external storage, the folder the registration screen deletes when it is done.
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";
    private Context mContext;
    private Uri mUri;
    private String mUsername;

    public ImageHelper(Context context, Uri uri, String username) {
        mContext = context;
        mUri = uri;
        mUsername = username;
    }

    /**
     * The picture is copied under fileName (its orientation is read from a file path), sampled
     * down and turned upright, then saved over the copy. Returns the saved file's Uri, or an
     * empty Uri when the picture cannot be read or written.
     */
    public Uri getBitmapPath(String fileName) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/AUNPartner/" + mUsername + "/");
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        try {
            try (InputStream in = mContext.getContentResolver().openInputStream(mUri);
                 FileOutputStream copy = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    copy.write(buffer, 0, n);
                }
            }
            Bitmap bitmap = MyUtils.getInstance().handleSamplingAndRotationBitmap(mContext, Uri.fromFile(file));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "getBitmapPath: ", e);
            return Uri.EMPTY;
        }
        return Uri.fromFile(file);
    }
}
