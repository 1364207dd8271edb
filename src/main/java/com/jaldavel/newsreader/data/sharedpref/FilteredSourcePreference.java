package com.jaldavel.newsreader.data.sharedpref;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The sources whose items are dropped from every feed. */
public class FilteredSourcePreference {

    private static FilteredSourcePreference sInstance;

    public static FilteredSourcePreference sharedInstance() {
        if (sInstance == null) {
            sInstance = new FilteredSourcePreference();
        }
        return sInstance;
    }

    public Set<String> getFilteredSources(Context context) {
        return new HashSet<>(NGRSharedPreference.prefs(context).getStringSet("filteredSources", new HashSet<String>()));
    }

    public void setFilteredSources(Context context, Set<String> sources) {
        NGRSharedPreference.prefs(context).edit().putStringSet("filteredSources", sources).apply();
    }
}
