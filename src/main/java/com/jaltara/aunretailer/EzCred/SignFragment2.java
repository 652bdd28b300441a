package com.jaltara.aunretailer.EzCred;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltara.aunretailer.R;

/**
 * Second signature step: the owner signs again before two witnesses, whose names go with the
 * upload ("sign_2.png"). Once it is uploaded the host saves the registration.
 */
public class SignFragment2 extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private EzCredRetailerModel mEzCredRetailerModel;
    private OnSignFragmentInteractionListener1 mListener;
    private SignFragment.SignView mSignView;
    private EditText editTextWitness1;
    private EditText editTextWitness2;
    private ProgressDialog mProgressDialog;

    public SignFragment2() {
    }

    public static SignFragment2 newInstance(EzCredRetailerModel ezCredRetailerModel) {
        SignFragment2 fragment = new SignFragment2();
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
        View view = inflater.inflate(R.layout.fragment_sign2, container, false);
        editTextWitness1 = view.findViewById(R.id.editTextWitness1);
        editTextWitness2 = view.findViewById(R.id.editTextWitness2);
        FrameLayout frameLayoutSign = view.findViewById(R.id.frameLayoutSign);
        mSignView = new SignFragment.SignView(getActivity());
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
                mProgressDialog = SignFragment.uploadSign(this, mSignView, "sign_2.png", mEzCredRetailerModel.getRetailerUsername(),
                        editTextWitness1.getText().toString().trim(), editTextWitness2.getText().toString().trim());
                break;
        }
    }

    private BroadcastReceiver mImageUploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EzCredImageModel ezCredImageModel = intent.getParcelableExtra("image");
            int progress = ezCredImageModel.getUploadProgress();
            if (mProgressDialog != null && mProgressDialog.isShowing() && (progress == 100 || progress == -1)) {
                mProgressDialog.dismiss();
                if (progress == 100) {
                    Toast.makeText(context, "Uploaded Successfully.", Toast.LENGTH_SHORT).show();
                    if (mListener != null) {
                        mListener.onSignFragmentNextClick1(mEzCredRetailerModel);
                    }
                } else {
                    Toast.makeText(context, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSignFragmentInteractionListener1) {
            mListener = (OnSignFragmentInteractionListener1) context;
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

    public interface OnSignFragmentInteractionListener1 {
        void onSignFragmentNextClick1(EzCredRetailerModel ezCredRetailerModel);

        void setToolbar(int type);
    }
}
