/*
 * Bound service that turns a reminder into a daily repeating wake-up alarm whose broadcast goes to
 * ReminderReceiver. The alarm fires at the reminder's hour and minute, and alarmIntent uses the
 * reminder's id as request code, so setAlarm and cancelAlarm for the same id address the same
 * alarm.
 */
package com.jaldavel.newsreader.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jaldavel.newsreader.data.objects.Reminder;

import java.util.Calendar;

/** Sets a daily alarm a reminder, told apart by the reminder's id; ReminderReceiver gets it. */
public class ScheduleService extends Service {

    public class ServiceBinder extends Binder {
        /**
         * Package-private, so only code in this package, such as ScheduleClient, can reach the
         * service through the binder.
         */
        ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    private final IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    void setAlarm(Reminder reminder) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, reminder.getHour());
        c.set(Calendar.MINUTE, reminder.getMinutes());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time already passed today, or equal to now, moves to tomorrow, e.g. a 7:30 reminder
        // set at 9:00 first fires at 7:30 the next day instead of firing at once.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(reminder));
    }

    void cancelAlarm(Reminder reminder) {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent(reminder));
    }

    private PendingIntent alarmIntent(Reminder reminder) {
        // Reminders with equal ids give matching PendingIntents, so setting again replaces the
        // alarm and cancel finds it; ids above the int range would be truncated by the cast.
        return PendingIntent.getBroadcast(this, (int) reminder.getId(), new Intent(this, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
