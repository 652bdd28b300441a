/*
 * Form step that fills the EzCred internal assessment from eleven inputs and passes the retailer
 * model on. newInstance stores the model in the arguments and onCreate reads it back. onCreateView
 * finds the views, wires the stress toggle, then calls setData to show any assessment already in
 * the model. Next reads every input into that assessment, creating the model or assessment when
 * absent, and hands the model to the host listener that onAttach required. Choice fields are
 * stored as the fixed strings "Good", "Average", "Poor" and "High", "Medium", "Low", which setData
 * maps back to the same buttons.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.jaltara.aunretailer.R;

/**
 * Internal-assessment step of the form: the YMS side's view of the retailer (location, months and
 * relationship with YMS, business, claims, stress, competition, pipeline, logins and turnover).
 * Next hands the model, with its EzCredIAModel filled, to the host, which saves it.
 */
public class InternalAssessmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String TAG = "IAFragment";
    /**
     * Model being built across steps; it stays null when the fragment was made without arguments,
     * until Next creates one.
     */
    private EzCredRetailerModel mEzCredRetailerModel;
    private OnInternalAssessmentFragmentInteractionListener mListener;
    private EditText editTextLocation;
    private EditText editTextMonthsWithYMS;
    private RadioGroup radioGroupYMSRelationship;
    private EditText editTextAvgMonthlyYMSBusiness;
    private EditText editTextClaimPercent;
    private RadioGroup radioGroupStressLast6;
    private EditText editTextReasonOfStress;
    private RadioGroup radioGroupCompetitionLevel;
    private RadioGroup radioGroupFuturePipeline;
    private EditText editTextExpectedLogins;
    private EditText editTextTotalTurnover;

    public InternalAssessmentFragment() {
    }

    /**
     * Passing the model through the arguments Bundle lets the framework restore it when it
     * recreates the fragment, so the model must be Parcelable.
     */
    public static InternalAssessmentFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
        InternalAssessmentFragment fragment = new InternalAssessmentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, ezCredRetailerModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null; setData then shows nothing and onClick starts a
        // fresh model.
        if (getArguments() != null) {
            mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host's toolbar is set to step 4 whenever this fragment
        // comes back to the front.
        if (mListener != null) {
            mListener.setToolbar(4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_internal_assessment, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {
        editTextLocation = view.findViewById(R.id.editTextLocation);
        editTextMonthsWithYMS = view.findViewById(R.id.editTextMonthsWithYMS);
        radioGroupYMSRelationship = view.findViewById(R.id.radioGroupYMSRelationship);
        editTextAvgMonthlyYMSBusiness = view.findViewById(R.id.editTextAvgMonthlyYMSBusiness);
        editTextClaimPercent = view.findViewById(R.id.editTextClaimPercent);
        radioGroupStressLast6 = view.findViewById(R.id.radioGroupStressLast6);
        editTextReasonOfStress = view.findViewById(R.id.editTextReasonOfStress);
        // The reason is asked only when stress was shown.
        radioGroupStressLast6.setOnCheckedChangeListener((group, checkedId) ->
                editTextReasonOfStress.setVisibility(checkedId == R.id.rbStressYes ? View.VISIBLE : View.GONE));
        radioGroupCompetitionLevel = view.findViewById(R.id.radioGroupCompetitionLevel);
        radioGroupFuturePipeline = view.findViewById(R.id.radioGroupFuturePipeline);
        editTextExpectedLogins = view.findViewById(R.id.editTextExpectedLogins);
        editTextTotalTurnover = view.findViewById(R.id.editTextTotalTurnover);
        Button buttonIANext = view.findViewById(R.id.buttonIANext);
        buttonIANext.setOnClickListener(this);
        // Must run after the stress listener is set. Checking rbStressYes or rbStressNo in setData
        // fires that listener, so the reason field's visibility follows the saved answer.
        setData();
    }

    private void setData() {
        // Nothing is filled for a new model or one without an assessment, so the layout's own
        // defaults stay.
        if (mEzCredRetailerModel != null && mEzCredRetailerModel.getEzCredIAModel() != null) {
            EzCredIAModel ezCredIAModel = mEzCredRetailerModel.getEzCredIAModel();
            if (ezCredIAModel.getLocation() != null)
                editTextLocation.setText(ezCredIAModel.getLocation());
            // Numbers are shown only when above zero. A stored 0 leaves the field blank, and
            // because onClick skips blank numbers, the model keeps 0.
            if (ezCredIAModel.getMonthsWithYMS() > 0)
                editTextMonthsWithYMS.setText(String.valueOf(ezCredIAModel.getMonthsWithYMS()));
            // Matching is exact and case-sensitive; any other stored value, or null, leaves the
            // group unchecked.
            if ("Good".equals(ezCredIAModel.getYmsRelationship()))
                radioGroupYMSRelationship.check(R.id.rbRelationshipGood);
            else if ("Average".equals(ezCredIAModel.getYmsRelationship()))
                radioGroupYMSRelationship.check(R.id.rbRelationshipAverage);
            else if ("Poor".equals(ezCredIAModel.getYmsRelationship()))
                radioGroupYMSRelationship.check(R.id.rbRelationshipPoor);
            if (ezCredIAModel.getAvgMonthlyYMSBusiness() > 0)
                editTextAvgMonthlyYMSBusiness.setText(String.valueOf(ezCredIAModel.getAvgMonthlyYMSBusiness()));
            if (ezCredIAModel.getClaimPercent() != null)
                editTextClaimPercent.setText(ezCredIAModel.getClaimPercent());
            // A boolean always checks one of the two buttons, so once an assessment exists the
            // stress question never shows as unanswered; false selects No.
            radioGroupStressLast6.check(ezCredIAModel.isShowingStressLast6() ? R.id.rbStressYes : R.id.rbStressNo);
            if (ezCredIAModel.getReasonOfStress() != null)
                editTextReasonOfStress.setText(ezCredIAModel.getReasonOfStress());
            if ("High".equals(ezCredIAModel.getCompetitionLevel()))
                radioGroupCompetitionLevel.check(R.id.rbCompetitionHigh);
            else if ("Medium".equals(ezCredIAModel.getCompetitionLevel()))
                radioGroupCompetitionLevel.check(R.id.rbCompetitionMedium);
            else if ("Low".equals(ezCredIAModel.getCompetitionLevel()))
                radioGroupCompetitionLevel.check(R.id.rbCompetitionLow);
            // As with stress, false selects No, and an unanswered group was saved as false.
            radioGroupFuturePipeline.check(ezCredIAModel.isReadyForFuturePipeline() ? R.id.rbFuturePipelineYes : R.id.rbFuturePipelineNo);
            if (ezCredIAModel.getExpectedLoginsPerMonth() > 0)
                editTextExpectedLogins.setText(String.valueOf(ezCredIAModel.getExpectedLoginsPerMonth()));
            if (ezCredIAModel.getTotalTurnoverPerMonth() != null)
                editTextTotalTurnover.setText(ezCredIAModel.getTotalTurnoverPerMonth());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Next button is registered with this listener.
        switch (v.getId()) {
            case R.id.buttonIANext:
                // Creates the model if none was passed, so Next always hands on a non-null model.
                if (mEzCredRetailerModel == null)
                    mEzCredRetailerModel = new EzCredRetailerModel();
                EzCredIAModel ezCredIAModel = mEzCredRetailerModel.getEzCredIAModel();
                // An existing assessment is edited in place, so numeric fields left blank below
                // keep their earlier values.
                if (ezCredIAModel == null) {
                    ezCredIAModel = new EzCredIAModel();
                }
                // Text fields are stored trimmed, and a blank field is stored as an empty string.
                ezCredIAModel.setLocation(editTextLocation.getText().toString().trim());
                // Blank numbers are skipped rather than parsed. Integer.parseInt throws
                // NumberFormatException for other text that is not a whole int, such as "12.5",
                // and this method does not catch it.
                if (editTextMonthsWithYMS.getText().toString().trim().length() > 0)
                    ezCredIAModel.setMonthsWithYMS(Integer.parseInt(editTextMonthsWithYMS.getText().toString().trim()));
                // With no button checked the id is -1, no case matches, and any earlier
                // relationship is kept.
                switch (radioGroupYMSRelationship.getCheckedRadioButtonId()) {
                    case R.id.rbRelationshipGood:
                        ezCredIAModel.setYmsRelationship("Good");
                        break;
                    case R.id.rbRelationshipAverage:
                        ezCredIAModel.setYmsRelationship("Average");
                        break;
                    case R.id.rbRelationshipPoor:
                        ezCredIAModel.setYmsRelationship("Poor");
                        break;
                }
                // Parsed as a long, unlike the int counts, so amounts above 2,147,483,647 fit; the
                // same blank-skip and parse rules apply.
                if (editTextAvgMonthlyYMSBusiness.getText().toString().trim().length() > 0)
                    ezCredIAModel.setAvgMonthlyYMSBusiness(Long.parseLong(editTextAvgMonthlyYMSBusiness.getText().toString().trim()));
                ezCredIAModel.setClaimPercent(editTextClaimPercent.getText().toString().trim());
                ezCredIAModel.setShowingStressLast6(radioGroupStressLast6.getCheckedRadioButtonId() == R.id.rbStressYes);
                // Reads the flag set on the line above, so the order matters. Answering No stores
                // an empty reason instead of any text left in the hidden field.
                ezCredIAModel.setReasonOfStress(ezCredIAModel.isShowingStressLast6() ? editTextReasonOfStress.getText().toString().trim() : "");
                switch (radioGroupCompetitionLevel.getCheckedRadioButtonId()) {
                    case R.id.rbCompetitionHigh:
                        ezCredIAModel.setCompetitionLevel("High");
                        break;
                    case R.id.rbCompetitionMedium:
                        ezCredIAModel.setCompetitionLevel("Medium");
                        break;
                    case R.id.rbCompetitionLow:
                        ezCredIAModel.setCompetitionLevel("Low");
                        break;
                }
                // An unchecked group counts as No, the same as for stress.
                ezCredIAModel.setReadyForFuturePipeline(radioGroupFuturePipeline.getCheckedRadioButtonId() == R.id.rbFuturePipelineYes);
                if (editTextExpectedLogins.getText().toString().trim().length() > 0)
                    ezCredIAModel.setExpectedLoginsPerMonth(Integer.parseInt(editTextExpectedLogins.getText().toString().trim()));
                ezCredIAModel.setTotalTurnoverPerMonth(editTextTotalTurnover.getText().toString().trim());
                // Set back even when it is the existing object, which covers the case where it was
                // created above.
                mEzCredRetailerModel.setEzCredIAModel(ezCredIAModel);
                Gson gson = new Gson();
                // Logs the assessment as JSON at debug level.
                Log.d(TAG, "onClick: " + gson.toJson(ezCredIAModel));
                // With no host attached nothing moves on, but the model keeps the values read.
                if (mListener != null) {
                    mListener.onIAFragmentNextClick(mEzCredRetailerModel);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with a
        // RuntimeException.
        if (context instanceof OnInternalAssessmentFragmentInteractionListener) {
            mListener = (OnInternalAssessmentFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls the old activity.
        mListener = null;
    }

    /**
     * Implemented by the host: onIAFragmentNextClick receives the filled model, and setToolbar
     * receives the step number this fragment passes (4).
     */
    public interface OnInternalAssessmentFragmentInteractionListener {
        void onIAFragmentNextClick(EzCredRetailerModel ezCredRetailerModel);

        void setToolbar(int type);
    }
}
