package com.jaldavel.newsreader.data.objects;

/** A daily reminder; its id is the row id in NGRDataBase, 0 before it is stored. */
public class Reminder {

    private long mId;
    private int mHour;
    private int mMinutes;

    public Reminder(long id, int hour, int minutes) {
        mId = id;
        mHour = hour;
        mMinutes = minutes;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinutes() {
        return mMinutes;
    }

    /** The time as hour:minutes with two-digit minutes, for example "7:05". */
    public String getTitle() {
        return mHour + ":" + (mMinutes < 10 ? "0" + mMinutes : String.valueOf(mMinutes));
    }
}
