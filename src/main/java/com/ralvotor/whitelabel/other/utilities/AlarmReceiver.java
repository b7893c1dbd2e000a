/*
 * Schedules alarms that broadcast back to this receiver and turns each broadcast into a
 * notification. The three schedulers put the extras "type", "title" and "pollId" on the intent.
 * onReceive reads them and passes them to showNotification, which uses the type to choose both the
 * text and the activity a tap opens. The daily popular-news alarm repeats through one fixed
 * PendingIntent, while match and poll alarms fire once, each with a request code taken from the
 * clock.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.polls.PollsActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private androidx.core.app.NotificationCompat.Builder builder;
    private Bitmap bitmap;

    private int requestCode = 0;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private String channelId = "my_channel_01";
    private int notificationCounter = 0;

    /**
     * Uses request code 0 and no action, so every call produces the same PendingIntent and a
     * repeat call replaces the earlier daily alarm rather than adding one. The first trigger is
     * today's hour:minute if that is still ahead, otherwise the same time tomorrow. Seconds and
     * milliseconds keep the current clock's values.
     */
    public void scheduleDailyAlarm(Context context, int hour, int minute) {
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("type", "PopularNews");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTimeInMillis(System.currentTimeMillis());
            int hours = currentCal.get(Calendar.HOUR_OF_DAY);
            int minutes = currentCal.get(Calendar.MINUTE);
            // Same hour with a later minute starts today, e.g. at 14:30 a request for 14:45 first
            // fires at 14:45 today.
            if (hour == hours && minute > minutes) {

                currentCal.set(Calendar.HOUR_OF_DAY, hour);
                currentCal.set(Calendar.MINUTE, minute);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            } else if (hour <= hours) {
                // Reached when the hour is earlier, or the same hour with a minute not later; e.g.
                // at 14:30 requests for 14:30 and 09:00 both start tomorrow.
                currentCal.set(Calendar.HOUR_OF_DAY, hour);
                currentCal.set(Calendar.MINUTE, minute);
                // The time has already passed today, so start tomorrow
                long temp = currentCal.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, temp, AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                // Only a later hour is left here, e.g. at 14:30 a request for 20:00 fires today.
                currentCal.set(Calendar.HOUR_OF_DAY, hour);
                currentCal.set(Calendar.MINUTE, minute);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot alarm at the given local date and time. The month is zero-based as Calendar
     * expects, so 0 means January. Seconds keep the current clock's values. A trigger time already
     * in the past makes AlarmManager fire at once.
     */
    public void scheduleMatchAlarm(Context context, int year, int month, int day, int hour, int minute, String title) {
        try {
            Calendar cur_cal = Calendar.getInstance();
            cur_cal.set(Calendar.YEAR, year);
            cur_cal.set(Calendar.MONTH, month);//Note: zero based!
            cur_cal.set(Calendar.DAY_OF_MONTH, day);
            cur_cal.set(Calendar.HOUR_OF_DAY, hour);
            cur_cal.set(Calendar.MINUTE, minute);

            // The int cast keeps only the low 32 bits of the millisecond clock. This value is used
            // as the request code and is also appended to the action, so calls made in different
            // milliseconds create separate PendingIntents instead of replacing one another.
            requestCode = (int) System.currentTimeMillis();

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("dummy_action" + requestCode);
            intent.putExtra("title", title);
            intent.putExtra("type", "ScheduleMatch");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.set(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like scheduleMatchAlarm but also carries pollId, which showNotification passes on to
     * the polls screen.
     */
    public void schedulePollAlarm(Context context, int year, int month, int day, int hour, int minute, String title, String pollId) {
        try {
            Calendar cur_cal = Calendar.getInstance();
            cur_cal.set(Calendar.YEAR, year);
            cur_cal.set(Calendar.MONTH, month);//Note: zero based!
            cur_cal.set(Calendar.DAY_OF_MONTH, day);
            cur_cal.set(Calendar.HOUR_OF_DAY, hour);
            cur_cal.set(Calendar.MINUTE, minute);

            requestCode = (int) System.currentTimeMillis();

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("dummy_action" + requestCode);
            intent.putExtra("title", title);
            intent.putExtra("type", "SchedulePoll");
            intent.putExtra("pollId", pollId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.set(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For PopularNews, the title and body come from the push-news config, with a fixed title if
     * reading it throws. For ScheduleMatch and for every other type, the incoming title gets a
     * prefix and is used as both title and body. The text step treats any type other than
     * PopularNews or ScheduleMatch as a poll, while the tap-target step below checks for
     * SchedulePoll explicitly and sends other types to the main activity. A null type throws
     * inside the try, so nothing is shown.
     */
    public void showNotification(Context context, String type, String title, String id) {
        try {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            String bigMsg = "";
            if (type.equalsIgnoreCase("PopularNews")) {
                try {
                    title = AppConfig.getInstance(context).feedConfig.cmsFeatures.pushNewsConfig.getTitle();
                    bigMsg = AppConfig.getInstance(context).feedConfig.cmsFeatures.pushNewsConfig.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    title = "Tap to see popular posts";
                }

            } else if (type.equalsIgnoreCase("ScheduleMatch")) {
                bigMsg = "Live Score : " + title;
                title = bigMsg;
            } else {
                bigMsg = "Poll Result : " + title;
                title = bigMsg;
            }
            // If Helper.isNonEmpty rejects bigMsg, the title is used as the body too.
            if (!Helper.isNonEmpty(bigMsg)) bigMsg = title;

            builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_stat_app).setLargeIcon(bitmap).setChannelId(channelId)
                    .setAutoCancel(true).setContentTitle((CharSequence) title)
                    .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(bigMsg))
                    .setContentText(bigMsg);

            Intent mIntent = null;
            if (type.equalsIgnoreCase("PopularNews")) {
                mIntent = new Intent(context, PopularNewsActivity.class);
            } else if (type.equalsIgnoreCase("SchedulePoll")) {
                mIntent = new Intent(context, PollsActivity.class);
                mIntent.putExtra("screen", "receiver");
                mIntent.putExtra("pollId", id);
            } else
                mIntent = new Intent(context, MainActivityNewDesign.class);


            // Request code 0 with FLAG_UPDATE_CURRENT means notifications that open the same
            // activity share one PendingIntent, and its extras become those of the most recent
            // notification.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // The counter starts at 0 in each instance, so the first notification from a fresh
            // instance uses id 1. The id becomes 0 only when the counter reaches Integer.MAX_VALUE
            // - 1, i.e. 2147483646.
            notificationCounter++;
            int notifyId = notificationCounter;
            if (notificationCounter == Integer.MAX_VALUE - 1)
                notifyId = 0;

            // Notification channels exist only from Android O. The channel is created before every
            // notify; creating one that already exists keeps the user's existing importance
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_MAX;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "General", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notifyId, notification);

            // Records when a popular-news notification was shown, in PopularNewsActivity's
            // preference file.
            if (type.equalsIgnoreCase("PopularNews")) {
                Helper.putLongPreference(context, PopularNewsActivity.class.getName(), "popular_alram_recieve_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getExtras() is null for an intent without extras; the resulting exception is caught, so such
     * a broadcast shows nothing. A missing title or pollId is passed on as null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String type = intent.getExtras().getString("type");
            String title = intent.getExtras().getString("title");
            String pollId = intent.getExtras().getString("pollId");
            showNotification(context, type, title, pollId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
