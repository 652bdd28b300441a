/*
 * A form screen for the bank details held inside an EzCredRetailerModel. newInstance puts the
 * model in the fragment arguments, onCreate reads it back, and onCreateView finds the fields,
 * wires the NEFT watcher and the Next button, then fills the fields from the saved bank detail.
 * When the NEFT field reaches 11 characters, the host is told through onNEFTCodeEntered. The host
 * can then fill the read-only bank name, branch, city and state fields by calling setBankDetails
 * with a JSON object. Next copies the editable fields into the bank detail model, attaches it to
 * the retailer model and hands that model to the host, which must implement the listener interface
 * or onAttach throws.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class BankDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String TAG = "BankDetailFragment";
    /**
     * Stays null when the fragment was built without arguments; onClick then creates an empty
     * model.
     */
    private EzCredRetailerModel mEzCredRetailerModel;
    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null first.
     */
    private OnBankDetailFragmentInteractionListener mListener;
    private EditText editTextBankAccountNo;
    private EditText editTextBankAccountDuration;
    private EditText editTextBankName;
    private EditText editTextBranchAddress;
    private EditText editTextBankCity;
    private EditText editTextBankState;
    private EditText editTextAccHolderName;
    private EditText editTextNEFT;
    private Spinner spinnerAccountType;

    public BankDetailFragment() {
    }

    /**
     * The model goes into the fragment arguments rather than a field, because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static BankDetailFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
        BankDetailFragment fragment = new BankDetailFragment();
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
        if (mListener != null) {
            // Runs on every resume, so the host's toolbar is set again each time this screen comes
            // back into view.
            mListener.setToolbar(3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_detail, container, false);
        setViews(view);
        return view;
    }

    /**
     * Order matters here: the spinner adapter must be set before setData calls setSelection, and
     * the NEFT watcher is attached before setData runs.
     */
    private void setViews(View view) {
        editTextBankAccountNo = view.findViewById(R.id.editTextBankAccountNo);
        editTextBankAccountDuration = view.findViewById(R.id.editTextBankAccountDuration);

        editTextAccHolderName = view.findViewById(R.id.editTextAccHolderName);
        editTextAccHolderName = view.findViewById(R.id.editTextAccHolderName);
        editTextNEFT = view.findViewById(R.id.editTextNEFT);

        editTextBankName = view.findViewById(R.id.editTextBankName);
        // A null key listener blocks typing, so these four fields change only through
        // setBankDetails.
        editTextBankName.setKeyListener(null);
        editTextBranchAddress = view.findViewById(R.id.editTextBranchAddress);
        editTextBranchAddress.setKeyListener(null);
        editTextBankCity = view.findViewById(R.id.editTextBankCity);
        editTextBankCity.setKeyListener(null);
        editTextBankState = view.findViewById(R.id.editTextBankState);
        editTextBankState.setKeyListener(null);
        spinnerAccountType = view.findViewById(R.id.spinnerAccountType);
        // The spinner items come from the account_type array; setData looks the saved type up in
        // that same array to restore the selection.
        setSpinnerAdapter(spinnerAccountType, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.account_type))));

        Button mButtonBankDetailNext = view.findViewById(R.id.buttonBankDetailNext);
        mButtonBankDetailNext.setOnClickListener(this);
        editTextNEFT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole text on each change, so it fires each time the length becomes
                // exactly 11. Deleting one character and typing it again fires it a second time; a
                // 10- or 12-character value never fires it.
                if (s.toString().length() == 11 && mListener != null) {
                    mListener.onNEFTCodeEntered(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is already attached at this point, so a saved 11-character NEFT code
        // prefilled here calls onNEFTCodeEntered at once. mListener is already set by onAttach
        // before the view is created.
        setData();

    }

    /**
     * Copies only non-null, non-empty values, so an empty saved value leaves its field as the
     * layout defined it.
     */
    private void setData() {
        if (mEzCredRetailerModel != null) {
            EzCredBankDetailModel ezCredBankDetailModel = mEzCredRetailerModel.getEzCredBankDetailModel();
            if (ezCredBankDetailModel != null) {
                if (ezCredBankDetailModel.getBankAccountNo() != null && ezCredBankDetailModel.getBankAccountNo().length() > 0)
                    editTextBankAccountNo.setText(ezCredBankDetailModel.getBankAccountNo());
                if (ezCredBankDetailModel.getBankAccountType() != null && ezCredBankDetailModel.getBankAccountType().length() > 0) {
                    ArrayList<String> accountTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.account_type)));
                    // indexOf gives -1 when the saved type is not in the array; the spinner then
                    // keeps its default first item.
                    int accountTypeIndex = accountTypes.indexOf(ezCredBankDetailModel.getBankAccountType());
                    if (accountTypeIndex >= 0)
                        spinnerAccountType.setSelection(accountTypeIndex);
                }
                if (ezCredBankDetailModel.getAccountDuration() != null && ezCredBankDetailModel.getAccountDuration().length() > 0)
                    editTextBankAccountDuration.setText(ezCredBankDetailModel.getAccountDuration());
                if (ezCredBankDetailModel.getAccountHolderName() != null && ezCredBankDetailModel.getAccountHolderName().length() > 0)
                    editTextAccHolderName.setText(ezCredBankDetailModel.getAccountHolderName());
                if (ezCredBankDetailModel.getBankNEFT() != null && ezCredBankDetailModel.getBankNEFT().length() > 0)
                    editTextNEFT.setText(ezCredBankDetailModel.getBankNEFT());
            }
        }
    }

    /**
     * Uses getActivity() as the adapter context, so this must run while the fragment is attached.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> items) {
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.ezcred_spinner_item, items);

        spinnerArrayAdapter.setDropDownViewResource(R.layout.ezcred_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Builds the retailer model and bank detail model if either is missing, then overwrites all
     * five editable values. Text fields are trimmed; the spinner value is stored as shown. The
     * read-only bank name, branch, city and state fields are not copied into the model.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBankDetailNext:
                if (mEzCredRetailerModel == null)
                    mEzCredRetailerModel = new EzCredRetailerModel();
                EzCredBankDetailModel ezCredBankDetailModel = mEzCredRetailerModel.getEzCredBankDetailModel();
                if (ezCredBankDetailModel == null) {
                    ezCredBankDetailModel = new EzCredBankDetailModel();
                }
                ezCredBankDetailModel.setBankAccountNo(editTextBankAccountNo.getText().toString().trim());
                ezCredBankDetailModel.setBankAccountType(spinnerAccountType.getSelectedItem().toString());
                ezCredBankDetailModel.setAccountDuration(editTextBankAccountDuration.getText().toString().trim());
                ezCredBankDetailModel.setAccountHolderName(editTextAccHolderName.getText().toString().trim());
                ezCredBankDetailModel.setBankNEFT(editTextNEFT.getText().toString().trim());
                mEzCredRetailerModel.setEzCredBankDetailModel(ezCredBankDetailModel);
                // The JSON is built only for the debug log line below and is not passed on.
                Gson gson = new Gson();
                String json = gson.toJson(ezCredBankDetailModel);
                Log.d(TAG, "onClick: " + json);
                if (mListener != null) {
                    mListener.onBankDetailNextClick(mEzCredRetailerModel);
                }
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBankDetailFragmentInteractionListener) {
            mListener = (OnBankDetailFragmentInteractionListener) context;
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

    /**
     * optString returns an empty string for missing keys, so an absent key clears its field rather
     * than failing. Branch and address share one field, joined by a newline:
     * {"branch":"X","address":"Y"} shows as "X\nY". The fields are assigned in onCreateView, so
     * this must be called after the view exists.
     */
    public void setBankDetails(JSONObject data) {
        editTextBankName.setText(data.optString("name"));
        editTextBranchAddress.setText(data.optString("branch") + "\n" + data.optString("address"));
        editTextBankCity.setText(data.optString("city"));
        editTextBankState.setText(data.optString("state"));
    }

    /**
     * Callbacks the host activity must provide; onAttach checks for it.
     */
    public interface OnBankDetailFragmentInteractionListener {
        void onBankDetailNextClick(EzCredRetailerModel ezCredRetailerModel);

        void onNEFTCodeEntered(String toString);

        void setToolbar(int type);
    }
}
