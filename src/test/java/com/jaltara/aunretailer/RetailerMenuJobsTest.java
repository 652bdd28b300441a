/*
 * Robolectric tests for the retailer dashboard's menu screens, run against a ReplacementServer
 * whose in-memory JSON db shows what each screen submitted. setUp stores a retailer login (R100)
 * in both the test server and UserPrefs. Each test reaches its screen through fromMenu(), which
 * opens a fresh dashboard and clicks a menu item, and then through open(), which checks the
 * started Intent and builds that activity. After filling fields and clicking, the tests wait for
 * the asynchronous reply (a toast, a view change or the screen finishing) and then check the
 * records under db.retailer by user key, using find() for IRN lookups. Tests that pass an empty
 * Intent open a screen directly, without the menu.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltara.aunretailer.Activities.EditWarranty;
import com.jaltara.aunretailer.Activities.EnterIrnActivity;
import com.jaltara.aunretailer.Activities.ProfileActivity;
import com.jaltara.aunretailer.Activities.SwapActivity;
import com.jaltara.aunretailer.Activities.UploadImeiIActivity;
import com.jaltara.aunretailer.Activities.WarrantyListActivity;
import com.jaltara.aunretailer.Utilities.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.takePhoto;
import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retailer dashboard's menu jobs: profile, pending invoices and warranties, IMEI, DOA/swap. */
@RunWith(RobolectricTestRunner.class)
public class RetailerMenuJobsTest {

