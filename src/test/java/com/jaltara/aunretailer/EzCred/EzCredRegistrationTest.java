/*
 * Robolectric tests that drive the EzCred retailer registration screen from the sales and main
 * dashboards, step by step through its fragments, and check what lands in the replacement server's
 * JSON store. Each test starts a fresh server and Realm state list in setUp, logs in a role with
 * TestServer.storeLogin, then fills views with the type, select and chooseState helpers and waits
 * on fragment tags with TestServer.waitFor. Pictures come from photograph, which queues an upload
 * service intent without running it; runUpload must follow to run the queued uploads and wait
 * until each one reports it has finished. Saved records are found by the username the screen
 * stores in shared preferences.
 */
package com.jaltara.aunretailer.EzCred;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.SalesDashboard;
import com.jaltara.aunretailer.MainDashboard;
import com.jaltara.aunretailer.Models.PinCodeRealmModel;
import com.jaltara.aunretailer.Models.StateRealmModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.TestServer;
import com.jaltara.aunretailer.Utilities.RealmInstance;
import com.jaltara.aunretailer.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import io.realm.Realm;
import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EzCred: registering a retailer for credit step by step, and the registered users. */
@RunWith(RobolectricTestRunner.class)
public class EzCredRegistrationTest {

    /**
     * Replaced in every setUp; its db object holds the "ezcred" section whose "registered" array
     * the find helper scans, and runUpload locks on that same db object.
     */
    private ReplacementServer server;

