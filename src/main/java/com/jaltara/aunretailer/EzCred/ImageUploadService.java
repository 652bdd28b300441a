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
 * Started service that uploads one image as a multipart request. It reports progress for that
 * image through local broadcasts tagged with ACTION.
 */
public class ImageUploadService extends Service implements ProgressRequestBody.UploadCallbacks {


    public static final String ACTION = "ImageUpload";
    private static final String TAG = "ImageUploadService";
    private int mCollectionPosition;
    private int mItemPosition;
    private EzCredImageModel mEzCredImageModel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because START_NOT_STICKY is returned, the system does not restart this service with a
        // null intent after killing it.
        mEzCredImageModel = intent.getParcelableExtra("image");
        // A missing position extra falls back to 0. The positions are only echoed back in
        // broadcasts.
        mCollectionPosition = intent.getIntExtra("collectionPosition", 0);
        mItemPosition = intent.getIntExtra("itemPosition", 0);
        String username = intent.getStringExtra("username");
        RequestBody witness1Name = null;
        String witness1 = null;
        RequestBody witness2Name = null;
        String witness2 = null;

        // A witness part is built only when its extra is present.
        if (intent.getStringExtra("witness1") != null) {
            witness1 = intent.getStringExtra("witness1");
            witness1Name = RequestBody.create(MediaType.parse("witness1"), witness1);
        }

        if (intent.getStringExtra("witness2") != null) {
            witness2 = intent.getStringExtra("witness2");
            witness2Name = RequestBody.create(MediaType.parse("witness2"), witness2);
        }


        // A missing "image" extra makes this line throw.
        Log.d(TAG, "onStartCommand: " + mEzCredImageModel.getSample_path());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.UPLOAD_IMAGE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitInterface service = retrofit.create(RetrofitInterface.class);
        File file = new File(mEzCredImageModel.getUserImagePath());
        // This service receives the body's progress, error and finish callbacks.
        ProgressRequestBody fileBodyRequestBody = new ProgressRequestBody(file, ImageUploadService.this);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image",
                file.getName(), fileBodyRequestBody);
        RequestBody name =
                RequestBody.create(MediaType.parse("name"), mEzCredImageModel.getImg_name());
        RequestBody docId =
                RequestBody.create(MediaType.parse("doc_id"), mEzCredImageModel.getImageId());
        RequestBody userName =
                RequestBody.create(MediaType.parse("username"), username);
        Call<JSONObject> call;

        // Both witnesses must be present for the call that sends them. If only one is given,
        // neither is sent.
        if (witness1 != null && witness2 != null) {
            call = service.uploadImage(image, name, docId, userName, witness1Name, witness2Name);

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response1) {
                    Log.d(TAG, "onResponse: " + response1.body());
                    // onResponse runs for any HTTP status, so 100 is broadcast whatever the server
                    // answered. Only transport failures reach onFailure.
                    sendBroadcast(100);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                    // -1 is the failure value receivers see, the same value onError sends.
                    sendBroadcast(-1);
                }
            });

        } else {
            call = service.uploadImage(image, name, docId, userName);

            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response1) {
                    Log.d(TAG, "onResponse: " + response1.body());
                    sendBroadcast(100);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                    sendBroadcast(-1);
                }
            });
        }

        // An interrupted upload is not restarted if the process is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }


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
        // Nothing is broadcast here. Completion is reported as 100 from onResponse.
        Log.d(TAG, "onFinish: ");
    }

    /**
     * Stores the progress on the shared image model and broadcasts the model with its positions,
     * so a receiver can find the item to update.
     */
    void sendBroadcast(int progress) {
        Intent intent = new Intent(ACTION);
        mEzCredImageModel.setUploadProgress(progress);
        intent.putExtra("collectionPosition", mCollectionPosition);
        intent.putExtra("itemPosition", mItemPosition);
        intent.putExtra("image", mEzCredImageModel);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
