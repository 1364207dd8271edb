/*
 * Reads and writes the daily reminder's hour, minute and on/off flag in the preferences returned
 * by NGRSharedPreference.prefs. setReminder turns the flag on together with storing the time, and
 * getReminder packs the stored time into a Bundle, falling back to 8:00 when nothing was stored.
 */
package com.jaldavel.newsreader.data.sharedpref;

import android.content.Context;
import android.os.Bundle;

/** The stored reminder time and the reminder flags. */
public class ReminderUtils {

    private static ReminderUtils sInstance;

    /**
     * The instance holds no state of its own; every method reads or writes the preferences of the
     * context it is given.
     */
    public static ReminderUtils sharedInstance() {
        if (sInstance == null) {
            sInstance = new ReminderUtils();
        }
        return sInstance;
    }

    public boolean isReminderActivated(Context context) {
        return NGRSharedPreference.prefs(context).getBoolean("reminderActivated", false);
    }

    public Bundle getReminder(Context context) {
        Bundle bundle = new Bundle();
        // The bundle's keys "hour" and "min" differ from the stored keys, so callers must read the
        // bundle's names; defaults 8 and 0 give 8:00 before any setReminder.
        bundle.putInt("hour", NGRSharedPreference.prefs(context).getInt("reminderHour", 8));
        bundle.putInt("min", NGRSharedPreference.prefs(context).getInt("reminderMin", 0));
        return bundle;
    }

    public void setReminder(Context context, int hour, int min) {
        // Storing a time also sets reminderActivated, so isReminderActivated turns true after the
        // first setReminder; apply writes in the background.
        NGRSharedPreference.prefs(context).edit().putInt("reminderHour", hour).putInt("reminderMin", min)
                .putBoolean("reminderActivated", true).apply();
    }

    public void setReminderInit(Context context, boolean init) {
        NGRSharedPreference.prefs(context).edit().putBoolean("reminderInit", init).apply();
    }
}
