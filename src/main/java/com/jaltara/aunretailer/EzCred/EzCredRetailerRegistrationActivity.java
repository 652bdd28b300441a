/*
 * Runs a multi-step retailer registration wizard in one frame: basic details, shop, bank, internal
 * assessment, document upload, optional data and two signature screens, shown in that order. Each
 * step's fragment calls back through a listener method here. The basic, shop, bank, assessment and
 * second signature steps post the whole retailer model to the server and advance only when the
 * response reports success, while the other steps advance locally. Photo state (mEzCredImageModel,
 * mPosition, mDocumentId, mPhotoUri) is set before the camera starts and read when it returns, and
 * the server-assigned username kept in shared preferences ties stored photos to the retailer until
 * registration completes.
 */
package com.jaltara.aunretailer.EzCred;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzCredRetailerRegistrationActivity extends AppCompatActivity implements View.OnClickListener,
        BasicDetailFragment.OnBasicDetailFragmentInteractionListener,
        ShopInfoFragment.OnShopInfoFragmentInteractionListener,
        BankDetailFragment.OnBankDetailFragmentInteractionListener,
        InternalAssessmentFragment.OnInternalAssessmentFragmentInteractionListener,
        UploadDocumentsFragment.OnUploadDocumentsFragmentInteractionListener,
        OptionalDataFragment.OnOptionalDataFragmentInteractionListener, SignFragment.OnSignFragmentInteractionListener,
        SignFragment2.OnSignFragmentInteractionListener1 {

    /**
     * Step identifiers passed to setToolbar and saveRetailerDataRequest. After a successful save
     * they choose the next screen; the switch there has no case for UPLOAD or OPTIONAL because
     * those steps advance without a request.
     */
    public static final int FROM_FRAGMENT_BASIC = 1;
    public static final int FROM_FRAGMENT_SHOP = 2;
    public static final int FROM_FRAGMENT_BANK = 3;
    public static final int FROM_FRAGMENT_IA = 4;
    public static final int FROM_FRAGMENT_UPLOAD = 5;
    public static final int FROM_FRAGMENT_OPTIONAL = 6;
    public static final int FROM_FRAGMENT_SIGN = 7;
    /**
     * Request code that onActivityResult matches to pick out camera results.
     */
    private static final int REQUEST_TAKE_PICTURE = 111;
    private static final String TAG = "EzCredRRActivity";
    /**
     * Holds the last picked date, so each new date picker opens on it rather than on today.
     */
    Calendar myCalendar = Calendar.getInstance();
    private EditText mEditTextUsername, mEditTextId;
    /**
     * Tells the basic fragment which date field to fill. onSelectDateClick sets it before the
     * picker opens, and updateBirthday reads it when a date is chosen.
     */
    private int mTag;
    private TextView mTitle, mTextViewSkip;
    /**
     * Null means the pending photo is the shop-front image; non-null means it is a document for
     * the upload screen. onAddShopImage clears it and onAddImageForCollection sets it, and
     * onActivityResult branches on it.
     */
    private EzCredImageModel mEzCredImageModel;
    /**
     * Index of the upload-list entry that the pending document photo belongs to.
     */
    private int mPosition;
    /**
     * MediaStore uri the camera writes into. It is saved in onSaveInstanceState and restored in
     * onCreate so it survives the activity being recreated while the camera is in front.
     */
    private Uri mPhotoUri;
    /**
     * ID typed for the pending document, taken when the picture button is pressed and attached to
     * the image model when the photo returns; it is empty when no ID is needed.
     */
    private String mDocumentId;

    /**
     * DatePickerDialog reports a zero-based month, which matches Calendar.MONTH, so it is stored
     * unchanged before updateBirthday formats the date.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateBirthday(mTag);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_cred_retailer_registration);
        // Restore the pending photo uri first; without it onActivityResult could run against a
        // null uri after recreation.
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable("photo_uri");
        }
        // The back arrow and the skip label both route their clicks through onClick.
        Toolbar toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.textViewTitle);
        mTextViewSkip = toolbar.findViewById(R.id.textViewSkip);
        mTextViewSkip.setOnClickListener(this);
        ImageView imageViewBack = toolbar.findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        // A "retailer" extra opens the basic screen prefilled; without one the user first fetches
        // an existing retailer's details or starts a new registration.
        EzCredRetailerModel ezCredRetailerModel = getIntent().getParcelableExtra("retailer");
        if (ezCredRetailerModel != null) {
            addBasicDetailFragment(ezCredRetailerModel);
        } else {
            showGetUserDetailsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", mPhotoUri);
    }

    /**
     * Opens a non-cancelable dialog, so the user must either fetch an existing retailer or start a
     * new registration. Both buttons carry the dialog in their tag, and onClick uses that tag to
     * dismiss it.
     */
    private void showGetUserDetailsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_get_retailer_details);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width changes when they are set
        // back after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        Button buttonGetDetails = dialog.findViewById(R.id.buttonGetDetails);
        // The username field belongs to this dialog, and isInputMissing and onClick read it when a
        // button is pressed.
        mEditTextUsername = dialog.findViewById(R.id.edit_text_username);
        Button buttonNewRegistration = dialog.findViewById(R.id.buttonNewRegistration);
        buttonGetDetails.setTag(dialog);
        buttonGetDetails.setOnClickListener(this);
        buttonNewRegistration.setTag(dialog);
        buttonNewRegistration.setOnClickListener(this);
    }

    /**
     * Replaces the frame without adding to the back stack, so this screen is the root and back
     * from here leaves the activity. A null model opens a blank form. The "BasicDetailFrag" tag is
     * how updateBirthday and parseStateResponse find it.
     */
    private void addBasicDetailFragment(EzCredRetailerModel ezCredRetailerModel) {
        BasicDetailFragment newFragment = BasicDetailFragment.newInstance(ezCredRetailerModel);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "BasicDetailFrag");
        transaction.commit();
    }

    /**
     * This and the later add methods push onto the back stack, so back returns to the previous
     * step. "ShopInfoFrag" is looked up for the shop photo and for city lists, so the tag must
     * stay in step with those lookups.
     */
    private void addShopInfoFragment(EzCredRetailerModel ezCredRetailerModel) {
        ShopInfoFragment newFragment = ShopInfoFragment.newInstance(ezCredRetailerModel);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "ShopInfoFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * "BankDetailFrag" is the tag parseBankDetailResponse uses to hand over branch details.
     */
    private void addBankDetailFragment(EzCredRetailerModel model) {
        BankDetailFragment newFragment = BankDetailFragment.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "BankDetailFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Pushes the assessment step after a successful bank save.
     */
    private void addInternalAssessmentFragment(EzCredRetailerModel model) {
        InternalAssessmentFragment newFragment = InternalAssessmentFragment.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "IAFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * "UploadDocFrag" is the tag updateImageInUploadDocFragment uses to deliver document photos.
     */
    private void addUploadDocumentsFragment(EzCredRetailerModel model) {
        UploadDocumentsFragment newFragment = UploadDocumentsFragment.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "UploadDocFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * "OptionDataFrag" is the tag the toolbar skip label uses to reach this fragment.
     */
    private void addOptionDataFragment(EzCredRetailerModel model) {
        OptionalDataFragment newFragment = OptionalDataFragment.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "OptionDataFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * First signature screen. It is reached from the optional step without a save.
     */
    private void addSignFragment(EzCredRetailerModel model) {
        SignFragment newFragment = SignFragment.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "SignFrag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Second signature screen, whose next click triggers the final save.
     */
    private void addSignFragment2(EzCredRetailerModel model) {
        SignFragment2 newFragment = SignFragment2.newInstance(model);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout_ezcred, newFragment, "SignFrag1");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns true only when the get-details username is blank, or when the current document needs
     * an ID and the ID field is blank; every other view gives false. For example, the take-picture
     * button with isId_required false gives false, so its dialog is dismissed at once.
     */
    private boolean isInputMissing(View v) {
        if (v.getId() == R.id.buttonGetDetails) {
            return mEditTextUsername.getText().toString().trim().length() == 0;
        }
        return v.getId() == R.id.buttonTakePicture && mEzCredImageModel != null && mEzCredImageModel.isId_required()
                && mEditTextId.getText().toString().trim().length() == 0;
    }

    /**
     * Buttons inside a dialog carry that dialog in their tag. Unless required input is missing, it
     * is dismissed and the tag cleared before the click is handled, so a repeated click can't
     * dismiss it twice. Toolbar views have
     * no tag, so the cast yields null for them.
     */
    @Override
    public void onClick(View v) {
        Dialog dialog = (Dialog) v.getTag();
        if (dialog != null && !isInputMissing(v)) {
            v.setTag(null);
            dialog.dismiss();
        }
        // The switch runs whether or not the dialog was dismissed. When input is missing, the
        // dialog stays open and a toast below asks for the value.
        switch (v.getId()) {
            case R.id.buttonGetDetails:
                // The username is read and trimmed again here, and the request goes out only when
                // it is non-empty.
                String username = mEditTextUsername.getText().toString().trim();
                if (username.length() > 0) {
                    makeUserDetailsRequest(username);
                } else {
                    Toast.makeText(this, "Please enter username.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonNewRegistration:
                // A null model opens the basic screen empty for a new retailer.
                addBasicDetailFragment(null);
                break;
            case R.id.imageViewBack:
                onBackPressed();
                break;
            case R.id.buttonTakePicture:
                if (mEzCredImageModel != null && mEzCredImageModel.isId_required()) {
                    if (mEditTextId.getText().toString().trim().length() > 0) {
                        // The ID is stored before the camera starts because the photo result
                        // arrives later, in onActivityResult, which attaches it to the image
                        // model.
                        mDocumentId = mEditTextId.getText().toString().trim();
                        takePicture();
                    } else {
                        Toast.makeText(this, "Please enter Document Id.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Documents that need no ID get an empty ID, replacing any value left from an
                    // earlier photo.
                    mDocumentId = "";
                    takePicture();
                }
                break;
            case R.id.textViewSkip:
                // Skip is visible only on the optional step (see setToolbar). The null check
                // covers a click when that fragment is not in the manager.
                OptionalDataFragment optionalDataFragment = (OptionalDataFragment) getSupportFragmentManager().findFragmentByTag("OptionDataFrag");
                if (optionalDataFragment != null) {
                    optionalDataFragment.skipFragment();
                }
                break;
        }
    }

    /**
     * Posts {"user_name": username} as JSON to Utils.GET_RETAILER_DETAILS through the shared
     * Volley queue. A non-cancelable progress dialog shows while the request runs, and both
     * callbacks dismiss it if it is still showing. Success goes to parseResponse; failure shows a
     * toast with the Volley error reason.
     */
    public void makeUserDetailsRequest(String username) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", username);
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Getting Details...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Utils.GET_RETAILER_DETAILS, new JSONObject(map),
                response -> {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    parseResponse(response);
                }, error -> {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Methods.showLongToast(this, "Error: " + VolleySingleton.volleyErrorReason(error));
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        mProgressDialog.show();
    }

    /**
     * Builds a retailer model from the flat "data" object, with owner, bank, shop, both addresses
     * and assessment filled from matching keys. optString gives "" and optInt gives 0 for absent
     * keys. For example, data {"user_name":"r1","pan":""} gives username "r1", leaves PAN at the
     * model's default, and sets the average business to 0. The basic screen then opens prefilled
     * as the root. When "response" is false, the text in error.error_message is shown instead.
     */
    private void parseResponse(JSONObject response) {
        boolean responseStatus = response.optBoolean("response");
        if (responseStatus) {
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            EzCredRetailerModel ezCredRetailerModel = new EzCredRetailerModel();
            ezCredRetailerModel.setRetailerUsername(data.optString("user_name"));
            ezCredRetailerModel.setCrossParent(data.optString("cross_parent"));
            ezCredRetailerModel.setParent(data.optString("parent"));

            EzCredOwnerModel ezCredOwnerModel = new EzCredOwnerModel();
            ezCredOwnerModel.setFirstName(data.optString("first_name"));
            ezCredOwnerModel.setMiddleName(data.optString("middle_name"));
            ezCredOwnerModel.setLastName(data.optString("last_name"));
            ezCredOwnerModel.setSex(data.optString("sex"));
            ezCredOwnerModel.setMobile(data.optString("mobile"));
            ezCredOwnerModel.setAlternateMobile(data.optString("alternate_mobile"));
            ezCredOwnerModel.setEmail(data.optString("email"));
            ezCredRetailerModel.setOwner1(ezCredOwnerModel);

            EzCredBankDetailModel ezCredBankDetailModel = new EzCredBankDetailModel();
            // PAN, and TIN below, are set only when non-empty, so an empty server value leaves the
            // model's own default in place.
            if (data.optString("pan").length() > 0) {
                ezCredBankDetailModel.setPAN(data.optString("pan"));
            }
            ezCredRetailerModel.setEzCredBankDetailModel(ezCredBankDetailModel);

            EzCredShopModel ezCredShopModel = new EzCredShopModel();
            ezCredShopModel.setShopName(data.optString("shop_name"));
            if (data.optString("tin").length() > 0) {
                ezCredShopModel.setTIN(data.optString("tin"));
            }
            ezCredRetailerModel.setShopModel(ezCredShopModel);

            EzCredAddressModel ezCredPermanentAddress = new EzCredAddressModel();
            ezCredPermanentAddress.setAddressType(AddressType.Permanent);
            ezCredPermanentAddress.setAddress(data.optString("p_address"));
            ezCredPermanentAddress.setCity(data.optString("p_city"));
            ezCredPermanentAddress.setState(data.optString("p_state"));
            ezCredPermanentAddress.setPincode(data.optString("p_pincode"));
            ezCredPermanentAddress.setLandmark(data.optString("p_landmark"));
            ezCredRetailerModel.setPermanentAddress(ezCredPermanentAddress);

            EzCredAddressModel ezCredCorrAddress = new EzCredAddressModel();
            ezCredCorrAddress.setAddressType(AddressType.Correspondence);
            ezCredCorrAddress.setAddress(data.optString("c_address"));
            ezCredCorrAddress.setCity(data.optString("c_city"));
            ezCredCorrAddress.setState(data.optString("c_state"));
            ezCredCorrAddress.setPincode(data.optString("c_pincode"));
            ezCredCorrAddress.setLandmark(data.optString("c_landmark"));
            ezCredRetailerModel.setCorrespondenceAddress(ezCredCorrAddress);

            EzCredIAModel ezCredIAModel = new EzCredIAModel();
            ezCredIAModel.setAvgMonthlyYMSBusiness(data.optInt("avg_yms_business"));
            ezCredIAModel.setClaimPercent(data.optString("claim_percentage"));
            ezCredRetailerModel.setEzCredIAModel(ezCredIAModel);

            Methods.showShortToast(this, message);

            addBasicDetailFragment(ezCredRetailerModel);
        } else {
            String error = response.optJSONObject("error").optString("error_message");
            Methods.showLongToast(this, error);
        }
    }

    @Override
    public void onBasicDetailNextClick(EzCredRetailerModel model) {
        saveRetailerDataRequest(FROM_FRAGMENT_BASIC, model);
    }

    @Override
    public void onSelectDateClick(int tag) {
        // Records which field the picker fills before showing it at the date held in myCalendar.
        mTag = tag;
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onStateSelect(int fromFragment, AddressType addressType, String state) {
        makeStateRequest(fromFragment, addressType, state);
    }

    @Override
    public void onSignFragmentNextClick(EzCredRetailerModel model) {
        addSignFragment2(model);
    }

    @Override
    public void onSignFragmentNextClick1(EzCredRetailerModel model) {
        saveRetailerDataRequest(FROM_FRAGMENT_SIGN, model);
    }

    @Override
    public void setToolbar(int forFragment) {
        switch (forFragment) {
            case FROM_FRAGMENT_BASIC:
                if (mTitle != null) {
                    mTitle.setText("Basic Details");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
            case FROM_FRAGMENT_SHOP:
                if (mTitle != null) {
                    mTitle.setText("Shop Details");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
            case FROM_FRAGMENT_BANK:
                if (mTitle != null) {
                    mTitle.setText("Bank Details");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
            case FROM_FRAGMENT_IA:
                if (mTitle != null) {
                    mTitle.setText("Internal Assessment");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
            case FROM_FRAGMENT_UPLOAD:
                if (mTitle != null) {
                    mTitle.setText("Upload Images");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
            case FROM_FRAGMENT_OPTIONAL:
                if (mTitle != null) {
                    mTitle.setText("Optional Details");
                }
                mTextViewSkip.setVisibility(View.VISIBLE);
                break;
            case FROM_FRAGMENT_SIGN:
                if (mTitle != null) {
                    mTitle.setText("Signature");
                }
                mTextViewSkip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Formats the picked date as dd-MM-yyyy with Locale.US so the digits are ASCII. For example,
     * year 1990, zero-based month 4 and day 7 give "07-05-1990". The text is then handed to the
     * basic fragment with the stored tag.
     */
    private void updateBirthday(int tag) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        BasicDetailFragment fragment = (BasicDetailFragment) getSupportFragmentManager().findFragmentByTag("BasicDetailFrag");
        fragment.setDate(tag, sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onShopInfoNextButtonClicked(EzCredRetailerModel ezCredRetailerModel) {
        saveRetailerDataRequest(FROM_FRAGMENT_SHOP, ezCredRetailerModel);
    }

    @Override
    public void onAddShopImage() {
        mEzCredImageModel = null;
        takePicture();
    }

    @Override
    public void onBankDetailNextClick(EzCredRetailerModel model) {
        saveRetailerDataRequest(FROM_FRAGMENT_BANK, model);
    }

    @Override
    public void onNEFTCodeEntered(String neft) {
        getBankDetailFromNEFT(neft);
    }

    @Override
    public void onIAFragmentNextClick(EzCredRetailerModel model) {
        saveRetailerDataRequest(FROM_FRAGMENT_IA, model);
    }

    /**
     * Opens a full-screen dialog for one document. A sample image is loaded with Glide from
     * Utils.EZCRED_IMAGE_URI plus the model's sample path, and it is shown only when the document
     * needs an ID. The take-picture button carries the dialog in its tag, so onClick dismisses it
     * unless the ID is required and still blank.
     */
    private void showSampleImageDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_ezcred_sample_image);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        // This ID field is the one onClick and isInputMissing read for the pending document.
        mEditTextId = dialog.findViewById(R.id.editTextId);
        Button buttonTakePicture = dialog.findViewById(R.id.buttonTakePicture);
        ImageView imageViewDocument = dialog.findViewById(R.id.imageViewDocument);
        if (mEzCredImageModel.getSample_path() != null && mEzCredImageModel.getSample_path().length() > 0) {
            RequestOptions myOptions = new RequestOptions()
                    .fitCenter()
                    .override(lp.width, lp.height - 100);
            Glide.with(this)
                    .asBitmap()
                    .apply(myOptions)
                    .load(Utils.EZCRED_IMAGE_URI + mEzCredImageModel.getSample_path())
                    .into(imageViewDocument);
        }
        if (mEzCredImageModel != null && mEzCredImageModel.isId_required()) {
            imageViewDocument.setVisibility(View.VISIBLE);
        } else {
            imageViewDocument.setVisibility(View.GONE);
        }
        buttonTakePicture.setTag(dialog);
        buttonTakePicture.setOnClickListener(this);
    }

    /**
     * Does nothing unless Utils.verifyStoragePermissions returns true. An empty MediaStore row is
     * inserted to obtain a uri, and the camera writes the full image there through EXTRA_OUTPUT.
     * The result intent's data is therefore never read; the image is found through mPhotoUri.
     */
    private void takePicture() {
        if (Utils.verifyStoragePermissions(this)) {
            mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        }
    }

    /**
     * Acts only on a successful camera result, so a cancelled capture changes nothing. ImageHelper
     * gets the photo uri and the stored ezcred username. A document photo is saved under the
     * model's img_name for the upload screen; otherwise it is saved as shop_front.jpg for the shop
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICTURE) {
            Log.d(TAG, "onActivityResult: " + mPhotoUri.toString());
            SharedPreferences sp = getSharedPreferences("user_shared", MODE_PRIVATE);
            ImageHelper imageHelper = new ImageHelper(this, mPhotoUri, sp.getString("ezcred_username", ""));
            if (mEzCredImageModel != null) {
                updateImageInUploadDocFragment(imageHelper.getBitmapPath(mEzCredImageModel.getImg_name()));
            } else {
                updateShopImageInShopFragment(imageHelper.getBitmapPath("shop_front.jpg"));
            }
        }
    }

    private void updateShopImageInShopFragment(Uri uri) {
        // Passes the saved shop-front uri to the shop screen found by its tag.
        ShopInfoFragment fragment = (ShopInfoFragment) getSupportFragmentManager().findFragmentByTag("ShopInfoFrag");
        fragment.updateImage(uri);
    }

    private void updateImageInUploadDocFragment(Uri uri) {
        UploadDocumentsFragment fragment = (UploadDocumentsFragment) getSupportFragmentManager().findFragmentByTag("UploadDocFrag");
        // Attaches the typed document ID and the saved file path to the model before the upload
        // screen receives it along with the list position recorded in onAddImageForCollection.
        if (mEzCredImageModel != null) {
            mEzCredImageModel.setImageId(mDocumentId);
            mEzCredImageModel.setUserImagePath(uri.getPath());
        }
        fragment.updateData(mPosition, mEzCredImageModel);
    }

    /**
     * Posts {"state": state} to Utils.get_states with the same progress-dialog and error-toast
     * handling as the other requests, and passes fromFragment and addressType through to the
     * parser.
     */
    public void makeStateRequest(int fromFragment, AddressType addressType, String state) {
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Getting Details...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Utils.get_states, new JSONObject(map),
                response -> {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    parseStateResponse(fromFragment, addressType, response);
                }, error -> {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Methods.showLongToast(this, "Error: " + VolleySingleton.volleyErrorReason(error));
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        mProgressDialog.show();
    }

    /**
     * Wraps the sorted cities between a fixed first entry and a fixed last entry. For example, a
     * list of "Pune" and "agra" becomes "Please select city", "agra", "Pune", "Other city". An
     * empty server list leaves only the two fixed entries.
     */
    private void parseStateResponse(int fromFragment, AddressType addressType, JSONObject response) {
        ArrayList<String> city_list = new ArrayList<>();
        city_list.add("Please select city");
        city_list.addAll(parseData(response));
        city_list.add("Other city");
        if (fromFragment == 0) {
            BasicDetailFragment fragment = (BasicDetailFragment) getSupportFragmentManager().findFragmentByTag("BasicDetailFrag");
            fragment.setCities(addressType, city_list);
        } else {
            ShopInfoFragment fragment = (ShopInfoFragment) getSupportFragmentManager().findFragmentByTag("ShopInfoFrag");
            fragment.setCities(addressType, city_list);
        }
    }

    /**
     * Reads strings from data.list. A missing or empty data object or list gives an empty result.
     * The sort compares lower-cased copies, so case does not affect the order.
     */
    private ArrayList<String> parseData(JSONObject jsonObject) {
        Log.d(TAG, "parseData: " + jsonObject.toString());
        ArrayList<String> stringArrayList = new ArrayList<>();
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null && dataObject.length() > 0) {
            JSONArray jsonArray = dataObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.optString(i));
                }
            }
        }
        if (stringArrayList.size() > 0) {
            Collections.sort(stringArrayList, (o1, o2) -> o1.toLowerCase().compareTo(o2.toLowerCase()));
        }
        return stringArrayList;
    }

    @Override
    public void onOptionalDataFragmentNextClick(EzCredRetailerModel model) {
        addSignFragment(model);
    }

    /**
     * Serializes the whole model with Gson and parses it back into a JSONObject so that "data"
     * nests as an object rather than as a string. Every save sends the full model, not only the
     * current step. If the parse fails, "data" is left out and the request is still sent.
     * "sent_by" comes from the AuthUser preference, with "" when it is absent.
     */
    public void saveRetailerDataRequest(final int from_fragment, final EzCredRetailerModel ezCredRetailerModel) {
        Gson gson = new Gson();
        String json = gson.toJson(ezCredRetailerModel);
        Map<String, Object> map = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("user_shared", MODE_PRIVATE);
        map.put("sent_by", sharedPreferences.getString("AuthUser", ""));
        try {
            map.put("data", new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "saveRetailerDataRequest: " + map.toString());
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Saving Details...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Utils.SAVE_EZCRED_INFO,
                new JSONObject(map), response -> {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            parseSaveRetailerDataResponse(response, from_fragment, ezCredRetailerModel);
        }, error -> {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Methods.showLongToast(this, "Error: " + VolleySingleton.volleyErrorReason(error));
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        mProgressDialog.show();
    }

    /**
     * On success it shows the server message and opens the next screen for the step that saved; on
     * failure it shows error.error_message and the user stays on the current step.
     */
    private void parseSaveRetailerDataResponse(JSONObject response, int from_fragment, EzCredRetailerModel ezCredRetailerModel) {
        Log.d(TAG, "parseSaveRetailerDataResponse: " + response);
        boolean responseStatus = response.optBoolean("response");
        if (responseStatus) {
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            Methods.showShortToast(this, message);
            switch (from_fragment) {
                case FROM_FRAGMENT_BASIC:
                    // The basic save returns the retailer's username, which is stored in the model
                    // and in preferences. commit() writes synchronously, so the name is persisted
                    // before ImageHelper later reads it for photo storage.
                    String username = data.optString("username");
                    ezCredRetailerModel.setRetailerUsername(username);
                    SharedPreferences sp = getSharedPreferences("user_shared", MODE_PRIVATE);
                    sp.edit().putString("ezcred_username", username).commit();
                    addShopInfoFragment(ezCredRetailerModel);
                    break;
                case FROM_FRAGMENT_SHOP:
                    addBankDetailFragment(ezCredRetailerModel);
                    break;
                case FROM_FRAGMENT_BANK:
                    addInternalAssessmentFragment(ezCredRetailerModel);
                    break;
                case FROM_FRAGMENT_IA:
                    addUploadDocumentsFragment(ezCredRetailerModel);
                    break;
                case FROM_FRAGMENT_SIGN:
                    // Success on the final save clears local data and ends the flow.
                    showRegistrationSuccessDialog();
                    break;
            }
        } else {
            String error = response.optJSONObject("error").optString("error_message");
            Methods.showLongToast(this, error);
        }
    }

    /**
     * Deletes the retailer's photo folder under external storage at AUNPartner/<username>/, going
     * two levels deep: files inside subfolders first, then the subfolders and files, then the
     * folder itself. Because File.delete removes only empty directories, this inner-first order is
     * needed. The stored username is then cleared, and OK closes the activity.
     */
    private void showRegistrationSuccessDialog() {
        SharedPreferences sp = getSharedPreferences("user_shared", MODE_PRIVATE);
        // Remove the locally stored images of the registered retailer
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/AUNPartner/" + sp.getString("ezcred_username", "") + "/");
        if (myDir.isDirectory()) {
            String[] children = myDir.list();
            for (String aChildren : children) {
                File file = new File(myDir, aChildren);
                if (file.isDirectory()) {
                    String[] children1 = file.list();
                    for (String aChildren1 : children1) {
                        new File(file, aChildren1).delete();
                    }
                }
                file.delete();
            }
        }
        myDir.delete();
        sp.edit().putString("ezcred_username", "").apply();
        new AlertDialog.Builder(this).setCancelable(false).
                setMessage(R.string.ezcred_reg_sucess).setPositiveButton("Ok", (dialog, which) -> finish()).show();
    }

    /**
     * Posts {"ifsc": neft} to Utils.GET_BRANCH_DETAILS, and a successful response goes to
     * parseBankDetailResponse.
     */
    public void getBankDetailFromNEFT(String neft) {
        Map<String, String> map = new HashMap<>();
        map.put("ifsc", neft);
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Getting Details...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Utils.GET_BRANCH_DETAILS, new JSONObject(map),
                response -> {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    parseBankDetailResponse(response);
                }, error -> {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Methods.showLongToast(this, "Error: " + VolleySingleton.volleyErrorReason(error));
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        mProgressDialog.show();
    }

    private void parseBankDetailResponse(JSONObject response) {
        boolean responseStatus = response.optBoolean("response");
        if (responseStatus) {
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            // The raw data object is handed to the bank screen, which fills its own fields from
            // it.
            BankDetailFragment fragment = ((BankDetailFragment) getSupportFragmentManager().findFragmentByTag("BankDetailFrag"));
            fragment.setBankDetails(data);
            Methods.showShortToast(this, message);
        } else {
            String error = response.optJSONObject("error").optString("error_message");
            Methods.showLongToast(this, error);
        }
    }

    @Override
    public void onAddImageForCollection(EzCredImageModel model, int collectionPosition) {
        // Both the position and the model are recorded before the dialog opens, because
        // onActivityResult and updateImageInUploadDocFragment read them when the camera returns.
        mPosition = collectionPosition;
        mEzCredImageModel = model;
        showSampleImageDialog();
    }

    @Override
    public void onUploadDocumentsNextClick(EzCredRetailerModel ezCredRetailerModel) {
        addOptionDataFragment(ezCredRetailerModel);
    }
}
