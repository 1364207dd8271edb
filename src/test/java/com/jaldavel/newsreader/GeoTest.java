/*
 * Tests the Local tab at position 6 with a geocoder shadow that puts every location in Lyon. One
 * test feeds a GPS fix, grants the permission through the error button and expects the city's
 * single item; the other denies it and expects the next click to open the app's system details
 * screen. answer replays the activity's last permission request with the chosen result, since
 * Robolectric shows no dialog.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Installs the Lyon shadow for every test in this class, so any coordinates resolve to Lyon.
 */
@Config(shadows = GeoTest.LyonGeocoder.class)
public class GeoTest extends AppTestCase {

    /** The host's geocoder: every place is in Lyon. */
    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Only the locality is set; the coordinates and maxResults are ignored.
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Lyon");
            return Collections.singletonList(address);
        }
    }

    private static void answer(Activity activity, int result) {
        // Takes the request the activity made last, so it must come after the click that asks for
        // the permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantingTheLocationPermissionLoadsTheCitysItems() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.76);
        location.setLongitude(4.83);
        // The fix is in place before the activity starts, so it is there whenever the page asks
        // for a location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Activity activity = launch();
        View local = page(activity, 6);
        assertEquals(context.getString(R.string.location_permission_explain), ((TextView) local.findViewById(R.id.error_textview)).getText().toString());
        Button grant = local.findViewById(R.id.error_button);
        assertEquals(context.getString(R.string.grant_location_permission), grant.getText().toString());

        // Order matters: the click records the request, the grant makes later permission checks
        // pass, and only then is the result delivered.
        grant.performClick();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // The city's feed loads asynchronously, so the looper runs until the list shows.
        waitFor(() -> local.findViewById(R.id.pull_refresh_list).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("Lights festival draws crowds"), titles(local));
    }

    @Test
    public void afterADenialTheButtonOpensTheAppsDetails() throws Exception {
        Activity activity = launch();
        View local = page(activity, 6);
        local.findViewById(R.id.error_button).performClick();
        // After this denial the same button's second click is expected to start an activity rather
        // than make a new request.
        answer(activity, PackageManager.PERMISSION_DENIED);
        local.findViewById(R.id.error_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data is the package URI that GeoFragment.startInstalledAppDetailsActivity builds
        // from the package name.
        assertEquals("package:com.jaldavel.newsreader", intent.getDataString());
    }
}
