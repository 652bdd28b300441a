/*
 * Checks the sales dashboard under a Manager login: each tile must start its expected activity,
 * and the web dashboard must sign in with the stored user and close when the page navigates to
 * logout. No page actually loads, so the test calls the WebView's clients directly through
 * Robolectric's shadow, in the order page finished, progress complete, logout started. The order
 * matters, because the form script is injected only after the finish callback and the page turns
 * visible only at full progress.
 */
package com.jaltara.aunretailer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.SalesTeamWebview;
import com.jaltara.aunretailer.TestServer;
import com.jaltara.aunretailer.Utils;
import com.jaltara.aunretailer.EzCred.EzCredRetailerRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales dashboard of any other role: its tiles, and the web dashboard with its own logout. */
@RunWith(RobolectricTestRunner.class)
public class SalesDashboardTest {

    @Before
    public void setUp() throws Exception {
        // The server reference is not kept, because these tests read only the app's own state.
        TestServer.start();
        // Every test here runs as Manager M700, whose id reaches the web dashboard URL and login
        // form.
        TestServer.storeLogin("M700", "manager1", "Manager");
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        SalesDashboard dashboard = Robolectric.buildActivity(SalesDashboard.class).setup().get();
        View root = dashboard.getWindow().getDecorView();

        dashboard.findViewById(R.id.new_registration).performClick();
        // Each getNextStartedActivity takes the intent from the click just before it, so the
        // checks must follow the clicks in order.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CultChampRegistration.class.getName(), intent.getComponent().getClassName());
        // The registration screen is opened with the userType extra "Cult Champ".
        assertEquals("Cult Champ", intent.getStringExtra("userType"));

        dashboard.findViewById(R.id.ezcred_retailer).performClick();
        assertEquals(EzCredRetailerRegistrationActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.already_registered).performClick();
        assertEquals(AlreadyRegisteredActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Claim Zone and Dashboard Code are found by their text, not by id.
        withText(root, "Claim Zone").performClick();
        assertEquals(ClaimZoneActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        withText(root, "Dashboard Code").performClick();
        assertEquals(SalesTeamWebview.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webDashboardLogsInWithTheStoredUser_itsLogoutEndsTheSession() throws Exception {
        SalesDashboard dashboard = Robolectric.buildActivity(SalesDashboard.class).setup().get();
        withText(dashboard.getWindow().getDecorView(), "Dashboard Code").performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        SalesTeamWebview web = Robolectric.buildActivity(SalesTeamWebview.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webView1);
        ShadowWebView host = shadowOf(page);
        // The home page is the homepage server URI with the stored user as rid, here "?rid=M700".
        String home = Utils.homepage_server_URI + "?rid=M700";
        assertEquals(home, host.getLastLoadedUrl());
        // The page stays invisible while the login form is being filled.
        assertEquals(View.INVISIBLE, page.getVisibility());

        // The host's part: the login page has loaded, so the screen fills in and submits the form.
        host.getWebViewClient().onPageFinished(page, home);
        // After onPageFinished, the last loaded URL is the injected javascript: URL, not a page,
        // and the stored credentials are written into it.
        String script = host.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:")
                && script.contains("getElementById('username').value = \"M700\"")
                && script.contains("getElementById('password').value = \"manager1\"")
                && script.contains("getElementById('submit').click()"));
        // Reaching progress 100 is what makes the page visible.
        host.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());

        // Starting a load of the logout path ends the session and finishes the screen.
        host.getWebViewClient().onPageStarted(page, Utils.homepage_server_URI + "logout/", null);
        // The default of true makes this pass only when hasSession was actually stored as false.
        assertFalse(session().getBoolean("hasSession", true));
        assertTrue(web.isFinishing());
    }

    /**
     * The user_shared preferences, where the app keeps its session flag.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_shared", Context.MODE_PRIVATE);
    }
}
