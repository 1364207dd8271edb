/*
 * Keeps a SQLite database with two tables: topics, seeded once in onCreate with seven fixed
 * key/title pairs numbered by tab position, and reminders, whose ids SQLite assigns. All access
 * goes through the single instance from sharedInstance. getTopic turns a row into a Topics or a
 * CityTopic, and reminder rows go in and out as Reminder objects matched by id.
 */
package com.jaldavel.newsreader.data.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldavel.newsreader.data.objects.CityTopic;
import com.jaldavel.newsreader.data.objects.Reminder;
import com.jaldavel.newsreader.data.objects.Topics;

import java.util.ArrayList;

/** The app's database: the topics shown as tabs, in their order, and the reminders. */
public class NGRDataBase extends SQLiteOpenHelper {

    /**
     * Row i becomes topic number i, so this order is the tab order; the first column is the key,
     * the second the shown title, e.g. "geo" at index 6 is the Local tab.
     */
    private static final String[][] TOPICS = {
            {"WORLD", "World"}, {"NATION", "Nation"}, {"BUSINESS", "Business"},
            {"TECHNOLOGY", "Technology"}, {"SCIENCE", "Science"}, {"SPORTS", "Sports"}, {"geo", "Local"}};

    private static NGRDataBase sInstance;

    public static NGRDataBase sharedInstance(Context context) {
        if (sInstance == null) {
            // Building on the application context keeps the singleton from holding on to whichever
            // activity or service asked for it first.
            sInstance = new NGRDataBase(context.getApplicationContext());
        }
        return sInstance;
    }

    private NGRDataBase(Context context) {
        super(context, "ngr.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // number is the tab position and the primary key, so two topics can never share a
        // position.
        db.execSQL("CREATE TABLE topics (number INTEGER PRIMARY KEY, key TEXT, title TEXT)");
        // AUTOINCREMENT keeps ids of deleted rows from being reused, which matters because
        // ScheduleService uses the id as the alarm's request code.
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER)");
        // onCreate runs only when the database file is created, so this seed happens once.
        for (int i = 0; i < TOPICS.length; i++) {
            ContentValues values = new ContentValues();
            values.put("number", i);
            values.put("key", TOPICS[i][0]);
            values.put("title", TOPICS[i][1]);
            db.insert("topics", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getTopicsCount() {
        // Counts the stored rows rather than the TOPICS array.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "topics");
    }

    /** The topic at that tab position, a CityTopic for "geo", or null. */
    public Topics getTopic(int number) {
        try (Cursor c = getReadableDatabase().query("topics", new String[]{"key", "title"}, "number = ?",
                new String[]{String.valueOf(number)}, null, null, null)) {
            // A position with no row gives null, e.g. number 7 when the seven seeded rows are 0 to
            // 6.
            if (!c.moveToFirst()) {
                return null;
            }
            // Only the "geo" key gets the CityTopic subclass; key and title are copied from the
            // row either way.
            Topics topic = "geo".equals(c.getString(0)) ? new CityTopic() : new Topics();
            topic.setKey(c.getString(0));
            topic.setTitle(c.getString(1));
            return topic;
        }
    }

    public ArrayList<Reminder> getAllReminders() {
        ArrayList<Reminder> reminders = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("reminders", new String[]{"_id", "hour", "minutes"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                reminders.add(new Reminder(c.getLong(0), c.getInt(1), c.getInt(2)));
            }
        }
        return reminders;
    }

    /** Inserts the reminder, or replaces the row of its id when it has one; returns the row id. */
    public long addReminder(Reminder reminder) {
        ContentValues values = new ContentValues();
        // An id of 0 or less leaves _id out, so SQLite assigns the next one and replace acts as a
        // plain insert; with an id, replace drops that row and writes the new values under the
        // same id.
        if (reminder.getId() > 0) {
            values.put("_id", reminder.getId());
        }
        values.put("hour", reminder.getHour());
        values.put("minutes", reminder.getMinutes());
        return getWritableDatabase().replace("reminders", null, values);
    }

    public void deleteReminder(Reminder reminder) {
        // Matches by id only; since AUTOINCREMENT ids start at 1, a reminder with id 0 deletes
        // nothing.
        getWritableDatabase().delete("reminders", "_id = ?", new String[]{String.valueOf(reminder.getId())});
    }
}
