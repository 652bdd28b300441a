/*
 * Second signature step, built on SignFragment. It inflates a layout that adds two witness fields
 * and reuses the pad and upload flow. It changes only the file name, the witness extras and the
 * host callback that runs once the upload finishes.
 */
package com.jaltara.aunretailer.EzCred;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaltara.aunretailer.R;

/**
 * Second signature step: the owner signs again before two witnesses, whose names go with the
 * upload ("sign_2.png"). Once it is uploaded the host saves the registration.
 */
public class SignFragment2 extends SignFragment {

    /**
     * Kept apart from the parent's private listener; the parent's onAttach still sets that one
     * too.
     */
    private OnSignFragmentInteractionListener1 mListener;
    private EditText editTextWitness1;
    private EditText editTextWitness2;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign2, container, false);
        editTextWitness1 = view.findViewById(R.id.editTextWitness1);
        editTextWitness2 = view.findViewById(R.id.editTextWitness2);
        return addSignView(view);
    }

    /**
     * Witness names are read and trimmed when Next is pressed; blank names are sent as empty
     * strings.
     */
    @Override
    ProgressDialog uploadSign() {
        return uploadSign("sign_2.png", editTextWitness1.getText().toString().trim(),
                editTextWitness2.getText().toString().trim());
    }

    @Override
    void onSignUploaded() {
        if (mListener != null) {
            mListener.onSignFragmentNextClick1(mEzCredRetailerModel);
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach demands OnSignFragmentInteractionListener first, so the host must
        // implement both interfaces, or this throws before the check below.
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
