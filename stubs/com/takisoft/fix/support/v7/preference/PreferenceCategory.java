// Stand-in for com.takisoft.fix:preference-v7 (not served here), on top of androidx.preference.
package com.takisoft.fix.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
