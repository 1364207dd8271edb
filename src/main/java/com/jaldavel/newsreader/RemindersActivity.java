package com.jaldavel.newsreader;

import android.os.Bundle;

import com.jaldavel.newsreader.fragments.RemindersFragment;

/** Hosts the list of reminders. */
public class RemindersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RemindersFragment()).commit();
        }
    }
}