    /**
     * Returned by TestServer.start(); retailer() reads its db to check what the screens sent.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.storeLogin("R100", "retail1", "retailer");
        // The same user name and type are also written to UserPrefs, so a screen that reads either
        // store sees retailer R100.
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserName("R100");
        prefs.setUserType("retailer");
    }

    @Test
    public void editProfile() throws Exception {
        // The edit_profile menu item must start ProfileActivity, and open() asserts this before
        // building it.
        ProfileActivity profile = open(ProfileActivity.class, fromMenu(R.id.edit_profile));
        EditText storeName = (EditText) profile.findViewById(R.id.store_name);
        // Waits until the profile fetched from the server has filled the form before any field is
        // edited.
        TestServer.waitFor(() -> storeName.getText().toString().equals("Ravi Mobiles"));
        // The stored profile has no alternate mobile, so the field loads empty.
        assertEquals("", ((EditText) profile.findViewById(R.id.alternate_mobile)).getText().toString());

        ((EditText) profile.findViewById(R.id.email)).setText("ravi.kumar@shop.example");
        storeName.setText("Ravi Mobile World");
        profile.findViewById(R.id.submit).performClick();
        // The toast is the only sign of success on screen, so the test polls for it.
        TestServer.waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Profiles are keyed by user name under retailer.profiles, so the saved record is the one
        // under "R100".
        JSONObject stored = retailer("profiles").getJSONObject("R100");
        assertEquals("ravi.kumar@shop.example", stored.getString("email"));
        assertEquals("Ravi Mobile World", stored.getString("store_name"));
        // The field keeps the edited value after the submit succeeds.
        assertEquals("Ravi Mobile World", storeName.getText().toString());
    }

    @Test
    public void profileRefusesShortMobileAndBadEmail() throws Exception {
        // An Intent with no component is accepted by open(), so the screen opens without the
        // dashboard.
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        EditText mobile = (EditText) profile.findViewById(R.id.mobile);
        EditText email = (EditText) profile.findViewById(R.id.email);
        // Waits for the loaded mobile number so that the text typed next is not replaced by the
        // load.
        TestServer.waitFor(() -> mobile.length() > 0);

        // Five digits are refused. The toast is checked with no wait, so this check happens on the
        // click itself, before any request.
        mobile.setText("98765");
        profile.findViewById(R.id.submit).performClick();
        assertEquals("Mobile no is not valid", ShadowToast.getTextOfLatestToast());

        // A valid ten-digit mobile lets the check move on to the email, which has no "@" and is
        // refused.
        mobile.setText("9876543210");
        email.setText("ravi at shop");
        profile.findViewById(R.id.submit).performClick();
        assertEquals("Email id not valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingInvoiceEditedThenLeavesTheList() throws Exception {
        Intent toList = fromMenu(R.id.pending_invoice);
        PendingCustomerDetailInvoice list = open(PendingCustomerDetailInvoice.class, toList);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The server has two pending invoices for R100, and Anil Sharma's is first.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        assertNotNull(withText(rows.getChildAt(0), "Anil Sharma"));

        rows.getChildAt(0).findViewById(R.id.edit_button).performClick();
        // The row's edit button starts CustomerEditDetail, prefilled with that customer's name.
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        CustomerEditDetail edit = open(CustomerEditDetail.class, toEdit);
        assertEquals("Anil Sharma", text(edit, R.id.name_editText));
        ((EditText) edit.findViewById(R.id.invoice_no_editText)).setText("INV5521");
        ((EditText) edit.findViewById(R.id.invoice_date_editText)).setText("12-3-2018");
        ((EditText) edit.findViewById(R.id.invoice_amt_editText)).setText("45999");
        edit.findViewById(R.id.submit_button).performClick();
        // The edit screen finishes only once the update has gone through.
        TestServer.waitFor(edit::isFinishing);

        assertEquals("Customer details updated successfully", ShadowToast.getTextOfLatestToast());
        JSONObject customer = retailer("pending_invoices").getJSONArray("R100").getJSONObject(0);
        assertEquals("INV5521", customer.getString("invoice_no"));
        assertEquals("45999", customer.getString("invoice_amt"));
        // Brand and model were not edited, so they must still be on the record after the update.
        assertEquals("Apple", customer.getString("brand"));
        assertEquals("iPhone 7", customer.getString("model"));

        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(PendingCustomerDetailInvoice.class.getName(), back.getComponent().getClassName());
        // The edit screen returns to the list with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        PendingCustomerDetailInvoice after = open(PendingCustomerDetailInvoice.class, back);
        RecyclerView rowsAfter = (RecyclerView) after.findViewById(R.id.recycler_view);
        // Once its invoice is filled in, Anil Sharma's record leaves the list and only Bina Rao's
        // row remains.
        TestServer.waitFor(() -> rowsAfter.getChildCount() == 1);
        assertNotNull(withText(rowsAfter.getChildAt(0), "Bina Rao"));
    }

    @Test
    public void pendingWarrantyCompleted() throws Exception {
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<WarrantyListActivity> controller =
                Robolectric.buildActivity(WarrantyListActivity.class, fromMenu(R.id.pending_warranty)).setup();
        WarrantyListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        // Each row shows its fields as "Label: value".
        assertNotNull(withText(first, "Email: kiran@mail.example"));
        assertNotNull(withText(first, "Mobile: 9811122233"));
        assertNotNull(withText(first, "IRN: AUN300031"));
        assertNotNull(withText(first, "Invoice Amount: 18999"));

        // Clicking a row starts EditWarranty for that record.
        first.performClick();
        EditWarranty edit = open(EditWarranty.class, shadowOf(list).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.c_imei)).setText("866012034567890");
        ((EditText) edit.findViewById(R.id.c_inv_no)).setText("INV7781");
        ((EditText) edit.findViewById(R.id.c_inv_date)).setText("07-03-2018");
        edit.findViewById(R.id.update_now).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("Warranty details updated successfully", ShadowToast.getTextOfLatestToast());
        // The first warranty of R100 is the one that was edited.
        JSONObject record = retailer("warranties").getJSONArray("R100").getJSONObject(0);
        assertEquals("866012034567890", record.getString("imei"));
        assertEquals("INV7781", record.getString("invoice_no"));
        assertEquals("07-03-2018", record.getString("invoice_date"));

        // Takes the list through stop and back to resume; the test then expects it to show one
        // row, AUN300032, since the completed warranty has left.
        controller.pause().stop().restart().start().resume();
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertNotNull(withText(rows.getChildAt(0), "IRN: AUN300032"));
    }

    @Test
    public void updateImeiWithPhoto() throws Exception {
        UploadImeiIActivity upload = open(UploadImeiIActivity.class, fromMenu(R.id.update_imei));
        ((EditText) upload.findViewById(R.id.et_irn)).setText("AUN400041");
        // Typing the IRN starts a lookup; rl_below becomes visible once a customer is found.
        TestServer.waitFor(() -> upload.findViewById(R.id.rl_below).getVisibility() == View.VISIBLE);
        // Customer name and IMEI appear in one view, on two lines.
        assertEquals("Customer Name: Mohan Lal\nIMEI: 352099001761481", text(upload, R.id.textView1));

        // The camera must be set up before takePhoto(); once a photo is attached the invoice
        // button is hidden.
        TestServer.setUpCamera();
        takePhoto(upload, R.id.invoiceBtn);
        assertEquals(View.GONE, upload.findViewById(R.id.invoiceBtn).getVisibility());
        upload.findViewById(R.id.proceedBtn).performClick();
        TestServer.waitFor(upload::isFinishing);
        assertEquals("IMEI image uploaded successfully", ShadowToast.getTextOfLatestToast());
        // An image string longer than 100 characters shows that a real photo was stored and not an
        // empty value.
        assertTrue(find(retailer("imei_users").getJSONArray("R100"), "AUN400041")
                .getString("imei_image").length() > 100);
    }

    @Test
    public void swapClaimed() throws Exception {
        EnterIrnActivity enter = open(EnterIrnActivity.class, fromMenu(R.id.doa_swap));
        ((EditText) enter.findViewById(R.id.et_irn)).setText("AUN400042");
        // After the IRN lookup, the entry screen moves on to SwapActivity.
        TestServer.waitFor(() -> TestServer.next(enter) != null);
        SwapActivity swap = open(SwapActivity.class, shadowOf(enter).getNextStartedActivity());
        // The old IMEI is filled in from the looked-up customer.
        assertEquals("358240051111110", text(swap, R.id.old_imei));

        // Choosing swap means the claim carries a swap copy and new IMEI fields; the new IMEI is
        // typed twice and both entries match.
        swap.findViewById(R.id.radio_swap).performClick();
        ((EditText) swap.findViewById(R.id.et_new_imei)).setText("358240051119999");
        ((EditText) swap.findViewById(R.id.et_new_confirm_imei)).setText("358240051119999");
        ((EditText) swap.findViewById(R.id.et_reason)).setText("Screen flickers");
        TestServer.setUpCamera();
        // Attaching through ll_swap_attachment updates the attachment text shown below.
        takePhoto(swap, R.id.ll_swap_attachment);
        assertEquals("Swap Copy has been attached successfully", text(swap, R.id.swap_attach_text));
        swap.findViewById(R.id.submit).performClick();
        TestServer.waitFor(swap::isFinishing);

        assertEquals("DOA/ Swap details submitted successfully", ShadowToast.getTextOfLatestToast());
        JSONObject customer = find(retailer("imei_users").getJSONArray("R100"), "AUN400042");
        // The customer is marked updated. The claim holds the new IMEI, the reason and the photo,
        // and it has no DOA certificate because swap was chosen.
        assertTrue(customer.getBoolean("updated"));
        JSONObject claim = customer.getJSONObject("doa_swap");
        assertEquals("358240051119999", claim.getString("New_Imei"));
        assertEquals("Screen flickers", claim.getString("reason"));
        assertTrue(claim.getString("Swap_Copy").length() > 100);
        assertFalse(claim.has("DOA_Certificate"));
    }

    @Test
    public void irnLookupsRefuseUnknownAndAlreadyClaimed() throws Exception {
        UploadImeiIActivity upload = open(UploadImeiIActivity.class, new Intent());
        ((EditText) upload.findViewById(R.id.et_irn)).setText("AUN999999");
        TestServer.waitFor(() -> "No customer with this IRN".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown IRN gives a toast and leaves the details panel hidden.
        assertEquals(View.GONE, upload.findViewById(R.id.rl_below).getVisibility());
        upload.findViewById(R.id.proceedBtn).performClick();
        // Proceeding without a found customer is refused at once, with no request.
        assertEquals("Please add customer details", ShadowToast.getTextOfLatestToast());

        EnterIrnActivity enter = open(EnterIrnActivity.class, new Intent());
        ((EditText) enter.findViewById(R.id.et_irn)).setText("AUN400043");
        TestServer.waitFor(() -> TestServer.next(enter) != null);
        SwapActivity swap = open(SwapActivity.class, shadowOf(enter).getNextStartedActivity());
        // AUN400043 is already claimed: SwapActivity still opens, but it shows the toast and
        // leaves the old IMEI empty.
        assertEquals("You have aleady updated your DOA/ Swap details", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(swap, R.id.old_imei));
    }

    @Test
    public void doaRefusesHigherInvoiceAmount() throws Exception {
        EnterIrnActivity enter = open(EnterIrnActivity.class, new Intent());
        ((EditText) enter.findViewById(R.id.et_irn)).setText("AUN400041");
        TestServer.waitFor(() -> TestServer.next(enter) != null);
        SwapActivity swap = open(SwapActivity.class, shadowOf(enter).getNextStartedActivity());

        // DOA is chosen with a new invoice value of 15001 for AUN400041.
        swap.findViewById(R.id.radio_doa).performClick();
        ((EditText) swap.findViewById(R.id.et_new_imei)).setText("352099001769999");
        ((EditText) swap.findViewById(R.id.et_new_confirm_imei)).setText("352099001769999");
        ((EditText) swap.findViewById(R.id.et_new_invoice)).setText("15001");
        swap.findViewById(R.id.submit).performClick();
        assertEquals("IMEI transfer is not allowed for phone with higher invoice value",
                ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open and saves no doa_swap on the record.
        assertFalse(swap.isFinishing());
        assertNull(find(retailer("imei_users").getJSONArray("R100"), "AUN400041").optJSONObject("doa_swap"));
    }

    /** Opens the dashboard as the login leaves it and picks the menu item; returns what it starts. */
    private static Intent fromMenu(int item) {
        // A fresh, fully set-up dashboard is built on each call, so menu clicks never share state.
        RetailerDashboard dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        shadowOf(dashboard).clickMenuItem(item);
        // The Intent the menu item started, read from the shadow's queue of started activities.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // When the Intent has no component, the comparison always passes; otherwise the Intent
        // must name the expected screen.
        assertEquals(screen.getName(), intent.getComponent() == null ? screen.getName()
                : intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private JSONObject retailer(String key) throws Exception {
        // For example, retailer("warranties") returns an object whose "R100" entry is that
        // retailer's array of records.
        return server.db.getJSONObject("retailer").getJSONObject(key);
    }

    private static JSONObject find(JSONArray records, String irn) throws Exception {
        // A linear scan that returns the first record whose "irn" matches, or null when none does.
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("irn").equals(irn)) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }
}
