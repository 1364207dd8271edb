/*
 * Tests the settings screen through NewsPreferencesActivity. Each row must open its screen,
 * changed values must survive a restart, and the dark-theme box must switch the theme both ways.
 * Filtering a source must update its row and remove that source's articles from MainActivity after
 * the result is delivered.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.fragments.NewsPreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class SettingsTest extends AppTestCase {

    /**
     * Idles first so the fragment transaction that adds the preference fragment has been
     * committed.
     */
    private static NewsPreferenceFragment settings(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (NewsPreferenceFragment) ((NewsPreferencesActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Clicks a row and describes the intent it started: the short class name for an explicit
     * intent, otherwise the action plus the data string. For example, the contact row gives
     * "android.intent.action.CHOOSER null" because a chooser intent carries no data.
     */
    private static String clickRow(Activity activity, String key) {
        settings(activity).findPreference(key).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) launch();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The settings screen is built from the exact intent that the main menu started.
        Activity activity = Robolectric.buildActivity(NewsPreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.jaldavel.newsreader", clickRow(activity, "prefRateMe"));
        assertEquals(".LicensesActivity", clickRow(activity, "prefOpenSources"));
        assertEquals(".FilterSourceActivity", clickRow(activity, "prefFilteredSources"));
        assertEquals(".RemindersActivity", clickRow(activity, "prefReminderTime"));
        assertEquals(Intent.ACTION_CHOOSER + " null", clickRow(activity, "prefContact"));
    }

    @Test
    public void listsAndCheckBoxesShowAndStoreTheirValuesAcrossARestart() {
        Activity activity = Robolectric.buildActivity(NewsPreferencesActivity.class).setup().get();
        NewsPreferenceFragment fragment = settings(activity);
        // One click turns the box off, so the box starts checked.
        fragment.findPreference("prefHeadlinesCb").performClick();
        // callChangeListener only calls the fragment's listener, so the checks after the restart
        // show that this listener itself stores each value and sets its summary.
        fragment.findPreference("prefMaxArticlesList").callChangeListener("10");
        fragment.findPreference("prefMeteoTemp").callChangeListener("1");
        fragment.findPreference("prefEdition").callChangeListener("fr");

        // A new activity and fragment can only show these values if they were stored.
        fragment = settings(Robolectric.buildActivity(NewsPreferencesActivity.class).setup().get());
        assertFalse(((CheckBoxPreference) fragment.findPreference("prefHeadlinesCb")).isChecked());
        assertEquals("10 articles", fragment.findPreference("prefMaxArticlesList").getSummary());
        assertEquals("Fahrenheit", fragment.findPreference("prefMeteoTemp").getSummary());
        assertEquals("France", fragment.findPreference("prefEdition").getSummary());
        assertEquals("fr", ((ListPreference) fragment.findPreference("prefEdition")).getValue());
        // The stored "10" is read back as the integer 10.
        assertEquals(10, NGRSharedPreference.sharedInstance().getMaxArticles(context));
    }

    @Test
    public void theDarkThemeBoxRedrawsTheScreenDarkAndBack() {
        ActivityController<NewsPreferencesActivity> controller = Robolectric.buildActivity(NewsPreferencesActivity.class).setup();
        // Toggling the box recreates the activity, and idling lets the recreation run before the
        // static flag and theme are checked.
        settings(controller.get()).findPreference("prefThemeDarkCb").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NewsPreferencesActivity.lastWasBlack);
        assertEquals(R.style.AppThemeDark, (int) shadowOf(controller.get()).callGetThemeResId());
        // The fragment is looked up again because the recreation replaces it.
        assertTrue(((CheckBoxPreference) settings(controller.get()).findPreference("prefThemeDarkCb")).isChecked());

        settings(controller.get()).findPreference("prefThemeDarkCb").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NewsPreferencesActivity.lastWasBlack);
        assertEquals(R.style.AppTheme, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void aFilteredSourceLeavesTheListsAndShowsOnItsRow() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Before filtering, the first page holds three articles.
        assertEquals(3, titles(page(main, 0)).size());
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        ActivityController<NewsPreferencesActivity> controller = Robolectric.buildActivity(NewsPreferencesActivity.class, toSettings).setup();
        settings(controller.get()).findPreference("prefFilteredSources").performClick();
        Activity filter = Robolectric.buildActivity(FilterSourceActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ListView sources = (ListView) ((ViewGroup) filter.findViewById(R.id.content_frame)).getChildAt(0);
        // Clicks the position of "Harbor Times" in the adapter, so the test does not depend on the
        // order of sources.
        sources.performItemClick(null, ((ArrayAdapter<String>) sources.getAdapter()).getPosition("Harbor Times"), 0);
        filter.finish();

        // Pausing and resuming makes the settings screen rebuild the row from the stored filter.
        controller.pause().resume();
        Preference row = settings(controller.get()).findPreference("prefFilteredSources");
        assertEquals("1 source filtered", row.getTitle());
        assertEquals("Harbor Times", row.getSummary());
        // Delivers request code 888 to MainActivity as if settings had returned, which reloads the
        // lists without the filtered source, leaving one article.
        shadowOf(main).receiveResult(toSettings, 888, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Summit ends with a climate deal"), titles(page(mainController.get(), 0)));
    }
}
