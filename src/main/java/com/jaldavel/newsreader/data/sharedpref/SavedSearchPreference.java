package com.jaldavel.newsreader.data.sharedpref;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The searched strings, as a set; getSavedSearch hands out a copy that the caller may change. */
public class SavedSearchPreference {

    private static SavedSearchPreference sInstance;

    public static SavedSearchPreference sharedInstance() {
        if (sInstance == null) {
            sInstance = new SavedSearchPreference();
        }
        return sInstance;
    }

    public Set<String> getSavedSearch(Context context) {
        return new HashSet<>(NGRSharedPreference.prefs(context).getStringSet("savedSearch", new HashSet<String>()));
    }

    public void saveSearch(Context context, Set<String> searches) {
        NGRSharedPreference.prefs(context).edit().putStringSet("savedSearch", new HashSet<>(searches)).apply();
    }
}
