/*
 * Answers the alarm broadcast from ScheduleService by posting a notification on the "reminders"
 * channel, creating that channel first on API 26 and up. Tapping the notification opens
 * MainActivity and removes it.
 */
package com.jaldavel.newsreader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jaldavel.newsreader.MainActivity;
import com.jaldavel.newsreader.R;

/** Posts the reminder's notification, which opens MainActivity. */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // keeps the existing one, so doing it on each broadcast adds nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("reminders",
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with the same intent yields the same PendingIntent on every broadcast; it
        // is immutable since nothing fills it in later.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes each reminder replace the previous notification instead of adding
        // another.
        manager.notify(1, new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
