/*
 * Runs a CSA champ's tasks end to end in Robolectric against the in-process ReplacementServer.
 * setUp logs in C200, and each test builds ChampDashboard, clicks a button or menu item, reads the
 * started intent with started and builds that activity from it. Results are checked on screen,
 * through views and toasts, and in server.db, the server's JSON store. Some tests swap the stored
 * login partway through, to act as a champ with no retailer or as a CSA who is not a champ. The
 * helper button finds a labelled dashboard button.
 */
package com.jaltara.aunretailer;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.AddRetailerActivity;
import com.jaltara.aunretailer.Activities.AddRetailerDialog;
import com.jaltara.aunretailer.Activities.ChampDashboard;
import com.jaltara.aunretailer.Activities.ChampPurchaseCodeActivity;
import com.jaltara.aunretailer.Activities.MyCodesActivity;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A CSA champ's jobs from the champ dashboard: purchase codes, the assigned retailer, incentives, About. */
@RunWith(RobolectricTestRunner.class)
public class ChampTest {

    /**
     * Kept from setUp so tests can read what the server stored in its db.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // C200 is the default login; tests that need another person call storeLogin again before
        // building screens.
        TestServer.storeLogin("C200", "champ1", "CSA");
    }

    @Test
    public void aPurchaseCodeSubmittedFromTheDashboardBecomesTheChamps() throws Exception {
        ChampDashboard dashboard = dashboard().get();
        button(dashboard, "Purchase Code").performClick();
        // The purchase screen is built from the dashboard's own intent, so any extras the
        // dashboard set travel along.
        ChampPurchaseCodeActivity purchase = Robolectric.buildActivity(ChampPurchaseCodeActivity.class,
                started(dashboard, ChampPurchaseCodeActivity.class)).setup().get();

        ((EditText) purchase.findViewById(R.id.et_code)).setText("CULT1002");
        purchase.findViewById(R.id.submit).performClick();
        // Only an accepted code finishes the screen, since the rejected ones below leave it open.
        TestServer.waitFor(purchase::isFinishing);
        assertEquals("Purchase code CULT1002 accepted", ShadowToast.getTextOfLatestToast());
        // Index 1 of purchase_codes holds CULT1002 in the server's data, and the accepted submit
        // writes the champ's id onto it.
        assertEquals("C200", server.db.getJSONObject("csa").getJSONArray("purchase_codes").getJSONObject(1).getString("champ"));
    }

    @Test
    public void anUnknownOrUsedCodeOrANonChampGetsTheServersMessageAndTheScreenStays() throws Exception {
        // Built without an intent, as the screen needs none to submit codes.
        ChampPurchaseCodeActivity purchase = Robolectric.buildActivity(ChampPurchaseCodeActivity.class).setup().get();
        EditText code = purchase.findViewById(R.id.et_code);

        code.setText("CULT9999");
        purchase.findViewById(R.id.submit).performClick();
        // Each rejection is awaited by its exact toast text, so the three submits are checked one
        // after another.
        TestServer.waitFor(() -> "Invalid purchase code CULT9999".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("CULT1001");
        purchase.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "Purchase code CULT1001 is already used".equals(ShadowToast.getTextOfLatestToast()));

        // The screen is already open, yet the next submit is refused for C300, so the login is
        // read at submit time.
        TestServer.storeLogin("C300", "csa1", "CSA");
        code.setText("CULT1003");
        purchase.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "C300 is not a cult champ".equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 holds CULT1003; the refused submit leaves it without a champ field, and the
        // screen stays open.
        assertFalse(server.db.getJSONObject("csa").getJSONArray("purchase_codes").getJSONObject(2).has("champ"));
        assertFalse(purchase.isFinishing());
    }

    @Test
    public void myCodesListsTheCodesTheServerHoldsForTheChamp() throws Exception {
        ChampDashboard dashboard = dashboard().get();
        // My codes lives in the options menu, which is clicked through the activity's shadow.
        shadowOf(dashboard).clickMenuItem(R.id.my_codes);
        MyCodesActivity codes = Robolectric.buildActivity(MyCodesActivity.class,
                started(dashboard, MyCodesActivity.class)).setup().get();
        ListView list = codes.findViewById(R.id.listView);
        TestServer.waitFor(() -> list.getAdapter() != null);

        // The expected codes are worked out from the server's own store, in array order: each
        // entry whose champ is C200.
        List<String> expected = new ArrayList<>();
        JSONArray all = server.db.getJSONObject("csa").getJSONArray("purchase_codes");
        for (int i = 0; i < all.length(); i++) {
            if ("C200".equals(all.getJSONObject(i).optString("champ"))) {
                expected.add(all.getJSONObject(i).getString("code"));
            }
        }
        // This guard keeps an empty store list from passing against an empty screen.
        assertTrue(expected.contains("CULT1001"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_code)).getText().toString());
        }
        // Comparing lists checks order as well as content, so rows must appear in the server's
        // order.
        assertEquals(expected, shown);
    }

    @Test
    public void aChampWithoutRetailerAddsOneAndTheDashboardShowsIt() throws Exception {
        // C201 is a champ with no retailer yet, which makes the dashboard raise AddRetailerDialog
        // on load.
        TestServer.storeLogin("C201", "champ2", "CSA");
        ActivityController<ChampDashboard> controller = dashboard();
        ChampDashboard dashboard = controller.get();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddRetailerDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Currently no retailer is assigned with you. Press ok button to add retailer",
                ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        // Pressing ok on the dialog starts AddRetailerActivity.
        dialog.findViewById(R.id.update).performClick();
        AddRetailerActivity add = Robolectric.buildActivity(AddRetailerActivity.class,
                started(dashboard, AddRetailerActivity.class)).setup().get();
        EditText search = add.findViewById(R.id.et_name);

        // An unknown name is refused with a toast, and the screen stays open for another try.
        search.setText("Nobody");
        add.findViewById(R.id.add).performClick();
        TestServer.waitFor(() -> "No retailer found for Nobody".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        search.setText("Ravi Retail");
        add.findViewById(R.id.add).performClick();
        // A match finishes the screen, and the toast names the retailer.
        TestServer.waitFor(add::isFinishing);
        assertEquals("Ravi Retail is now your retailer", ShadowToast.getTextOfLatestToast());

        // The retailer name appears only after this return to the dashboard, so it is reloaded
        // when the screen comes back to the front.
        controller.pause().stop().restart().start().resume();
        TextView retailer = dashboard.findViewById(R.id.tv_retailer_name);
        TestServer.waitFor(() -> retailer.getText().length() > 0);
        // The label joins the retailer's id and its name in brackets: R100 and Ravi Retail.
        assertEquals("Retailer Name: R100 (Ravi Retail)", retailer.getText().toString());
    }

    @Test
    public void theChampsTargetIncentiveButtonOpensTheIncentives() throws Exception {
        ChampDashboard dashboard = dashboard().get();
        button(dashboard, "Target Incentive").performClick();
        // Only the class of the started activity is checked, and started fails if it is another.
        started(dashboard, TargetIncentive.class);
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() throws Exception {
        ChampDashboard dashboard = dashboard().get();
        shadowOf(dashboard).clickMenuItem(R.id.aboutMenu);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                started(dashboard, AboutActivity.class)).setup().get();
        assertEquals("AUN Retailer", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    private static ActivityController<ChampDashboard> dashboard() {
        // setup runs the lifecycle through resume, so the dashboard is showing when it is
        // returned.
        return Robolectric.buildActivity(ChampDashboard.class).setup();
    }

    /** The last activity the dashboard started, which must be of the given class. */
    private static Intent started(ChampDashboard dashboard, Class<?> expected) {
        Intent intent = null;
        // Drains every queued start and keeps the last one, so starts made during setup do not
        // hide the one the click made.
        for (Intent next; (next = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        // If nothing was started, the intent is null and this line throws, which still fails the
        // test.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Button button(ChampDashboard dashboard, String label) {
        // Labelled buttons are searched only among the siblings of the new_registration view;
        // buttons nested deeper are not found.
        ViewGroup root = (ViewGroup) dashboard.findViewById(R.id.new_registration).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && ((Button) root.getChildAt(i)).getText().toString().equals(label)) {
                return (Button) root.getChildAt(i);
            }
        }
        // A missing label fails the test with the label named.
        throw new AssertionError("no button " + label);
    }
}
