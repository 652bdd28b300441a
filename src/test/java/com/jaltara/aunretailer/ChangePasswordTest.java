/*
 * Checks the change-password flow against the test server. submit fills the three fields of
 * ChangePassword and presses the button, and the tests read toasts, the alert, the AuthPass
 * preference and the server's users array. The first test changes an ISD's password from
 * RetailerDashboard, logs out and shows that only the new password logs in. The second shows that
 * a mismatch or a wrong old password leaves both the server and the preference as they were.
 */
package com.jaltara.aunretailer;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Change password from a dashboard's menu; the next login takes the new password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * The intent may be null when the screen is opened without a dashboard; the fields are filled
     * before the click, so one call runs a whole submit.
     */
    private static ChangePassword submit(Intent intent, String old, String fresh, String confirm) {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.old_password)).setText(old);
        ((EditText) change.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.confirm_password)).setText(confirm);
        change.findViewById(R.id.submitBtn).performClick();
        return change;
    }

    @Test
    public void changedPasswordTakesOverAtNextLogin() throws Exception {
        TestServer.storeLogin("I800", "isd1", "ISD");
        RetailerDashboard dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.action_changepassword);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), intent.getComponent().getClassName());

        ChangePassword change = submit(intent, "isd1", "isd2", "isd2");
        // Success is shown as an alert dialog, which appears only once the change has gone
        // through.
        TestServer.waitFor(() -> LoginActivityTest.shownAlert() != null);
        assertEquals("Your password has been changed",
                shadowOf(LoginActivityTest.shownAlert()).getMessage().toString());
        // The saved AuthPass is replaced with the new password as well.
        assertEquals("isd2", change.getSharedPreferences("user_shared", 0).getString("AuthPass", ""));

        // Logged out, the old password is refused and the new one opens the dashboard.
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The old password is refused, and no screen is started.
        LoginActivity refused = LoginActivityTest.login("I800", "isd1");
        TestServer.waitFor(() -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.next(refused));

        LoginActivity accepted = LoginActivityTest.login("I800", "isd2");
        // next is read twice with the same result, so it does not remove the intent it returns.
        TestServer.waitFor(() -> TestServer.next(accepted) != null);
        assertEquals(RetailerDashboard.class.getName(), TestServer.next(accepted).getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordOrUnmatchedConfirmation_changesNothing() throws Exception {
        TestServer.storeLogin("M700", "manager1", "Manager");
        ChangePassword unmatched = submit(null, "manager1", "manager2", "manager3");
        // The mismatch toast is read without waiting, so it is raised on the device before any
        // request.
        assertEquals("New password and confirm password do not match", ShadowToast.getTextOfLatestToast());
        assertNull(LoginActivityTest.shownAlert());

        submit(null, "nope", "manager2", "manager2");
        TestServer.waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoginActivityTest.shownAlert());
        // The server's record for M700 still holds the old password.
        JSONArray users = server.db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equals("M700")) {
                assertEquals("manager1", users.getJSONObject(i).getString("password"));
            }
        }
        assertFalse(unmatched.isFinishing());
        // storeLogin saved manager1 as AuthPass, and neither failed submit changed it.
        assertEquals("manager1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_shared", 0).getString("AuthPass", ""));
    }
}
