/*
 * Tests how the app starts, against the replacement server. It covers the splash's version check
 * against the server's app_version and the dashboard's check that fills the wallet or shows the
 * server's refusal. It also follows an opened OneSignal notification to the IMEI upload screen.
 * The opened notification is held in static Utils fields, and tearDown clears them so that a later
 * test's splash does not see it.
 */
package com.jaltara.aunretailer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.SplashScreen;
import com.jaltara.aunretailer.Activities.UploadImeiIActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the version checks of the splash and the dashboards, and an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // These statics outlive each test; without clearing them, a later SplashScreen would still
        // find this test's notification.
        Utils.is_notification = false;
        Utils.jsonObject = null;
    }

    @Test
    public void serverAsksForUpdate_dialogShowsItsMessageAndLeavesForTheStore() throws Exception {
        // Raising the server's app_version one above its seed is what makes the splash ask for an
        // update; the finally block puts the seed value back even when an assertion fails.
        int current = server.db.getInt("app_version");
        server.db.put("app_version", current + 1);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // The version reply arrives on another thread, so the looper is pumped until the
            // update dialog has been created.
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("A new version of the app is available. Please update.",
                    ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());

            // The update button opens the store's market URI for this package with ACTION_VIEW,
            // and the splash finishes itself.
            dialog.findViewById(R.id.update).performClick();
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.jaltara.aunretailer", store.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            server.db.put("app_version", current);
        }
    }

    @Test
    public void upToDateVersion_opensLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View progress = splash.findViewById(R.id.splash_progressbar);
        // The progress bar is hidden once the version reply has been handled.
        TestServer.waitFor(() -> progress.getVisibility() == View.GONE);
        // The looper clock then moves three seconds ahead, so delayed work posted by the splash
        // runs before the started activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // No dialog at all means the version was accepted as current.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void dashboardCheck_showsWalletAndClaimTileOfPriorityUser() throws Exception {
        TestServer.storeLogin("R100", "retail1", "retailer");
        RetailerDashboard dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        TextView wallet = dashboard.findViewById(R.id.aunWallet);
        // The wait is on the prefix only, so that the exact amount is asserted below once any
        // reply has set the text.
        TestServer.waitFor(() -> wallet.getText().toString().startsWith("AUN WALLET ("));
        assertEquals("AUN WALLET (\u20b9 5000)", wallet.getText().toString());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_claim_zone).getVisibility());
        // Besides showing it, the dashboard stores the balance as text under Balance in
        // user_shared.
        assertEquals("5000", dashboard.getSharedPreferences("user_shared", 0).getString("Balance", ""));
    }

    @Test
    public void dashboardCheck_unknownUserGetsServerMessage() throws Exception {
        // X999 is not in the server's seed, so the server refuses the dashboard's check.
        TestServer.storeLogin("X999", "none", "ASM");
        Robolectric.buildActivity(MainDashboard.class).setup();
        // The wait is the assertion: waitFor throws AssertionError if the toast never shows the
        // server's message.
        TestServer.waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openedNotification_opensImeiUploadWithItsCustomer() throws Exception {
        // The payload's "en" object carries the customer's name, userId and imei. The activity
        // that the app starts in response is read from the application's shadow and handed to the
        // splash.
        OneSignal.deliverOpened(new JSONObject().put("en", new JSONObject()
                .put("name", "Asha Kumar").put("userId", "IRN4711").put("imei", "356938035643809")));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        // With a pending notification, the splash starts the upload screen during setup, without
        // waiting on the server; userId arrives as the extra "irn".
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UploadImeiIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Kumar", next.getStringExtra("name"));
        assertEquals("IRN4711", next.getStringExtra("irn"));
        assertEquals("356938035643809", next.getStringExtra("imei"));

        UploadImeiIActivity upload = Robolectric.buildActivity(UploadImeiIActivity.class, next).setup().get();
        // The upload screen joins the name and the IMEI in one label, on two lines.
        assertEquals("Customer Name: Asha Kumar\nIMEI: 356938035643809",
                ((TextView) upload.findViewById(R.id.textView1)).getText().toString());
    }
}
