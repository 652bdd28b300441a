/*
 * Drives the login screen and the screens next to it in Robolectric against the test server that
 * setUp starts before each test. The USERS table pairs each seeded account with the dashboard it
 * must reach. Two tests walk the whole table: one logs in by typing, the other starts from a
 * session already stored in the "user_shared" preferences that session() reads. The login helper
 * types and taps, TestServer.waitFor polls until the asynchronous reply has acted, and then the
 * started intent, the toast and the stored keys are checked.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltara.aunretailer.Activities.AdminDashboard;
import com.jaltara.aunretailer.Activities.ChampDashboard;
import com.jaltara.aunretailer.Activities.SalesDashboard;
import com.jaltara.aunretailer.cultdistributor.activity.DistributorHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, the dashboard each role gets, the stored session and logout, forgotten passwords. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Seeded user, password, role, and the dashboard that gotomain() picks for it. */
    private static final Object[][] USERS = {
            {"R100", "retail1", "retailer", RetailerDashboard.class},
            {"C200", "champ1", "CSA", ChampDashboard.class},
            {"C300", "csa1", "CSA", CSADashboard.class},
            {"A400", "asm1", "ASM", MainDashboard.class},
            {"D500", "dist1", "Distributor", DistributorHomeActivity.class},
            {"S800", "super1", "super_distributor", DistributorHomeActivity.class},
            {"T600", "target1", "target_admin", AdminDashboard.class},
            {"M700", "manager1", "Manager", SalesDashboard.class},
    };

    /**
     * Starts the test server before every test, since each login and forgot-password request below
     * needs a reply.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * The preferences the app keeps its session in; the tests clear them, seed them and read
     * "UserType", "hasSession" and "AuthUser" back.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_shared", Context.MODE_PRIVATE);
    }

    /** Opens the login screen, types the user and password, and taps Login. */
    static LoginActivity login(String user, String password) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText userField = login.findViewById(R.id.editText1);
        // The user field is given focus, as a tap would, before its text is set.
        shadowOf(login).setCurrentFocus(userField);
        userField.setText(user);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        // The click only starts the request, so callers wait on TestServer before checking what it
        // led to.
        login.findViewById(R.id.button1).performClick();
        return login;
    }

    @Test
    public void eachRoleLogsInToItsDashboard() throws Exception {
        for (Object[] user : USERS) {
            // Cleared on every pass: if the previous user's stored session were left in place, the
            // new login screen would forward straight to that user's dashboard, as the
            // stored-session test shows.
            session().edit().clear().commit();
            LoginActivity login = login((String) user[0], (String) user[1]);
            // Polls until the login screen has started another screen, which only happens after
            // the server has replied.
            TestServer.waitFor(() -> TestServer.next(login) != null);
            // C200 and C300 both have role "CSA" but reach different dashboards, so the role alone
            // does not decide the expected screen.
            assertEquals(user[0] + " opens", ((Class<?>) user[3]).getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
            assertEquals(user[2], session().getString("UserType", ""));
            assertTrue(session().getBoolean("hasSession", false));
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void wrongPasswordIsRefused_emptyFieldIsNotSent() throws Exception {
        LoginActivity login = login("R100", "wrong");
        View button = login.findViewById(R.id.button1);
        // Waiting on the button as well as the toast means the check passes only once the screen
        // lets the button be pressed again.
        TestServer.waitFor(() -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast())
                && button.isEnabled());
        // A refused login starts no screen and stores no session.
        assertNull(TestServer.next(login));
        assertFalse(session().getBoolean("hasSession", false));

        // The empty password is checked right after the click with no wait, so this refusal comes
        // without a server round trip.
        LoginActivity empty = login("R100", "");
        assertEquals("Please enter your details", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertNull(TestServer.next(empty));
    }

    @Test
    public void storedSessionOpensDashboard_logoutReturnsToLogin() throws Exception {
        for (Object[] user : USERS) {
            session().edit().clear().commit();
            // storeLogin writes a session as a finished login would. The two flags then tell apart
            // rows that share a role: is_cult_champ is true only for the ChampDashboard row, and
            // cult_enabled only for the two DistributorHomeActivity rows.
            TestServer.storeLogin((String) user[0], (String) user[1], (String) user[2]);
            session().edit().putBoolean("is_cult_champ", user[3] == ChampDashboard.class)
                    .putBoolean("cult_enabled", user[3] == DistributorHomeActivity.class).commit();
            // No server call: the dashboard is started while the login screen is created.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
            Intent dashboardIntent = shadowOf(login).getNextStartedActivity();
            assertEquals(((Class<?>) user[3]).getName(), dashboardIntent.getComponent().getClassName());

            // The dashboard is built from the exact intent the login screen started, so any extras
            // it carries reach it.
            Activity dashboard = Robolectric.buildActivity(
                    ((Class<?>) user[3]).asSubclass(Activity.class), dashboardIntent).setup().get();
            logout(dashboard);
            // The default here is true, so the assertion passes only when logout leaves hasSession
            // stored as false; a missing key would fail it.
            assertFalse(user[0] + " logged out", session().getBoolean("hasSession", true));
            Intent loginIntent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
            assertTrue(dashboard.isFinishing());

            // Opened from the intent that logout produced, the login screen now has no session to
            // forward from and must start nothing.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
            assertNull(TestServer.next(again));
        }
    }

    /** The latest alert, unless it is the progress dialog that the request showed. */
    static AlertDialog shownAlert() {
        // ProgressDialog extends AlertDialog, so the latest alert may be the spinner shown while a
        // request runs; that case counts as no alert, so waitFor keeps polling until the real
        // answer appears.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert instanceof ProgressDialog ? null : alert;
    }

    /** Logout as each dashboard offers it: a menu item, a button, the title bar or the drawer. */
    private static void logout(Activity dashboard) {
        // Dashboards not matched by the three instanceof checks log out through the options menu's
        // action_logout item.
        if (dashboard instanceof CSADashboard) {
            dashboard.findViewById(R.id.btn_logout).performClick();
        } else if (dashboard instanceof AdminDashboard) {
            dashboard.findViewById(R.id.side_text).performClick();
        } else if (dashboard instanceof DistributorHomeActivity) {
            ListView drawer = dashboard.findViewById(R.id.left_drawer);
            // Position 5 is passed as both the position and the id; a null view is accepted
            // because the click goes to the list's item-click listener.
            drawer.performItemClick(null, 5, 5);
        } else {
            shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        }
    }

    @Test
    public void forgotPassword_knownUserGetsServerMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.buttonForgot).performClick();
        // The forgot-password button opens ForgotPassword without any server call, so the intent
        // is read at once with no wait.
        Intent intent = TestServer.next(login);
        assertEquals(ForgotPassword.class.getName(), intent.getComponent().getClassName());

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
        EditText username = forgot.findViewById(R.id.username);
        shadowOf(forgot).setCurrentFocus(username);
        username.setText("A400");
        forgot.findViewById(R.id.submitBtn).performClick();
        TestServer.waitFor(() -> shownAlert() != null);
        AlertDialog alert = shownAlert();
        assertEquals("Your password has been sent to your registered mobile number",
                shadowOf(alert).getMessage().toString());
        // The user id that was submitted is also kept in the session under AuthUser.
        assertEquals("A400", session().getString("AuthUser", ""));

        // Confirming the alert closes the screen, and waitFor allows for that to happen in posted
        // work.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(forgot::isFinishing);
    }

    @Test
    public void forgotPassword_unknownUserIsToldSo() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText username = forgot.findViewById(R.id.username);
        shadowOf(forgot).setCurrentFocus(username);
        username.setText("Z000");
        forgot.findViewById(R.id.submitBtn).performClick();
        TestServer.waitFor(() -> "No user with this user id".equals(ShadowToast.getTextOfLatestToast()));
        // With the progress dialog filtered out, null here means no message alert came up: the
        // unknown user gets only the toast and the screen stays open.
        assertNull(shownAlert());
        assertFalse(forgot.isFinishing());
    }
}
