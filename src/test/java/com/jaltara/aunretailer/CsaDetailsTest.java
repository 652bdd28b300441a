/*
 * Exercises the CSA contact and bank screens against the replacement server. Each screen is opened
 * from a dashboard button and fills its fields from the server asynchronously. On submit plus
 * confirmation it writes back under db.csa.contact or db.csa.bank, keyed by the logged-in CSA id
 * C300. Each test then builds the screen again from the same intent to show the saved values come
 * back on the next load. A bad PAN is checked to stop at the field error, with the latest dialog
 * not showing, the screen still open and the stored value unchanged.
 */
package com.jaltara.aunretailer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A CSA's contact and bank details, opened from the CSA dashboard. */
@RunWith(RobolectricTestRunner.class)
public class CsaDetailsTest {

    /**
     * Holds the db that the submits write to, read directly by the asserts.
     */
    private ReplacementServer server;
    private CSADashboard dashboard;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("C300", "csa1", "CSA");
        dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
    }

    @Test
    public void contactDetailsAreLoadedEditedAndShownOnTheNextOpen() throws Exception {
        dashboard.findViewById(R.id.btn_contact_details).performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(CSAContectDetailsActivity.class.getName(), intent.getComponent().getClassName());

        CSAContectDetailsActivity contact = Robolectric.buildActivity(CSAContectDetailsActivity.class, intent).setup().get();
        EditText mobile = contact.findViewById(R.id.mobile_no);
        EditText email = contact.findViewById(R.id.email);
        // The fields are filled by an asynchronous load, so the test waits until the mobile field
        // has text.
        TestServer.waitFor(() -> mobile.length() > 0);
        // These are the values the server holds for C300 before any edit.
        assertEquals("9876500300", mobile.getText().toString());
        assertEquals("charu@example.com", email.getText().toString());

        mobile.setText("9123456780");
        email.setText("charu.csa@example.com");
        contact.findViewById(R.id.btnSubmit).performClick();
        // Submit asks for confirmation first; the send starts only after the positive button, and
        // the test then waits for the screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(contact::isFinishing);

        // The server keys contact details by CSA id under csa.contact.
        JSONObject stored = server.db.getJSONObject("csa").getJSONObject("contact").getJSONObject("C300");
        assertEquals("9123456780", stored.getString("mobile"));
        assertEquals("charu.csa@example.com", stored.getString("email"));

        // Reusing the first intent gives a fresh screen whose load must now return the edited
        // values.
        CSAContectDetailsActivity again = Robolectric.buildActivity(CSAContectDetailsActivity.class, intent).setup().get();
        EditText mobileAgain = again.findViewById(R.id.mobile_no);
        TestServer.waitFor(() -> mobileAgain.length() > 0);
        assertEquals("9123456780", mobileAgain.getText().toString());
        assertEquals("charu.csa@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void bankDetailsAreLoadedEditedAndShownOnTheNextOpen() throws Exception {
        dashboard.findViewById(R.id.btn_bank_details).performClick();
        Intent intent = TestServer.next(dashboard);
        assertEquals(CSABankDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // loadedBank returns only once the full name is filled, which marks the end of the load.
        CSABankDetailsActivity bank = loadedBank(intent);
        assertEquals("State Bank", text(bank, R.id.bank_name));
        assertEquals("ABCDE1234F", text(bank, R.id.pancard));

        ((EditText) bank.findViewById(R.id.bank_name)).setText("Union Bank");
        ((EditText) bank.findViewById(R.id.account_no)).setText("52011122233");
        ((EditText) bank.findViewById(R.id.ifsc_code)).setText("ubin0531111");
        ((EditText) bank.findViewById(R.id.pancard)).setText("pqrst6789k");
        bank.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(bank::isFinishing);

        JSONObject stored = server.db.getJSONObject("csa").getJSONObject("bank").getJSONObject("C300");
        assertEquals("Union Bank", stored.getString("bank_name"));
        // "ubin0531111" comes back stored as "UBIN0531111".
        assertEquals("UBIN0531111", stored.getString("ifsc_code"));

        CSABankDetailsActivity again = loadedBank(intent);
        // Full name and branch were not edited, so they must survive the save unchanged.
        assertEquals("Charu CSA", text(again, R.id.full_name));
        assertEquals("Union Bank", text(again, R.id.bank_name));
        assertEquals("MG Road", text(again, R.id.branch_name));
        assertEquals("52011122233", text(again, R.id.account_no));
        assertEquals("PQRST6789K", text(again, R.id.pancard));
    }

    @Test
    public void aBadPanIsRefusedBeforeAnythingIsSent() throws Exception {
        dashboard.findViewById(R.id.btn_bank_details).performClick();
        CSABankDetailsActivity bank = loadedBank(TestServer.next(dashboard));
        // Records the PAN the server holds before the edit, so it can be compared after the
        // refused submit.
        String storedPan = server.db.getJSONObject("csa").getJSONObject("bank").getJSONObject("C300").getString("pancard_no");

        EditText pan = bank.findViewById(R.id.pancard);
        // "1234ABCDE" fails the screen's PAN check, which runs before anything is sent.
        pan.setText("1234ABCDE");
        bank.findViewById(R.id.btnSubmit).performClick();

        assertEquals("Please enter correct Pancard No", pan.getError().toString());
        // Whatever dialog was created last is not showing, so no confirmation was offered.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing());
        assertFalse(bank.isFinishing());
        assertEquals(storedPan, server.db.getJSONObject("csa").getJSONObject("bank").getJSONObject("C300").getString("pancard_no"));
        // Ensures the unchanged-value comparison above compared a real PAN.
        assertTrue(storedPan.length() > 0);
    }

    /**
     * Builds the bank screen from the intent and blocks until its asynchronous load has filled the
     * full name field.
     */
    private CSABankDetailsActivity loadedBank(Intent intent) throws InterruptedException {
        CSABankDetailsActivity bank = Robolectric.buildActivity(CSABankDetailsActivity.class, intent).setup().get();
        EditText fullName = bank.findViewById(R.id.full_name);
        TestServer.waitFor(() -> fullName.length() > 0);
        return bank;
    }
}
