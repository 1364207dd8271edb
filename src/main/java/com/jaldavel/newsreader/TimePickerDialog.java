package com.jaldavel.newsreader;

/** What a time picker hands its chosen time to. */
public interface TimePickerDialog {

    interface Listener {
        void setTime(String date, int hour, int minutes);
    }
}
