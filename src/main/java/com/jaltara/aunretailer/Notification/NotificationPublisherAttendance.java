/*
 * Broadcast receiver that reminds the user to mark attendance. onReceive keeps the current time
 * and its formatted date in fields. It picks the tap target: login without a session, otherwise
 * one of two calendar screens by user type. It then builds a notification without text.
 * isNotificationShow reads the attendance preferences, sets the text on that shared builder and
 * says whether to post, so it must run after today, stringDateToday and builder are assigned.
 */
package com.jaltara.aunretailer.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jaltara.aunretailer.CaldroidActivity;
import com.jaltara.aunretailer.CaldroidSampleActivity;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPublisherAttendance extends BroadcastReceiver {
    SharedPreferences sharedPreferences;
    SharedPreferences attendanceSp;
    Date today;
    String stringDateToday;
    Notification.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = context.getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        attendanceSp = context.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        Calendar cal = Calendar.getInstance();
        today = cal.getTime();
        stringDateToday = Utils.formatterAttendance.format(today);

        Intent resultIntent;
        if (!sharedPreferences.getBoolean("hasSession", false)) {
            resultIntent = new Intent(context, LoginActivity.class);
        } else {
            String userType = sharedPreferences.getString("UserType", "");
            // Any UserType containing "csa" in any case opens CaldroidSampleActivity; an empty or
            // other type opens CaldroidActivity.
            if (userType.toLowerCase().contains("csa")) {
                resultIntent = new Intent(context, CaldroidSampleActivity.class);
            } else {
                resultIntent = new Intent(context, CaldroidActivity.class);
            }
        }

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new Notification.Builder(context);
        builder.setContentTitle("AUN Attendance");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);
        if (isNotificationShow()) {
            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // Id 0 is also used by NotificationPublisher, so either reminder replaces the other
            // while it is shown.
            notificationManager.notify(0, notification);
        }
    }

    // Decides whether a reminder is due and sets its text; no reminder on a planned leave day.
    private boolean isNotificationShow() {
        // Same value as stringDateToday; both come from the shared Utils.formatterAttendance.
        String todayDateString = Utils.formatterAttendance.format(today);
        boolean isNotificationShow = false;
        try {
            // An empty or malformed string throws JSONException; it is caught, the leave check is
            // skipped and the time checks below still run.
            JSONArray jsonArray = new JSONArray(attendanceSp.getString("future_leave_json_string", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Matching ignores case; a leave entry equal to today's formatted date returns
                // false before any text is set.
                if (jsonArray.getString(i).equalsIgnoreCase(todayDateString)) {
                    return isNotificationShow;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String date = attendanceSp.getString("today_date", "");
        Log.i("date", date);
        // A today_date other than today means nothing was marked today, so a reminder is always
        // shown: morning before 14:00, evening from 14:00 on, with is_weekoff not checked here.
        if (!attendanceSp.getString("today_date", "").equals(stringDateToday)) {
            if (today.getHours() < 14) {
                builder.setContentText("Please mark morning attendance");
                isNotificationShow = true;
            } else {
                builder.setContentText("Please mark evening attendance");
                isNotificationShow = true;
            }
        } else {
            // Once today_date is today, a morning reminder needs an hour below 14 and is_morning
            // unset. An evening one needs 21:00 or later and is_evening unset. is_weekoff
            // suppresses both; e.g. at 17:00 nothing is shown. getHours uses the default time
            // zone.
            if (today.getHours() < 14 && !attendanceSp.getBoolean("is_morning", false) && !attendanceSp.getBoolean("is_weekoff", false)) {
                builder.setContentText("Please mark morning attendance");
                isNotificationShow = true;
            } else if (today.getHours() > 20 && !attendanceSp.getBoolean("is_evening", false) && !attendanceSp.getBoolean("is_weekoff", false)) {
                builder.setContentText("Please mark evening attendance");
                isNotificationShow = true;
            }
        }
        return isNotificationShow;
    }
}
