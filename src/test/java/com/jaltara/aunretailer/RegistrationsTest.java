/*
 * Walks the field-staff registration flows through the app's multi-step screens against the server
 * from TestServer.start, then reads the saved records back from server.db's
 * registrations.registered array. setUp also runs SplashScreen until the Realm store holds five
 * states for the state and city spinners, and prepares the camera for takePhoto. Each test stores
 * a login, opens a dashboard, and builds each next screen from the intent the previous one
 * started. The helpers that pick rows, select items, pick dates and answer dialogs end with
 * settle(), so posted work runs before the next step.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.AlreadyRegisteredActivity;
import com.jaltara.aunretailer.Activities.ChampDashboard;
import com.jaltara.aunretailer.Activities.CultChampRegistration;
import com.jaltara.aunretailer.Activities.DeclarationUploadActivity;
import com.jaltara.aunretailer.Activities.EditEmployeeRegistration;
import com.jaltara.aunretailer.Activities.EditRetailerInfo;
import com.jaltara.aunretailer.Activities.EditRetailerInfo2;
import com.jaltara.aunretailer.Activities.EmployeeRegistration2;
import com.jaltara.aunretailer.Activities.RetailerNewRegistartion2;
import com.jaltara.aunretailer.Activities.RetailerNewRegistration;
import com.jaltara.aunretailer.Activities.SalesDashboard;
import com.jaltara.aunretailer.Activities.SplashScreen;
import com.jaltara.aunretailer.Activities.UpdateRetailerActivity;
import com.jaltara.aunretailer.Utilities.RealmInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.takePhoto;
import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Field staff jobs: registering retailers, employees and champs, the registered list, updating a retailer. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationsTest {

    /**
     * The server whose db field is read back to check what each flow saved.
     */
    private ReplacementServer server;
    /**
     * The application, used for file paths, intents and the Realm lookups.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // States and pin codes come from the Realm store that SplashScreen fills from assets/pincode.json.
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Five states must be loaded before any test opens a state spinner, since the city lists
        // below depend on them.
        TestServer.waitFor(() -> RealmInstance.getInstance().getStateList(app).size() == 5);
        // Done in every setUp, so takePhoto can be used on any screen the tests open.
        TestServer.setUpCamera();
    }

    @Test
    public void asmRegistersRetailer_savedWithShopPhotoThenDeclaration() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        // The button shows a dialog of user types; picking "Retailer" starts
        // RetailerNewRegistration with that type as the userType extra.
        dashboard.findViewById(R.id.new_registration).performClick();
        pick("Retailer");
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RetailerNewRegistration.class.getName(), intent.getComponent().getClassName());
        assertEquals("Retailer", intent.getStringExtra("userType"));

        RetailerNewRegistration step1 = Robolectric.buildActivity(RetailerNewRegistration.class, intent).setup().get();
        fillStep1(step1, "PuneMobiles", "Maharashtra", "Pune", "411001");
        step1.findViewById(R.id.next_screen).performClick();
        // Next first asks for confirmation, and the positive button lets it go on.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Step 2 starts only after the server replies; the refusal test shows a taken user name
        // stopping the flow at this point.
        TestServer.waitFor(() -> TestServer.next(step1) != null);
        intent = shadowOf(step1).getNextStartedActivity();
        assertEquals(RetailerNewRegistartion2.class.getName(), intent.getComponent().getClassName());

        RetailerNewRegistartion2 step2 = Robolectric.buildActivity(RetailerNewRegistartion2.class, intent).setup().get();
        Spinner distributors = step2.findViewById(R.id.spinner_dis);
        Spinner sales = step2.findViewById(R.id.spinner_sales);
        // Both spinners are filled from server replies.
        TestServer.waitFor(() -> distributors.getAdapter() != null && sales.getAdapter() != null);
        // No sales person in Pune yet: the logged-in ASM is offered, under the role login stored.
        View self = sales.getAdapter().getDropDownView(1, null, sales);
        assertEquals("A400", ((TextView) self.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("(ASM)", ((TextView) self.findViewById(R.id.tv_des)).getText().toString());
        // Position 1 of each spinner gives D500 and A400, as the saved record confirms below.
        distributors.setSelection(1);
        sales.setSelection(1);
        step2.findViewById(R.id.chk_cult).performClick();
        step2.findViewById(R.id.chk_smartphone).performClick();
        ((RadioGroup) step2.findViewById(R.id.radio_outlet)).getChildAt(1).performClick();
        // The month is zero-based, as in Calendar, so 3 means April.
        pickDate(step2.findViewById(R.id.tv_ani), 2016, 3, 1);
        type(step2, R.id.et_tin, "TIN7788");
        type(step2, R.id.et_pan, "PQRST6789U");
        type(step2, R.id.et_phone_count, "30");
        takePhoto(step2, R.id.ll_image_attachment);
        // Lets the photo and date handling finish before submit reads the form.
        settle();
        step2.findViewById(R.id.submit).performClick();
        // Only the support AlertDialog counts, so the upload's ProgressDialog, an
        // android.app.AlertDialog, does not end the wait.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Documents uploaded successfully", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(step2).getNextStartedActivity();
        assertEquals(DeclarationUploadActivity.class.getName(), intent.getComponent().getClassName());
        // The retailer_id extra is the user name typed in step 1.
        assertEquals("PuneMobiles", intent.getStringExtra("retailer_id"));
        assertEquals("pune.mobiles@example.com", intent.getStringExtra("email"));

        // Each choice shows up in a field: parent from the distributor, cross_parent from the
        // sales person, rtype "PO" from the second outlet radio, product "Cult" from the checkbox,
        // city1 from step 1's city.
        JSONObject saved = registration("PuneMobiles");
        assertEquals("A400", saved.getString("registered_by"));
        assertEquals("Retailer", saved.getString("role"));
        assertEquals("D500", saved.getString("parent"));
        assertEquals("A400", saved.getString("cross_parent"));
        assertEquals("PO", saved.getString("rtype"));
        assertEquals("Cult", saved.getJSONArray("product").getString(0));
        assertEquals("Pune", saved.getString("city1"));
        assertFalse(saved.getJSONObject("docs").getString("image").isEmpty());

        DeclarationUploadActivity declaration = Robolectric.buildActivity(DeclarationUploadActivity.class, intent).setup().get();
        // The resend dialog starts with the email carried by the intent.
        declaration.findViewById(R.id.resend).performClick();
        Dialog resend = ShadowDialog.getLatestDialog();
        assertEquals("pune.mobiles@example.com", ((TextView) resend.findViewById(R.id.tv_mail_id)).getText().toString());
        resend.findViewById(R.id.edit).performClick();
        ((EditText) resend.findViewById(R.id.et_new_mail)).setText("owner@punemobiles.example");
        resend.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "Declaration link sent to owner@punemobiles.example".equals(ShadowToast.getTextOfLatestToast()));
        // Editing the address in the resend dialog changes the email stored on the server.
        assertEquals("owner@punemobiles.example", registration("PuneMobiles").getString("email"));

        // With a photo and an email, the declaration is uploaded, the user returns to
        // MainDashboard, and the record is marked as declared.
        takePhoto(declaration, R.id.take_image);
        type(declaration, R.id.et_email, "owner@punemobiles.example");
        declaration.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Declaration uploaded successfully", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainDashboard.class.getName(), shadowOf(declaration).getNextStartedActivity().getComponent().getClassName());
        saved = registration("PuneMobiles");
        assertTrue(saved.getBoolean("is_declaration"));
        assertFalse(saved.getString("declaration").isEmpty());
    }

    @Test
    public void asmRegistersEmployee_savedWithResumeSelfieAndBoss() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        dashboard.findViewById(R.id.new_registration).performClick();
        pick("CSA/Promoter");
        RetailerNewRegistration step1 = Robolectric.buildActivity(RetailerNewRegistration.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Employees have no user name row, so fillStep1 is given null and skips those fields.
        assertEquals(View.GONE, step1.findViewById(R.id.ll_user_name).getVisibility());
        fillStep1(step1, null, "Delhi", "Dwarka", "110017");
        step1.findViewById(R.id.next_screen).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(step1).getNextStartedActivity();
        assertEquals(EmployeeRegistration2.class.getName(), intent.getComponent().getClassName());
        assertEquals("CSA/Promoter", intent.getStringExtra("userType"));

        EmployeeRegistration2 step2 = Robolectric.buildActivity(EmployeeRegistration2.class, intent).setup().get();
        Spinner bosses = step2.findViewById(R.id.spinner_boss);
        TestServer.waitFor(() -> bosses.getAdapter() != null);
        select(bosses, "A400");
        select(step2.findViewById(R.id.spinner_week), "Sunday");
        // The resume: the "document" choice opens the file picker.
        step2.findViewById(R.id.ll_cv_attachment).performClick();
        AlertDialog attach = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the attachment choices is the document option, which opens the chooser.
        attach.getListView().performItemClick(null, 1, 1);
        File resume = new File(app.getFilesDir(), "resume.pdf");
        // The file only has to exist when the result is delivered, because that is when the screen
        // reads the picked address.
        Files.write(resume.toPath(), "%PDF-1.4 resume of a promoter".getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult picker = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The result is matched to the chooser intent that the screen started, and carries the
        // file's Uri.
        shadowOf(step2).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(resume)));
        takePhoto(step2, R.id.ll_sefie);
        type(step2, R.id.et_pan_no, "KLMNO4321P");
        type(step2, R.id.et_current_ctc, "12000");
        type(step2, R.id.et_expected_ctc, "15000");
        type(step2, R.id.et_ifsc_code, "HDFC0004567");
        type(step2, R.id.et_target_insurance, "10");
        // A target too long for a number gives no total instead of stopping the app.
        type(step2, R.id.et_target_cult_case, "99999999999");
        assertEquals("0", text(step2, R.id.tv_target_total));
        // Emptied again so that the bad value is not part of the submitted form.
        type(step2, R.id.et_target_cult_case, "");
        // The joining date is set seven days after today, so the date picked moves with the day
        // the test runs.
        Calendar joining = Calendar.getInstance();
        joining.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(step2.findViewById(R.id.tv_date_joining), joining.get(Calendar.YEAR), joining.get(Calendar.MONTH),
                joining.get(Calendar.DAY_OF_MONTH));
        settle();
        step2.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Documents uploaded successfully", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(step2).getNextStartedActivity();
        assertEquals(DeclarationUploadActivity.class.getName(), intent.getComponent().getClassName());

        // Without a user name, the employee's id is taken from the intent that the upload
        // produced.
        JSONObject saved = registration(intent.getStringExtra("retailer_id"));
        assertEquals("CSA/Promoter", saved.getString("role"));
        assertEquals("A400", saved.getString("boss"));
        assertEquals("Sunday", saved.getString("weekoff"));
        assertEquals("10", saved.getString("target_insurance"));
        // "Asha" is the first name that fillStep1 types.
        assertEquals("Asha", saved.getString("first_name"));
        assertEquals(saved.getString("email"), intent.getStringExtra("email"));
        JSONObject docs = saved.getJSONObject("docs");
        // Flag 0 is Base64.DEFAULT; the decoded bytes must equal the file written above.
        assertEquals("%PDF-1.4 resume of a promoter",
                new String(android.util.Base64.decode(docs.getString("file"), 0), StandardCharsets.UTF_8));
        assertFalse(docs.getString("selfie").isEmpty());
    }

    @Test
    public void refusals_takenUserNameUnknownRetailerAndEmptyList() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        RetailerNewRegistration step1 = Robolectric.buildActivity(RetailerNewRegistration.class,
                new Intent(app, RetailerNewRegistration.class).putExtra("userType", "Retailer")).setup().get();
        fillStep1(step1, "R100", "West Bengal", "Kolkata", "700091");
        step1.findViewById(R.id.next_screen).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The typed "R100" comes back lowercased in the refusal.
        TestServer.waitFor(() -> "User name r100 already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.next(step1));

        // A search with no match shows a toast and starts nothing.
        UpdateRetailerActivity update = Robolectric.buildActivity(UpdateRetailerActivity.class).setup().get();
        type(update, R.id.et_name, "Nobody Stores");
        update.findViewById(R.id.add).performClick();
        TestServer.waitFor(() -> "No retailer found for Nobody Stores".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.next(update));

        // A CSA who registered nobody.
        TestServer.storeLogin("C300", "csa1", "CSA");
        // Opened with no intent, the list uses the stored C300 session, shows the toast and
        // finishes itself.
        AlreadyRegisteredActivity list = Robolectric.buildActivity(AlreadyRegisteredActivity.class).setup().get();
        TestServer.waitFor(list::isFinishing);
        assertEquals("No registered employee found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cultChampIsRegisteredFromEachDashboard() throws Exception {
        Object[][] dashboards = {
                {RetailerDashboard.class, "R100", "retail1", "retailer"},
                {ChampDashboard.class, "C200", "champ1", "CSA"},
                {SalesDashboard.class, "M700", "manager1", "Manager"},
                {MainDashboard.class, "A400", "asm1", "ASM"}};
        for (Object[] login : dashboards) {
            String user = (String) login[1];
            TestServer.storeLogin(user, (String) login[2], (String) login[3]);
            Activity dashboard = Robolectric.buildActivity(((Class<?>) login[0]).asSubclass(Activity.class)).setup().get();
            // Only MainDashboard asks for a user type; the other dashboards open
            // CultChampRegistration directly.
            dashboard.findViewById(R.id.new_registration).performClick();
            if (dashboard instanceof MainDashboard) {
                pick("Cult Champ");
            }
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(CultChampRegistration.class.getName(), intent.getComponent().getClassName());
            assertEquals("Cult Champ", intent.getStringExtra("userType"));

            CultChampRegistration champ = Robolectric.buildActivity(CultChampRegistration.class, intent).setup().get();
            select(champ.findViewById(R.id.spinner_state), "Tamil Nadu");
            Spinner cities = champ.findViewById(R.id.spinner_city);
            // Tamil Nadu's city adapter must have four entries before Coimbatore can be selected.
            TestServer.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
            select(cities, "Coimbatore");
            type(champ, R.id.et_first_name, "Champ");
            type(champ, R.id.et_last_name, "Of " + user);
            type(champ, R.id.et_mobile_number, "9000000" + user.substring(1));
            type(champ, R.id.et_email_id, user.toLowerCase() + ".champ@example.com");
            type(champ, R.id.et_correspondence_address, "7 Race Course Road");
            type(champ, R.id.et_landmark, "Near Stadium");
            type(champ, R.id.et_pincode, "641001");
            takePhoto(champ, R.id.ll_sefie);
            champ.findViewById(R.id.next_screen).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            // Success here is a toast and the screen closing, with no dialog.
            TestServer.waitFor(champ::isFinishing);
            assertEquals("Documents uploaded successfully", ShadowToast.getTextOfLatestToast());

            JSONObject saved = null;
            // The last record with a matching last name wins; "Of " plus the user id keeps the
            // names distinct across passes.
            for (JSONObject r : registrations()) {
                if (r.optString("last_name").equals("Of " + user)) {
                    saved = r;
                }
            }
            assertNotNull(saved);
            assertEquals(user, saved.getString("registered_by"));
            assertEquals("Cult Champ", saved.getString("role"));
            assertEquals("Coimbatore", saved.getString("city"));
            assertEquals("641001", saved.getString("pin_code"));
            assertFalse(saved.getJSONObject("docs").getString("selfie").isEmpty());
        }
    }

    @Test
    public void alreadyRegistered_listsRegistrationsAndRowLeadsToDeclaration() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        dashboard.findViewById(R.id.already_registered).performClick();
        pick("AUN Users");
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AlreadyRegisteredActivity.class.getName(), intent.getComponent().getClassName());

        AlreadyRegisteredActivity list = Robolectric.buildActivity(AlreadyRegisteredActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        TestServer.waitFor(() -> listView.getAdapter() != null);
        // Counts A400's records in the store; the list must show exactly that many rows.
        int mine = 0;
        for (JSONObject r : registrations()) {
            mine += r.getString("registered_by").equals("A400") ? 1 : 0;
        }
        assertEquals(mine, listView.getAdapter().getCount());
        View retailer = row(listView, "Mobile: 9812345670");
        assertEquals("Rakesh Sharma", ((TextView) retailer.findViewById(R.id.tv_reg_name)).getText().toString());
        // A retailer that already has a declaration shows "Added successfully".
        assertEquals("Added successfully", ((TextView) retailer.findViewById(R.id.tv_reg_decla)).getText().toString());
        View employee = row(listView, "Mobile: 9876501234");
        assertEquals("Role: CSA/Promoter", ((TextView) employee.findViewById(R.id.tv_reg_role)).getText().toString());
        // E900's declaration button opens the upload screen with its id and email.
        employee.findViewById(R.id.btn_declaration).performClick();
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeclarationUploadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("E900", intent.getStringExtra("retailer_id"));
        assertEquals("esha@example.com", intent.getStringExtra("email"));

        DeclarationUploadActivity declaration = Robolectric.buildActivity(DeclarationUploadActivity.class, intent).setup().get();
        declaration.findViewById(R.id.submit).performClick();
        // Submitting with no image is refused at once, with no server call.
        assertEquals("Please take declaration image", ShadowToast.getTextOfLatestToast());
        takePhoto(declaration, R.id.take_image);
        declaration.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);

        // A fresh list shows the uploaded declaration, and the employee's button is hidden.
        AlreadyRegisteredActivity again = Robolectric.buildActivity(AlreadyRegisteredActivity.class).setup().get();
        ListView listAgain = again.findViewById(R.id.listView);
        TestServer.waitFor(() -> listAgain.getAdapter() != null);
        employee = row(listAgain, "Mobile: 9876501234");
        assertEquals("Added successfully", ((TextView) employee.findViewById(R.id.tv_reg_decla)).getText().toString());
        assertEquals(View.GONE, employee.findViewById(R.id.btn_declaration).getVisibility());
    }

    @Test
    public void asmUpdatesRetailer_editShownWhenOpenedAgain() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        // Update Retailer is reached from the options menu.
        shadowOf(dashboard).clickMenuItem(R.id.update_retailer);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UpdateRetailerActivity.class.getName(), intent.getComponent().getClassName());

        // Searching by shop name finds RT900, and the edit screen is filled from its record.
        EditRetailerInfo edit = openRetailer(intent, "Sharma Mobiles", "RT900");
        assertEquals("Rakesh", text(edit, R.id.et_first_name));
        assertEquals("Sharma Mobiles", text(edit, R.id.et_shop_name));
        assertEquals("Pune", ((Spinner) edit.findViewById(R.id.spinner_city)).getSelectedItem());
        type(edit, R.id.et_shop_name, "Sharma Mobile World");
        type(edit, R.id.et_landmark, "Opposite City Mall");
        select(edit.findViewById(R.id.spinner_city), "Mumbai");
        edit.findViewById(R.id.next_screen).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditRetailerInfo2.class.getName(), intent.getComponent().getClassName());

        EditRetailerInfo2 edit2 = Robolectric.buildActivity(EditRetailerInfo2.class, intent).setup().get();
        // The second screen is filled from the server; the wait ends once the distributor D500
        // shows.
        TestServer.waitFor(() -> text(edit2, R.id.et_distributor).equals("D500"));
        assertEquals("A400", text(edit2, R.id.et_sales_person));
        assertTrue(((android.widget.CheckBox) edit2.findViewById(R.id.chk_moto)).isChecked());
        assertTrue(((android.widget.RadioButton) edit2.findViewById(R.id.po_radio)).isChecked());
        assertEquals("40", text(edit2, R.id.et_phone_count));
        type(edit2, R.id.et_phone_count, "55");
        takePhoto(edit2, R.id.ll_image_attachment);
        edit2.findViewById(R.id.submit).performClick();
        // The submit is not followed by a dialog, so the store is polled until the new sold count
        // appears.
        TestServer.waitFor(() -> registration("RT900").optString("sold_count").equals("55"));
        JSONObject saved = registration("RT900");
        assertEquals("Sharma Mobile World", saved.getString("store_name"));
        assertEquals("Mumbai", saved.getString("city"));
        assertEquals("D500", saved.getString("parent"));
        assertTrue(saved.getJSONArray("product").toString().contains("Motorola"));
        byte[] shopImage = android.util.Base64.decode(saved.getString("image"), 0);
        // The stored image decodes to a bitmap, so what was uploaded is a real picture.
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(shopImage, 0, shopImage.length));

        // Searching by id this time, the edits must come back in the reopened form.
        EditRetailerInfo reopened = openRetailer(new Intent(app, UpdateRetailerActivity.class), "RT900", "RT900");
        assertEquals("Sharma Mobile World", text(reopened, R.id.et_shop_name));
        assertEquals("Opposite City Mall", text(reopened, R.id.et_landmark));
        assertEquals("Mumbai", ((Spinner) reopened.findViewById(R.id.spinner_city)).getSelectedItem());
    }

    @Test
    public void employeeEdit_sendsRoleAndResume_savedThenDeclaration() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.update_retailer);
        EditRetailerInfo edit = openRetailer(shadowOf(dashboard).getNextStartedActivity(), "E900", "E900");
        assertEquals("Esha", text(edit, R.id.et_first_name));
        // Employees have no shop name row.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_shop_name).getVisibility());
        type(edit, R.id.et_alternate_number, "9123456780");
        edit.findViewById(R.id.next_screen).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditEmployeeRegistration.class.getName(), intent.getComponent().getClassName());

        EditEmployeeRegistration employee = Robolectric.buildActivity(EditEmployeeRegistration.class, intent).setup().get();
        // Waits for the form to be filled from the server, then lets the spinners apply their
        // selections.
        TestServer.waitFor(() -> text(employee, R.id.et_pan_no).equals("FGHIJ5678K"));
        settle();
        assertEquals("Monday", ((Spinner) employee.findViewById(R.id.spinner_week)).getSelectedItem());
        assertEquals("A400", ((Spinner) employee.findViewById(R.id.spinner_boss)).getSelectedItem());
        employee.findViewById(R.id.ll_cv_attachment).performClick();
        File resume = new File(app.getFilesDir(), "new-resume.pdf");
        Files.write(resume.toPath(), "%PDF-1.4 updated resume".getBytes(StandardCharsets.UTF_8));
        // Clicking the resume row leads to a chooser started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(employee).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(employee).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(resume)));
        type(employee, R.id.et_pan_no, "FGHIJ5678Z");
        type(employee, R.id.et_bank_name, "Canara Bank");
        employee.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Employee saved successfully", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(employee).getNextStartedActivity();
        assertEquals(DeclarationUploadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("E900", intent.getStringExtra("retailer_id"));

        // Fields from both edit screens end up in the one record.
        JSONObject saved = registration("E900");
        assertEquals("FGHIJ5678Z", saved.getString("pan"));
        assertEquals("Canara Bank", saved.getString("bank_name"));
        assertEquals("9123456780", saved.getString("alternate_mobile"));
        assertEquals("CSA/Promoter", saved.getString("role"));
        assertEquals("A400", saved.getString("boss"));
        assertEquals("%PDF-1.4 updated resume",
                new String(android.util.Base64.decode(saved.getString("file"), 0), StandardCharsets.UTF_8));

        // Reopened the same way, the resume row hands the viewer an address that serves the attached resume.
        EditRetailerInfo reopened = openRetailer(new Intent(app, UpdateRetailerActivity.class), "E900", "E900");
        reopened.findViewById(R.id.next_screen).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        EditEmployeeRegistration again = Robolectric.buildActivity(EditEmployeeRegistration.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> text(again, R.id.et_pan_no).equals("FGHIJ5678Z"));
        again.findViewById(R.id.ll_cv_attachment).performClick();
        shadowOf(again).getNextStartedActivity(); // the file picker, opened after the viewer
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // readAllBytes reads the served file, which must be the updated resume.
        assertEquals("%PDF-1.4 updated resume", new String(new java.net.URL(viewer.getDataString()).openStream().readAllBytes(),
                StandardCharsets.UTF_8));
    }

    /** Update Retailer: search, then the edit screen it opens for the found user, filled from the server. */
    private EditRetailerInfo openRetailer(Intent intent, String search, String id) throws Exception {
        // Built from the given intent, so the caller chooses how Update Retailer was reached.
        UpdateRetailerActivity update = Robolectric.buildActivity(UpdateRetailerActivity.class, intent).setup().get();
        // Forget the screens started before (the camera), so that the next one is the search's.
        while (shadowOf(update).getNextStartedActivity() != null) {
        }
        type(update, R.id.et_name, search);
        update.findViewById(R.id.add).performClick();
        // The edit screen is started only after the search reply.
        TestServer.waitFor(() -> TestServer.next(update) != null);
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(EditRetailerInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("retailer_id"));
        EditRetailerInfo edit = Robolectric.buildActivity(EditRetailerInfo.class, next).setup().get();
        // The first name is filled once the record loads; settle then lets the spinners apply the
        // loaded values.
        TestServer.waitFor(() -> !text(edit, R.id.et_first_name).isEmpty());
        settle();
        return edit;
    }

    /** Step 1 of a registration; userName null for an employee. */
    private void fillStep1(Activity step1, String userName, String state, String city, String pin) throws Exception {
        // Picking a state loads its cities; the wait needs more than two entries before a city is
        // selected.
        select(step1.findViewById(R.id.spinner_state), state);
        Spinner cities = step1.findViewById(R.id.spinner_city);
        TestServer.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 2);
        select(cities, city);
        type(step1, R.id.et_first_name, "Asha");
        type(step1, R.id.et_last_name, "Kulkarni");
        // Only retailers have the user name and shop name fields.
        if (userName != null) {
            type(step1, R.id.et_username, userName);
            type(step1, R.id.et_shop_name, "Pune Mobiles");
        }
        type(step1, R.id.et_mobile_number, "9822001100");
        type(step1, R.id.et_email_id, "pune.mobiles@example.com");
        ((RadioGroup) step1.findViewById(R.id.radio_sex)).getChildAt(1).performClick();
        // The month is zero-based, so 5 means June.
        pickDate(step1.findViewById(R.id.tv_birthday), 1990, 5, 15);
        type(step1, R.id.et_correspondence_address, "21 FC Road");
        type(step1, R.id.et_landmark, "Near College");
        type(step1, R.id.et_pincode, pin);
        // The permanent address is the same.
        step1.findViewById(R.id.checkbox).performClick();
        settle();
    }

    /** Taps the row with this text in the RegDialog the dashboard just showed. */
    private static void pick(String item) {
        // Rows of the dialog's list are matched by their tv_code text...
        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        Adapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (((TextView) row.findViewById(R.id.tv_other_doc)).getText().toString().equals(item)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static View row(ListView listView, String mobile) {
        // Rows are matched by the exact mobile text; an AssertionError is raised when none
        // matches.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (((TextView) row.findViewById(R.id.tv_reg_mobile)).getText().toString().equals(mobile)) {
                return row;
            }
        }
        throw new AssertionError(mobile + " is not listed");
    }

    private static void select(Spinner spinner, String item) {
        // Items are compared through String.valueOf, so any adapter whose items print as the text
        // shown can be used.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static void pickDate(View trigger, int year, int month, int day) {
        trigger.performClick();
        // The trigger must open a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * The latest dialog must be a support AlertDialog, or the cast throws ClassCastException.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    private static String message() {
        // Reads the standard message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets posted work and layout (spinner selections, dialog clicks) run. */
    private static void settle() {
        // Four rounds of 50 ms, 200 ms in all; separate rounds let work posted by earlier work run
        // too.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private JSONObject registration(String id) {
        for (JSONObject r : registrations()) {
            // Matched by retailer_id; an AssertionError is raised when no record has that id.
            if (r.optString("retailer_id").equals(id)) {
                return r;
            }
        }
        throw new AssertionError(id + " is not registered");
    }

    private java.util.List<JSONObject> registrations() {
        // Copies the records while holding the lock on server.db, so callers can go through the
        // list without holding it.
        synchronized (server.db) {
            JSONArray all = server.db.optJSONObject("registrations").optJSONArray("registered");
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                list.add(all.optJSONObject(i));
            }
            return list;
        }
    }
}
