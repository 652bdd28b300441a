/*
 * Drives the retailer dashboard under Robolectric against the replacement server, signed in as
 * retailer R100 through the stored preferences. Each test clicks a tile and reads the intent that
 * the dashboard started, checking its class. It then builds that activity from the intent and
 * waits on the main looper for rows loaded from the server. Finally it checks what the screen
 * shows, or what the server's in-memory store holds afterwards.
 */
package com.jaltara.aunretailer;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.PromoterAccessActivity;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retailer dashboard's tiles: promoter zone, scheme zone, and the activation history. */
@RunWith(RobolectricTestRunner.class)
public class RetailerZoneJobsTest {

    private ReplacementServer server;
    private RetailerDashboard dashboard;

    @Before
    public void setUp() throws Exception {
        // Starting the server resets its state to the seed and clears stored notifications, so
        // each test begins from the same data.
        server = TestServer.start();
        // The session is written to the user_shared preferences before the dashboard is built, so
        // the dashboard's setup already finds a retailer login.
        TestServer.storeLogin("R100", "retail1", "retailer");
        dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
    }

    @Test
    public void promoterAccessGivenStaysAfterReload() throws Exception {
        withText(dashboard.getWindow().getDecorView(), "Promoter Access").performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PromoterAccessActivity.class.getName(), intent.getComponent().getClassName());
        PromoterAccessActivity zone = Robolectric.buildActivity(PromoterAccessActivity.class, intent).setup().get();
        ListView rows = (ListView) zone.findViewById(R.id.listView);
        // Promoter rows come from the server on another thread; waitFor pumps the looper in 25 ms
        // steps up to 400 times, about ten seconds, and then fails if there are still not two
        // rows.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("P101", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_promoter)).getText().toString());
        CheckBox box = (CheckBox) rows.getChildAt(0).findViewById(R.id.p_chk);
        assertFalse(box.isChecked());

        // The current adapter is kept so the wait below can tell a reload apart from the old list,
        // which already has two rows.
        ListAdapter before = rows.getAdapter();
        box.performClick();
        // Both conditions are needed: a new adapter shows the reply has been applied, and two
        // children show the new rows are laid out.
        TestServer.waitFor(() -> rows.getAdapter() != before && rows.getChildCount() == 2);
        assertEquals("Access given", ShadowToast.getTextOfLatestToast());
        // This reads the server's store directly: after the one click, the test expects both of
        // R100's promoter entries to hold is_access true.
        JSONArray promoters = server.db.getJSONObject("retailer").getJSONObject("promoters").getJSONArray("R100");
        assertTrue(promoters.getJSONObject(0).getBoolean("is_access"));
        assertTrue(promoters.getJSONObject(1).getBoolean("is_access"));
        // The checkbox is looked up again because the reload gave the list new row views; the
        // earlier box reference belongs to a discarded row.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.p_chk)).isChecked());
    }

    @Test
    public void schemeTileOpensStarScheme() throws Exception {
        dashboard.findViewById(R.id.scheme_img).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TargetIncentive.class.getName(), intent.getComponent().getClassName());
        TargetIncentive scheme = Robolectric.buildActivity(TargetIncentive.class, intent).setup().get();
        // The star scheme screen is recognised by its list carrying exactly one header view.
        assertEquals(1, ((ListView) scheme.findViewById(R.id.list_view)).getHeaderViewsCount());
    }

    @Test
    public void activationHistoryFromPurchaseCodes() throws Exception {
        // The handler is called directly with a null View in place of a tile click, which works
        // only while the method does not use its argument.
        dashboard.functionPurchaseCode(null);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        RetailerPurchaseCodeDashboard codes = Robolectric.buildActivity(RetailerPurchaseCodeDashboard.class, intent)
                .setup().get();
        withText(codes.getWindow().getDecorView(), "Activation History").performClick();
        intent = shadowOf(codes).getNextStartedActivity();
        assertEquals(ActivationHistory.class.getName(), intent.getComponent().getClassName());

        ActivationHistory history = Robolectric.buildActivity(ActivationHistory.class, intent).setup().get();
        ListView rows = (ListView) history.findViewById(R.id.listView1);
        // Activation rows arrive from the server, so the list is awaited until both of its rows
        // are laid out.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("PC7Q2K9", ((TextView) first.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("UB", ((TextView) first.findViewById(R.id.tv_sku)).getText().toString());
        assertEquals("02-03-2018", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Activated", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
    }
}
