/*
 * Captures a handwritten signature and uploads it through ImageUploadService before the host moves
 * on. addSignView puts a SignView pad into the layout. Next calls uploadSign, which renders the
 * pad into a PNG file, starts the service and shows a non-cancelable dialog. The receiver is
 * registered only while the fragment is resumed; it waits for progress 100 or -1, dismisses that
 * dialog, and then either calls onSignUploaded or leaves the user to retry. SignFragment2 reuses
 * this flow by overriding uploadSign() and onSignUploaded.
 */
package com.jaltara.aunretailer.EzCred;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltara.aunretailer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * First signature step: the owner signs on the pad. Next uploads the signature as an image
 * ("sign_1.png") and, once the upload is done, hands the model to the host.
 */
public class SignFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-visible so SignFragment2 stores its model under the same key.
     */
    static final String ARG_PARAM1 = "param1";
    /**
     * Package-visible so SignFragment2 can pass it on in its own callback.
     */
    EzCredRetailerModel mEzCredRetailerModel;
    private OnSignFragmentInteractionListener mListener;
    private SignView mSignView;
    /**
     * Dialog from the latest Next press, or null when the save failed; the receiver acts only
     * while this dialog is showing.
     */
    private ProgressDialog mProgressDialog;

    public SignFragment() {
    }

    public static SignFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
        SignFragment fragment = new SignFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, ezCredRetailerModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so broadcasts sent while the fragment is not resumed are not
        // received. SignFragment2 inherits both this registration and step 7.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageUploadProgressReceiver, new IntentFilter(ImageUploadService.ACTION));
        if (mListener != null) {
            mListener.setToolbar(7);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageUploadProgressReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addSignView(inflater.inflate(R.layout.fragment_sign, container, false));
    }

    /** Puts the pad into the layout's frame and wires its two buttons. */
    View addSignView(View view) {
        // SignFragment2 calls this with its own layout, which must carry the same frame and button
        // ids.
        FrameLayout frameLayoutSign = view.findViewById(R.id.frameLayoutSign);
        // A new pad is made with each view, so a signature drawn before the view is recreated is
        // gone.
        mSignView = new SignView(getActivity());
        frameLayoutSign.addView(mSignView);
        view.findViewById(R.id.buttonClearSign).setOnClickListener(this);
        view.findViewById(R.id.buttonSignNext).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonClearSign:
                mSignView.clear();
                break;
            case R.id.buttonSignNext:
                // Each press saves and uploads again; the non-cancelable dialog blocks further
                // presses until the receiver dismisses it.
                mProgressDialog = uploadSign();
                break;
        }
    }

    /**
     * Only the end of the upload matters here: 100 moves on, -1 stays to let the user retry. The
     * dialog is dismissed on the first of them, so a later broadcast is ignored.
     */
    private BroadcastReceiver mImageUploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EzCredImageModel ezCredImageModel = intent.getParcelableExtra("image");
            // Values from 0 to 99 fail the check below and are ignored.
            int progress = ezCredImageModel.getUploadProgress();
            if (mProgressDialog != null && mProgressDialog.isShowing() && (progress == 100 || progress == -1)) {
                mProgressDialog.dismiss();
                if (progress == 100) {
                    Toast.makeText(context, "Uploaded Successfully.", Toast.LENGTH_SHORT).show();
                    onSignUploaded();
                } else {
                    Toast.makeText(context, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** The signature is uploaded: the host moves on. */
    void onSignUploaded() {
        // Overridden by SignFragment2 to call its second interface instead.
        if (mListener != null) {
            mListener.onSignFragmentNextClick(mEzCredRetailerModel);
        }
    }

    /** The first signature is sent as "sign_1.png", with no witnesses. */
    ProgressDialog uploadSign() {
        // Overridden by SignFragment2, which sends sign_2.png with the witness names; onClick
        // reaches either version through this method.
        return uploadSign("sign_1.png", null, null);
    }

    /**
     * Saves the pad as a PNG in the retailer's image folder (AUNPartner/ezcred_username, removed
     * after registration) and starts its upload, with the witnesses when given.
     */
    ProgressDialog uploadSign(String imageName, String witness1, String witness2) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        Context context = getActivity();
        SignView signView = mSignView;
        String username = mEzCredRetailerModel.getRetailerUsername();
        // The folder comes from the shared preference ezcred_username, which is separate from the
        // retailer username sent with the upload.
        String folder = context.getSharedPreferences("user_shared", Context.MODE_PRIVATE).getString("ezcred_username", "");
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/AUNPartner/" + folder + "/");
        // The result is not checked; if the folder cannot be made, FileOutputStream throws and the
        // catch below reports it.
        myDir.mkdirs();
        File file = new File(myDir, imageName);
        // The bitmap takes the pad's current size, which must be non-zero because createBitmap
        // throws IllegalArgumentException for a width or height of 0. A 1080 by 400 pad takes 1080
        // * 400 * 4 = 1,728,000 bytes in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(signView.getWidth(), signView.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the white background and then the path, so the PNG has black strokes on
        // white rather than transparency.
        signView.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!saved) {
                // Turning a false result into an IOException sends it through the same
                // toast-and-return path as a write error.
                throw new IOException("Signature image not written");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not save signature. Please try again.", Toast.LENGTH_SHORT).show();
            // No upload starts, and onClick stores null, so no dialog waits for a broadcast.
            return null;
        }
        EzCredImageModel ezCredImageModel = new EzCredImageModel();
        ezCredImageModel.setUserImagePath(file.getPath());
        ezCredImageModel.setImg_name(imageName);
        ezCredImageModel.setImageId("");
        // Starts at 0; the receiver reads this same field from the image in each broadcast.
        ezCredImageModel.setUploadProgress(0);
        Intent service = new Intent(context, ImageUploadService.class);
        service.putExtra("image", ezCredImageModel);
        service.putExtra("username", username);
        // Both witness extras are null for the first signature.
        service.putExtra("witness1", witness1);
        service.putExtra("witness2", witness2);
        context.startService(service);
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Not cancelable, so only the receiver's dismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading Signature...");
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement this interface fails with a RuntimeException.
        if (context instanceof OnSignFragmentInteractionListener) {
            mListener = (OnSignFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSignFragmentInteractionListener {
        void onSignFragmentNextClick(EzCredRetailerModel ezCredRetailerModel);

        void setToolbar(int type);
    }

    /** Signature pad: draws the finger's strokes in black on white. */
    static class SignView extends View {
        /**
         * One path holds every stroke, and each ACTION_DOWN starts a new subpath, so earlier
         * strokes stay until clear.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getAction() is not masked, so secondary-finger events match neither case and add
            // nothing; lifting the finger simply ends the stroke.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps getting MOVE events after DOWN.
            return true;
        }

        void clear() {
            // Emptying the path and redrawing leaves only the white background.
            mPath.reset();
            invalidate();
        }
    }
}
