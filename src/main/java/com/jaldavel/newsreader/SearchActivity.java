package com.jaldavel.newsreader;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.jaldavel.newsreader.data.sharedpref.SavedSearchPreference;
import com.jaldavel.newsreader.fragments.NewsListFragment;
import com.jaldavel.newsreader.fragments.SavedSearchFragment;

import java.util.Set;

/** Searches the feed service; a submitted query is saved. Without a query it lists the saved ones. */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchView searchView = new SearchView(this);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        getToolbar().addView(searchView);
        if (savedInstanceState == null) {
            String query = getIntent().getStringExtra("SEARCHED_STRING");
            if (query != null) {
                searchView.setQuery(query, false);
                showResults(query);
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SavedSearchFragment()).commit();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Set<String> searches = SavedSearchPreference.sharedInstance().getSavedSearch(this);
        searches.add(query);
        SavedSearchPreference.sharedInstance().saveSearch(this, searches);
        showResults(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    private void showResults(String query) {
        Bundle args = new Bundle();
        args.putBoolean(NewsListFragment.ARG_SEARCH_MODE, true);
        args.putString(NewsListFragment.ARG_SEARCH_QUERY, query);
        Fragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
