/*
 * Tests the news lists against the feed server that AppTestCase starts: per-edition loading and
 * opening a row's link, date sorting kept across a restart, the network error and its retry, loads
 * that finish too late, an unavailable topic, and RSSThread.getChannel's item limit, source filter
 * and in-memory copy. Most tests go through page and waitFor, which run the main looper until a
 * list or an error shows; the late-load test queues AsyncTask work itself to choose the order in
 * which loads finish.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavel.newsreader.data.RSSThread;
import com.jaldavel.newsreader.data.objects.RSSChannel;
import com.jaldavel.newsreader.data.sharedpref.FilteredSourcePreference;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.fragments.NewsListFragment;

import newsfeed.FeedServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class NewsListTest extends AppTestCase {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesListTheirTopicsItemsForTheStoredEditionAndOpenTheirLinks() throws Exception {
        // The edition is stored before launch, so the first World load asks for the "fr" feed and
        // gets its single French item.
        NGRSharedPreference.sharedInstance().setEditionCode(context, "fr");
        Activity activity = launch();
        View world = page(activity, 0);
        assertEquals(Collections.singletonList("Les ports rouvrent"), titles(world));
        // Switching back to "us" after World loaded affects only pages loaded later, here Business
        // at position 2.
        NGRSharedPreference.sharedInstance().setEditionCode(context, "us");
        assertEquals(Collections.singletonList("Chip maker doubles its output"), titles(page(activity, 2)));

        ListView list = page(activity, 2).findViewById(R.id.pull_refresh_list);
        // Building row 0 through the adapter checks the description binding without scrolling the
        // list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("A new plant opens.", text(row, R.id.item_description));
        // Clicking row 0 is expected to start an ACTION_VIEW intent for that item's link.
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://wire.example/chips", opened.getDataString());
    }

    @Test
    public void sortingByDateReordersAndSurvivesARestart() throws Exception {
        Activity activity = launch();
        View world = page(activity, 0);
        assertEquals(Arrays.asList("Ports reopen after the storm", "Summit ends with a climate deal", "Rail strike called off"), titles(world));
        // Sorting is expected to reorder the already shown list in place, without reloading the
        // page.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        assertEquals(Arrays.asList("Summit ends with a climate deal", "Rail strike called off", "Ports reopen after the storm"), titles(world));

        // A second activity must read the stored sort choice, so its first title is already the
        // sorted one; menu_sorted is then expected to restore the feed's order.
        Activity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        world = page(restarted, 0);
        assertEquals("Summit ends with a climate deal", titles(world).get(0));
        shadowOf(restarted).clickMenuItem(R.id.menu_sorted);
        assertEquals("Ports reopen after the storm", titles(world).get(0));
    }

    @Test
    public void aFailedRefreshShowsTheNetworkErrorAndRetryLoads() throws Exception {
        Activity activity = launch();
        View world = page(activity, 0);
        NewsListFragment fragment = fragment(activity, 0);
        // Pulls the port out of a base URL ending in ":<port>/rss", e.g. ":41234/rss" gives 41234.
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/rss", "$1"));
        // With the server stopped, the refresh below fails and the page is expected to show the
        // network error.
        server.stop();
        fragment.onRefresh();
        waitFor(() -> world.findViewById(R.id.error_button).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.error_network), text(world, R.id.error_textview));

        // A server on the same port keeps the stored feedBaseUrl valid, so the retry click reaches
        // it.
        server = new FeedServer(Paths.get("stubs/newsfeed/feeds.tsv"), port);
        world.findViewById(R.id.error_button).performClick();
        waitFor(() -> world.findViewById(R.id.pull_refresh_list).getVisibility() == View.VISIBLE);
        // The retry brings back the World feed's three items.
        assertEquals(3, titles(world).size());
    }

    @Test
    public void aLoadEndingAfterANewerOneOrAfterItsScreenClosedChangesNothing() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected in the list instead of running, so the test decides when
        // each load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NewsListFragment fragment = fragment(controller.get(), 0);
        NGRSharedPreference.sharedInstance().setEditionCode(context, "fr");
        fragment.onRefresh();
        // The refresh queued last runs first with edition "fr"; the loads queued earlier by setup
        // then run after the switch to "us", and the list must still show the French item because
        // those older loads are ignored.
        loads.remove(loads.size() - 1).run();
        NGRSharedPreference.sharedInstance().setEditionCode(context, "us");
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Les ports rouvrent"), titles(fragment.getView()));

        fragment.onRefresh();
        // Destroying the activity before the last queued load runs checks that a load ending after
        // its screen closed changes nothing; the test passes if nothing throws.
        controller.destroy();
        loads.get(loads.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownTopicShowsTopicUnavailable() throws Exception {
        // The Sports tab at position 5 is expected to show the topic-unavailable message instead
        // of a list.
        View sports = page(launch(), 5);
        assertEquals(context.getString(R.string.error_topic_available), text(sports, R.id.error_textview));
    }

    @Test
    public void channelsKeepTheMaximumDropFilteredSourcesAndComeFromMemoryUnlessForced() {
        // With a maximum of 1, only the first World item is kept.
        NGRSharedPreference.sharedInstance().setMaxArticles(context, 1);
        RSSChannel channel = RSSThread.getChannel("WORLD", context, false, false, null);
        assertEquals(Collections.singletonList("Ports reopen after the storm"), titlesOf(channel));
        NGRSharedPreference.sharedInstance().setMaxArticles(context, 50);
        FilteredSourcePreference.sharedInstance().setFilteredSources(context, new HashSet<>(Collections.singletonList("Harbor Times")));
        // With the server stopped, the unforced call can only answer from memory, and the single
        // expected title shows the source filter applied to that answer.
        server.stop();
        channel = RSSThread.getChannel("WORLD", context, false, false, null);
        assertEquals(Collections.singletonList("Summit ends with a climate deal"), titlesOf(channel));
        // A forced call with the server down returns a channel carrying error code 999 instead of
        // the items held in memory.
        assertEquals(999, RSSThread.getChannel("WORLD", context, true, false, null).getErrorCode());
    }

    private static List<String> titlesOf(RSSChannel channel) {
        List<String> titles = new ArrayList<>();
        // Collects the titles in the channel's item order.
        channel.getItems().forEach(item -> titles.add(item.title));
        return titles;
    }
}
