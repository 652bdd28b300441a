/*
 * Drives the claim zone end to end under Robolectric against the test server. Each test stores a
 * login for a role, builds that role's dashboard and follows taps into ClaimZoneActivity and the
 * screens it opens, asserting on views and on the server's JSON store. Activities never start by
 * themselves: the open helper takes the intent that a click queued and builds the target from it,
 * so each screen receives the extras set by the screen before it. Server answers arrive
 * asynchronously, so any check that depends on one sits behind TestServer.waitFor. Tests that
 * file, reply, accept, reopen or mark read the result back from server.db through the complaint
 * and cin lookups.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltara.aunretailer.CINStatus;
import com.jaltara.aunretailer.EscalatedCIN;
import com.jaltara.aunretailer.MainDashboard;
import com.jaltara.aunretailer.Models.ComplainModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.RetailerDashboard;
import com.jaltara.aunretailer.TestServer;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utils;
import com.jaltara.aunretailer.cultdistributor.activity.DistributorHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claim zone's jobs, each started at a dashboard that opens ClaimZoneActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClaimZoneTest {

    /**
     * Kept from startServer so tests can read server.db and baseUrl after the app has written to
     * it.
     */
    private ReplacementServer server;

    /**
     * JUnit runs this before every test, so the server is started before any login is stored or
     * activity is built.
     */
    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void retailerSeesCinCountsAndSearchesACinWithItsCaseHistory() throws Exception {
        // Must run before the dashboard is built, because the screens read the stored user and
        // role as they are created.
        login("R100", "retail1", "retailer");
        RetailerDashboard dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        View tile = dashboard.findViewById(R.id.ll_claim_zone);
        // The tile is not yet visible right after setup, so the test waits for it before tapping.
        TestServer.waitFor(() -> tile.getVisibility() == View.VISIBLE);
        ClaimZoneActivity zone = open(dashboard, tile, ClaimZoneActivity.class);
        // The summary card appears once this retailer's counts have arrived, and the three numbers
        // below are read from it.
        TestServer.waitFor(() -> zone.findViewById(R.id.card_view_top).getVisibility() == View.VISIBLE);
        assertEquals("3", text(zone, R.id.tv_total_count));
        assertEquals("2", text(zone, R.id.tv_running_no));
        assertEquals("14", text(zone, R.id.tv_activation_no));
        // isShown also requires every ancestor to be visible, so this proves the activation count
        // is on screen and not only set.
        assertTrue(zone.findViewById(R.id.tv_activation_no).isShown());

        // The padding and lower case are deliberate: search waits for the CIN label to show the
        // trimmed, upper-cased input, here CN2401000101.
        search(zone, " cn2401000101 ");
        assertEquals("CN2401000101", text(zone, R.id.tv_cin_number));
        assertEquals("Pickup scheduled", text(zone, R.id.tv_cin_status));
        assertEquals("Jan 10,2024", text(zone, R.id.tv_approval));
        // The expected day count is recomputed from the approval date with the same truncating
        // toDays, so the text matches whatever day the test runs; for example, 500.9 elapsed days
        // gives "500 days from approval".
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()
                - new SimpleDateFormat("MM/dd/yyyy").parse("01/10/2024").getTime());
        assertEquals(days + " days from approval", text(zone, R.id.tv_days_left));
        // A search result replaces the summary card rather than appearing beneath it.
        assertEquals(View.GONE, zone.findViewById(R.id.card_view_top).getVisibility());
        // An open ticket exists for this CIN, so no new complaint can be filed.
        assertEquals(View.GONE, zone.findViewById(R.id.submit_complain).getVisibility());

        zone.findViewById(R.id.case_history).performClick();
        // The case history is reached through the latest-dialog shadow, because the activity gives
        // no reference to it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaseHistoryDialog);
        ExpandableListAdapter history = ((ExpandableListView)
                dialog.findViewById(R.id.expanded_listView)).getExpandableListAdapter();
        // Three groups: the first has no entries and the second, at index 1, has two. The checks
        // read the rendered group and child views, not the model.
        assertEquals(3, history.getGroupCount());
        assertEquals(0, history.getChildrenCount(0));
        assertEquals(2, history.getChildrenCount(1));
        assertTrue(TestServer.screenText(history.getGroupView(1, false, null, null)).contains("Approved"));
        assertTrue(TestServer.screenText(history.getChildView(1, 1, true, null, null)).contains("Claim amount approved"));
    }

    @Test
    public void complaintWithPhotoIsFiledAndNotified() throws Exception {
        // An ASM reaches the claim zone from MainDashboard's claim section instead of the retailer
        // tile.
        login("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        View claim = dashboard.findViewById(R.id.ll_claim);
        TestServer.waitFor(() -> claim.getVisibility() == View.VISIBLE);
        // withText finds the "Claim Zone" entry inside the claim section, which is the view the
        // click has to land on.
        ClaimZoneActivity zone = open(dashboard, withText(claim, "Claim Zone"), ClaimZoneActivity.class);
        search(zone, "CN2401000104");
        // CN2401000104 has no open ticket, so the complaint button is offered.
        assertEquals(View.VISIBLE, zone.findViewById(R.id.submit_complain).getVisibility());

        zone.findViewById(R.id.submit_complain).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.editText)).setText("Handset came back with a scratch");
        ((RadioButton) withText(form.findViewById(R.id.radioGroup), "Delivery and Pickup Related")).setChecked(true);
        // Attaching goes through the camera flow in attachPhoto, and the form reports the
        // attachment before it is submitted.
        Bitmap photo = attachPhoto(zone, form.findViewById(R.id.ll_attachment));
        assertEquals("Attached successfully", ((TextView) form.findViewById(R.id.attach_text)).getText().toString());
        form.findViewById(R.id.submit).performClick();

        // The ticket label is filled only after the server has answered the submit, so a non-empty
        // label marks completion.
        TestServer.waitFor(() -> text(zone, R.id.tv_ticket_id).length() > 0);
        // Strips the label prefix to leave the bare ticket id, which is the key used to find the
        // complaint in server.db.
        String ticket = text(zone, R.id.tv_ticket_id).replace("Ticket Id: ", "");
        assertEquals("Your complaint has been registered.", text(zone, R.id.tv_submit_message));
        JSONObject filed = complaint(ticket);
        assertEquals("CN2401000104", filed.getString("cin_number"));
        assertEquals("A400", filed.getString("retailer_id"));
        // The radio label "Delivery and Pickup Related" is stored as the type "Pickup Related", so
        // the stored type is not the label text.
        assertEquals("Pickup Related", filed.getString("type"));
        // The complaint text and the photo are stored as the complaint's first message, not as
        // fields of the complaint.
        JSONObject message = filed.getJSONArray("messages").getJSONObject(0);
        assertEquals("Handset came back with a scratch", message.getString("message"));
        // The stored image must equal MyUtils' Base64 encoding of the returned thumbnail, so any
        // change in how the app encodes or scales the photo fails here.
        assertEquals(MyUtils.getInstance().encodeTobase64(photo), message.getString("image"));
        // Robolectric's notification manager shadow keeps posted notifications by id, and 101 is
        // the id the filing posts under.
        Notification notification = shadowOf((NotificationManager) zone.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Ticket Id: " + ticket));

        // The CIN now has an open ticket: searched again, no new complaint can be filed.
        ((EditText) zone.findViewById(R.id.et_search)).setText("CN2401000104");
        // The search helper is not reused because its wait checks the CIN label, which already
        // shows this CIN and would pass at once. Waiting on the button instead waits for the new
        // answer.
        zone.findViewById(R.id.btn_search).performClick();
        TestServer.waitFor(() -> zone.findViewById(R.id.submit_complain).getVisibility() == View.GONE);
    }

    @Test
    public void complaintListOpensTheThreadWhereAReplyWithPhotoIsSent() throws Exception {
        login("D500", "dist1", "Distributor");
        DistributorHomeActivity dashboard = Robolectric.buildActivity(DistributorHomeActivity.class).setup().get();
        ClaimZoneActivity zone = open(dashboard, withText(dashboard.getWindow().getDecorView(), "Claim Zone"),
                ClaimZoneActivity.class);
        // side_text in the claim zone opens the complaint list.
        ComplainListActivity list = open(zone, zone.findViewById(R.id.side_text), ComplainListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        // The adapter is set once the list has loaded, and three complaints are expected for this
        // distributor.
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // row lays the list out first, so the row's child views exist and can be read.
        View row = row(rows, "TK1002");
        assertTrue(TestServer.screenText(row).contains("Please provide the invoice copy of the handset"));
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tv_complain_status)).getText().toString());

        // Tapping the row's body opens the message thread for TK1002.
        ComplainMessageActivity thread = open(list, row.findViewById(R.id.ll_layout), ComplainMessageActivity.class);
        ListView messages = thread.findViewById(R.id.message_listView);
        // Waits for both existing messages before replying, so the reply lands at index 2.
        TestServer.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        // The team asked for something, so the reply box is open.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.rl_send).getVisibility());
        ((EditText) thread.findViewById(R.id.editText)).setText("Invoice photo attached");
        Bitmap photo = attachPhoto(thread, thread.findViewById(R.id.ll_attachment));
        // Sending posts the text together with the attached photo; completion shows as a third
        // message in the adapter.
        thread.findViewById(R.id.btn_send).performClick();
        TestServer.waitFor(() -> messages.getAdapter().getCount() == 3);

        // The stored thread holds the reply at index 2, after the two earlier messages.
        JSONArray stored = complaint("TK1002").getJSONArray("messages");
        assertEquals("Invoice photo attached", stored.getJSONObject(2).getString("message"));
        ComplainModel reply = (ComplainModel) messages.getAdapter().getItem(2);
        assertEquals("Invoice photo attached", reply.getMessage());
        // Once the reply has been sent, the reply box is hidden again.
        assertEquals(View.GONE, thread.findViewById(R.id.rl_send).getVisibility());
        // The photo comes back from the address the thread shows it at, as it was sent.
        assertTrue(reply.getImage().startsWith(server.baseUrl + "/"));
        // The MIME decoder skips line separators, so the app's Base64 text decodes even if it is
        // wrapped. The bytes served at the image URL must equal those decoded bytes exactly.
        assertArrayEquals(Base64.getMimeDecoder().decode(MyUtils.getInstance().encodeTobase64(photo)), fetch(reply.getImage()));

        // Back on the list, pulling it down shows the reply as the ticket's latest message.
        pullToRefresh(list.findViewById(R.id.swipeContainer));
        TestServer.waitFor(() -> TestServer.screenText(row(rows, "TK1002")).contains("Invoice photo attached"));
    }

    @Test
    public void resolvedComplaintIsAcceptedFromTheListAndReopenedFromItsThread() throws Exception {
        login("D500", "dist1", "Distributor");
        // Built directly rather than through a dashboard, but login must still run first.
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View resolved = row(rows, "TK1003");
        assertEquals("Resolved", ((TextView) resolved.findViewById(R.id.tv_complain_status)).getText().toString());
        // The resolved complaint shows the bottom bar that holds the accept action.
        assertEquals(View.VISIBLE, resolved.findViewById(R.id.ll_bottom_layout).getVisibility());
        resolved.findViewById(R.id.ll_accept).performClick();
        // The row is fetched anew on each poll because the list rebinds its views after the
        // update.
        TestServer.waitFor(() -> "Accepted".equals(((TextView) row(rows, "TK1003")
                .findViewById(R.id.tv_complain_status)).getText().toString()));
        // The acceptance is also persisted on the complaint in server.db.
        assertTrue(complaint("TK1003").getBoolean("isAccepted"));

        ComplainMessageActivity thread = open(list, row(rows, "TK1004").findViewById(R.id.ll_layout),
                ComplainMessageActivity.class);
        ListView messages = thread.findViewById(R.id.message_listView);
        TestServer.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        // TK1004's thread shows the bottom bar with reopen, while the reply box is hidden.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_bottom_layout).getVisibility());
        assertEquals(View.GONE, thread.findViewById(R.id.rl_send).getVisibility());
        thread.findViewById(R.id.ll_reopen).performClick();
        // Reopened: the team asks for the reason, which opens the reply box.
        TestServer.waitFor(() -> messages.getAdapter().getCount() == 3);
        // After reopening the two swap: the bar is hidden and the reply box is shown.
        assertEquals(View.GONE, thread.findViewById(R.id.ll_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, thread.findViewById(R.id.rl_send).getVisibility());
        JSONObject reopened = complaint("TK1004");
        // Reopening clears both flags on the stored complaint.
        assertTrue(!reopened.getBoolean("isResolved") && !reopened.getBoolean("isAccepted"));
    }

    @Test
    public void runningAndTotalCinListsAndMarkingATotalLoss() throws Exception {
        login("R100", "retail1", "retailer");
        RetailerDashboard dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        View tile = dashboard.findViewById(R.id.ll_claim_zone);
        TestServer.waitFor(() -> tile.getVisibility() == View.VISIBLE);
        ClaimZoneActivity zone = open(dashboard, tile, ClaimZoneActivity.class);
        // The counts must have loaded before the running and total tiles are tapped.
        TestServer.waitFor(() -> zone.findViewById(R.id.card_view_top).getVisibility() == View.VISIBLE);

        // Both lists open the same CinStatusActivity, and the intent from each tile decides which
        // list and title it shows.
        CinStatusActivity running = open(zone, zone.findViewById(R.id.running_cin), CinStatusActivity.class);
        assertEquals("Running Cin List", ((TextView) running.findViewById(R.id.title_top)).getText().toString());
        ListView runningRows = running.findViewById(R.id.cin_listView);
        TestServer.waitFor(() -> runningRows.getAdapter() != null);
        // The running list holds 2 of the retailer's 3 CINs, matching the summary counts;
        // CN2401000102 appears only in the total list.
        assertEquals(2, runningRows.getAdapter().getCount());
        assertNotNull(row(runningRows, "CN2401000101"));
        assertNotNull(row(runningRows, "CN2401000103"));

        // open consumes the next started intent, so the running list's intent is already gone and
        // this one belongs to the total list.
        CinStatusActivity total = open(zone, zone.findViewById(R.id.total_cin), CinStatusActivity.class);
        ListView rows = total.findViewById(R.id.cin_listView);
        TestServer.waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        // The tl label doubles as the action: it reads "Mark" before and "Already Marked" after.
        TextView mark = row(rows, "CN2401000102").findViewById(R.id.tl);
        assertEquals("Mark", mark.getText().toString());
        mark.performClick();
        TestServer.waitFor(() -> "Already Marked".equals(((TextView) row(rows, "CN2401000102")
                .findViewById(R.id.tl)).getText().toString()));
        assertEquals("CIN CN2401000102 marked as total loss", ShadowToast.getTextOfLatestToast());
        // The mark is stored as is_mark on the CIN record.
        assertTrue(cin("CN2401000102").getBoolean("is_mark"));
    }

    @Test
    public void claimStatusAndEscalatedCinPagesLoadForTheUserFromTheSetting() throws Exception {
        login("A400", "asm1", "ASM");
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        // Both web pages are expected under this prefix, with the logged-in user A400 as rid and
        // the page path appended.
        String page = server.baseUrl + "/api/retailer/v1/homepage_server/?rid=A400&url=";

        // The menu entries are clicked through the activity's shadow, without opening the menu.
        shadowOf(dashboard).clickMenuItem(R.id.cin_status);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CINStatus.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the page whatever the dashboard put in it;
        // getLastLoadedUrl reports the URL the WebView was asked to load.
        Activity status = Robolectric.buildActivity(CINStatus.class, intent).setup().get();
        assertEquals(page + Utils.cin_claim_status_URI,
                shadowOf((WebView) status.findViewById(R.id.webView1)).getLastLoadedUrl());

        shadowOf(dashboard).clickMenuItem(R.id.escalate_to_ho);
        intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EscalatedCIN.class.getName(), intent.getComponent().getClassName());
        Activity escalated = Robolectric.buildActivity(EscalatedCIN.class, intent).setup().get();
        assertEquals(page + Utils.cin_escalated_URI,
                shadowOf((WebView) escalated.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void unknownCinAndIncompleteComplaintsAreRefused() throws Exception {
        login("M700", "manager1", "Manager");
        // A Manager reaches the claim zone from SalesDashboard.
        SalesDashboard dashboard = Robolectric.buildActivity(SalesDashboard.class).setup().get();
        ClaimZoneActivity zone = open(dashboard, withText(dashboard.getWindow().getDecorView(), "Claim Zone"),
                ClaimZoneActivity.class);
        // The search field is still empty, so validation refuses the search and the toast is
        // checked without waiting.
        zone.findViewById(R.id.btn_search).performClick();
        assertEquals("Please enter a cin number", ShadowToast.getTextOfLatestToast());

        ((EditText) zone.findViewById(R.id.et_search)).setText("CN0000000000");
        zone.findViewById(R.id.btn_search).performClick();
        // An unknown CIN is answered asynchronously; afterwards the result panel stays hidden and
        // the field is cleared.
        TestServer.waitFor(() -> "No record found for this CIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, zone.findViewById(R.id.ll_cin).getVisibility());
        assertEquals("", text(zone, R.id.et_search));

        search(zone, "CN2401000103");
        zone.findViewById(R.id.submit_complain).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Validation checks the text first and then the type, and each click reports only the
        // first missing item.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter your complain", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText)).setText("Status is wrong");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please select a complain type", ShadowToast.getTextOfLatestToast());
        // A failed validation leaves the form open.
        assertTrue(form.isShowing());
        // Nothing was sent: no stored complaint names this CIN.
        JSONArray complaints = server.db.getJSONObject("claims").getJSONArray("complaints");
        for (int i = 0; i < complaints.length(); i++) {
            assertTrue(!complaints.getJSONObject(i).getString("cin_number").equals("CN2401000103"));
        }
    }

    /** Stores what LoginActivity stores for this user, including its UserPrefs copy. */
    private static void login(String user, String password, String role) {
        // TestServer.storeLogin stores the login itself, and the two commits below add the
        // preferences that the screens read.
        TestServer.storeLogin(user, password, role);
        Context app = RuntimeEnvironment.getApplication();
        // cult_enabled is true only for the Distributor role.
        app.getSharedPreferences("user_shared", Context.MODE_PRIVATE).edit()
                .putBoolean("cult_enabled", role.equals("Distributor")).commit();
        // commit returns only after the values are stored, so they are in place before the method
        // returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("User_Name", user).putString("User_Type", role).commit();
    }

    /**
     * Clicks the view, checks that the launched activity is screen, and builds screen from that
     * intent through setup, so it is created, started and resumed.
     */
    private static <T extends Activity> T open(Activity from, View tile, Class<T> screen) {
        tile.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // see successive launches; if nothing was launched it returns null and getComponent fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Types a CIN, taps search and waits until the result panel names it.
     */
    private static void search(ClaimZoneActivity zone, String cin) throws InterruptedException {
        ((EditText) zone.findViewById(R.id.et_search)).setText(cin);
        zone.findViewById(R.id.btn_search).performClick();
        // The expected label is the input trimmed and upper-cased, so " cn2401000101 " gives
        // CN2401000101. If the label already shows that value, the wait ends at once.
        TestServer.waitFor(() -> text(zone, R.id.tv_cin_number).equals(cin.trim().toUpperCase()));
        assertEquals(View.VISIBLE, zone.findViewById(R.id.ll_cin).getVisibility());
    }

    /** Picks "Take Photo" and returns, as the camera does, a thumbnail. */
    private static Bitmap attachPhoto(Activity screen, View attachment) {
        // With the permission granted, the attachment click goes straight to the chooser instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        attachment.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 in the chooser list is the camera option.
        choice.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An 8×8 bitmap filled with one colour keeps the encoded image small and makes the app's
        // encoding and the test's encoding identical.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The thumbnail goes in the "data" extra, as ACTION_IMAGE_CAPTURE returns it when no
        // output file is given.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }

    /** Drags the list down past the refresh distance and lets go. */
    private static void pullToRefresh(View swipe) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The gesture starts at y=10 and moves down in 60 px steps to 1200, twenty moves over 1190
        // px, so the layout tracks a long pull step by step.
        for (int y = 60; y <= 1200; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1200, 0));
        // Releasing past the refresh distance sets the refreshing state before any listener has
        // run.
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Once the spinner has settled (on a drawn frame, which does not come here), the layout
        // calls the listener that the screen registered.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The screen ends refreshing once its reload completes, which is what this wait detects.
        TestServer.waitFor(() -> !((SwipeRefreshLayout) swipe).isRefreshing());
    }

    /** The list's row that shows this text, laid out as on screen. */
    private static View row(ListView list, String text) {
        // Measuring at exactly 1080×4000 and laying out makes the ListView create child views for
        // the rows that fit, which it does not do before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only rows that are laid out are searched. The first row whose subtree contains the text
        // wins, and null means none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Linear search of the stored complaints by ticket_id; a missing ticket fails the test with
     * its id instead of returning null.
     */
    private JSONObject complaint(String ticket) throws Exception {
        JSONArray complaints = server.db.getJSONObject("claims").getJSONArray("complaints");
        for (int i = 0; i < complaints.length(); i++) {
            if (complaints.getJSONObject(i).getString("ticket_id").equals(ticket)) {
                return complaints.getJSONObject(i);
            }
        }
        throw new AssertionError("no complaint " + ticket);
    }

    /**
     * The same lookup for CIN records, keyed by "cin".
     */
    private JSONObject cin(String number) throws Exception {
        JSONArray cins = server.db.getJSONObject("claims").getJSONArray("cins");
        for (int i = 0; i < cins.length(); i++) {
            if (cins.getJSONObject(i).getString("cin").equals(number)) {
                return cins.getJSONObject(i);
            }
        }
        throw new AssertionError("no CIN " + number);
    }

    /**
     * Downloads the URL in full through a plain URL stream, so the test sees the bytes any client
     * receives.
     */
    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the buffer is never empty, so 0 does not
            // occur.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
