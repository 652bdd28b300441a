/*
 * Drives the app's screens end to end under Robolectric against a replacement server, checking
 * both what the screens show and what the server's JSON store recorded. Each test stores a login
 * and builds activities. It follows the intent each screen starts into the next screen and uses
 * TestServer.waitFor to wait out background work before asserting. The private helpers at the end
 * fake the device: a camera app that writes a JPEG, a GPS provider with a fixed fix, and taps on
 * Caldroid calendar cells by date. day() and format() produce the date keys that the server's
 * attendance data is indexed by.
 */
package com.jaltara.aunretailer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.Activities.NewVisitShopActivity;
import com.jaltara.aunretailer.Activities.ShareImageActivity;
import com.jaltara.aunretailer.Activities.UploadShopPicture;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.CustomCaldroidFragment;

import hirondelle.date4j.DateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.startedIntent;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner runs the Android framework on the JVM, so dialogs, toasts and the main
 * looper are shadows that the tests inspect and idle by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldJobsTest {
    /**
     * Read directly by the tests: db is the server's JSON store, walked down to see what the app
     * sent, and baseUrl is the address the web pages must load.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test method. The tests depend on the seeded data, such as a shop
        // spinner that fills to four entries, two shops in the verify list and a seeded latitude
        // of 12.3 for the second shop.
        server = TestServer.start();
    }

    /** Field staff: morning mark, a leave over two days, then the calendar shows both from the server. */
    @Test
    public void fieldStaffMarksTodayAndAsksForLeave() throws Exception {
        // The id A400 is also this user's key under field/attendance on the server, and asm1 is
        // the password that the web pages later fill in.
        TestServer.storeLogin("A400", "asm1", "ASM");
        Activity dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        click(dashboard, "Attendance");
        // The intent the dashboard started is kept, so that reopening the screen later gets
        // exactly the same extras.
        Intent intent = startedIntent(dashboard, CaldroidActivity.class);
        // open() returns only once no progress dialog is showing, so the calendar has loaded the
        // server's attendance before any tap.
        CaldroidActivity screen = open(CaldroidActivity.class, intent);
        CaldroidFragment calendar = calendar(screen);

        // day(0) is today's midnight, the only day on which the app accepts a mark (see
        // otherDaysAreRefused).
        tap(calendar, day(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing radio0 and proceeding sends the mark, which lands below as morning "true" under
        // today's key.
        dialog.findViewById(R.id.radio0).performClick();
        dialog.findViewById(R.id.procced).performClick();
        // Today gets a background only after the server answers, so waiting for it keeps the db
        // read from racing the write.
        TestServer.waitFor(() -> calendar.getBackgroundForDateTimeMap().containsKey(dateTime(day(0))));
        // The path is field, attendance, user id, then the day as "dd MMM yyyy" text from
        // format(). getJSONObject throws if any level is missing.
        JSONObject today = server.db.getJSONObject("field").getJSONObject("attendance").getJSONObject("A400")
                .getJSONObject(format(day(0)));
        assertEquals("true", today.getString("morning"));

        screen.findViewById(R.id.leave_button).performClick();
        // Idling the main looper commits the leave picker dialog fragment, so it can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        CustomCaldroidFragment picker = (CustomCaldroidFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        // The first tap sets the start of the range and the second sets its end, so the leave
        // covers tomorrow and the day after.
        tap(picker, day(1));
        tap(picker, day(2));
        picker.getProceedButton().performClick();
        TextView leaveText = screen.findViewById(R.id.leave_textview);
        TestServer.waitFor(() -> leaveText.getVisibility() == View.VISIBLE);
        // The status line prints dates as dd/MM/yy, a different form from the dd MMM yyyy keys in
        // the server store.
        SimpleDateFormat sent = new SimpleDateFormat("dd/MM/yy");
        assertEquals("your leave in process : from " + sent.format(day(1)) + " to " + sent.format(day(2)),
                leaveText.getText().toString());

        // A fresh screen colours the days from the server's data, which shows that the mark and
        // the leave were stored and not only drawn locally.
        CaldroidActivity reopened = open(CaldroidActivity.class, intent);
        CaldroidFragment shown = calendar(reopened);
        assertEquals(0xFFA5DCB9, colour(shown, day(0)));
        assertEquals(0xFFFE6659, colour(shown, day(1)));
        assertEquals(0xFFFE6659, colour(shown, day(2)));
        // This day is fixed, not relative to today, so its colour can only come from data that the
        // server already holds before the test runs.
        assertEquals(0xFF3EB67A, colour(shown, new SimpleDateFormat("dd MMM yyyy").parse("04 Mar 2024")));
    }

    /** CSA: the morning mark with a selfie and the position, then the share screen shows it and shares it. */
    @Test
    public void csaMarksTodayWithSelfieAndPosition() throws Exception {
        // The CSA id C300 keys this user's attendance, and the GPS fix is in place before any
        // screen opens, so the mark can carry a position.
        TestServer.storeLogin("C300", "csa1", "CSA");
        ShadowLocationManager locations = device();
        locations.simulateLocation(here());

        Activity dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        ((EditText) dashboard.findViewById(R.id.et_retailer_id)).setText("R100");
        click(dashboard, "Attendance");
        Intent intent = startedIntent(dashboard, CaldroidSampleActivity.class);
        CaldroidSampleActivity screen = open(CaldroidSampleActivity.class, intent);
        assertEquals("R100", ((TextView) screen.findViewById(R.id.tv_retailer_name)).getText().toString());

        tap(calendar(screen), day(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio0).performClick();
        dialog.findViewById(R.id.procced).performClick();
        // After proceed, the CSA screen starts the camera, and takePhoto answers it with a JPEG at
        // the requested output path.
        takePhoto(screen);
        // The attendance screen finishes once its upload is done, having started the share screen,
        // whose intent is read next.
        TestServer.waitFor(screen::isFinishing);
        Intent share = startedIntent(screen, ShareImageActivity.class);
        Activity shown = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        // The share screen labels the user by login id, in the form "Name: " followed by the id.
        assertEquals("Name: C300", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.mark_text)).getText().toString()
                .startsWith("Attendance has been marked successfully on "));
        assertTrue(((ImageView) shown.findViewById(R.id.share_image)).getDrawable() != null);
        // Share saves the screen under Pictures/AUNRetailer/Attendance, which does not exist yet, and offers it to WhatsApp.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AUNRetailer/Attendance/attendance.jpg");
        // Pictures/AUNRetailer itself is absent, so the share step has to create both directory
        // levels before it writes the image.
        assertFalse(saved.getParentFile().getParentFile().exists());
        shown.findViewById(R.id.btn_share).performClick();
        // The send intent sits inside EXTRA_INTENT of the started intent, as it does in a chooser,
        // so the outer intent is unwrapped.
        TestServer.waitFor(() -> TestServer.next(shown) != null);
        Intent whatsApp = TestServer.next(shown).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        Uri shared = whatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme means the file is offered through a content provider rather than as a
        // raw file path.
        assertEquals("content", shared.getScheme());
        try (java.io.InputStream in = shown.getContentResolver().openInputStream(shared)) {
            // Equal lengths show that the provider serves the whole saved file, and a length above
            // zero rules out two empty files matching.
            assertTrue(saved.length() > 0 && in.available() == saved.length());
        }
        JSONObject mark = server.db.getJSONObject("field").getJSONObject("attendance").getJSONObject("C300")
                .getJSONObject(format(day(0))).getJSONObject("morning_mark");
        // The key is spelled "lotitude" as the app sends it; the tolerance of 1e-9 only absorbs
        // double parsing.
        assertEquals(12.97, mark.getDouble("lotitude"), 1e-9);
        assertEquals(77.59, mark.getDouble("longitude"), 1e-9);
        assertFalse(mark.getString("photo").isEmpty());
    }

    /** CSA: a week off is sent with the position and today's date in the calendar's own form. */
    @Test
    public void csaDeclaresAWeekOff() throws Exception {
        TestServer.storeLogin("C300", "csa1", "CSA");
        device().simulateLocation(here());
        // Opening the screen directly with a retailer_id extra skips the dashboard, so the key
        // must match the one the dashboard puts in its intent.
        CaldroidSampleActivity screen = open(CaldroidSampleActivity.class, new Intent().putExtra("retailer_id", "R100"));
        tap(calendar(screen), day(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // radio2 is the week-off choice, here and in weekOffClosesTheDay.
        dialog.findViewById(R.id.radio2).performClick();
        dialog.findViewById(R.id.procced).performClick();
        JSONObject attendance = server.db.getJSONObject("field").getJSONObject("attendance");
        // Waiting on the whole attendance text avoids getJSONObject throwing before the user's
        // entry for today exists.
        TestServer.waitFor(() -> attendance.toString().contains("week_off_mark"));
        JSONObject mark = attendance.getJSONObject("C300").getJSONObject(format(day(0))).getJSONObject("week_off_mark");
        // The date field carries the same "dd MMM yyyy" text as the day's key in the store.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day(0)), mark.getString("date"));
        assertEquals(12.97, mark.getDouble("lotitude"), 1e-9);
    }

    /** Only today takes a mark, and leave only days after today: the app refuses the rest itself. */
    @Test
    public void otherDaysAreRefused() throws Exception {
        // No location is set up here, because both refusals happen on the device before any
        // position or server call is needed.
        TestServer.storeLogin("S410", "so1", "SO");
        CaldroidActivity screen = open(CaldroidActivity.class, new Intent());
        // Tomorrow is refused with an alert rather than the mark dialog.
        tap(calendar(screen), day(1));
        assertEquals("Sorry !! you cannot give attendance on another day",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.findViewById(R.id.leave_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomCaldroidFragment picker = (CustomCaldroidFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        // In the leave picker, today counts as a previous day, so leave may only start after
        // today.
        tap(picker, day(0));
        assertEquals("Sorry !! you cannot take leave on previous days",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // minDateLeave staying null shows that the refused tap did not start a range.
        assertNull(picker.minDateLeave);
        // JSONObject.toString writes no spaces, so this exact text is how a stored leave flag
        // would appear. S410 must already have an entry in the seeded data, or getJSONObject
        // throws.
        assertFalse(server.db.getJSONObject("field").getJSONObject("attendance").getJSONObject("S410")
                .toString().contains("\"leave\":\"yes\""));
    }

    /** A week off marks today yellow, and once the server holds it the day takes no other mark. */
    @Test
    public void weekOffClosesTheDay() throws Exception {
        TestServer.storeLogin("S410", "so1", "SO");
        CaldroidActivity screen = open(CaldroidActivity.class, new Intent());
        tap(calendar(screen), day(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio2).performClick();
        dialog.findViewById(R.id.procced).performClick();
        // The calendar is looked up again on each call, so every check reads the fragment
        // currently attached to the screen.
        TestServer.waitFor(() -> calendar(screen).getBackgroundForDateTimeMap().containsKey(dateTime(day(0))));
        // The background is read back as a ColorDrawable, so the cast fails if the app puts any
        // other drawable type into the map.
        assertEquals(0xFFF7C759, colour(calendar(screen), day(0)));
        JSONObject today = server.db.getJSONObject("field").getJSONObject("attendance").getJSONObject("S410")
                .getJSONObject(format(day(0)));
        assertEquals("yes", today.getString("week_off"));
        // The day goes as text in the calendar's own form.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day(0)), today.getJSONObject("week_off_mark").getString("date"));

        // The reopened screen learns of the week off from the server, so tapping today gives a
        // toast instead of the mark dialog.
        CaldroidActivity reopened = open(CaldroidActivity.class, new Intent());
        tap(calendar(reopened), day(0));
        assertEquals("Today you declare week off day", ShadowToast.getTextOfLatestToast());
    }

    /** Daily store visit: a known shop, its photo, the purpose and the position; the counts follow. */
    @Test
    public void fieldStaffVisitsAShop() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        // GPS is switched on but has no fix yet; the fix arrives only after the photo, just before
        // submit.
        ShadowLocationManager locations = device();
        Activity dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        click(dashboard, "Daily Store Visit");
        ActivityController<NewVisitShopActivity> visitScreen = Robolectric.buildActivity(NewVisitShopActivity.class,
                startedIntent(dashboard, NewVisitShopActivity.class)).setup();
        NewVisitShopActivity visit = visitScreen.get();
        TextView visited = visit.findViewById(R.id.visited_count);
        TextView pending = visit.findViewById(R.id.pending_count);
        Spinner shops = visit.findViewById(R.id.shop_spinner);
        // The spinner fills from the server asynchronously, so the test waits until it reaches
        // four entries.
        TestServer.waitFor(() -> shops.getCount() == 4);
        // The counts are read as a baseline, because the seeded data may already hold visits.
        int visitedBefore = Integer.parseInt(visited.getText().toString());
        int pendingBefore = Integer.parseInt(pending.getText().toString());
        // Entry 1 is the registered shop, R100 "Ravi Mobiles"; idling delivers the selection
        // listener before submit is clicked.
        shops.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        visit.findViewById(R.id.submit_shop).performClick();
        Intent intent = startedIntent(visit, UploadShopPicture.class);
        // Pausing and stopping the visit screen mimics leaving it, so that restart().resume()
        // later shows whether the counts reload on return.
        visitScreen.pause().stop();

        UploadShopPicture upload = Robolectric.buildActivity(UploadShopPicture.class, intent).setup().get();
        takePhoto(upload);
        locations.simulateLocation(here());
        ((EditText) upload.findViewById(R.id.et_comment)).setText("New handsets on display");
        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.submit).performClick();
        TestServer.waitFor(upload::isFinishing);
        assertEquals("Shop visit submitted", ShadowToast.getTextOfLatestToast());
        JSONArray visits = server.db.getJSONObject("field").getJSONArray("visits");
        // The newest visit is the last element, since the server appends to this array.
        JSONObject sent = visits.getJSONObject(visits.length() - 1);
        assertEquals("A400", sent.getString("visited_by"));
        assertEquals("R100", sent.getString("retailer_id"));
        assertEquals("Ravi Mobiles", sent.getString("store_name"));
        assertEquals("New handsets on display", sent.getString("message"));
        // The position is sent as one "latitude,longitude" string.
        assertEquals("12.97,77.59", sent.getString("location"));
        byte[] image = Base64.decode(sent.getString("image"), Base64.DEFAULT);
        // Java bytes are signed, so each byte is masked with 0xFF. For example, byte -1 becomes
        // 255, so the bytes 0xFF and 0xD8 combine as (255 << 8) | 216 = 0xFFD8, the first two
        // bytes of the JPEG that takePhoto wrote.
        assertEquals(0xFFD8, ((image[0] & 0xFF) << 8) | (image[1] & 0xFF));

        visitScreen.restart().resume();
        // On resume the counts reload from the server: visited goes up by one and pending goes
        // down by one.
        TestServer.waitFor(() -> visited.getText().toString().equals(String.valueOf(visitedBefore + 1)));
        assertEquals(String.valueOf(pendingBefore - 1), pending.getText().toString());
    }

    /** A shop not registered with AUN: its typed details, and the visit refused until the position is known. */
    @Test
    public void newShopVisitNeedsAMobileAndThePosition() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        ShadowLocationManager locations = device();
        NewVisitShopActivity visit = Robolectric.buildActivity(NewVisitShopActivity.class).setup().get();
        Spinner shops = visit.findViewById(R.id.shop_spinner);
        TestServer.waitFor(() -> shops.getCount() == 4);
        // Entry 3, the last of the four, is the choice for a shop not registered with AUN, which
        // needs the typed name, owner and number.
        shops.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) visit.findViewById(R.id.et_new_shop)).setText("Lakshmi Stores");
        ((EditText) visit.findViewById(R.id.et_shop_owner)).setText("Lakshmi");
        ((EditText) visit.findViewById(R.id.et_shop_number)).setText("98450");
        // A five-digit number is refused with a toast and no screen is started; the ten-digit
        // number below is accepted.
        visit.findViewById(R.id.submit_shop).performClick();
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.et_shop_number)).setText("9845012345");
        visit.findViewById(R.id.submit_shop).performClick();
        Intent intent = startedIntent(visit, UploadShopPicture.class);
        // The isNewShop flag rides on the intent to the upload screen, which sends it to the
        // server along with the typed details.
        assertTrue(intent.getBooleanExtra("isNewShop", false));

        UploadShopPicture upload = Robolectric.buildActivity(UploadShopPicture.class, intent).setup().get();
        takePhoto(upload);
        ((EditText) upload.findViewById(R.id.et_comment)).setText("Wants to join");
        upload.findViewById(R.id.submit).performClick();
        // With GPS on but no fix, submit is refused. The wait covers a toast that may be posted
        // after the click returns.
        TestServer.waitFor(() -> "Your location is not found yet, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The upload screen stays open, so the user can retry once a fix arrives.
        assertFalse(upload.isFinishing());

        locations.simulateLocation(here());
        // Idling delivers the simulated fix to the screen's location listener before the retry.
        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.submit).performClick();
        TestServer.waitFor(upload::isFinishing);
        JSONArray visits = server.db.getJSONObject("field").getJSONArray("visits");
        JSONObject sent = visits.getJSONObject(visits.length() - 1);
        assertTrue(sent.getBoolean("isNewShop"));
        assertEquals("Lakshmi Stores", sent.getString("store_name"));
        assertEquals("Lakshmi", sent.getString("name"));
        assertEquals("9845012345", sent.getString("mobile"));
    }

    /** Verifying a shop: the not-verified filter, the edit form, the map's position saved, then the list shows it verified. */
    @Test
    public void fieldStaffVerifiesAShop() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        device().simulateLocation(here());
        Activity dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        click(dashboard, "Verify Shops");
        VarifyShopActivity list = Robolectric.buildActivity(VarifyShopActivity.class,
                startedIntent(dashboard, VarifyShopActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.recycler_view);
        // Both seeded shops are listed before any filter is applied.
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
        // The not-verified filter leaves one shop, so the other seeded shop is already verified.
        list.findViewById(R.id.non_varified_radio_btn).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        // The row is built straight from the adapter, so its buttons can be clicked without any
        // layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ravi Mobiles", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        row.findViewById(R.id.varify_btn).performClick();

        EditShopActivity edit = Robolectric.buildActivity(EditShopActivity.class,
                startedIntent(list, EditShopActivity.class)).setup().get();
        // The edit form is prefilled from the chosen shop's server data.
        assertEquals("9800000100", ((EditText) edit.findViewById(R.id.reg_mobile_no)).getText().toString());
        ((EditText) edit.findViewById(R.id.reg_landmark)).setText("Next to the new bus stand");
        // Submitting the form shows a map fragment tagged "Sample Fragment", and idling commits
        // it.
        edit.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = (GoogleMap) edit.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        // The map fragment's latitude stays 0 until a fix arrives, and the test treats 0 as "no
        // position yet".
        TestServer.waitFor(() -> map.latitude != 0);
        // The map reuses the id btnSubmit, so the search is limited to the map's own view to reach
        // its button and not the form's.
        map.getView().findViewById(R.id.btnSubmit).performClick();
        TestServer.waitFor(() -> TestServer.next(edit) != null);
        Intent back = startedIntent(edit, VarifyShopActivity.class);
        // Shop 0 is the one just edited, now verified and holding the landmark and the simulated
        // latitude.
        JSONObject shop = server.db.getJSONObject("field").getJSONArray("shops").getJSONObject(0);
        assertTrue(shop.getBoolean("is_varified"));
        assertEquals("Next to the new bus stand", shop.getString("landmark"));
        assertEquals(12.97, shop.getDouble("latitude"), 1e-9);

        VarifyShopActivity shown = Robolectric.buildActivity(VarifyShopActivity.class, back).setup().get();
        ListView shownRows = shown.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> shownRows.getAdapter().getCount() == 2);
        shown.findViewById(R.id.varified_radio_btn).performClick();
        // Both shops now pass the verified filter: the one verified before, plus the one saved
        // here.
        assertEquals(2, shownRows.getAdapter().getCount());
    }

    /** Without a position fix the map's save is held back: the screen says so and the shop stays as it was. */
    @Test
    public void shopIsNotSavedWithoutAPosition() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        // GPS is on but no fix is ever simulated, so the map never gets a position.
        device();
        VarifyShopActivity list = Robolectric.buildActivity(VarifyShopActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the shop whose seeded latitude, 12.3, is checked below to be unchanged.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.varify_btn).performClick();
        EditShopActivity edit = Robolectric.buildActivity(EditShopActivity.class,
                startedIntent(list, EditShopActivity.class)).setup().get();
        edit.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = (GoogleMap) edit.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        map.getView().findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen itself holds the save back: nothing is sent, so no server answer shows.
        assertEquals("Your location is not found yet, please try again", ShadowToast.getTextOfLatestToast());
        // No AlertDialog means no server answer was shown, which fits nothing having been sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(12.3, server.db.getJSONObject("field").getJSONArray("shops").getJSONObject(1)
                .getDouble("latitude"), 1e-9);
    }

    /** Team and web pages: each WebView opens the logged-in user's page on the setting's server and signs in there. */
    @Test
    public void webPagesOpenForTheLoggedInUser() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        Activity dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        click(dashboard, "Team");
        // The team page opens homepage_server and the visit page opens user_visit_shop, both for
        // A400 with the password asm1.
        assertSignsIn(Robolectric.buildActivity(AllTeamActivity.class,
                startedIntent(dashboard, AllTeamActivity.class)).setup().get(), "homepage_server", "A400", "asm1");
        click(dashboard, "Visit Shop");
        assertSignsIn(Robolectric.buildActivity(VisitShopActivity.class,
                startedIntent(dashboard, VisitShopActivity.class)).setup().get(), "user_visit_shop", "A400", "asm1");
    }

    /** A logout link on a web page ends the session; the team page goes back to the login screen. */
    @Test
    public void webLogoutEndsTheSession() throws Exception {
        TestServer.storeLogin("A400", "asm1", "ASM");
        AllTeamActivity team = Robolectric.buildActivity(AllTeamActivity.class).setup().get();
        WebView web = team.findViewById(R.id.webView1);
        // A page starting at the logout path under Utils.homepage_server_URI is what triggers the
        // session end; no real page is loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web, Utils.homepage_server_URI + "logout/", null);
        assertTrue(team.isFinishing());
        // The default passed here is true, so reading false shows the flag was written as false,
        // not merely left absent.
        assertFalse(team.getSharedPreferences("user_shared", 0).getBoolean("hasSession", true));
        assertTrue(startedIntent(team, LoginActivity.class) != null);
    }

    /**
     * Checks that the page loaded the user's URL and, once it finished, injected a javascript: URL
     * that fills the login form with the given username and password.
     */
    private void assertSignsIn(Activity page, String path, String user, String password) {
        WebView web = page.findViewById(R.id.webView1);
        // The expected URL is the server base, then /api/retailer/v1/, the path, and the rid query
        // holding the user id.
        String url = server.baseUrl + "/api/retailer/v1/" + path + "/?rid=" + user;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Finishing the page makes the app load its login script into the same WebView, so the
        // last loaded URL becomes that script.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("document.getElementById('username').value = \"" + user + "\";"));
        assertTrue(script.contains("document.getElementById('password').value = \"" + password + "\";"));
    }

    /** The device: a camera (with location and storage granted), reading storage granted too, and GPS on. */
    private static ShadowLocationManager device() throws Exception {
        // The camera setup comes first, since every screen that uses device() may start a capture.
        TestServer.setUpCamera();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shadow location manager lets the tests push GPS fixes with simulateLocation.
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled but has no fix until a test simulates one, which is the state
        // shopIsNotSavedWithoutAPosition relies on.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /**
     * A fixed fix at 12.97, 77.59, the values the tests compare against the server data to 1e-9.
     */
    private static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        return here;
    }

    /** Plays the camera app: writes a photo where the screen asked for it and returns. */
    private static void takePhoto(Activity activity) throws Exception {
        // The screen must already have started ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI, or
        // there is nothing to answer.
        Intent capture = startedIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider path is "/external/<path in the external storage>".
        File file = new File(Environment.getExternalStorageDirectory(), photo.getPath().substring("/external".length()));
        OutputStream out = new FileOutputStream(file);
        // A 64 by 48 bitmap is compressed as JPEG at quality 90, enough for a non-empty photo with
        // real JPEG bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed before the result is delivered, so the screen reads a complete
        // file.
        out.close();
        // The result carries an empty data intent, so the screen must read the photo from the file
        // it named, not from the result's extras.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // This holds when no dialog exists (instanceof is false for null), when the latest dialog
        // is of another kind, or when the progress dialog has been dismissed.
        TestServer.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static CaldroidFragment calendar(FragmentActivity activity) {
        // The calendar is the fragment in container R.id.calendar1, the same id on both attendance
        // screens.
        return (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Taps the day's cell on the calendar's current month page. */
    private static void tap(CaldroidFragment calendar, Date date) {
        // The pager's current item, taken modulo NUMBER_OF_PAGES, picks which of the fixed set of
        // page fragments shows the current month.
        GridView grid = calendar.getFragments()
                .get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        // The grid's cell list is keyed by date4j DateTime, so the date must be one of the cells
        // on the page shown; otherwise indexOf gives -1.
        int position = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(dateTime(date));
        // The position doubles as the child index, which assumes the grid has laid out every cell.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static int colour(CaldroidFragment calendar, Date date) {
        // The background map is keyed by DateTime, so the date is converted first; the cast
        // assumes the app stored a ColorDrawable.
        return ((ColorDrawable) calendar.getBackgroundForDateTimeMap().get(dateTime(date))).getColor();
    }

    private static DateTime dateTime(Date date) {
        // Relies on the Caldroid helper for the conversion, so keys match the ones the calendar
        // builds for its own cells and background map.
        return CalendarHelper.convertDateToDateTime(date);
    }

    /** Midnight of today plus the given days. */
    private static Date day(int fromToday) {
        // The time fields are cleared before the shift, so every result is a midnight and compares
        // equal to the calendar's cells; for example, day(2) is midnight two days from now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, fromToday);
        return calendar.getTime();
    }

    private static String format(Date date) {
        // Gives the "dd MMM yyyy" text used as the day key in the server store and as the week-off
        // date, in the default locale.
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    private static void click(Activity activity, String label) {
        // Finds a view by its visible text anywhere in the window, so the dashboard tiles are
        // clicked by their labels.
        withText(activity.getWindow().getDecorView(), label).performClick();
    }
}
