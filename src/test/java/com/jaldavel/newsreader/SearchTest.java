/*
 * Runs searches started from the main menu through SearchActivity and checks the result titles. It
 * then checks the list of saved searches, reopening a saved search, and deleting saved searches
 * until only the error layout remains.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class SearchTest extends AppTestCase {

    /**
     * Idles the main looper, then polls until the content fragment's pull_refresh_list exists and
     * is visible, which is taken as results having loaded. The one-element array lets the lambda
     * hand the found view back.
     */
    private static View results(SearchActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View[] view = new View[1];
        waitFor(() -> {
            view[0] = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            return view[0].findViewById(R.id.pull_refresh_list) != null
                    && view[0].findViewById(R.id.pull_refresh_list).getVisibility() == View.VISIBLE;
        });
        return view[0];
    }

    private static SearchActivity start(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Returns the first toolbar child that is a SearchView.
     */
    private static SearchView searchView(SearchActivity activity) {
        for (int i = 0; ; i++) {
            if (activity.getToolbar().getChildAt(i) instanceof SearchView) {
                return (SearchView) activity.getToolbar().getChildAt(i);
            }
        }
    }

    @Test
    public void searchesAreSavedListedOpenedAndDeleted() throws Exception {
        MainActivity main = (MainActivity) launch();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        SearchActivity search = start(shadowOf(main).getNextStartedActivity());
        // Passing true submits the query, which starts the search.
        searchView(search).setQuery("climate", true);
        assertEquals(Arrays.asList("Summit ends with a climate deal", "Budget passes the senate"), titles(results(search)));
        searchView(search).setQuery("ports", true);
        assertEquals(Collections.singletonList("Ports reopen after the storm"), titles(results(search)));

        // An intent without a query opens the list of saved searches, which holds two entries
        // after the two searches above.
        SearchActivity saved = start(new Intent(context, SearchActivity.class));
        ListView list = saved.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String first = ((TextView) row.findViewById(R.id.search_title)).getText().toString();
        row.findViewById(R.id.search_title).performClick();
        SearchActivity opened = start(shadowOf(saved).getNextStartedActivity());
        // The test does not fix the order of saved searches, so the expected count follows from
        // the row's title: "ports" found 1 article and "climate" found 2.
        assertEquals(first.equals("ports") ? 1 : 2, titles(results(opened)).size());

        row.findViewById(R.id.search_button_delete).performClick();
        // The activity is started again so the list is read from what was stored after the delete.
        saved = start(new Intent(context, SearchActivity.class));
        list = saved.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals(first.equals("ports") ? "climate" : "ports", ((TextView) row.findViewById(R.id.search_title)).getText().toString());
        row.findViewById(R.id.search_button_delete).performClick();
        // Deleting the last saved search hides the list and shows the error layout instead.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
