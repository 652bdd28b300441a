/*
 * Drives the CSA path end to end under Robolectric. A retailer id typed on CSADashboard passes
 * through RetailerRegistration and ExtendedWarrantyActivity into InvoiceTaken, where a faked
 * camera result and the proceed tap send the registration to the replacement server. setUp stores
 * a CSA login before it builds the dashboard. registerFor walks the screens in the order the app
 * launches them, building each screen from the intent the one before it started. stored then
 * searches the server's JSON state, by IMEI, for what arrived.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.type;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A CSA registers a customer for the retailer typed on the CSA dashboard, and comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class CsaCustomerRegistrationTest {

    /**
     * The server whose db the assertions read to see what the app actually sent.
     */
    private ReplacementServer server;
    private CSADashboard dashboard;

    /**
     * Runs before each test, so each test gets the server from TestServer.start and a dashboard
     * built after the CSA login is stored.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("C300", "csa1", "CSA");
        dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
    }

    @Test
    public void aCustomerIsRegisteredForThePickedRetailerAndTheFlowEndsOnTheCsaDashboard() throws Exception {
        // registerFor returns the InvoiceTaken screen, because that screen later starts the
        // dashboard and its shadow is queried for the next intent.
        InvoiceTaken invoice = registerFor("R100");
        // This is the same path the faked camera wrote to in registerFor, so its bytes can be
        // compared with what the server received.
        File photo = Utils.getOutputMediaFile(Utils.invoiceImageFileName);
        // The upload finishes asynchronously, so the test polls until a showing alert titled
        // Success appears instead of asserting right after the proceed tap.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // Finds the record that carries this IMEI and an invoice image, wherever the server placed
        // it.
        JSONObject sent = stored(server.db, "352099001761481");
        // The retailer is the id typed on the dashboard, while csa comes from the stored login,
        // C300.
        assertEquals("R100", sent.getString("retailer"));
        assertEquals("C300", sent.getString("csa"));
        assertEquals("352099001761481", sent.getString("imei"));
        // The invoice travels as Base64 with DEFAULT flags, so matching the encoding of the file
        // on disk shows that the file's bytes were sent.
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.DEFAULT), sent.getString("invoice_img"));

        // Tapping OK posts work to the main looper, so the looper is idled before the test asks
        // for the next started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(invoice).getNextStartedActivity();
        assertEquals(CSADashboard.class.getName(), home.getComponent().getClassName());
        // The mask ignores any other flags, and both NEW_TASK and CLEAR_TASK must be set, so the
        // stack of forms is cleared on the way home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void registrationNeedsARetailerId() {
        // With the retailer id field empty, the click must start nothing: next returns null and a
        // toast asks for the id.
        dashboard.findViewById(R.id.btn_new_registration).performClick();
        assertNull(TestServer.next(dashboard));
        assertEquals("Please enter Retailer Id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegistrationForAnotherCsasIdIsRefused() throws Exception {
        // C301 has the form of a CSA id, like the logged-in C300, rather than a retailer id, and
        // the server answers with an Error alert.
        registerFor("C301");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Unknown retailer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is stored for this IMEI, so the refusal leaves no record behind.
        assertNull(stored(server.db, "352099001761481"));
    }

    /** From the dashboard, with this retailer id: the Extended Warranty (Mobile) form, then its invoice photo, sent. */
    private InvoiceTaken registerFor(String retailerId) throws Exception {
        ((EditText) dashboard.findViewById(R.id.et_retailer_id)).setText(retailerId);
        // The click both starts RetailerRegistration and stores the typed id in the static
        // Utils.retailerId, which is checked just below.
        dashboard.findViewById(R.id.btn_new_registration).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RetailerRegistration.class.getName(), intent.getComponent().getClassName());
        assertEquals(retailerId, Utils.retailerId);

        // Each screen is built from the intent its predecessor started, so the extras arrive as
        // the app passed them.
        RetailerRegistration choice = Robolectric.buildActivity(RetailerRegistration.class, intent).setup().get();
        // withText finds the tile button by its label anywhere in the decor view.
        withText(choice.getWindow().getDecorView(), Button.class, "Extended Warranty (Mobile)").performClick();
        Intent toForm = shadowOf(choice).getNextStartedActivity();
        assertEquals(ExtendedWarrantyActivity.class.getName(), toForm.getComponent().getClassName());
        ExtendedWarrantyActivity form = Robolectric.buildActivity(ExtendedWarrantyActivity.class, toForm).setup().get();
        // The CSA picker is hidden on this path; the record's csa comes from the login, as the
        // first test asserts.
        assertEquals(View.GONE, form.findViewById(R.id.csa_spinner).getVisibility());
        type(form, R.id.reg_first_name, "Asha");
        type(form, R.id.reg_last_name, "Verma");
        type(form, R.id.reg_email, "asha@example.com");
        type(form, R.id.reg_phone_no, "9811122233");
        type(form, R.id.reg_dob, "12-5-1990");
        type(form, R.id.reg_brand_name, "Samsung");
        type(form, R.id.reg_model, "J7");
        type(form, R.id.reg_imei, "352099001761481");
        type(form, R.id.reg_invoice_no, "INV-77");
        type(form, R.id.reg_invoice_amt, "14999");
        type(form, R.id.reg_invoice_date, "01 Dec 2026");
        type(form, R.id.reg_address, "12 Park Street");
        ((Spinner) form.findViewById(R.id.spinner_states)).setSelection(2);
        type(form, R.id.reg_city, "Kolkata");
        type(form, R.id.reg_pincode, "700016");
        // Register first shows a confirmation alert; its positive button, followed by idling the
        // main looper, is what starts InvoiceTaken.
        form.findViewById(R.id.btnRegister).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toInvoice = shadowOf(form).getNextStartedActivity();
        assertEquals(InvoiceTaken.class.getName(), toInvoice.getComponent().getClassName());

        TestServer.setUpCamera();
        InvoiceTaken invoice = Robolectric.buildActivity(InvoiceTaken.class, toInvoice).setup().get();
        invoice.findViewById(R.id.invoiceBtn).performClick();
        // The invoice button starts the camera intent, and the test plays the camera's part for
        // it.
        Intent shot = shadowOf(invoice).getNextStartedActivity();
        // The camera writes the photo to the file it was given and returns a thumbnail.
        File photo = Utils.getOutputMediaFile(Utils.invoiceImageFileName);
        // A 64 by 48 bitmap compressed as JPEG at quality 90 gives the file real image bytes.
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with a "data" extra mimics the thumbnail a camera returns.
        shadowOf(invoice).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // Proceed starts the send; callers wait for its outcome because it completes
        // asynchronously.
        invoice.findViewById(R.id.proceedBtn).performClick();
        return invoice;
    }

    /** The registration that the server stored for this IMEI, wherever in its state. */
    private static JSONObject stored(Object state, String imei) {
        // Depth-first search through JSONObject and JSONArray values; any other value ends in
        // null. A match needs both the IMEI and an invoice_img key, so an object that holds only
        // the IMEI is passed over and its children are searched.
        if (state instanceof JSONObject) {
            JSONObject object = (JSONObject) state;
            if (imei.equals(object.optString("imei")) && object.has("invoice_img")) {
                return object;
            }
            // Children are searched only when this object is not a match itself, and the first
            // match in key iteration order wins.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                JSONObject found = stored(object.opt(keys.next()), imei);
                if (found != null) {
                    return found;
                }
            }
        } else if (state instanceof JSONArray) {
            // Arrays are scanned in index order, and the first match found is returned.
            for (int i = 0; i < ((JSONArray) state).length(); i++) {
                JSONObject found = stored(((JSONArray) state).opt(i), imei);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no stored registration, which the refusal test asserts.
        return null;
    }
}
