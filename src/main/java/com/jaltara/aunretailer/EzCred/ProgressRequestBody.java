/*
 * Streams a file as an OkHttp request body and reports progress through UploadCallbacks.
 * contentLength gives the file size up front, and writeTo copies the file into the sink in
 * DEFAULT_BUFFER_SIZE chunks. Each callback is posted to the main looper, so it arrives after
 * writeTo has moved on and may touch views.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File body that reports, on the main thread, the percentage written before each chunk.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private File mFile;
    private UploadCallbacks mListener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    /**
     * A progress update is posted only when the whole percentage changes.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        Handler handler = new Handler(Looper.getMainLooper());
        long uploaded = 0;
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            // An empty file never enters the loop, so the division is never reached and no
            // percentage is posted, only onFinish.
            while ((read = in.read(buffer)) != -1) {
                // Counted before the chunk goes out, so 100 is left to the server's answer.
                final int percentage = (int) (100 * uploaded / fileLength);
                sink.write(buffer, 0, read);
                uploaded += read;
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(percentage);
                        }
                    });
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish();
                }
            });
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            // Rethrown after onError is queued, so OkHttp still sees the failure.
            throw e;
        } finally {
            // Closes the file on success and on failure.
            in.close();
        }
    }
}
