package com.jaldavel.newsreader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/** Base of the fragments that may ask for the location permission. */
public class GeoFragment extends Fragment {

    protected static final int REQUEST_CODE_PERMISSION_LOCATION = 1;

    /** True while the retry button asks for the permission. */
    protected boolean mRequestPermission;
    /** True once the permission was denied: the retry button opens the app's details screen. */
    protected boolean mPermissionDenied;

    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
