package com.jaldavel.newsreader;

import android.os.Bundle;

import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.fragments.NewsPreferenceFragment;

/** Hosts the settings screen. */
public class NewsPreferencesActivity extends BaseActivity {

    /** Whether this screen was last created with the dark theme. */
    public static boolean lastWasBlack;

    private NewsPreferenceFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastWasBlack = NGRSharedPreference.sharedInstance().getCurrentTheme() == NGRSharedPreference.ENUM_THEME.THEME_DARK;
        if (savedInstanceState == null) {
            mFragment = new NewsPreferenceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
        } else {
            mFragment = (NewsPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragment.onPostResume();
    }
}
