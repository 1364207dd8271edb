/*
 * Checks the rating prompt that MainActivity shows under Robolectric. With the "popupDisplayed"
 * preference cleared, the first launch shows the dialog tagged "RatingDialogFragment", and one
 * rating step on its bar starts the store page. A second launch after that shows no dialog.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RatingTest extends AppTestCase {

    @Test
    public void theFirstStartAsksForAVoteThatOpensTheStoreAndTheNextStartDoesNot() throws Exception {
        // Removing the key makes this launch count as a first start, so the dialog is expected
        // even if an earlier run stored the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("popupDisplayed").commit();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the posted fragment transaction so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) first.get().getSupportFragmentManager().findFragmentByTag("RatingDialogFragment");
        RatingBar bar = popup.getView().findViewById(R.id.ratingbar);
        // A right key press raises the rating by one step, which is what starts the store intent
        // checked below.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Intent store = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.jaldavel.newsreader", store.getDataString());

        page(first.get(), 0);
        // The first activity is fully torn down before the second launch, so the second launch
        // only sees the state that the first one stored.
        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment"));
    }
}