    /**
     * Runs before each test. It starts the server, fills the Realm state store and grants both
     * external-storage permissions up front, so every test begins from the same data.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The screens' state spinners read from this Realm store, and no splash screen runs in
        // these tests to fill it.
        storeStates();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void registerRetailerStepByStep_fromSalesDashboard() throws Exception {
        // The first argument is the login id that comes back later as the registration's sent_by
        // value.
        TestServer.storeLogin("M700", "manager1", "Manager");
        SalesDashboard dashboard = Robolectric.buildActivity(SalesDashboard.class).setup().get();
        dashboard.findViewById(R.id.ezcred_retailer).performClick();
        // The dashboard's click only records the intent; building the registration activity from
        // that intent gives it the same extras the real start would.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EzCredRetailerRegistrationActivity.class.getName(), opened.getComponent().getClassName());
        EzCredRetailerRegistrationActivity activity =
                Robolectric.buildActivity(EzCredRetailerRegistrationActivity.class, opened).setup().get();

        // A new registration, not an existing retailer's details.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewRegistration).performClick();
        // fragment returns null until the tagged fragment is resumed, so this waits for the step
        // change to finish, not just to begin.
        TestServer.waitFor(() -> fragment(activity, "BasicDetailFrag") != null);
        assertEquals("Basic Details", text(activity, R.id.textViewTitle));

        // Basic details: two owners, date of birth from the picker, the correspondence address
        // (cities from the server) copied as the permanent one.
        View owner1 = activity.findViewById(R.id.owner_info_1);
        type(owner1, R.id.editTextFirstName, "Sunil");
        type(owner1, R.id.editTextLastName, "Patil");
        owner1.findViewById(R.id.radioMale).performClick();
        owner1.findViewById(R.id.editTextDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; that is why the field must read
        // 12-05-1985.
        picker.updateDate(1985, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main thread, so the chosen date is
        // written into the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("12-05-1985", text(owner1, R.id.editTextDOB));
        type(owner1, R.id.editTextMobileNumber, "9822000111");
        type(owner1, R.id.editTextEmail, "sunil@example.com");
        // Ticking this box shows the second owner's block, whose fields are filled next.
        activity.findViewById(R.id.checkboxExtraOwner).performClick();
        View owner2 = activity.findViewById(R.id.owner_info_2);
        type(owner2, R.id.editTextFirstName, "Meera");
        type(owner2, R.id.editTextLastName, "Patil");
        owner2.findViewById(R.id.radioFemale).performClick();
        type(owner2, R.id.editTextMobileNumber, "9822000222");
        View correspondence = activity.findViewById(R.id.layoutCorrespondenceAddress);
        chooseState(correspondence, "Maharashtra");
        select(correspondence.findViewById(R.id.spinnerCities), "Pune");
        type(correspondence, R.id.editTextAddress, "14 Laxmi Road");
        type(correspondence, R.id.editTextLandmark, "Near Temple");
        type(correspondence, R.id.editTextPincode, "411001");
        // Copies the correspondence address into the permanent one. The permanent city list loads
        // on its own, so the test waits for its adapter before pressing Next, and the saved
        // permanent city of Pune confirms the copy.
        activity.findViewById(R.id.checkboxCAisPA).performClick();
        Spinner permanentCities = activity.findViewById(R.id.layoutPermanentAddress).findViewById(R.id.spinnerCities);
        TestServer.waitFor(() -> permanentCities.getAdapter() != null);
        activity.findViewById(R.id.buttonBasicDetailNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "ShopInfoFrag") != null);

        // The screen saves the retailer username under this key; every later lookup in the server
        // store goes through it.
        String username = activity.getSharedPreferences("user_shared", 0).getString("ezcred_username", "");
        JSONObject registration = registration(username);
        assertEquals("M700", registration.getString("sent_by"));
        JSONObject saved = registration.getJSONObject("data");
        assertEquals("Sunil", saved.getJSONObject("owner1").getString("firstName"));
        assertEquals("M", saved.getJSONObject("owner1").getString("sex"));
        assertEquals("12-05-1985", saved.getJSONObject("owner1").getString("dob"));
        assertEquals("Meera", saved.getJSONObject("owner2").getString("firstName"));
        assertEquals("Pune", saved.getJSONObject("permanentAddress").getString("city"));
        assertEquals("14 Laxmi Road", saved.getJSONObject("permanentAddress").getString("address"));
        // The record stays pending until the last signature step completes it.
        assertTrue(registration.getBoolean("is_pending"));

        // Shop info, with the shop photo uploaded.
        assertEquals("Shop Details", text(activity, R.id.textViewTitle));
        View shopAddress = activity.findViewById(R.id.layoutShopAddress);
        type(shopAddress, R.id.editTextShopName, "Patil Mobiles");
        chooseState(shopAddress, "Maharashtra");
        // Choosing "Other city" shows a free-text field, and its text replaces the city in the
        // saved shop address, as the Hinjewadi check below shows.
        select(shopAddress.findViewById(R.id.spinnerCities), "Other city");
        type(shopAddress, R.id.editTextOtherCity, "Hinjewadi");
        type(shopAddress, R.id.editTextAddress, "3 Tilak Road");
        type(shopAddress, R.id.editTextPincode, "411001");
        type(activity, R.id.editTextTIN, "TIN7788");
        activity.findViewById(R.id.radioSTRented).performClick();
        type(activity, R.id.editTextLandlordName, "K. Joshi");
        // photograph leaves the upload queued, runUpload runs it, and the status text confirms the
        // screen heard the result.
        byte[] shopPhoto = photograph(activity, activity.findViewById(R.id.llShopImage));
        runUpload(activity);
        TestServer.waitFor(() -> "Shop Image Uploaded.".equals(text(activity, R.id.textViewShop)));
        activity.findViewById(R.id.buttonShopInfoNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "BankDetailFrag") != null);
        JSONObject shop = registration(username).getJSONObject("data").getJSONObject("shopModel");
        assertEquals("Patil Mobiles", shop.getString("shopName"));
        assertEquals("Rented", shop.getString("shopType"));
        assertEquals("Hinjewadi", shop.getJSONObject("shopAddress").getString("city"));
        // Compares the JPEG the app wrote locally with the bytes the server serves back for the
        // stored path, so the whole file arrived unchanged.
        assertArrayEquals(shopPhoto, image(username, "shop_1.jpg"));

        // Bank details: the IFSC fills the branch.
        type(activity, R.id.editTextBankAccountNo, "50100012345678");
        type(activity, R.id.editTextAccHolderName, "Sunil Patil");
        type(activity, R.id.editTextBankAccountDuration, "5");
        // Typing the IFSC code starts a lookup that fills bank name and city; the wait is on the
        // name because it arrives asynchronously.
        type(activity, R.id.editTextNEFT, "HDFC0000123");
        TestServer.waitFor(() -> "HDFC Bank".equals(text(activity, R.id.editTextBankName)));
        assertEquals("Pune", text(activity, R.id.editTextBankCity));
        activity.findViewById(R.id.buttonBankDetailNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "IAFrag") != null);
        assertEquals("HDFC0000123", registration(username).getJSONObject("data")
                .getJSONObject("ezCredBankDetailModel").getString("bankNEFT"));

        // Internal assessment.
        type(activity, R.id.editTextLocation, "Pune city");
        type(activity, R.id.editTextMonthsWithYMS, "18");
        activity.findViewById(R.id.rbRelationshipGood).performClick();
        type(activity, R.id.editTextAvgMonthlyYMSBusiness, "300000");
        activity.findViewById(R.id.rbCompetitionHigh).performClick();
        activity.findViewById(R.id.buttonIANext).performClick();
        TestServer.waitFor(() -> fragment(activity, "UploadDocFrag") != null);
        JSONObject assessment = registration(username).getJSONObject("data").getJSONObject("ezCredIAModel");
        // The average is saved as a number, so it is read with getLong rather than as text.
        assertEquals(300000, assessment.getLong("avgMonthlyYMSBusiness"));
        assertEquals("Good", assessment.getString("ymsRelationship"));

        // Documents: the PAN card needs its number before the camera opens.
        RecyclerView documentTypes = activity.findViewById(R.id.recyclerViewDocumentTypes);
        // Documents sit in nested lists: the outer position picks the document group and the inner
        // one the thumbnail, so (0, 0) is the first document of the first group.
        TestServer.waitFor(() -> document(documentTypes, 0, 0) != null);
        View pan = document(documentTypes, 0, 0);
        assertEquals("PAN Card", text(pan, R.id.textViewImageName));
        pan.findViewById(R.id.imageViewDocument).performClick();
        Dialog sample = ShadowDialog.getLatestDialog();
        sample.findViewById(R.id.buttonTakePicture).performClick();
        // Without a document id the screen only shows this toast. camera draining no capture
        // intent proves the camera never opened.
        assertEquals("Please enter Document Id.", ShadowToast.getTextOfLatestToast());
        assertNull(camera(activity));
        ((EditText) sample.findViewById(R.id.editTextId)).setText("ABCPP1234Q");
        // With the id filled in, the same button now opens the camera.
        byte[] panPhoto = photograph(activity, sample.findViewById(R.id.buttonTakePicture));
        // The GST certificate before the PAN card's upload ends: one service runs both, each
        // reports to its own thumbnail, and the service stops once both are done.
        TestServer.waitFor(() -> document(documentTypes, 1, 0) != null);
        document(documentTypes, 1, 0).findViewById(R.id.imageViewDocument).performClick();
        sample = ShadowDialog.getLatestDialog();
        ((EditText) sample.findViewById(R.id.editTextId)).setText("27ABCPP1234Q1Z5");
        photograph(activity, sample.findViewById(R.id.buttonTakePicture));
        // Both queued intents go to one service instance, and the wait below needs both thumbnails
        // at 100.
        ImageUploadService uploads = runUpload(activity);
        TestServer.waitFor(() -> progress(documentTypes, 0, 0) == 100 && progress(documentTypes, 1, 0) == 100);
        // The service stopping itself shows it tracked both uploads and ended only after the
        // second.
        assertTrue(shadowOf(uploads).isStoppedBySelf());
        // The document id typed in the dialog is stored beside the image entry in the record's
        // "images" map.
        assertEquals("ABCPP1234Q", registration(username).getJSONObject("images").getJSONObject("pan_card.jpg").getString("doc_id"));
        assertArrayEquals(panPhoto, image(username, "pan_card.jpg"));
        activity.findViewById(R.id.buttonUploadDocumentsNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "OptionDataFrag") != null);

        // Optional data is skipped.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewSkip).getVisibility());
        // The skip link is the way past the optional step; the visibility check above ensures it
        // was offered.
        activity.findViewById(R.id.textViewSkip).performClick();
        TestServer.waitFor(() -> fragment(activity, "SignFrag") != null);

        // Two signatures, the second before two witnesses; then the registration is complete.
        sign(activity);
        activity.findViewById(R.id.buttonSignNext).performClick();
        runUpload(activity);
        // The second signature step asks for the two witnesses, whose names are stored with
        // sign_2.png.
        TestServer.waitFor(() -> fragment(activity, "SignFrag1") != null);
        type(activity, R.id.editTextWitness1, "Anil Kale");
        type(activity, R.id.editTextWitness2, "Vijay Rao");
        sign(activity);
        activity.findViewById(R.id.buttonSignNext).performClick();
        runUpload(activity);
        // The completion dialog is the sign that the final upload and save are done. Only then is
        // is_pending expected to be false.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ezcred_reg_sucess),
                ((TextView) success.findViewById(android.R.id.message)).getText().toString());
        registration = registration(username);
        assertFalse(registration.getBoolean("is_pending"));
        assertEquals("Vijay Rao", registration.getJSONObject("images").getJSONObject("sign_2.png").getString("witness2"));
        assertTrue(registration.getJSONObject("images").has("sign_1.png"));
        // The dialog's positive button closes the registration screen.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredUsersHoldTheRetailer_andEditReloadsIt_fromMainDashboard() throws Exception {
        // Logs in with the ASM role; the main dashboard offers registration through a list dialog
        // instead of a button.
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        dashboard.findViewById(R.id.new_registration).performClick();
        pick("EzCred Retailer");
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EzCredRetailerRegistrationActivity.class.getName(), opened.getComponent().getClassName());
        EzCredRetailerRegistrationActivity activity =
                Robolectric.buildActivity(EzCredRetailerRegistrationActivity.class, opened).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewRegistration).performClick();
        TestServer.waitFor(() -> fragment(activity, "BasicDetailFrag") != null);
        View owner1 = activity.findViewById(R.id.owner_info_1);
        type(owner1, R.id.editTextFirstName, "Asha");
        type(owner1, R.id.editTextLastName, "Kulkarni");
        owner1.findViewById(R.id.radioFemale).performClick();
        type(owner1, R.id.editTextMobileNumber, "9845000333");
        type(owner1, R.id.editTextEmail, "asha@example.com");
        View correspondence = activity.findViewById(R.id.layoutCorrespondenceAddress);
        chooseState(correspondence, "Karnataka");
        select(correspondence.findViewById(R.id.spinnerCities), "Other city");
        type(correspondence, R.id.editTextOtherCity, "Srirangapatna");
        type(correspondence, R.id.editTextAddress, "21 Sayyaji Rao Road");
        activity.findViewById(R.id.buttonBasicDetailNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "ShopInfoFrag") != null);
        String username = activity.getSharedPreferences("user_shared", 0).getString("ezcred_username", "");
        assertEquals("Srirangapatna", registration(username).getJSONObject("data").getJSONObject("correspondenceAddress").getString("city"));
        View shop = activity.findViewById(R.id.layoutShopAddress);
        chooseState(shop, "Karnataka");
        select(shop.findViewById(R.id.spinnerCities), "Mysuru");
        type(shop, R.id.editTextPincode, "570001");
        type(activity, R.id.manager_name, "Ravi Kulkarni");
        activity.findViewById(R.id.buttonShopInfoNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "BankDetailFrag") != null);
        // Counted after the first save so that the edit later can be shown to update this record
        // rather than add one.
        int registered = server.db.getJSONObject("ezcred").getJSONArray("registered").length();

        // The list holds her, pending (editable), beside a completed registration.
        dashboard.findViewById(R.id.already_registered).performClick();
        pick("EzCred Users");
        Intent list = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EzCredRegisteredUsersActivity.class.getName(), list.getComponent().getClassName());
        EzCredRegisteredUsersActivity users = Robolectric.buildActivity(EzCredRegisteredUsersActivity.class, list).setup().get();
        RecyclerView rows = users.findViewById(R.id.recyclerViewRegisteredUsers);
        // Two rows are expected: the record the server already holds as completed, and the one
        // just saved.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        View completed = row(rows, "9845000100");
        // The expected text has two spaces between the names, exactly as the row shows them.
        assertEquals("Kiran  Shetty", text(completed, R.id.tv_reg_name));
        // A completed registration offers no edit button; the pending one below does.
        assertEquals(View.GONE, completed.findViewById(R.id.buttonEditDetails).getVisibility());
        View asha = row(rows, "9845000333");
        assertEquals("Asha  Kulkarni", text(asha, R.id.tv_reg_name));
        assertEquals("asha@example.com", text(asha, R.id.tv_reg_email));
        assertEquals(View.VISIBLE, asha.findViewById(R.id.buttonEditDetails).getVisibility());

        // Edit reopens the registration with her saved details; Next saves the same retailer.
        asha.findViewById(R.id.buttonEditDetails).performClick();
        // The edit button starts the registration screen again, and its intent carries what the
        // screen needs to reload the saved record.
        Intent edit = shadowOf(users).getNextStartedActivity();
        EzCredRetailerRegistrationActivity again =
                Robolectric.buildActivity(EzCredRetailerRegistrationActivity.class, edit).setup().get();
        TestServer.waitFor(() -> fragment(again, "BasicDetailFrag") != null);
        View reloaded = again.findViewById(R.id.owner_info_1);
        assertEquals("Asha", text(reloaded, R.id.editTextFirstName));
        assertEquals("9845000333", text(reloaded, R.id.editTextMobileNumber));
        assertTrue(((RadioButton) reloaded.findViewById(R.id.radioFemale)).isChecked());
        View address = again.findViewById(R.id.layoutCorrespondenceAddress);
        assertEquals("21 Sayyaji Rao Road", text(address, R.id.editTextAddress));
        assertEquals("Karnataka", ((Spinner) address.findViewById(R.id.spinnerStates)).getSelectedItem());
        Spinner cities = address.findViewById(R.id.spinnerCities);
        // The city list reloads asynchronously; the saved city is not in it, so the screen falls
        // back to "Other city" and refills the free-text field.
        TestServer.waitFor(() -> "Srirangapatna".equals(text(address, R.id.editTextOtherCity)));
        assertEquals("Other city", cities.getSelectedItem());
        type(reloaded, R.id.editTextAlternateNumber, "9845000444");
        again.findViewById(R.id.buttonBasicDetailNext).performClick();
        TestServer.waitFor(() -> fragment(again, "ShopInfoFrag") != null);
        // The count is unchanged after Next, so the edit overwrote the existing record.
        assertEquals(registered, server.db.getJSONObject("ezcred").getJSONArray("registered").length());
        assertEquals("9845000444", registration(username).getJSONObject("data").getJSONObject("owner1").getString("alternateMobile"));
        // The shop step shows her saved state, city and pin code, and Next keeps them.
        View shopAgain = again.findViewById(R.id.layoutShopAddress);
        assertEquals("Karnataka", ((Spinner) shopAgain.findViewById(R.id.spinnerStates)).getSelectedItem());
        assertEquals("570001", text(shopAgain, R.id.editTextPincode));
        Spinner shopCities = shopAgain.findViewById(R.id.spinnerCities);
        TestServer.waitFor(() -> "Mysuru".equals(shopCities.getSelectedItem()));
        again.findViewById(R.id.buttonShopInfoNext).performClick();
        TestServer.waitFor(() -> fragment(again, "BankDetailFrag") != null);
        JSONObject shopAddress = registration(username).getJSONObject("data").getJSONObject("shopModel").getJSONObject("shopAddress");
        // Joining the three fields checks state, pin code and city in one assertion.
        assertEquals("Karnataka 570001 Mysuru", shopAddress.getString("state") + " " + shopAddress.getString("pincode") + " " + shopAddress.getString("city"));
        assertEquals("Ravi Kulkarni", registration(username).getJSONObject("data").getJSONObject("shopModel").getString("manager_name"));
    }

    @Test
    public void existingRetailer_detailsFetchedByUsername_unknownOrEmptyRefused() throws Exception {
        // Three fresh screens are opened because each choice dialog is used once: empty username,
        // unknown username, then a known one.
        TestServer.storeLogin("M700", "manager1", "Manager");
        EzCredRetailerRegistrationActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGetDetails).performClick();
        // No username was typed, so the screen refuses with a toast before any lookup.
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());

        activity = open();
        getDetails("R999");
        TestServer.waitFor(() -> "No retailer with this username".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown username leaves the screen on its dialog with no step shown.
        assertNull(fragment(activity, "BasicDetailFrag"));

        EzCredRetailerRegistrationActivity fetched = open();
        getDetails("R100");
        TestServer.waitFor(() -> fragment(fetched, "BasicDetailFrag") != null);
        assertEquals("Ravi", text(fetched.findViewById(R.id.owner_info_1), R.id.editTextFirstName));
        View address = fetched.findViewById(R.id.layoutPermanentAddress);
        assertEquals("5 Station Road", text(address, R.id.editTextAddress));
        fetched.findViewById(R.id.buttonBasicDetailNext).performClick();
        // Next saves under the fetched username R100 instead of a new one.
        TestServer.waitFor(() -> fragment(fetched, "ShopInfoFrag") != null);
        // Saved under the retailer's own username, with what the server knew of him.
        assertEquals("R100", fetched.getSharedPreferences("user_shared", 0).getString("ezcred_username", ""));
        JSONObject saved = registration("R100").getJSONObject("data");
        // Values the server already knew for this retailer, such as the assessment average and
        // PAN, are carried into the saved record even though these steps were never filled in.
        assertEquals(250000, saved.getJSONObject("ezCredIAModel").getLong("avgMonthlyYMSBusiness"));
        assertEquals("ABCPR1234K", saved.getJSONObject("ezCredBankDetailModel").getString("PAN"));
        assertEquals("Ravi Mobiles", text(fetched.findViewById(R.id.layoutShopAddress), R.id.editTextShopName));
    }

    @Test
    public void missingOwnerOrWrongIfsc_refusedAndStaysOnTheStep() throws Exception {
        // Shows that each step's checks keep the screen on that step and leave the store
        // untouched.
        TestServer.storeLogin("M700", "manager1", "Manager");
        EzCredRetailerRegistrationActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewRegistration).performClick();
        TestServer.waitFor(() -> fragment(activity, "BasicDetailFrag") != null);
        int registered = server.db.getJSONObject("ezcred").getJSONArray("registered").length();
        // Only the mobile number is given, so the first name is missing.
        type(activity.findViewById(R.id.owner_info_1), R.id.editTextMobileNumber, "9822000999");
        activity.findViewById(R.id.buttonBasicDetailNext).performClick();
        TestServer.waitFor(() -> "Owner's first name and mobile number are required".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(activity, "ShopInfoFrag"));
        // Refusal leaves the number of registrations unchanged.
        assertEquals(registered, server.db.getJSONObject("ezcred").getJSONArray("registered").length());

        type(activity.findViewById(R.id.owner_info_1), R.id.editTextFirstName, "Ganesh");
        activity.findViewById(R.id.buttonBasicDetailNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "ShopInfoFrag") != null);
        // The shop step's Next advances even with its fields empty.
        activity.findViewById(R.id.buttonShopInfoNext).performClick();
        TestServer.waitFor(() -> fragment(activity, "BankDetailFrag") != null);
        // A code that fails the check leaves the bank name empty and shows a toast.
        type(activity, R.id.editTextNEFT, "XXXX0000000");
        TestServer.waitFor(() -> "Invalid IFSC code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.editTextBankName));
    }

    /** The registration screen as SalesDashboard opens it. */
    private static EzCredRetailerRegistrationActivity open() {
        // Each call builds a new dashboard and registration screen, so the latest dialog
        // afterwards is this screen's choice dialog.
        SalesDashboard dashboard = Robolectric.buildActivity(SalesDashboard.class).setup().get();
        dashboard.findViewById(R.id.ezcred_retailer).performClick();
        return Robolectric.buildActivity(EzCredRetailerRegistrationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Works on whichever dialog was shown last, so it must run right after open.
     */
    private static void getDetails(String username) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_username)).setText(username);
        dialog.findViewById(R.id.buttonGetDetails).performClick();
    }

    /** Taps the row with this text in the RegDialog the dashboard just showed. */
    private static void pick(String item) {
        // Each row is built through the adapter's getView with no recycled view and clicked
        // directly. The first row whose text matches wins, and a missing one fails the test.
        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (text(row, R.id.tv_other_doc).equals(item)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /**
     * Only rows the RecyclerView has laid out are searched; the first matching mobile number wins.
     */
    private static View row(RecyclerView rows, String mobile) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.tv_reg_mobile).equals(mobile)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(mobile + " is not listed");
    }

    /** The states and pin codes that SplashScreen loads into the Realm store from pincode.json. */
    private static void storeStates() throws Exception {
        // The asset holds data.list, an array of states, each with a name and a pin_list array of
        // pin codes.
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("pincode.json");
        JSONArray states = new JSONObject(new String(read(in), "UTF-8")).getJSONObject("data").getJSONArray("list");
        Realm realm = RealmInstance.getInstance().getRealmInstance(RuntimeEnvironment.getApplication());
        // Both tables are cleared first, inside the same transaction, so running setUp before
        // every test does not pile up duplicate states or pin codes.
        realm.beginTransaction();
        realm.delete(StateRealmModel.class);
        realm.delete(PinCodeRealmModel.class);
        for (int i = 0; i < states.length(); i++) {
            String state = states.getJSONObject(i).getString("name");
            realm.createObject(StateRealmModel.class).setState(state);
            JSONArray pins = states.getJSONObject(i).getJSONArray("pin_list");
            for (int j = 0; j < pins.length(); j++) {
                // Each pin code row carries its state's name, which links it to the state row
                // created just above.
                PinCodeRealmModel pin = realm.createObject(PinCodeRealmModel.class);
                pin.setState(state);
                pin.setPinCode(pins.getString(j));
            }
        }
        realm.commitTransaction();
        // The Realm instance is closed once the commit is done.
        realm.close();
    }

    private static Fragment fragment(EzCredRetailerRegistrationActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but not yet resumed counts as absent, which keeps waitFor
        // waiting until the step is usable.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    /**
     * Turns the checked JSONException into a test failure so callers can chain lookups without a
     * try block.
     */
    private JSONObject registration(String username) {
        try {
            return find(username);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject find(String username) throws JSONException {
        // Re-reads the array on each pass and returns the first record whose data.retailerUsername
        // matches. optString gives an empty string for a record without that field.
        for (int i = 0; i < server.db.getJSONObject("ezcred").getJSONArray("registered").length(); i++) {
            JSONObject registration = server.db.getJSONObject("ezcred").getJSONArray("registered").getJSONObject(i);
            if (registration.getJSONObject("data").optString("retailerUsername").equals(username)) {
                return registration;
            }
        }
        throw new AssertionError("not registered: " + username);
    }

    /** The image that the server serves back for Glide. */
    private byte[] image(String username, String name) throws Exception {
        // The stored path is appended to the app's image base URI and read through a URL
        // connection, the way an image loader would fetch it.
        return read(new URL(Utils.EZCRED_IMAGE_URI
                + registration(username).getJSONObject("images").getJSONObject(name).getString("path")).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the given stream even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(Object parent, int id) {
        // The parent may be an Activity or a View; anything else fails the cast.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void type(Object parent, int id, String value) {
        // setText on the field, as typing would leave it, without focus or key events.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        ((TextView) view).setText(value);
    }

    private static void select(Spinner spinner, String item) {
        // Items are compared with equals, so the adapter's items must be strings for a match.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                // As a tap in the drop-down does: the spinner tells its listener once, on layout.
                spinner.setSelection(i, false);
                // Runs the selection callback posted to the main thread so the next step sees its
                // effects.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no item matches.
        throw new AssertionError(item + " not offered");
    }

    /** Picks the state; the city list comes from the server. */
    private static void chooseState(View address, String state) throws Exception {
        Spinner cities = address.findViewById(R.id.spinnerCities);
        select(address.findViewById(R.id.spinnerStates), state);
        // Returns only once the city spinner has an adapter holding more than two entries, so a
        // following select can find the wanted city.
        TestServer.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 2);
    }

    /**
     * Taps the view that opens the camera and plays the camera's part: it writes a picture to
     * the Uri it was given and returns OK. Returns the bytes of the JPEG file the app made of it.
     */
    private static byte[] photograph(EzCredRetailerRegistrationActivity activity, View camera) throws Exception {
        // The click must make the screen start the image-capture intent; camera picks it from the
        // queue of started activities.
        camera.performClick();
        ShadowActivity.IntentForResult capture = camera(activity);
        assertNotNull("no camera opened", capture);
        // The app names the Uri where the camera should write, through MediaStore.EXTRA_OUTPUT.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 bitmap filled with one colour and compressed to JPEG at quality 90 stands in
        // for the photo.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Any read of that Uri through the content resolver now yields these JPEG bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(output,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers RESULT_OK for the capture intent to the activity, as if the camera had
        // returned.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // peek leaves the upload intent queued, so runUpload can still take it.
        Intent upload = shadowOf(activity).peekNextStartedService();
        assertNotNull("no upload started", upload);
        EzCredImageModel image = upload.getParcelableExtra("image");
        // Reads the file the app wrote itself, which may differ from the supplied bytes, so later
        // checks compare it with the server's copy.
        return Files.readAllBytes(new File(image.getUserImagePath()).toPath());
    }

    /** The camera that the screen opened since the last look, or null. */
    private static ShadowActivity.IntentForResult camera(Activity activity) {
        // Drains every activity-for-result start and keeps the last image capture. A second call
        // returns null unless the screen opened the camera again.
        ShadowActivity.IntentForResult capture = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                capture = next;
            }
        }
        return capture;
    }

    /**
     * Runs the uploads that the screen started in one upload service, the way Android would: a
     * start that comes while the service runs goes to the same service. Android hands Retrofit's
     * answer to the main thread after the progress reports posted before it, so the server's
     * answers wait until the service has reported each whole file sent.
     */
    private ImageUploadService runUpload(Activity activity) throws Exception {
        ServiceController<ImageUploadService> service = null;
        // The onFinish count keeps growing through a test, so the current count is the baseline.
        long sent = sent();
        int started = 0;
        // The lock on server.db is held across both the starts and the wait for the onFinish
        // count.
        synchronized (server.db) {
            for (Intent upload; (upload = shadowOf(activity).getNextStartedService()) != null; ) {
                assertEquals(ImageUploadService.class.getName(), upload.getComponent().getClassName());
                // The first intent creates the service; later ones go to that same controller, as
                // a start to a running service would.
                service = service == null ? Robolectric.buildService(ImageUploadService.class, upload).create()
                        : service.withIntent(upload);
                // Start ids run 1, 2, and so on, one per queued upload.
                service.startCommand(0, ++started);
            }
            // A local copy the lambda can capture. At least one upload must be queued, or service
            // is still null when get is called.
            int uploads = started;
            TestServer.waitFor(() -> sent() >= sent + uploads);
        }
        return service.get();
    }

    private static long sent() {
        // Counts ImageUploadService log lines that start with onFinish; each one is taken as one
        // file fully sent.
        return ShadowLog.getLogsForTag("ImageUploadService").stream().filter(log -> log.msg.startsWith("onFinish")).count();
    }

    /** The thumbnail of a document, or null while it is not laid out. */
    private static View document(RecyclerView documentTypes, int collection, int item) {
        // Any level not laid out yields null, so callers can poll with waitFor.
        RecyclerView.ViewHolder row = documentTypes.findViewHolderForAdapterPosition(collection);
        RecyclerView documents = row == null ? null : row.itemView.findViewById(R.id.recyclerViewDocuments);
        RecyclerView.ViewHolder document = documents == null ? null : documents.findViewHolderForAdapterPosition(item);
        return document == null ? null : document.itemView;
    }

    /** The upload progress that a document's thumbnail shows, or -1. */
    private static int progress(RecyclerView documentTypes, int collection, int item) {
        View document = document(documentTypes, collection, item);
        ProgressBar bar = document == null ? null : document.findViewById(R.id.uploadProgress);
        // A hidden or absent bar gives -1, so a wait for 100 cannot pass before the bar shows.
        return bar == null || bar.getVisibility() != View.VISIBLE ? -1 : bar.getProgress();
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(Activity activity) throws Exception {
        // The pad is the first child of the signature frame; the wait for a non-zero width ensures
        // it is laid out before touches land on it.
        View pad = ((FrameLayout) activity.findViewById(R.id.frameLayoutSign)).getChildAt(0);
        TestServer.waitFor(() -> pad.getWidth() > 0);
        // Down at (10, 10), a move to (80, 60) at 10 ms, then up there at 20 ms, make one straight
        // stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }
}
