/*
 * Schedules and handles alarms that remove a posted notification. scheduleNotification sets an
 * RTC_WAKEUP alarm that broadcasts back to this receiver with the notification id. onReceive reads
 * that id and cancels the notification through NotificationManager.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class LiveTvNotificationReceiver extends BroadcastReceiver {

    public void cancelNotification(Context context, int notificationId) {
        NotificationManager Nmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Nmanager.cancel(notificationId);
    }

    /**
     * mm is zero-based as in Calendar, so 0 is January, and h runs 0-23. Seconds and milliseconds
     * keep the current time's values. Any exception is printed and no alarm is set.
     */
    public void scheduleNotification(Context context, int yy, int mm, int dd, int h, int m, int notificationId) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, yy);
            cal.set(Calendar.MONTH, mm);
            cal.set(Calendar.DATE, dd);

            cal.set(Calendar.HOUR_OF_DAY, h);
            cal.set(Calendar.MINUTE, m);

            // current time as request code
            int rq = (int) System.currentTimeMillis();
            Intent alarmIntent = new Intent(context, LiveTvNotificationReceiver.class);
            // The time-based request code and a matching unique action keep each PendingIntent
            // distinct, so a new schedule does not replace an earlier one.
            alarmIntent.setAction("dummy_action" + rq);
            alarmIntent.putExtra("notificationId", notificationId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rq, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            if (intent.getExtras() != null) {
                // getInt returns 0 when the extra is missing.
                int notificationId = intent.getExtras().getInt("notificationId");
                cancelNotification(context, notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
