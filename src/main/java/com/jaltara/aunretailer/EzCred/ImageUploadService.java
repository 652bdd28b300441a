/*
 * Takes each start Intent's image model, list positions, username and optional witness names,
 * turns them into multipart parts and sends them through a RetrofitInterface built on
 * Utils.UPLOAD_IMAGE. One Upload object per start goes both to ProgressRequestBody, which calls it
 * back with progress, and to the Retrofit callback, which reports the end result. That way every
 * broadcast for an image carries that image's collection and item positions. The end result is 100
 * for a successful HTTP status and -1 for an error status or a transport failure, and
 * stopSelf(startId) follows each result.
 */
package com.jaltara.aunretailer.EzCred;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaltara.aunretailer.Utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Started service that uploads one image a start, as a multipart request. It reports progress for
 * each image through local broadcasts tagged with ACTION, and stops when its last upload ends.
 */
public class ImageUploadService extends Service {


    public static final String ACTION = "ImageUpload";
    private static final String TAG = "ImageUploadService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Upload upload = new Upload();
        upload.mEzCredImageModel = intent.getParcelableExtra("image");
        // Missing positions default to 0, so a caller that omits them has its broadcasts tied to
        // the first collection and item.
        upload.mCollectionPosition = intent.getIntExtra("collectionPosition", 0);
        upload.mItemPosition = intent.getIntExtra("itemPosition", 0);
        String username = intent.getStringExtra("username");
        RequestBody witness1Name = null;
        String witness1 = null;
        RequestBody witness2Name = null;
        String witness2 = null;

        // Witness names are optional; the six-part call is used only when both are present, so a
        // lone witness1 or witness2 is not sent.
        if (intent.getStringExtra("witness1") != null) {
            witness1 = intent.getStringExtra("witness1");
            witness1Name = RequestBody.create(MediaType.parse("witness1"), witness1);
        }

        if (intent.getStringExtra("witness2") != null) {
            witness2 = intent.getStringExtra("witness2");
            witness2Name = RequestBody.create(MediaType.parse("witness2"), witness2);
        }


        Log.d(TAG, "onStartCommand: " + upload.mEzCredImageModel.getSample_path());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.UPLOAD_IMAGE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitInterface service = retrofit.create(RetrofitInterface.class);
        File file = new File(upload.mEzCredImageModel.getUserImagePath());
        // This upload receives the body's progress, error and finish callbacks.
        ProgressRequestBody fileBodyRequestBody = new ProgressRequestBody(file, upload);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image",
                file.getName(), fileBodyRequestBody);
        RequestBody name =
                RequestBody.create(MediaType.parse("name"), upload.mEzCredImageModel.getImg_name());
        RequestBody docId =
                RequestBody.create(MediaType.parse("doc_id"), upload.mEzCredImageModel.getImageId());
        RequestBody userName =
                RequestBody.create(MediaType.parse("username"), username);
        Call<JSONObject> call;

        if (witness1 != null && witness2 != null) {
            call = service.uploadImage(image, name, docId, userName, witness1Name, witness2Name);

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response1) {
                    Log.d(TAG, "onResponse: " + response1.body());
                    // onResponse runs for any HTTP status, so an error status is reported as a
                    // failure. Only transport failures reach onFailure.
                    upload.sendBroadcast(response1.isSuccessful() ? 100 : -1);
                    // stopSelf with this start's id stops the service only if no later start has
                    // arrived, so an earlier upload finishing does not stop a later one still in
                    // flight.
                    stopSelf(startId);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                    upload.sendBroadcast(-1);
                    stopSelf(startId);
                }
            });

        } else {
            call = service.uploadImage(image, name, docId, userName);

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response1) {
                    Log.d(TAG, "onResponse: " + response1.body());
                    upload.sendBroadcast(response1.isSuccessful() ? 100 : -1);
                    stopSelf(startId);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                    upload.sendBroadcast(-1);
                    stopSelf(startId);
                }
            });
        }

        // If the process is killed, the system does not recreate the service for these starts, so
        // an interrupted upload is not retried.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }


    /** One upload's image and positions: its progress, error and finish reports go out with them. */
    class Upload implements ProgressRequestBody.UploadCallbacks {
        private int mCollectionPosition;
        private int mItemPosition;
        private EzCredImageModel mEzCredImageModel;

        @Override
        public void onProgressUpdate(int percentage) {
            Log.d(TAG, "onProgressUpdate: " + percentage);
            sendBroadcast(percentage);
        }

        @Override
        public void onError() {
            Log.d(TAG, "onError: ");
            sendBroadcast(-1);
        }

        @Override
        public void onFinish() {
            // Only logs; the final 100 comes from onResponse, not from the body finishing.
            Log.d(TAG, "onFinish: ");
        }

        /**
         * Stores the progress on the image model before attaching it, so receivers read it from
         * the parcelled image and use the positions to find the item; -1 means failure, 100 means
         * success, and other values are percentages.
         */
        void sendBroadcast(int progress) {
            Intent intent = new Intent(ACTION);
            mEzCredImageModel.setUploadProgress(progress);
            intent.putExtra("collectionPosition", mCollectionPosition);
            intent.putExtra("itemPosition", mItemPosition);
            intent.putExtra("image", mEzCredImageModel);
            // Local broadcasts stay inside this app's process, so only receivers registered
            // through LocalBroadcastManager for ACTION get them.
            LocalBroadcastManager.getInstance(ImageUploadService.this).sendBroadcast(intent);
        }
    }
}
