package com.jaldavel.newsreader;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;

public class NewsGoogleReaderApp extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        NGRSharedPreference.sharedInstance().loadCurrentTheme(this);
    }

    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker();
        }
        return mTracker;
    }
}
