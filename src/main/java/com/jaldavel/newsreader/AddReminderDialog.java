package com.jaldavel.newsreader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.jaldavel.newsreader.data.objects.Reminder;
import com.jaldavel.newsreader.fragments.TimePickerDialogFragment;

/**
 * The time picker for a new reminder, opened at the stored reminder time, or for an existing one,
 * opened at its time. OK hands the reminder with the chosen time to the listener.
 */
public class AddReminderDialog extends TimePickerDialogFragment implements TimePickerDialogFragment.TimePickerInterface {

    public enum ReminderAction { Add, Modify }

    public interface AddReminderListener {
        void onDismiss(Reminder reminder, boolean shouldAdd);
    }

    private Reminder mReminder;
    private ReminderAction mAction;
    private AddReminderListener mListener;

    public static AddReminderDialog newInstance(Reminder reminder, ReminderAction action) {
        AddReminderDialog dialog = new AddReminderDialog();
        dialog.mReminder = reminder;
        dialog.mAction = action;
        dialog.setInterface(dialog);
        return dialog;
    }

    public void setListener(AddReminderListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View view = super.onCreateView(inflater, parent, savedState);
        if (mAction == ReminderAction.Modify) {
            TimePicker picker = view.findViewById(R.id.dialog_picker);
            picker.setCurrentHour(mReminder.getHour());
            picker.setCurrentMinute(mReminder.getMinutes());
        }
        return view;
    }

    @Override
    public void onOkDialog(Bundle bun) {
        long id = mReminder == null ? 0 : mReminder.getId();
        mListener.onDismiss(new Reminder(id, bun.getInt("dialog_hour"), bun.getInt("dialog_minutes")), true);
    }
}
