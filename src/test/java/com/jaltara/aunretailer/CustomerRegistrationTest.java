/*
 * Runs retailer-side registrations end to end against the replacement server, logged in as
 * retailer R100 with the camera set up before each test. Each test opens a tile from
 * RetailerRegistration and fills the form through local helpers that skip fields the form lacks.
 * It walks the follow-on screens (add-on, package choice, invoice and declaration photos) and ends
 * in succeeds, which waits for the Success alert and checks that the dashboard starts on a cleared
 * task. Assertions read the last entry of db.retailer.registrations and the retailer's latest
 * ledger balance, so a wallet charge shows as a drop in trans_final.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.open;
import static com.jaltara.aunretailer.TestServer.started;
import static com.jaltara.aunretailer.TestServer.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer registrations from RetailerRegistration's tiles, each back on the dashboard with the server holding it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRegistrationTest {

    /**
     * Its db holds the registrations array and the per-retailer ledger that the helpers read.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("R100", "retail1", "retailer");
        // Camera setup runs for every test, including those that take no photo.
        TestServer.setUpCamera();
    }

    @Test
    public void insuranceWithInvoiceAndDeclarationPhotos() throws Exception {
        // open taps the labelled tile and builds the screen it starts; the Insurance tile leads to
        // PickupDropActivity.
        Activity pickup = open(registration(), "Insurance", PickupDropActivity.class);
        Spinner csa = pickup.findViewById(R.id.csa_spinner);
        // The test waits for the CSA spinner to become visible before choosing from it.
        TestServer.waitFor(() -> csa.getVisibility() == View.VISIBLE);
        fillCustomer(pickup, "8123456789");
        ((Spinner) pickup.findViewById(R.id.reg_brand_name)).setSelection(2);
        settle();
        type(pickup, R.id.reg_model, "Galaxy S9");
        type(pickup, R.id.reg_invoice_amt, "25000");
        // Position 1 of the CSA list becomes the csa name stored on the record.
        csa.setSelection(1);
        pickup.findViewById(R.id.btnRegister).performClick();

        Activity addOn = started(pickup, PackageAddOn.class);
        ((CheckBox) addOn.findViewById(R.id.standby_checkbox)).setChecked(true);
        addOn.findViewById(R.id.btnRegister).performClick();

        Activity invoice = started(addOn, InvoiceTaken.class);
        // photo returns the exact bytes it wrote, which must match the Base64-decoded image on the
        // record.
        byte[] invoicePhoto = photo(invoice, R.id.invoiceBtn, Utils.invoiceImageFileName);
        invoice.findViewById(R.id.proceedBtn).performClick();
        Activity declaration = started(invoice, DeclarationTaken.class);
        byte[] declarationPhoto = photo(declaration, R.id.declarationBtn, Utils.declarationImageFileName);
        declaration.findViewById(R.id.proceedBtn).performClick();
        succeeds(declaration);

        // lastRegistration takes the final array entry, which is this test's registration.
        JSONObject held = lastRegistration();
        assertEquals("insurance", held.getString("kind"));
        assertEquals("R100", held.getString("retailer"));
        assertEquals("Samsung", held.getString("brand"));
        assertEquals("Charu CSA", held.getString("csa"));
        assertTrue(held.has("combo_ew") && held.has("standby"));
        assertTrue(Arrays.equals(invoicePhoto, Base64.decode(held.getString("invoice_img"), Base64.DEFAULT)));
        assertTrue(Arrays.equals(declarationPhoto, Base64.decode(held.getString("declaration_img"), Base64.DEFAULT)));
    }

    @Test
    public void pickupAndDropWithInvoicePhoto() throws Exception {
        // The "Pickup and Drop" tile opens ExtendedWarrantyActivity, and for a retailer login its
        // CSA spinner becomes visible.
        Activity form = open(registration(), "Pickup and Drop", ExtendedWarrantyActivity.class);
        Spinner csa = form.findViewById(R.id.csa_spinner);
        TestServer.waitFor(() -> csa.getVisibility() == View.VISIBLE);
        fillCustomer(form, "9123456780");
        type(form, R.id.reg_dob, "1-1-1990");
        type(form, R.id.reg_brand_name, "Nokia");
        type(form, R.id.reg_model, "7 Plus");
        type(form, R.id.reg_invoice_amt, "15000");
        // Position 2 picks a different CSA from the position 1 used in the insurance test.
        csa.setSelection(2);
        form.findViewById(R.id.btnRegister).performClick();
        // Register asks for confirmation, and proceed accepts it.
        proceed();

        Activity invoice = started(form, InvoiceTaken.class);
        // Proceeding before any photo is taken is refused with a toast.
        invoice.findViewById(R.id.proceedBtn).performClick();
        assertEquals("Please add invoice image", ShadowToast.getTextOfLatestToast());
        byte[] invoicePhoto = photo(invoice, R.id.invoiceBtn, Utils.invoiceImageFileName);
        invoice.findViewById(R.id.proceedBtn).performClick();
        succeeds(invoice);

        JSONObject held = lastRegistration();
        assertEquals("9123456780", held.getString("mobile"));
        assertEquals("Chetan Champ", held.getString("csa"));
        // This kind of registration is recorded with a pickup key and without a warranty key.
        assertTrue(held.has("pickup") && !held.has("warranty"));
        assertTrue(Arrays.equals(invoicePhoto, Base64.decode(held.getString("invoice_img"), Base64.DEFAULT)));
    }

    @Test
    public void extendedWarrantyForOtherGadgetsChargesTheWallet() throws Exception {
        // Balance before the purchase; the plan's 790 must come off it.
        long before = transactional("R100");
        ExtendedWarrantyOtherForm form = chooseCameraPlan();
        // The plan screen passes the price to the form as the "payable_amt" extra, "INR 790".
        assertEquals("INR 790", form.getIntent().getStringExtra("payable_amt"));
        fillGadgetForm(form);
        form.findViewById(R.id.btnSubmit).performClick();
        proceed();
        succeeds(form);

        JSONObject held = lastRegistration();
        assertEquals("extended_warranty", held.getString("kind"));
        assertEquals("EWP", held.getString("sku"));
        assertEquals("Canon", held.getString("brand"));
        assertEquals("790", held.getString("deduction"));
        // The final ledger balance is exactly 790 lower.
        assertEquals(before - 790, transactional("R100"));
    }

    @Test
    public void pickupAndDropOnlyPackageChargesTheWallet() throws Exception {
        long before = transactional("R100");
        Activity insurance = open(registration(), "Pickup and Drop Only", InsuranceActivity.class);
        // For this tile, InsuranceActivity shows Utils.PickUpDropShowName as its heading.
        assertEquals(Utils.PickUpDropShowName, ((TextView) insurance.findViewById(R.id.topTextView)).getText().toString());
        fillCustomer(insurance, "9988776655");
        type(insurance, R.id.reg_model, "Redmi 5");
        ((Spinner) insurance.findViewById(R.id.spinner_state)).setSelection(3);
        insurance.findViewById(R.id.btnRegister).performClick();

        Activity onlyPd = started(insurance, SelectOnlyPD.class);
        ((CheckBox) ((LinearLayout) onlyPd.findViewById(R.id.checkBoxLayout)).getChildAt(0)).setChecked(true);
        onlyPd.findViewById(R.id.btnRegister).performClick();
        proceed();
        succeeds(onlyPd);

        JSONObject held = lastRegistration();
        assertEquals("new_registration", held.getString("kind"));
        assertEquals("R100", held.getString("retailer"));
        assertEquals(Utils.PickUpDropkey, held.getString("key"));
        // Utils.PickUpDropPrice is a string, so it is parsed before it is subtracted.
        assertEquals(before - Integer.parseInt(Utils.PickUpDropPrice), transactional("R100"));
    }

    /** From the login screen: the login reply's price list offers the packages and combos; the typed purchase code becomes used. */
    @Test
    public void insurancePackageWithAComboUsesThePurchaseCode() throws Exception {
        long before = transactional("R100");
        // Logs in through LoginActivityTest.login so the login reply, with its price list, reaches
        // the app as in normal use.
        LoginActivity login = LoginActivityTest.login("R100", "retail1");
        // Polls until the login screen has started its next activity.
        TestServer.waitFor(() -> TestServer.next(login) != null);
        // The dashboard is built from the intent that the login started.
        Activity dashboard = Robolectric.buildActivity(RetailerDashboard.class, startedIntent(login, RetailerDashboard.class)).setup().get();
        Activity insurance = open(open(dashboard, "New Registration", RetailerRegistration.class), "Insurance Package", InsuranceActivity.class);
        fillCustomer(insurance, "9876501234");
        type(insurance, R.id.reg_model, "Redmi 5");
        // This purchase code is the one searched for at the end, where it must show as used.
        type(insurance, R.id.reg_promocode, "PC8R3L1");
        ((Spinner) insurance.findViewById(R.id.spinner_state)).setSelection(3);
        insurance.findViewById(R.id.btnRegister).performClick();

        Activity select = started(insurance, SelectPackage.class);
        // SelectPackage creates its radio buttons and checkboxes with ids counted from
        // mRadioButtonId and mCheckBoxId; +1 picks the second package, and mCheckBoxId adds the
        // first combo.
        select.findViewById(SelectPackage.mRadioButtonId + 1).performClick();
        select.findViewById(SelectPackage.mCheckBoxId).performClick();
        // Package plus combo come to 949, which is also the amount expected off the wallet below.
        assertEquals("Payable amount: INR 949", TestServer.text(select, R.id.payableAmt));
        select.findViewById(R.id.btnRegister).performClick();
        proceed();
        succeeds(select);

        JSONObject held = lastRegistration();
        assertEquals("UT", held.getString("sku"));
        assertEquals("A", held.getString("key"));
        assertEquals(before - 949, transactional("R100"));
        // Reuses the same dashboard to reach the purchase code search.
        Activity search = open(open(dashboard, "Purchase Code", RetailerPurchaseCodeDashboard.class), "Search Purchase Code", SearchPurchaseCode.class);
        type(search, R.id.editText1, "PC8R3L1");
        search.findViewById(R.id.button1).performClick();
        TextView result = search.findViewById(R.id.textView1);
        TestServer.waitFor(() -> result.getText().length() > 0);
        // The message argument prints the whole result if the check fails; the code must be marked
        // used with this customer's name and mobile.
        assertTrue(result.getText().toString(), result.getText().toString().contains("Used: true\nName: Asha Rao\nMobile: 9876501234"));
    }

    @Test
    public void insuranceNumbersAreSubmittedOnceAndListed() throws Exception {
        Activity numbers = open(registration(), "Insurance Number", InsuranceNoActivity.class);
        // type here is the local helper, which skips missing fields.
        type(numbers, R.id.editText1, "HDFC-77881");
        numbers.findViewById(R.id.button1).performClick();
        TestServer.waitFor(() -> "Insurance number HDFC-77881 submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A second submit of the same number is answered with an "already submitted" toast.
        numbers.findViewById(R.id.button1).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("already submitted"));

        numbers.findViewById(R.id.button2).performClick();
        TestServer.waitFor(() -> "Insurance no. history".equals(title()));
        // The history lists the number once, even though it was submitted twice.
        assertEquals("1. HDFC-77881\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void formsRefuseWrongInputAndShowServerRefusals() throws Exception {
        Activity pickup = open(registration(), "Insurance", PickupDropActivity.class);
        // This mobile fails the form's phone check, so the field shows an error and PackageAddOn
        // is never started.
        fillCustomer(pickup, "5123456789");
        pickup.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter Phone No.", ((EditText) pickup.findViewById(R.id.reg_phone_no)).getError());
        assertNull(startedIntent(pickup, PackageAddOn.class));

        // Switches the login to R101, whose ledger balance of 300, as the last assert shows, is
        // below the plan's 790.
        TestServer.storeLogin("R101", "retail2", "retailer");
        // Count taken before the attempt, to prove the refusal adds no registration.
        int held = server.db.getJSONObject("retailer").getJSONArray("registrations").length();
        ExtendedWarrantyOtherForm form = chooseCameraPlan();
        fillGadgetForm(form);
        form.findViewById(R.id.btnSubmit).performClick();
        proceed();
        TestServer.waitFor(() -> "Insufficient balance in your AUN wallet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(held, server.db.getJSONObject("retailer").getJSONArray("registrations").length());
        // The balance stays at 300 because nothing was charged.
        assertEquals(300, transactional("R101"));
    }

    /**
     * Builds a fresh RetailerDashboard on each call and opens its New Registration tile.
     */
    private Activity registration() {
        Activity dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        return open(dashboard, "New Registration", RetailerRegistration.class);
    }

    private ExtendedWarrantyOtherForm chooseCameraPlan() throws Exception {
        Activity plan = open(registration(), "Extended Warranty (Other Gadgets)", ExtendedWarrantyOther.class);
        // Sets the four spinners to position 1 in order, settling after each so its listener runs
        // before the next one is set.
        for (int spinner : new int[]{R.id.spinner_category, R.id.spinner_product, R.id.spinner_duration, R.id.spinner_range}) {
            ((Spinner) plan.findViewById(spinner)).setSelection(1);
            settle();
        }
        // The proceed button's id is btnProccced as spelled in the layout.
        plan.findViewById(R.id.btnProccced).performClick();
        return started(plan, ExtendedWarrantyOtherForm.class);
    }

    private static void fillGadgetForm(Activity form) {
        // One fixed mobile; fillCustomer derives the IMEI and invoice number from it.
        fillCustomer(form, "9000000001");
        type(form, R.id.brandAutoComplete, "Canon");
        type(form, R.id.reg_model, "EOS 1500D");
        type(form, R.id.reg_invoice_amt, "9000");
        ((Spinner) form.findViewById(R.id.manufacturer_warranty)).setSelection(1);
    }

    /** The customer and address fields shared by the forms; the state is the first real one. */
    private static void fillCustomer(Activity form, String mobile) {
        type(form, R.id.reg_first_name, "Asha");
        type(form, R.id.reg_last_name, "Rao");
        type(form, R.id.reg_email, "asha@example.com");
        type(form, R.id.reg_phone_no, mobile);
        // IMEI is "3567" + mobile + "1", e.g. "3567" + "8123456789" + "1" = "356781234567891", 15
        // digits, so tests with different mobiles get different IMEIs.
        type(form, R.id.reg_imei, "3567" + mobile + "1");
        type(form, R.id.reg_invoice_no, "INV-" + mobile);
        // The invoice date is today in dd-MM-yyyy.
        type(form, R.id.reg_invoice_date, new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
        type(form, R.id.reg_address, "12 MG Road");
        type(form, R.id.reg_city, "Bengaluru");
        type(form, R.id.reg_pincode, "560001");
        // Only forms that have spinner_states get their state set here.
        if (form.findViewById(R.id.spinner_states) != null) {
            ((Spinner) form.findViewById(R.id.spinner_states)).setSelection(1);
        }
    }

    /** Taps the positive button of the latest alert and lets it act. */
    private static void proceed() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the button's posted work run before the caller looks for started screens.
        settle();
    }

    /** Lets the spinners report their new selection. */
    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms, which includes callbacks posted after
        // a selection.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Types into the field where the form has one (the forms share most, not all, fields). */
    private static void type(Activity form, int id, String text) {
        // A missing id is skipped silently, so one helper can fill forms that lack some fields.
        if (form.findViewById(id) != null) {
            TestServer.type(form, id, text);
        }
    }

    /** The camera's part: it writes the photo where the screen asked and returns its thumbnail. */
    private static byte[] photo(Activity screen, int button, String fileName) throws Exception {
        screen.findViewById(button).performClick();
        // The request that was started for a result is needed to deliver the result back to it.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The photo is plain text bytes, not an image; only byte equality with the upload is
        // checked.
        byte[] photo = (fileName + " taken at the counter").getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(Utils.getOutputMediaFile(fileName))) {
            out.write(photo);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        // The capture button is hidden after a successful result, which shows the screen accepted
        // it.
        assertEquals(View.GONE, screen.findViewById(button).getVisibility());
        return photo;
    }

    /** Waits for the screen's Success alert, taps OK and checks the dashboard opens on a cleared task. */
    private static void succeeds(Activity screen) throws Exception {
        TestServer.waitFor(() -> "Success".equals(title()));
        proceed();
        Intent dashboard = startedIntent(screen, RetailerDashboard.class);
        // Only CLEAR_TASK is required here, unlike the CSA test, which also checks NEW_TASK.
        assertTrue(dashboard != null && (dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static String title() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert exists yet, so waitFor can poll safely before one appears.
        return latest == null ? null : String.valueOf(shadowOf(latest).getTitle());
    }

    private JSONObject lastRegistration() throws Exception {
        JSONArray held = server.db.getJSONObject("retailer").getJSONArray("registrations");
        // The last entry is the newest registration.
        return held.getJSONObject(held.length() - 1);
    }

    private long transactional(String userId) throws Exception {
        JSONArray ledger = server.db.getJSONObject("retailer").getJSONObject("ledger").getJSONArray(userId);
        // The latest ledger entry's trans_final is taken as the wallet's current balance.
        return ledger.getJSONObject(ledger.length() - 1).getLong("trans_final");
    }
}
