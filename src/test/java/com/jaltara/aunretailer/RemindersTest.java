/*
 * Robolectric tests for the daily reminders that a login schedules, checking which notification
 * each one posts or withholds and which screen it opens, plus a received push showing up on the
 * Daily Booster list. Each test logs in or stores a login against a freshly started TestServer. It
 * then reads the alarms from the shadow AlarmManager through alarms(), fires them through fire()
 * and inspects the notifications that result. Before firing, the tests write the "user_shared" and
 * "attendance" shared preferences, and those values decide whether a reminder appears and what it
 * opens. Between checks, notifications are cancelled so that each count covers only the latest
 * firing.
 */
package com.jaltara.aunretailer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.jaltara.aunretailer.CSATarget.DailyBooster;
import com.jaltara.aunretailer.CSATarget.TargetIncentive;
import com.jaltara.aunretailer.CompititionSalesZone.DayEndReporting;
import com.jaltara.aunretailer.Notification.NotificationPublisher;
import com.jaltara.aunretailer.Notification.NotificationPublisherAttendance;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The daily reminders that login schedules, what they post and open, and a received push on the Daily Booster. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Robolectric's application, used for every shared-preferences and system-service lookup in
     * these tests.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test, so no test sees what an earlier one stored.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void csaLogin_salesReminderUnlessTodaysSalesAreReported_attendanceReminderOpensCsaCalendar() throws Exception {
        LoginActivity login = LoginActivityTest.login("C300", "csa1");
        // Waits until login has started its next screen before checking which screen it is and
        // which alarms exist.
        TestServer.waitFor(() -> TestServer.next(login) != null);
        assertEquals(CSADashboard.class.getName(), TestServer.next(login).getComponent().getClassName());
        List<ScheduledAlarm> sales = alarms(NotificationPublisher.class);
        // The CSA gets three sales alarms, which alarms() returns earliest first, so the index
        // used below picks the time: get(0) is 18:00 and get(2) is 22:00.
        assertEquals("[18:00, 20:00, 22:00]", times(sales));
        assertEquals("[12:00, 21:00]", times(alarms(NotificationPublisherAttendance.class)));

        // Sales were last reported yesterday (as DayEndReporting stores a report): the reminder is due.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat saleDate = new SimpleDateFormat("dd MMM, yyyy");
        // The "sales updated" flag is true but the sale date is yesterday, so a reminder is still
        // expected: the date decides, not the flag on its own.
        session().edit().putBoolean("is_today_sales_updated", true)
                .putString("sale_date", saleDate.format(yesterday.getTime())).commit();
        // Fires the 18:00 alarm directly, whatever the real clock says.
        fire(sales.get(0));
        Notification reminder = shadowOf(notifications()).getNotification(0);
        assertEquals("You have not entered LeEco sales today. Enter ASAP !",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DayEndReporting.class.getName(), opens(reminder).getComponent().getClassName());

        // Clears the earlier reminder so that the size check below counts only what the next
        // firing posts.
        notifications().cancelAll();
        // With today's date stored as the sale date, the 22:00 alarm must post nothing.
        session().edit().putString("sale_date", saleDate.format(new Date())).commit();
        fire(sales.get(2));
        assertEquals(0, shadowOf(notifications()).size());

        // The CSA's noon attendance reminder opens CaldroidSampleActivity, while the field-staff
        // test below expects CaldroidActivity.
        fire(alarms(NotificationPublisherAttendance.class).get(0));
        assertEquals(CaldroidSampleActivity.class.getName(),
                opens(shadowOf(notifications()).getNotification(0)).getComponent().getClassName());
    }

    @Test
    public void fieldStaffAttendanceReminder_notWhenMarkedOrOnLeave_loginWithoutSession() throws Exception {
        LoginActivity login = LoginActivityTest.login("A400", "asm1");
        TestServer.waitFor(() -> TestServer.next(login) != null);
        assertEquals(MainDashboard.class.getName(), TestServer.next(login).getComponent().getClassName());
        // Field staff (A400) get attendance alarms only and no sales alarms.
        assertTrue(alarms(NotificationPublisher.class).isEmpty());
        // The same noon PendingIntent is sent again for each case below, and only the stored state
        // changes between sends.
        ScheduledAlarm noon = alarms(NotificationPublisherAttendance.class).get(0);

        fire(noon);
        Notification reminder = shadowOf(notifications()).getNotification(0);
        String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Both wordings are accepted because the test does not fix the time of day at which it
        // runs.
        assertTrue(text, text.matches("Please mark (morning|evening) attendance"));
        assertEquals(CaldroidActivity.class.getName(), opens(reminder).getComponent().getClassName());

        // Formats today with the app's own attendance formatter, so the stored date has exactly
        // the format under test.
        String today = Utils.formatterAttendance.format(new Date());
        SharedPreferences attendance = app.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        notifications().cancelAll();
        // Morning and evening are both marked for today, so the reminder must stay silent.
        attendance.edit().putString("today_date", today).putBoolean("is_morning", true)
                .putBoolean("is_evening", true).commit();
        fire(noon);
        assertEquals("marked", 0, shadowOf(notifications()).size());

        // clear() drops the marked flags, and the leave list is a JSON array holding only today,
        // so the state is "on leave" and not "marked".
        attendance.edit().clear().putString("future_leave_json_string", new JSONArray().put(today).toString()).commit();
        fire(noon);
        assertEquals("on leave", 0, shadowOf(notifications()).size());

        attendance.edit().clear().commit();
        // With no attendance state and the session turned off, the reminder is still posted, but
        // tapping it leads to LoginActivity.
        session().edit().putBoolean("hasSession", false).commit();
        fire(noon);
        assertEquals(LoginActivity.class.getName(),
                opens(shadowOf(notifications()).getNotification(0)).getComponent().getClassName());
    }

    @Test
    public void receivedPushIsListedOnTheDailyBooster() throws Exception {
        // Stores a CSA login so that the dashboard opens as a logged-in CSA without going through
        // the login screen.
        TestServer.storeLogin("C300", "csa1", "CSA");
        CSADashboard dashboard = Robolectric.buildActivity(CSADashboard.class).setup().get();
        // Simulates OneSignal receiving a push with a title and content, before the booster screen
        // is opened.
        OneSignal.deliverReceived(new JSONObject().put("title", "Double stars today")
                .put("content", "Every sale counts twice until 9 pm"));
        TargetIncentive target = TestServer.open(dashboard, "Target and Incentive", TargetIncentive.class);
        ListView incentives = target.findViewById(R.id.list_view);
        // The booster button sits in a list footer, so the test waits for that footer and then
        // builds the last adapter position, which is the footer, to click it.
        TestServer.waitFor(() -> incentives.getFooterViewsCount() == 1);
        incentives.getAdapter().getView(incentives.getAdapter().getCount() - 1, null, incentives)
                .findViewById(R.id.daily_booster_button).performClick();
        DailyBooster booster = TestServer.started(target, DailyBooster.class);
        ListView list = booster.findViewById(R.id.list_view);
        // Exactly one row is expected, and it is the pushed message.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Double stars today", TestServer.text(row, R.id.title_text_view));
        assertEquals("Every sale counts twice until 9 pm", TestServer.text(row, R.id.content_text_view));
        assertEquals(View.GONE, booster.findViewById(R.id.nothing_show_text_view).getVisibility());
    }

    /**
     * Session values such as hasSession, sale_date and is_today_sales_updated, which the tests
     * write before firing alarms.
     */
    private SharedPreferences session() {
        return app.getSharedPreferences("user_shared", Context.MODE_PRIVATE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The daily alarms whose broadcast goes to this receiver, in the order they were set. */
    private List<ScheduledAlarm> alarms(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            // An alarm is kept when its saved broadcast Intent names the given receiver class.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
                // Every matching alarm must wake the device and repeat daily: 24*60*60*1000 =
                // 86,400,000 ms.
                assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
                found.add(alarm);
            }
        }
        // Sorting by trigger time makes the list indices stable whatever order the alarms were set
        // in.
        found.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        return found;
    }

    private static String times(List<ScheduledAlarm> alarms) {
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms) {
            // Formats in the default time zone, the same zone the app's times are checked against;
            // for example 18:00.
            times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime)));
        }
        // List.toString gives the compared form, for example "[12:00, 21:00]".
        return times.toString();
    }

    /** The alarm goes off: its PendingIntent's broadcast reaches the receiver. */
    private static void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // send() only queues the broadcast; draining the main looper runs the receiver, so its
        // notification exists before the assertions.
        idleMainLooper();
    }

    private static Intent opens(Notification notification) {
        // The Intent held by the notification's content PendingIntent, which is the screen that
        // tapping it would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
