/*
 * Drives the reminders screen end to end. Reminders are added and edited through the time-picker
 * dialog, then checked against the list rows, the database and the alarms scheduled with
 * AlarmManager. The test then reads them from the settings row and deletes them in bulk through
 * the action mode. The helpers read each of these sources back as lists of reminder titles such as
 * "7:05", so one assertion can compare each source.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jaldavel.newsreader.data.objects.Reminder;
import com.jaldavel.newsreader.data.sql.NGRDataBase;
import com.jaldavel.newsreader.service.ScheduleService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RemindersTest extends AppTestCase {

    /**
     * Assigned by the test before any helper runs, because the helpers dereference it.
     */
    private RemindersActivity activity;

    /**
     * The reminders fragment in content_frame, whose child fragment manager holds the time-picker
     * dialog.
     */
    private Fragment reminders() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView list() {
        return activity.findViewById(R.id.reminderListView);
    }

    /**
     * Idling first attaches the dialog opened by the previous click so it can be found by tag.
     * Idling after the OK click lets the list refresh and alarm scheduling finish before the
     * assertions; for example, pick(7, 5) leads to the row "7:05".
     */
    private void pick(int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = reminders().getChildFragmentManager().findFragmentByTag("AddReminderDialog").getView();
        TimePicker picker = dialog.findViewById(R.id.dialog_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.dialog_picker_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles of the adapter items in adapter order, each item cast to Reminder.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            rows.add(((Reminder) list().getAdapter().getItem(i)).getTitle());
        }
        return rows;
    }

    /**
     * Turns each scheduled trigger time into hour and minute in the default time zone and formats
     * them through a Reminder with id 0, so the text matches the rows. Sorting compares strings,
     * so "18:30" comes before "7:05" because '1' sorts before '7'.
     */
    private List<String> alarms() {
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getTriggerAtMs());
            alarms.add(new Reminder(0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)).getTitle());
        }
        alarms.sort(null);
        return alarms;
    }

    @Test
    public void remindersAreAddedModifiedAndDeletedWithTheirAlarms() throws Exception {
        // The service is created directly and its binder registered, so that when the activity
        // binds to ScheduleService it receives this instance's binder.
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ScheduleService.class), service.onBind(null));
        activity = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.reminderAddButton).performClick();
        pick(7, 5);
        activity.findViewById(R.id.reminderAddButton).performClick();
        pick(18, 30);
        assertEquals(Arrays.asList("7:05", "18:30"), rows());
        assertEquals(Arrays.asList("18:30", "7:05"), alarms());
        // Sending the first scheduled alarm's PendingIntent should post a notification whose
        // content intent opens MainActivity.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The id is kept to prove below that editing updates the same database row instead of
        // adding one.
        long id = NGRDataBase.sharedInstance(context).getAllReminders().get(0).getId();

        // Clicking the first row reopens the dialog, preset to that reminder's hour of 7.
        list().getAdapter().getView(0, null, list()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = reminders().getChildFragmentManager().findFragmentByTag("AddReminderDialog").getView().findViewById(R.id.dialog_picker);
        assertEquals(7, picker.getHour());
        pick(8, 15);
        assertEquals(Arrays.asList("8:15", "18:30"), rows());
        assertEquals(id, NGRDataBase.sharedInstance(context).getAllReminders().get(0).getId());
        assertEquals(Arrays.asList("18:30", "8:15"), alarms());

        // The settings row counts the reminders in its title and lists their times in its summary.
        NewsPreferencesActivity settings = Robolectric.buildActivity(NewsPreferencesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference row = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame)).findPreference("prefReminderTime");
        assertEquals("2 reminders", row.getTitle());
        assertEquals("8:15, 18:30", row.getSummary());

        // Long-clicking both rows selects them in the action mode, whose delete item must clear
        // the list, the database and the alarms together.
        list().getAdapter().getView(0, null, list()).performLongClick();
        list().getAdapter().getView(1, null, list()).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View actionBar = activity.getWindow().getDecorView().findViewById(R.id.action_mode_bar);
        assertEquals("2 selected", ((TextView) actionBar.findViewById(R.id.action_bar_title)).getText().toString());
        actionBar.findViewById(R.id.menu_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(0, NGRDataBase.sharedInstance(context).getAllReminders().size());
        assertEquals(0, alarms().size());
    }
}
