// Stand-in for com.takisoft.fix:preference-v7 (not served here), on top of androidx.preference.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends androidx.preference.PreferenceFragmentCompat {

    public abstract void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }
}
