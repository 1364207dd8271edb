// Stand-in for Google Play services analytics (not served here): it hands out a Tracker that sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker() {
        return new Tracker();
    }
}
