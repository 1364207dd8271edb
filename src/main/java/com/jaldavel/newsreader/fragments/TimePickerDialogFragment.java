/*
 * Dialog with a 24-hour time picker preset from the stored reminder time, returning the chosen
 * hour and minute to a listener. OK packs them into a Bundle for the listener, and Cancel marks
 * the reminder as initialised in preferences before closing.
 */
package com.jaldavel.newsreader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.data.sharedpref.ReminderUtils;

public class TimePickerDialogFragment extends DialogFragment {

    Button mButtonCancel;
    Button mButtonOk;

    TimePicker mTimePicker;

    /**
     * Receiver for the chosen time; without it the OK button neither reports nor closes the
     * dialog.
     */
    TimePickerInterface mInterface;

    public interface TimePickerInterface {
        public void onOkDialog(Bundle bun);
    }

    public TimePickerInterface getInterface() {
        return mInterface;
    }

    public void setInterface(TimePickerInterface listener) {
        this.mInterface = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {

        View view = inflater.inflate(R.layout.date_time_layout, parent);
        getDialog().setTitle(R.string.dialog_title);

        mTimePicker = view.findViewById(R.id.dialog_picker);
        mTimePicker.setIs24HourView(true);

        Bundle bundleTime = ReminderUtils.sharedInstance().getReminder(getActivity());
        // Bundle.getInt gives 0 when a key is absent, so a missing stored time presets 00:00.
        int hour = bundleTime.getInt("hour");
        int min = bundleTime.getInt("min");
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(min);
        mButtonCancel = view.findViewById(R.id.dialog_picker_cancel);
        mButtonOk = view.findViewById(R.id.dialog_picker_ok);
        mButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(mInterface!=null) {
                    Bundle bun = new Bundle();
                    // Keys differ from the stored bundle's: results use dialog_hour and
                    // dialog_minutes, the preset reads hour and min.
                    bun.putInt("dialog_hour", mTimePicker.getCurrentHour());
                    bun.putInt("dialog_minutes", mTimePicker.getCurrentMinute());
                    mInterface.onOkDialog(bun);
                    dismiss();
                }
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderUtils.sharedInstance().setReminderInit(getActivity(),true);
                dismiss();
            }
        });
        return view;
    }
    @Override public void onDestroyView() {
        // When the fragment is retained, the dismiss message is cleared before the view goes so
        // tearing down the view does not deliver a dismiss for the dialog.
        if(getDialog()!=null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
