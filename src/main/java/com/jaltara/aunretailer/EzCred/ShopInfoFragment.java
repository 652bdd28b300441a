/*
 * Collects a retailer's shop details in a form and writes them into the EzCredRetailerModel passed
 * in through the fragment arguments. onCreateView builds the form, and setData then fills it from
 * any saved shop model. Picking a state loads pincodes from RealmInstance and asks the host,
 * through onStateSelect, for the city list; the host answers by calling setCities. The Next button
 * copies the form into the shop model and hands the retailer model back through
 * onShopInfoNextButtonClicked. A shop photo is requested through onAddShopImage and sent with
 * updateImage, and upload progress arrives on the "ImageUpload" local broadcast only between
 * onResume and onPause.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltara.aunretailer.Fonts.Autocomplete_Regular;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.RealmInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * BrandGridViewAdapter reports each brand checkbox change through onBrandCheck, and one onClick
 * serves both the shop-image row and the Next button, told apart by view id.
 */
public class ShopInfoFragment extends Fragment implements BrandGridViewAdapter.BrandCheckListener
                , View.OnClickListener {
    private static final String TAG = "ShopInfoFragment";

    /**
     * Bundle key under which newInstance stores the retailer model and onCreate reads it back, so
     * the model comes back when the system recreates the fragment from its arguments.
     */
    private static final String ARG_PARAM1 = "param1";

    private EzCredRetailerModel mEzCredRetailerModel;

    private OnShopInfoFragmentInteractionListener mListener;

    private RecyclerView mRecyclerViewBrands;
    private BrandGridViewAdapter mBrandGridViewAdapter;
    /**
     * Stays null until the first brand callback. onClick tells null apart from empty: null on an
     * existing shop model leaves its saved brand list alone, while an empty set clears it.
     */
    private HashSet<String>mBrandInShop;
    private EditText editTextTIN;
    private Spinner mSpinnerOutletCategories,mSpinnerOutletTypes,mSpinnerConstitution,
            mSpinnerYears,mSpinnerStoreArea;
    private RadioGroup mRadioGroupOutletType,mRadioGroupShopType,mRadioGroupConstitution;
    private EditText editTextPromoterName,editTextPromoterMobile,editTextRPName,editTextRPMobile
            ,editTextRPEmail,editTextYOIncorp;
    private EditText editTextShopAddress,editTextShopLandmark,editTextShopCity;
    private Autocomplete_Regular editTextShopPincode;
    private Spinner spinnerShopStates, spinnerShopCities;
    /**
     * Set only by setCities. Its last position is treated as the free-text city choice both by the
     * city spinner listener and by onClick.
     */
    private ArrayList<String> mShopCityList;
    /**
     * Saved city from the model, kept here because the city list only arrives later through
     * setCities, which then selects it or puts it in the free-text field.
     */
    private String mShopCity = "";
    /**
     * Follows the shop-type radio group. It starts false, so Next stores "Owned" when neither
     * button has been checked.
     */
    private boolean isRented;
    private Button mButtonShopInfoNext;
    private EditText mEditTextShopName, mEditTextLandlordName,manager_name,manager_mobile,manager_email;
    private TextView labelPOAvailable, labelCity;
    private TextView labelDPOAvailable;
    private TextView textViewShop;
    private ImageView imageViewShop;
    private LinearLayout llShopImage;

    /**
     * The model travels as a Parcelable argument rather than a constructor parameter, because the
     * framework needs the empty constructor to recreate the fragment.
     */
    public static ShopInfoFragment newInstance(EzCredRetailerModel retailerModel) {
        ShopInfoFragment fragment = new ShopInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, retailerModel);
        fragment.setArguments(args);
        return fragment;
    }

    public ShopInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The model stays null when the fragment was built without arguments; onClick then
            // creates a fresh one.
            mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listen for image upload progress
        IntentFilter iff= new IntentFilter("ImageUpload");
        // Registered here and removed in onPause, so the receiver only updates the toast and label
        // while the fragment is resumed; broadcasts sent while it is paused are not seen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageUploadProgressReceiver,iff);

        if (mListener != null) {
            // Passes toolbar type 2 to the host each time the fragment comes back to the
            // foreground.
            mListener.setToolbar(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageUploadProgressReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * The address views are looked up before setData runs, because setData fills and selects the
     * state spinner. setData is called last so that every field it writes already exists.
     */
    private void initViews(View view) {
        setAndShowBrandRecyclerView(view);
        setShopAddressViews(view);
        editTextTIN = (EditText) view.findViewById(R.id.editTextTIN);
        mSpinnerOutletCategories = (Spinner) view.findViewById(R.id.spinnerOutletCategories);
        setSpinnerAdapter(mSpinnerOutletCategories,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outlet_categories))));
        mSpinnerOutletTypes = (Spinner) view.findViewById(R.id.spinnerOutletTypes);
        ArrayList<String> outletTypes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.outlet_types)));
        setSpinnerAdapter(mSpinnerOutletTypes, outletTypes);
        // The listener uses views that are looked up further down. This works because a Spinner
        // reports its selection later, after layout, not while the listener is being set.
        mSpinnerOutletTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the outlet_types array. Position 0 shows the
                // promoter fields, 2 shows the representative fields, 1 hides both groups, and any
                // other position leaves visibility as it was.
                switch (position) {
                    case 0:
                        labelPOAvailable.setVisibility(View.VISIBLE);
                        editTextPromoterName.setVisibility(View.VISIBLE);
                        editTextPromoterMobile.setVisibility(View.VISIBLE);
                        labelDPOAvailable.setVisibility(View.GONE);
                        editTextRPName.setVisibility(View.GONE);
                        editTextRPMobile.setVisibility(View.GONE);
                        editTextRPEmail.setVisibility(View.GONE);
                        break;
                    case 1:
                        labelPOAvailable.setVisibility(View.GONE);
                        editTextPromoterName.setVisibility(View.GONE);
                        editTextPromoterMobile.setVisibility(View.GONE);
                        labelDPOAvailable.setVisibility(View.GONE);
                        editTextRPName.setVisibility(View.GONE);
                        editTextRPMobile.setVisibility(View.GONE);
                        editTextRPEmail.setVisibility(View.GONE);
                        break;
                    case 2:
                        labelPOAvailable.setVisibility(View.GONE);
                        editTextPromoterName.setVisibility(View.GONE);
                        editTextPromoterMobile.setVisibility(View.GONE);
                        labelDPOAvailable.setVisibility(View.VISIBLE);
                        editTextRPName.setVisibility(View.VISIBLE);
                        editTextRPMobile.setVisibility(View.VISIBLE);
                        editTextRPEmail.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        labelPOAvailable = (TextView) view.findViewById(R.id.labelPOAvailable);
        editTextPromoterName = (EditText) view.findViewById(R.id.editTextPromoterName);
        editTextPromoterMobile = (EditText) view.findViewById(R.id.editTextPromoterMobile);
        labelDPOAvailable = (TextView) view.findViewById(R.id.labelDPOAvailable);
        editTextRPName = (EditText) view.findViewById(R.id.editTextRPName);
        editTextRPMobile = (EditText) view.findViewById(R.id.editTextRPMobile);
        editTextRPEmail = (EditText) view.findViewById(R.id.editTextRPEmail);
        manager_name= (EditText) view.findViewById(R.id.manager_name);
        manager_mobile= (EditText) view.findViewById(R.id.manager_mobile);
        manager_email= (EditText) view.findViewById(R.id.manager_email);

        llShopImage = (LinearLayout) view.findViewById(R.id.llShopImage);
        llShopImage.setOnClickListener(this);
        imageViewShop = (ImageView) view.findViewById(R.id.imageViewShop);
        textViewShop = (TextView) view.findViewById(R.id.textViewShop);

        editTextYOIncorp = (EditText) view.findViewById(R.id.editTextYOIncorp);
        mSpinnerConstitution = (Spinner) view.findViewById(R.id.spinnerConstitution);
        setSpinnerAdapter(mSpinnerConstitution,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.constitution))));
        mRadioGroupShopType = (RadioGroup) view.findViewById(R.id.radioGroupShopType);
        // Checking a button in code, as setData does, also runs this listener, so isRented is kept
        // in step for saved models too.
        mRadioGroupShopType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the rented choice shows the landlord field. Any other id changes neither
                // isRented nor visibility.
                if (checkedId == R.id.radioSTRented) {
                    isRented = true;
                    mEditTextLandlordName.setVisibility(View.VISIBLE);
                }
                else if (checkedId == R.id.radioSTOwned) {
                    mEditTextLandlordName.setVisibility(View.GONE);
                    isRented = false;
                }
            }
        });
        // Assigned after its listener is registered; the listener only runs on a later check
        // change, by which time the field is set.
        mEditTextLandlordName = (EditText) view.findViewById(R.id.editTextLandlordName);
        mSpinnerYears = (Spinner) view.findViewById(R.id.spinnerYears);
        setSpinnerAdapter(mSpinnerYears,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.duration_period))));
        mSpinnerStoreArea = (Spinner) view.findViewById(R.id.spinnerStoreArea);
        setSpinnerAdapter(mSpinnerStoreArea,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.store_area))));
        mButtonShopInfoNext = (Button) view.findViewById(R.id.buttonShopInfoNext);
        mButtonShopInfoNext.setOnClickListener(this);
        setData();
    }

    /**
     * The shared address layout is used here with its shop-name label and field made visible, and
     * the state, city, address, landmark and pincode views are taken from inside it.
     */
    private void setShopAddressViews(View view) {
        View layoutShopAddress = view.findViewById(R.id.layoutShopAddress);
        layoutShopAddress.findViewById(R.id.labelShopName).setVisibility(View.VISIBLE);
        mEditTextShopName = (EditText) layoutShopAddress.findViewById(R.id.editTextShopName);
        mEditTextShopName.setVisibility(View.VISIBLE);
        spinnerShopStates = (Spinner) layoutShopAddress.findViewById(R.id.spinnerStates);
        spinnerShopStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Please select a state" prompt that setData puts first, so
                // choosing it loads nothing and leaves the city list as it is.
                if (position != 0) {
                    ArrayList<String> pin_list = RealmInstance.getInstance().
                            getPinList(getActivity(), spinnerShopStates.getSelectedItem().toString());
                    // Pincode suggestions are replaced with the pincodes Realm holds for the
                    // chosen state.
                    setPinCodeAdapter(editTextShopPincode, pin_list);
                    if (mListener != null) {
                        // Asks the host for this state's cities; the reply comes back through
                        // setCities.
                        mListener.onStateSelect(1, AddressType.Shop,
                                spinnerShopStates.getSelectedItem().toString());
                    }
                    // Clears any free-text city typed for the previous state. The pincode field is
                    // not cleared.
                    editTextShopCity.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        labelCity = (TextView) layoutShopAddress.findViewById(R.id.labelCity);
        spinnerShopCities = (Spinner) layoutShopAddress.findViewById(R.id.spinnerCities);
        spinnerShopCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Only the last entry of the city list opens the free-text city field; any
                    // other real city hides it, and the prompt at position 0 leaves it as it was.
                    if (position == mShopCityList.size() - 1) {
                        editTextShopCity.setVisibility(View.VISIBLE);
                    }
                    else {
                        editTextShopCity.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editTextShopCity = (EditText) layoutShopAddress.findViewById(R.id.editTextOtherCity);
        editTextShopAddress = (EditText) layoutShopAddress.findViewById(R.id.editTextAddress);
        editTextShopLandmark = (EditText) layoutShopAddress.findViewById(R.id.editTextLandmark);
        editTextShopPincode = (Autocomplete_Regular) layoutShopAddress.findViewById(R.id.editTextPincode);
    }

    /**
     * The prompt is inserted ahead of the Realm states, so every real state sits one position
     * later. For Realm states [A, B], the list is [prompt, A, B] and a saved B selects position 2.
     */
    private void setData() {
        ArrayList<String> state_list = new ArrayList<String>();
        state_list.add("Please select a state");
        state_list.addAll(RealmInstance.getInstance().getStateList(getActivity()));
        setSpinnerAdapter(spinnerShopStates, state_list);

        if (mEzCredRetailerModel != null) {
            EzCredShopModel ezCredShopModel = mEzCredRetailerModel.getShopModel();
            if (ezCredShopModel != null) {
                if (ezCredShopModel.getShopName() != null && ezCredShopModel.getShopName().length() > 0) {
                    mEditTextShopName.setText(ezCredShopModel.getShopName());
                }
                // Runs before the other fields so the state selection, and with it the city
                // request to the host, starts as early as possible.
                if (ezCredShopModel.getShopAddress() != null)
                    setShopAddressData(ezCredShopModel.getShopAddress(), state_list);
                if (ezCredShopModel.getTIN() != null && ezCredShopModel.getTIN().length() > 0) {
                    editTextTIN.setText(ezCredShopModel.getTIN());
                }
                if (ezCredShopModel.getOutletCategory() != null && ezCredShopModel.getOutletCategory().length() > 0) {
                    ArrayList<String> outletCategories = new ArrayList<String>
                            (Arrays.asList(getResources().getStringArray(R.array.outlet_categories)));
                    // The saved value is upper-cased before the lookup, so it only matches array
                    // entries written in that upper-case form; indexOf gives -1 when there is no
                    // match. The same lookup is used for outlet type, constitution, duration and
                    // store area below.
                    mSpinnerOutletCategories.setSelection(outletCategories.
                            indexOf(ezCredShopModel.getOutletCategory().toUpperCase()));
                }
                if (ezCredShopModel.getOutletType() != null && ezCredShopModel.getOutletType().length() > 0) {
                    ArrayList<String> outletTypes = new ArrayList<String>
                            (Arrays.asList(getResources().getStringArray(R.array.outlet_types)));
                    mSpinnerOutletTypes.setSelection(outletTypes.indexOf(ezCredShopModel.getOutletType().toUpperCase()));
                }
                if (ezCredShopModel.getYearOfIncorporation() != null &&
                        ezCredShopModel.getYearOfIncorporation().length() > 0) {
                    editTextYOIncorp.setText(ezCredShopModel.getYearOfIncorporation());
                }
                if (ezCredShopModel.getConstitutionType() != null &&
                        ezCredShopModel.getConstitutionType().length() > 0) {
                    ArrayList<String> constitutionTypes = new ArrayList<String>
                            (Arrays.asList(getResources().getStringArray(R.array.constitution)));
                    mSpinnerConstitution.setSelection(constitutionTypes.
                            indexOf(ezCredShopModel.getConstitutionType().toUpperCase()));
                }
                if (ezCredShopModel.getShopType() != null && ezCredShopModel.getShopType().length() > 0) {
                    // Only the exact string "Rented", as written by onClick, selects rented; any
                    // other non-empty value selects owned.
                    if (ezCredShopModel.getShopType().equals("Rented")) {
                        ((RadioButton)mRadioGroupShopType.findViewById(R.id.radioSTRented)).setChecked(true);
                        mEditTextLandlordName.setVisibility(View.VISIBLE);
                        if (ezCredShopModel.getLandlordName() != null &&
                                ezCredShopModel.getLandlordName().length() > 0) {
                            mEditTextLandlordName.setText(ezCredShopModel.getLandlordName());
                        }
                    }
                    else {
                        mEditTextLandlordName.setVisibility(View.GONE);
                        ((RadioButton)mRadioGroupShopType.findViewById(R.id.radioSTOwned)).setChecked(true);
                    }
                }
                if (ezCredShopModel.getDurationAtCurrentAddress() != null &&
                        ezCredShopModel.getDurationAtCurrentAddress().length() > 0) {
                    ArrayList<String> duration = new ArrayList<String>
                            (Arrays.asList(getResources().getStringArray(R.array.duration_period)));
                    mSpinnerYears.setSelection(duration.indexOf(ezCredShopModel.getDurationAtCurrentAddress().toUpperCase()));
                }
                if (ezCredShopModel.getStoreArea() != null && ezCredShopModel.getStoreArea().length() > 0) {
                    ArrayList<String> areas = new ArrayList<String>
                            (Arrays.asList(getResources().getStringArray(R.array.store_area)));
                    mSpinnerStoreArea.setSelection(areas.indexOf(ezCredShopModel.getStoreArea().toUpperCase()));
                }
            }
        }
    }

    /**
     * Expects a non-null address. The city is selected when setCities delivers the state's list.
     */
    private void setShopAddressData(EzCredAddressModel shopAddress, ArrayList<String> state_list) {
        // mShopCity is stored before the state is selected, because that selection leads through
        // the host to setCities, which needs the saved city.
        if (shopAddress.getState() != null && shopAddress.getState().length() > 0) {
            mShopCity = shopAddress.getCity();
            spinnerShopStates.setSelection(state_list.indexOf(shopAddress.getState()));
        }
        if (shopAddress.getPincode() != null && shopAddress.getPincode().length() > 0) {
            editTextShopPincode.setText(shopAddress.getPincode());
        }
        if (shopAddress.getAddress() != null && shopAddress.getAddress().length() > 0) {
            editTextShopAddress.setText(shopAddress.getAddress());
        }
        if (shopAddress.getLandmark() != null && shopAddress.getLandmark().length() > 0) {
            editTextShopLandmark.setText(shopAddress.getLandmark());
        }
    }

    /**
     * The parameter has the same name as the field, so the adapter goes to whichever view the
     * caller passes; both callers pass the pincode field.
     */
    private void setPinCodeAdapter(Autocomplete_Regular editTextShopPincode, ArrayList<String> pin_list) {
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.ezcred_spinner_item, pin_list); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.ezcred_dropdown_item);
        editTextShopPincode.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Brands are laid out two per row. The adapter receives this fragment as its
     * BrandCheckListener and reports checkbox changes back to it.
     */
    void setAndShowBrandRecyclerView(View view) {
        mRecyclerViewBrands = (RecyclerView) view.findViewById(R.id.recyclerViewBrands);
        mBrandGridViewAdapter = new BrandGridViewAdapter(getActivity(), 1, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerViewBrands.setLayoutManager(gridLayoutManager);
        mRecyclerViewBrands.setAdapter(mBrandGridViewAdapter);
    }



    /**
     * Expects an EzCredImageModel under the "image" extra. Only progress 100 triggers the toast
     * and label change; every other progress value is ignored.
     */
    private BroadcastReceiver mImageUploadProgressReceiver= new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            EzCredImageModel ezCredImageModel= intent.getParcelableExtra("image");
            if (ezCredImageModel.getUploadProgress()==100) {
                Toast.makeText(context,"Uploaded Successfully.",Toast.LENGTH_SHORT).show();
                textViewShop.setText("Shop Image Uploaded.");

            }
        }

    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnShopInfoFragmentInteractionListener) {
            mListener = (OnShopInfoFragmentInteractionListener) context;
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

    @Override
    public void onBrandCheck(boolean isChecked, String brand) {
        if (mBrandInShop == null) {
            mBrandInShop = new HashSet<>();
            mBrandInShop.add(brand);
        }
        else {
            if (isChecked) {
                mBrandInShop.add(brand);
            } else {
                mBrandInShop.remove(brand);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Next is the only place the form is written into the model. Nothing is checked for
        // completeness here; values are copied as they stand.
        switch (v.getId()) {
            case R.id.llShopImage :
            {
                if(mListener != null) {
                    mListener.onAddShopImage();
                }
                break;
            }
            case R.id.buttonShopInfoNext:
                if (mEzCredRetailerModel == null) {
                    mEzCredRetailerModel = new EzCredRetailerModel();
                }
                EzCredShopModel ezCredShopModel;
                // Decides whether blank fields may overwrite: a new shop model takes every value,
                // while an existing one keeps saved values for the optional fields that setData
                // never fills.
                boolean isNewShopModel = mEzCredRetailerModel.getShopModel() == null;
                if (mEzCredRetailerModel.getShopModel() == null) {
                    ezCredShopModel = new EzCredShopModel();
                }
                else {
                    ezCredShopModel = mEzCredRetailerModel.getShopModel();
                }
                ezCredShopModel.setShopName(mEditTextShopName.getText().toString().trim());
                ezCredShopModel.setTIN(editTextTIN.getText().toString().trim());
                ezCredShopModel.setOutletCategory(mSpinnerOutletCategories.getSelectedItem().toString());
                ezCredShopModel.setOutletType(mSpinnerOutletTypes.getSelectedItem().toString());
                ArrayList<String> brands = new ArrayList<>();
                if (mBrandInShop != null) {
                    brands.addAll(mBrandInShop);
                }
                // For an existing shop that the user left the brand grid untouched on,
                // mBrandInShop is null, so the saved brand list stays. A new model always gets a
                // list, even an empty one.
                if (mBrandInShop != null || isNewShopModel) {
                    ezCredShopModel.setBrandsSold(brands);
                }
                // Promoter, representative and manager fields are filled through shouldStore, so
                // on an existing model a blank field keeps what was saved before.
                if (shouldStore(isNewShopModel, editTextPromoterName))
                    ezCredShopModel.setPromoterName(editTextPromoterName.getText().toString().trim());
                if (shouldStore(isNewShopModel, editTextPromoterMobile))
                    ezCredShopModel.setPromoterMobile(editTextPromoterMobile.getText().toString().trim());
                if (shouldStore(isNewShopModel, editTextRPName))
                    ezCredShopModel.setRetRepName(editTextRPName.getText().toString().trim());
                if (shouldStore(isNewShopModel, editTextRPMobile))
                    ezCredShopModel.setRetRepMobile(editTextRPMobile.getText().toString().trim());
                if (shouldStore(isNewShopModel, editTextRPEmail))
                    ezCredShopModel.setRetRepEmail(editTextRPEmail.getText().toString().trim());
                // These fields are overwritten on every Next, blank or not, because setData has
                // already filled them from the saved model.
                ezCredShopModel.setYearOfIncorporation(editTextYOIncorp.getText().toString().trim());
                ezCredShopModel.setConstitutionType(mSpinnerConstitution.getSelectedItem().toString());
                ezCredShopModel.setShopType(isRented ? "Rented" : "Owned");
                // The landlord name is stored whatever the shop type is, so a name typed before
                // switching to owned is still saved.
                ezCredShopModel.setLandlordName(mEditTextLandlordName.getText().toString().trim());
                ezCredShopModel.setDurationAtCurrentAddress(mSpinnerYears.getSelectedItem().toString());
                ezCredShopModel.setStoreArea(mSpinnerStoreArea.getSelectedItem().toString());
                if (shouldStore(isNewShopModel, manager_name))
                    ezCredShopModel.setManager_name(manager_name.getText().toString().trim());
                if (shouldStore(isNewShopModel, manager_mobile))
                    ezCredShopModel.setManager_mobile(manager_mobile.getText().toString().trim());
                if (shouldStore(isNewShopModel, manager_email))
                    ezCredShopModel.setManager_email(manager_email.getText().toString().trim());


                EzCredAddressModel model;
                // An existing address object is updated in place, so any of its fields not set
                // below keep their values.
                if (ezCredShopModel.getShopAddress() == null) {
                    model = new EzCredAddressModel();
                }
                else {
                    model = ezCredShopModel.getShopAddress();
                }
                // This can store the prompt text itself when no state has been chosen.
                model.setState(spinnerShopStates.getSelectedItem().toString());
                // getSelectedItem is null while the city spinner has no adapter, that is before
                // any setCities call; the city is then left as it was.
                if (spinnerShopCities.getSelectedItem() != null) {
                    // The last list position means the free-text choice, so the city comes from
                    // the text field. For a list of 4 entries, position 3 reads the text field and
                    // positions 0 to 2 take the spinner item.
                    model.setCity(spinnerShopCities.getSelectedItemPosition() == mShopCityList.size() - 1
                            ? editTextShopCity.getText().toString().trim() : spinnerShopCities.getSelectedItem().toString());
                }
                model.setAddressType(AddressType.Shop);
                model.setAddress(editTextShopAddress.getText().toString().trim());
                model.setLandmark(editTextShopLandmark.getText().toString().trim());
                model.setPincode(editTextShopPincode.getText().toString().trim());
                ezCredShopModel.setShopAddress(model);
                // The serialised shop model is only written to the debug log; the object itself is
                // what reaches the host.
                Gson gson= new Gson();
                String json=gson.toJson(ezCredShopModel);
                Log.d(TAG, "onClick: "+json);
                // The shop model is attached to the retailer model before the host receives it, so
                // the host sees a complete model.
                mEzCredRetailerModel.setShopModel(ezCredShopModel);

                if (mListener != null) {
                    mListener.onShopInfoNextButtonClicked(mEzCredRetailerModel);
                }
                break;
        }
    }

    /**
     * The host calls this with the city list it looked up after onStateSelect. Only the Shop
     * address type is handled, and any other type does nothing.
     */
    public void setCities(AddressType addressType, ArrayList<String> city_list) {
        switch (addressType) {
            case Shop:
                mShopCityList = city_list;
                spinnerShopCities.setVisibility(View.VISIBLE);
                labelCity.setVisibility(View.VISIBLE);
                setSpinnerAdapter(spinnerShopCities, mShopCityList);
                // As in BasicDetailFragment: a saved city missing from the list is put in the
                // free-text field.
                if (mShopCity != null && mShopCity.length() > 0) {
                    int cityPosition = mShopCityList.indexOf(mShopCity);
                    // A saved city found after position 0 is selected directly. When it is missing
                    // (-1) or at position 0, the last entry is selected and the saved name goes
                    // into the free-text field. For [x, A, B, Other], a saved "A" selects 1 and a
                    // saved "C" selects 3 with "C" typed in.
                    if (cityPosition > 0) {
                        spinnerShopCities.setSelection(cityPosition);
                    } else {
                        spinnerShopCities.setSelection(mShopCityList.size() - 1);
                        editTextShopCity.setVisibility(View.VISIBLE);
                        editTextShopCity.setText(mShopCity);
                    }
                }
                break;
        }
    }

    /**
     * These fields are not filled from the model, so a blank field keeps an existing value.
     */
    private boolean shouldStore(boolean isNewModel, EditText editText) {
        // A new model stores every value; an existing one only takes non-blank text. For example "
        // " trims to length 0, so the saved value stays.
        return isNewModel || editText.getText().toString().trim().length() > 0;
    }

    /**
     * The same two layouts serve every spinner: one for the closed item and one for the drop-down
     * rows.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> arrayList) {
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.ezcred_spinner_item, arrayList); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.ezcred_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }
    /**
     * An empty Uri string is skipped. Otherwise an image model with progress 0, a fixed id and a
     * fixed file name is built and passed, together with the retailer username, to
     * ImageUploadService. mEzCredRetailerModel must already be set here, and results come back
     * through mImageUploadProgressReceiver.
     */
    public void updateImage(Uri photoUri) {
            if(photoUri.toString().length()>0){
                EzCredImageModel ezCredImageModel= new EzCredImageModel();
                ezCredImageModel.setUserImagePath(photoUri.getPath());
                ezCredImageModel.setUploadProgress(0);
                ezCredImageModel.setImageId("id_shop_no");
                ezCredImageModel.setImg_name("shop_1.jpg");
                Intent service= new Intent(getActivity(),ImageUploadService.class);
                service.putExtra("image",ezCredImageModel);
                service.putExtra("username", mEzCredRetailerModel.getRetailerUsername());
                getActivity().startService(service);

            }

    }

    /**
     * The host activity must implement these callbacks; onAttach enforces this. onStateSelect must
     * eventually lead to a setCities call for city selection to work.
     */
    interface OnShopInfoFragmentInteractionListener {
        void onAddShopImage();
        void onShopInfoNextButtonClicked(EzCredRetailerModel model);
        void onStateSelect(int num, AddressType type, String item);
        void setToolbar(int toolbarType);
    }

}
