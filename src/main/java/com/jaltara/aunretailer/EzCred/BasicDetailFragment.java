/*
 * Builds a form for one or two shop owners' personal details plus a correspondence and a permanent
 * address, prefills it from a retailer model passed in the arguments, and on Next writes the form
 * back into that model for the host activity. The host must implement the nested listener: the
 * fragment calls it for the toolbar, date pickers, state choices and the finished model, and the
 * host answers through setDate and setCities. Picking a state loads pincode suggestions from
 * RealmInstance and calls onStateSelect; city lists reach the fragment only through setCities,
 * where a pending city name held in mPermanentCity or mCorrespondenceCity is placed. State
 * spinners start with a placeholder at position 0, and city spinners ignore position 0 and treat
 * their last entry as a switch to a free-text city field.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltara.aunretailer.Fonts.Autocomplete_Regular;
import com.jaltara.aunretailer.Fonts.Checkbox_Lato_Italic;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.RealmInstance;

import java.util.ArrayList;

public class BasicDetailFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String TAG = "BasicDetailFragment";

    /**
     * Host activity, set in onAttach and cleared in onDetach; every callback site checks it for
     * null so late view events after detach do nothing.
     */
    private OnBasicDetailFragmentInteractionListener mListener;

    private RadioGroup radioGroupSex1;
    private RadioGroup radioGroupSex2;
    private EditText mEditTextDOB1, mEditTextDOB2;
    private Button mButtonBasicDetailNext;
    private EditText editTextFirstName1, editTextMiddleName1, editTextLastName1,
            editTextMobileNumber1, editTextAlternateNumber1, editTextEmail1;
    private EditText editTextFirstName2, editTextMiddleName2, editTextLastName2,
            editTextMobileNumber2, editTextAlternateNumber2, editTextEmail2;
    private Spinner spinnerPermanentStates;
    private Spinner spinnerPermanentCities;
    private EditText editTextPermanentCity;
    private EditText editTextPermanentAddress;
    private EditText editTextPermanentLandmark;
    private Autocomplete_Regular editTextPermanentPincode;
    private Spinner spinnerCorrespondenceStates;
    private Spinner spinnerCorrespondenceCities;
    private EditText editTextCorrespondenceCity;
    private EditText editTextCorrespondenceAddress;
    private EditText editTextCorrespondenceLandmark;
    private Autocomplete_Regular editTextCorrespondencePincode;
    /**
     * Read from the arguments in onCreate and may be null; onClick creates it if needed and writes
     * the form into it, reusing any existing owner and address objects so their fields not on this
     * form stay as they were.
     */
    private EzCredRetailerModel mEzCredRetailerModel;

    private Checkbox_Lato_Italic checkboxCAisPA;//Correspondence address is Permanent address

    private CheckBox checkBoxExtraOwner;
    /**
     * City name waiting to be matched against the next list from setCities; it is filled from the
     * saved address, from setPAasCA, or by picking a listed city, and an empty string means no
     * pending city.
     */
    private String mPermanentCity = "";
    private String mCorrespondenceCity = "";
    /**
     * Lists last handed to setCities, null before that; the city spinner listeners and onClick
     * index into them and treat their last index as the free-text choice.
     */
    private ArrayList<String> mPermanentCityList;
    private ArrayList<String> mCorrespondenceCityList;

    /**
     * Android re-creates fragments through this public no-argument constructor, so data goes in
     * through newInstance and the arguments bundle instead.
     */
    public BasicDetailFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ezCredRetailerModel retailer data used to prefill the form, may be null
     * @return A new instance of fragment BasicDetailFragment.
     */
    public static BasicDetailFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
        BasicDetailFragment fragment = new BasicDetailFragment();
        Bundle args = new Bundle();
        // Storing the model as a Parcelable argument lets it survive re-creation of the fragment;
        // onCreate reads it back, and a null model is stored as null.
        args.putParcelable(ARG_PARAM1, ezCredRetailerModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the model then
        // stays null and the form starts empty.
        if (getArguments() != null) {
            mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_basic_detail, container, false);
        // initViews needs the inflated tree and also prefills it, so prefilling happens on every
        // new view rather than once per fragment.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for toolbar type 1 on every resume, so the toolbar is set again when returning to
        // this screen.
        if (mListener != null) mListener.setToolbar(1);
    }

    /**
     * Both owner blocks reuse the same included layout with identical ids, so each lookup is
     * scoped to its container view. Address views are created before the CA-is-PA listener is
     * wired, and the prefill steps run last because they write into every field found here.
     */
    private void initViews(View view) {
        //Owner 1
        View viewOwnerInfo1 = view.findViewById(R.id.owner_info_1);
        ((TextView) viewOwnerInfo1.findViewById(R.id.labelOwnerInfo))
                .setText("Personal Information - Owner 1");
        editTextFirstName1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextFirstName);
        editTextMiddleName1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextMiddleName);
        editTextLastName1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextLastName);
        radioGroupSex1 = (RadioGroup) viewOwnerInfo1.findViewById(R.id.radioGroupSex);
        mEditTextDOB1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextDOB);
        // The tag is the owner number: onClick passes it to onSelectDateClick, and the host passes
        // it back to setDate to pick which DOB field gets the date.
        mEditTextDOB1.setTag(1);
        mEditTextDOB1.setOnClickListener(this);
        editTextMobileNumber1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextMobileNumber);
        editTextAlternateNumber1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextAlternateNumber);
        editTextEmail1 = (EditText) viewOwnerInfo1.findViewById(R.id.editTextEmail);

        //Owner 2
        final View viewOwnerInfo2 = view.findViewById(R.id.owner_info_2);
        checkBoxExtraOwner = (CheckBox) view.findViewById(R.id.checkboxExtraOwner);
        // The second owner block is visible only while this box is checked; setOwner2Data checks
        // it when a saved second owner exists, and onClick removes owner 2 from the model when it
        // is unchecked.
        checkBoxExtraOwner.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) viewOwnerInfo2.setVisibility(View.VISIBLE);
            else viewOwnerInfo2.setVisibility(View.GONE);
        });
        ((TextView) viewOwnerInfo2.findViewById(R.id.labelOwnerInfo))
                .setText("Personal Information - Owner 2");
        editTextFirstName2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextFirstName);
        editTextMiddleName2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextMiddleName);
        editTextLastName2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextLastName);
        radioGroupSex2 = (RadioGroup) viewOwnerInfo2.findViewById(R.id.radioGroupSex);
        mEditTextDOB2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextDOB);
        mEditTextDOB2.setTag(2);
        mEditTextDOB2.setOnClickListener(this);
        editTextMobileNumber2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextMobileNumber);
        editTextAlternateNumber2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextAlternateNumber);
        editTextEmail2 = (EditText) viewOwnerInfo2.findViewById(R.id.editTextEmail);

        initAddressView(view);

        checkboxCAisPA = (Checkbox_Lato_Italic) view.findViewById(R.id.checkboxCAisPA);
        // Checking copies the correspondence address into the permanent one; unchecking clears the
        // permanent fields entirely instead of restoring what was there before.
        checkboxCAisPA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) setPAasCA();
            else resetPermanentAddressView();
        });

        mButtonBasicDetailNext = (Button) view.findViewById(R.id.buttonBasicDetailNext);
        mButtonBasicDetailNext.setOnClickListener(this);

        // Both calls read from the model, so they run only when one was passed in; each rebuilds
        // its state adapter and selects the saved state, which fires the state listener.
        if (mEzCredRetailerModel != null) {
            setAddressViews(AddressType.Correspondence);
            setAddressViews(AddressType.Permanent);
        }
        setData();
    }

    /**
     * Copies the correspondence address into the permanent fields. The state is found by index in
     * a freshly built list with the same placeholder first, matching the permanent adapter's
     * positions; selecting it fires the permanent state listener, and the copied city waits in
     * mPermanentCity until setCities places it. If the correspondence city spinner has no adapter
     * yet, getSelectedItem is null and toString throws, so the copy stops partway and the
     * exception is only printed.
     */
    private void setPAasCA() {
        try {
            String state = spinnerCorrespondenceStates.getSelectedItem().toString();
            if (state != null && state.length() > 0) {
                ArrayList<String> state_list = new ArrayList<>();
                state_list.add("Please select a state");
                state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));

                // Stored as pending rather than selected because the permanent city list for the
                // new state arrives later through setCities.
                mPermanentCity = spinnerCorrespondenceCities.getSelectedItem().toString();

                spinnerPermanentStates.setSelection(state_list.indexOf(state));
                editTextPermanentAddress.setText(editTextCorrespondenceAddress.getText().toString());
                editTextPermanentLandmark.setText(editTextCorrespondenceLandmark.getText().toString());
                editTextPermanentPincode.setText(editTextCorrespondencePincode.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the permanent address to its empty state. Position 0 is the placeholder, which both
     * spinner listeners ignore, and clearing mPermanentCity stops a later setCities from
     * reselecting the old city.
     */
    private void resetPermanentAddressView() {
        spinnerPermanentStates.setSelection(0);
        spinnerPermanentCities.setSelection(0);
        spinnerPermanentCities.setVisibility(View.GONE);
        editTextPermanentCity.setVisibility(View.GONE);
        editTextPermanentAddress.setText("");
        editTextPermanentLandmark.setText("");
        editTextPermanentPincode.setText("");
        mPermanentCity = "";
    }

    private void initAddressView(View view) {
        initCorrespondenceAddressViews(view);
        initPermanentAddressViews(view);
    }

    /**
     * Prefills one address from the model. The state adapter is rebuilt with the placeholder first
     * and the saved state is selected by its index in that list. The correspondence city is only
     * stored as pending for setCities, while the permanent city is also placed right away if a
     * permanent city list already exists.
     */
    private void setAddressViews(AddressType addressType) {
        switch (addressType) {
            case Correspondence: {
                EzCredAddressModel correspondenceAddress = mEzCredRetailerModel.getCorrespondenceAddress();
                if (correspondenceAddress != null) {
                    ArrayList<String> state_list = new ArrayList<>();
                    state_list.add("Please select a state");
                    state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));
                    setSpinnerAdapter(spinnerCorrespondenceStates, state_list);
                    String state = correspondenceAddress.getState();
                    if (state != null && state.length() > 0) {

                        mCorrespondenceCity = correspondenceAddress.getCity();

                        // Selecting the state fires the state listener, which loads pincodes,
                        // calls onStateSelect and clears the free-text city field.
                        spinnerCorrespondenceStates.setSelection(state_list.indexOf(state));
                        editTextCorrespondenceAddress.setText(correspondenceAddress.getAddress());
                        editTextCorrespondenceLandmark.setText(correspondenceAddress.getLandmark());
                        editTextCorrespondencePincode.setText(correspondenceAddress.getPincode());
                    }
                }
                break;
            }
            case Permanent: {
                EzCredAddressModel permanentAddress = mEzCredRetailerModel.getPermanentAddress();
                if (permanentAddress != null) {
                    ArrayList<String> state_list = new ArrayList<>();
                    state_list.add("Please select a state");
                    state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));
                    setSpinnerAdapter(spinnerPermanentStates, state_list);
                    String state = permanentAddress.getState();
                    if (state != null && state.length() > 0) {
                        mPermanentCity = permanentAddress.getCity();
                        spinnerPermanentStates.setSelection(state_list.indexOf(state));
                        String city = permanentAddress.getCity();
                        // Example: list [placeholder, A, B, Other] and saved city "C" gives index
                        // -1, so the last entry is selected and "C" goes into the free-text field;
                        // a saved "A" gives index 1 and is selected directly. Index 0 is the
                        // placeholder, so it also takes the free-text path.
                        if (city != null && city.length() > 0 && mPermanentCityList != null) {
                            int cityPosition = mPermanentCityList.indexOf(city);
                            if (cityPosition > 0) {
                                spinnerPermanentCities.setSelection(cityPosition);
                                editTextPermanentCity.setVisibility(View.GONE);
                            } else {
                                spinnerPermanentCities.setSelection(mPermanentCityList.size() - 1);
                                editTextPermanentCity.setVisibility(View.VISIBLE);
                                editTextPermanentCity.setText(city);
                            }
                        }
                        editTextPermanentAddress.setText(permanentAddress.getAddress());
                        editTextPermanentLandmark.setText(permanentAddress.getLandmark());
                        editTextPermanentPincode.setText(permanentAddress.getPincode());
                    }
                }
                break;
            }
        }
    }

    /**
     * Correspondence and permanent views are wired the same way, each looking up its spinners and
     * fields inside its own included layout, since both layouts share ids.
     */
    private void initCorrespondenceAddressViews(View view) {
        ArrayList<String> state_list = new ArrayList<>();
        state_list.add("Please select a state");
        state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));
        View layoutCorrespondenceAddress = view.findViewById(R.id.layoutCorrespondenceAddress);
        spinnerCorrespondenceStates = (Spinner) layoutCorrespondenceAddress.findViewById(R.id.spinnerStates);
        setSpinnerAdapter(spinnerCorrespondenceStates, state_list);
        spinnerCorrespondenceStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and does nothing. A real state replaces the
                // pincode suggestions with that state's pins, reports the state to the host, and
                // clears the typed city because it belonged to the old state.
                if (position != 0) {
                    ArrayList<String> pin_list = RealmInstance.getInstance().getPinList(getActivity(), spinnerCorrespondenceStates.getSelectedItem().toString());
                    setPinCodeAdapter(editTextCorrespondencePincode, pin_list);

                    if (mListener != null)
                        mListener.onStateSelect(0, AddressType.Correspondence, spinnerCorrespondenceStates.getSelectedItem().toString());

                    editTextCorrespondenceCity.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCorrespondenceCities = (Spinner) layoutCorrespondenceAddress.findViewById(R.id.spinnerCities);
        spinnerCorrespondenceCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored. The last position shows the free-text field and leaves
                // mCorrespondenceCity unchanged; other positions hide the field and record the
                // picked name. Example: a list of size 4 sends position 3 to free text and
                // positions 1 and 2 to names.
                if (position != 0) {
                    if (position == mCorrespondenceCityList.size() - 1) {
                        editTextCorrespondenceCity.setVisibility(View.VISIBLE);
                    } else {
                        editTextCorrespondenceCity.setVisibility(View.GONE);
                        mCorrespondenceCity = mCorrespondenceCityList.get(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These fields are looked up after the listeners are registered; that works because the
        // listeners only run on a later selection, by which time the fields are set.
        editTextCorrespondenceCity = (EditText) layoutCorrespondenceAddress.findViewById(R.id.editTextOtherCity);
        editTextCorrespondenceAddress = (EditText) layoutCorrespondenceAddress.findViewById(R.id.editTextAddress);
        editTextCorrespondenceLandmark = (EditText) layoutCorrespondenceAddress.findViewById(R.id.editTextLandmark);
        editTextCorrespondencePincode = (Autocomplete_Regular) layoutCorrespondenceAddress.findViewById(R.id.editTextPincode);
    }

    private void initPermanentAddressViews(View view) {
        ArrayList<String> state_list = new ArrayList<>();
        state_list.add("Please select a state");
        state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));
        View layoutPermanentAddress = view.findViewById(R.id.layoutPermanentAddress);
        spinnerPermanentStates = (Spinner) layoutPermanentAddress.findViewById(R.id.spinnerStates);
        setSpinnerAdapter(spinnerPermanentStates, state_list);
        spinnerPermanentStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the correspondence state listener, but for the permanent fields
                // and AddressType.Permanent.
                if (position != 0) {
                    ArrayList<String> pin_list = RealmInstance.getInstance().getPinList(getActivity(), spinnerPermanentStates.getSelectedItem().toString());
                    setPinCodeAdapter(editTextPermanentPincode, pin_list);

                    if (mListener != null)
                        mListener.onStateSelect(0, AddressType.Permanent, spinnerPermanentStates.getSelectedItem().toString());

                    editTextPermanentCity.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPermanentCities = (Spinner) layoutPermanentAddress.findViewById(R.id.spinnerCities);
        spinnerPermanentCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the correspondence city listener: the last index means free text,
                // and other non-zero positions update mPermanentCity.
                if (position != 0) {
                    if (position == mPermanentCityList.size() - 1) {
                        editTextPermanentCity.setVisibility(View.VISIBLE);
                    } else {
                        editTextPermanentCity.setVisibility(View.GONE);
                        mPermanentCity = mPermanentCityList.get(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editTextPermanentCity = (EditText) layoutPermanentAddress.findViewById(R.id.editTextOtherCity);
        editTextPermanentAddress = (EditText) layoutPermanentAddress.findViewById(R.id.editTextAddress);
        editTextPermanentLandmark = (EditText) layoutPermanentAddress.findViewById(R.id.editTextLandmark);
        editTextPermanentPincode = (Autocomplete_Regular) layoutPermanentAddress.findViewById(R.id.editTextPincode);
    }

    /**
     * Gives the pincode field typing suggestions; the adapter is replaced each time a state is
     * chosen, so only that state's pins are offered.
     */
    private void setPinCodeAdapter(AutoCompleteTextView autoCompleteTextView, ArrayList<String> arrayList) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.ezcred_spinner_item, arrayList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.ezcred_dropdown_item);
        autoCompleteTextView.setAdapter(spinnerArrayAdapter);
    }

    private void setData() {
        setOwner1Data();
        setOwner2Data();
    }

    /**
     * A saved sex of "M" checks male, any other non-null value checks female, and null leaves the
     * group as it is.
     */
    private void setOwner1Data() {
        if (mEzCredRetailerModel != null) {
            EzCredOwnerModel ownerModel1 = mEzCredRetailerModel.getOwner1();
            if (ownerModel1 != null) {
                editTextFirstName1.setText(ownerModel1.getFirstName());
                editTextMiddleName1.setText(ownerModel1.getMiddleName());
                editTextLastName1.setText(ownerModel1.getLastName());
                if (ownerModel1.getSex() != null)
                    radioGroupSex1.check(ownerModel1.getSex().equals("M") ? R.id.radioMale : R.id.radioFemale);
                mEditTextDOB1.setText(ownerModel1.getDob());
                editTextMobileNumber1.setText(ownerModel1.getMobile());
                editTextAlternateNumber1.setText(ownerModel1.getAlternateMobile());
                editTextEmail1.setText(ownerModel1.getEmail());
            }
        }
    }

    private void setOwner2Data() {
        if (mEzCredRetailerModel != null) {
            EzCredOwnerModel ownerModel2 = mEzCredRetailerModel.getOwner2();
            if (ownerModel2 != null) {
                // Checking the box fires its listener in initViews, which shows the owner 2 block
                // before it is filled.
                checkBoxExtraOwner.setChecked(true);
                editTextFirstName2.setText(ownerModel2.getFirstName());
                editTextMiddleName2.setText(ownerModel2.getMiddleName());
                editTextLastName2.setText(ownerModel2.getLastName());
                if (ownerModel2.getSex() != null)
                    radioGroupSex2.check(ownerModel2.getSex().equals("M") ? R.id.radioMale : R.id.radioFemale);
                mEditTextDOB2.setText(ownerModel2.getDob());
                editTextMobileNumber2.setText(ownerModel2.getMobile());
                editTextAlternateNumber2.setText(ownerModel2.getAlternateMobile());
                editTextEmail2.setText(ownerModel2.getEmail());
            }
        }
    }

    /**
     * Also makes the spinner visible, which is how a city spinner appears once setCities gives it
     * a list; resetPermanentAddressView hides the permanent one again.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> arrayList) {
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.ezcred_spinner_item, arrayList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.ezcred_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach makes a host without the listener crash at once instead of silently
        // ignoring every callback.
        if (context instanceof OnBasicDetailFragmentInteractionListener) {
            mListener = (OnBasicDetailFragmentInteractionListener) context;
        } else {
            // The message names OnFragmentInteractionListener, while the interface checked is
            // OnBasicDetailFragmentInteractionListener.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBasicDetailNext:
                if (mListener != null) {
                    // With no model passed in, a fresh one is built here; after that the same
                    // instance is kept and updated on each later tap.
                    if (mEzCredRetailerModel == null) mEzCredRetailerModel = new EzCredRetailerModel();

                    //region OWNER 1
                    EzCredOwnerModel ezCredOwnerModel1;
                    if (mEzCredRetailerModel.getOwner1() == null) {
                        ezCredOwnerModel1 = new EzCredOwnerModel();
                    } else {
                        ezCredOwnerModel1 = mEzCredRetailerModel.getOwner1();
                    }
                    ezCredOwnerModel1.setFirstName(editTextFirstName1.getText().toString());
                    ezCredOwnerModel1.setMiddleName(editTextMiddleName1.getText().toString());
                    ezCredOwnerModel1.setLastName(editTextLastName1.getText().toString());
                    // Saves "M" only when male is checked, so both female and no selection are
                    // saved as "F".
                    ezCredOwnerModel1.setSex(radioGroupSex1.getCheckedRadioButtonId() == R.id.radioMale ? "M" : "F");
                    ezCredOwnerModel1.setDob(mEditTextDOB1.getText().toString());
                    ezCredOwnerModel1.setMobile(editTextMobileNumber1.getText().toString());
                    ezCredOwnerModel1.setAlternateMobile(editTextAlternateNumber1.getText().toString());
                    ezCredOwnerModel1.setEmail(editTextEmail1.getText().toString());
                    mEzCredRetailerModel.setOwner1(ezCredOwnerModel1);
                    //endregion

                    //region OWNER 2
                    if (checkBoxExtraOwner.isChecked()) {
                        EzCredOwnerModel ezCredOwnerModel2;
                        if (mEzCredRetailerModel.getOwner2() == null) {
                            ezCredOwnerModel2 = new EzCredOwnerModel();
                        } else {
                            ezCredOwnerModel2 = mEzCredRetailerModel.getOwner2();
                        }
                        ezCredOwnerModel2.setFirstName(editTextFirstName2.getText().toString());
                        ezCredOwnerModel2.setMiddleName(editTextMiddleName2.getText().toString());
                        ezCredOwnerModel2.setLastName(editTextLastName2.getText().toString());
                        ezCredOwnerModel2.setSex(radioGroupSex2.getCheckedRadioButtonId() == R.id.radioMale ? "M" : "F");
                        ezCredOwnerModel2.setDob(mEditTextDOB2.getText().toString());
                        ezCredOwnerModel2.setMobile(editTextMobileNumber2.getText().toString());
                        ezCredOwnerModel2.setAlternateMobile(editTextAlternateNumber2.getText().toString());
                        ezCredOwnerModel2.setEmail(editTextEmail2.getText().toString());
                        mEzCredRetailerModel.setOwner2(ezCredOwnerModel2);
                    } else {
                        mEzCredRetailerModel.setOwner2(null);
                    }
                    //endregion

                    //region CORRESPONDENCE ADDRESS
                    EzCredAddressModel addressCorrespondence;
                    if (mEzCredRetailerModel.getCorrespondenceAddress() == null) {
                        addressCorrespondence = new EzCredAddressModel();
                    } else {
                        addressCorrespondence = mEzCredRetailerModel.getCorrespondenceAddress();
                    }
                    // The state adapter is set in initCorrespondenceAddressViews, so an item is
                    // always selected; with no state chosen the placeholder text is what gets
                    // saved.
                    addressCorrespondence.setState(spinnerCorrespondenceStates.getSelectedItem().toString());
                    // The city spinner has no adapter before setCities, and the stored city then
                    // stays as it was. The last entry saves the free-text field.
                    if (spinnerCorrespondenceCities.getSelectedItem() != null)
                        addressCorrespondence.setCity(spinnerCorrespondenceCities.getSelectedItemPosition() == mCorrespondenceCityList.size() - 1
                                ? editTextCorrespondenceCity.getText().toString() : spinnerCorrespondenceCities.getSelectedItem().toString());
                    // Each address is tagged with its type so the two models can be told apart
                    // once they leave this form.
                    addressCorrespondence.setAddressType(AddressType.Correspondence);
                    addressCorrespondence.setAddress(editTextCorrespondenceAddress.getText().toString());
                    addressCorrespondence.setLandmark(editTextCorrespondenceLandmark.getText().toString());
                    addressCorrespondence.setPincode(editTextCorrespondencePincode.getText().toString());
                    mEzCredRetailerModel.setCorrespondenceAddress(addressCorrespondence);
                    //endregion

                    //region PERMANENT ADDRESS
                    EzCredAddressModel model;
                    if (mEzCredRetailerModel.getPermanentAddress() == null) {
                        model = new EzCredAddressModel();
                    } else {
                        model = mEzCredRetailerModel.getPermanentAddress();
                    }
                    model.setState(spinnerPermanentStates.getSelectedItem().toString());
                    // Same city rule as the correspondence address: no adapter keeps the stored
                    // city, and the last entry saves the typed text.
                    if (spinnerPermanentCities.getSelectedItem() != null)
                        model.setCity(spinnerPermanentCities.getSelectedItemPosition() == mPermanentCityList.size() - 1
                                ? editTextPermanentCity.getText().toString() : spinnerPermanentCities.getSelectedItem().toString());
                    model.setAddressType(AddressType.Permanent);
                    model.setAddress(editTextPermanentAddress.getText().toString());
                    model.setLandmark(editTextPermanentLandmark.getText().toString());
                    model.setPincode(editTextPermanentPincode.getText().toString());
                    mEzCredRetailerModel.setPermanentAddress(model);
                    //endregion

                    Gson gson = new Gson();
                    // The JSON is built only for the debug log; the host receives the model object
                    // itself.
                    String json = gson.toJson(mEzCredRetailerModel);
                    Log.d(TAG, "onClick: " + json);

                    // Hands over the same instance held in mEzCredRetailerModel, so later changes
                    // on either side are seen by both.
                    mListener.onBasicDetailNextClick(mEzCredRetailerModel);
                }
                break;
            // Both DOB fields share this id and differ only by tag; the host opens a date picker
            // and answers through setDate with the same tag.
            case R.id.editTextDOB:
                if (mListener != null) {
                    mListener.onSelectDateClick((Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnBasicDetailFragmentInteractionListener {
        void onBasicDetailNextClick(EzCredRetailerModel retailerModel);

        void onStateSelect(int selectedItemPosition, AddressType addressType, String selectedItem);

        void onSelectDateClick(int tag);

        void setToolbar(int type);
    }

    /**
     * Tag 1 fills owner 1's date of birth and tag 2 fills owner 2's; any other tag is ignored.
     */
    public void setDate(int tag, String date) {
        if (tag == 1) {
            mEditTextDOB1.setText(date);
        } else if (tag == 2) {
            mEditTextDOB2.setText(date);
        }
    }

    /**
     * Installs the city list for a newly chosen state and places the pending city name. A name
     * found at an index above 0 is selected; otherwise the last entry is selected and the name
     * goes into the free-text field. A pending name that was not in the old list, such as one
     * loaded from saved data, is kept and shown as typed text.
     */
    public void setCities(AddressType addressType, ArrayList<String> city_list) {
        switch (addressType) {
            case Correspondence:
                // A city picked from the previous state's list does not carry over to a state
                // whose list lacks it.
                if (mCorrespondenceCityList != null && mCorrespondenceCityList.indexOf(mCorrespondenceCity) > 0 && city_list.indexOf(mCorrespondenceCity) <= 0)
                    mCorrespondenceCity = "";
                mCorrespondenceCityList = city_list;
                setSpinnerAdapter(spinnerCorrespondenceCities, mCorrespondenceCityList);
                if (mCorrespondenceCity != null && mCorrespondenceCity.length() > 0) {
                    int cityPosition = mCorrespondenceCityList.indexOf(mCorrespondenceCity);
                    if (cityPosition > 0) {
                        spinnerCorrespondenceCities.setSelection(cityPosition);
                    } else {
                        spinnerCorrespondenceCities.setSelection(mCorrespondenceCityList.size() - 1);
                        editTextCorrespondenceCity.setVisibility(View.VISIBLE);
                        editTextCorrespondenceCity.setText(mCorrespondenceCity);
                    }
                }
                break;
            case Permanent:
                // Example: old list [placeholder, A, B, Other] with pending "A" at index 1 and a
                // new list without "A" clears the pending city, so the new list starts unselected.
                if (mPermanentCityList != null && mPermanentCityList.indexOf(mPermanentCity) > 0 && city_list.indexOf(mPermanentCity) <= 0)
                    mPermanentCity = "";
                mPermanentCityList = city_list;
                setSpinnerAdapter(spinnerPermanentCities, mPermanentCityList);
                if (mPermanentCity != null && mPermanentCity.length() > 0) {
                    int cityPosition = mPermanentCityList.indexOf(mPermanentCity);
                    if (cityPosition > 0) {
                        spinnerPermanentCities.setSelection(cityPosition);
                    } else {
                        spinnerPermanentCities.setSelection(mPermanentCityList.size() - 1);
                        editTextPermanentCity.setVisibility(View.VISIBLE);
                        editTextPermanentCity.setText(mPermanentCity);
                    }
                }
                break;
        }
    }
}
