package com.jaldavel.newsreader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldavel.newsreader.data.RSSThread;
import com.jaldavel.newsreader.data.sharedpref.FilteredSourcePreference;

import java.util.ArrayList;
import java.util.Set;

/** The sources of the items loaded so far and those already filtered; checked means filtered. */
public class FilterSourceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ArrayList<String> mSources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Set<String> filtered = FilteredSourcePreference.sharedInstance().getFilteredSources(this);
        Set<String> sources = RSSThread.getLoadedSources();
        sources.addAll(filtered);
        mSources = new ArrayList<>(sources);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mSources));
        for (int i = 0; i < mSources.size(); i++) {
            mListView.setItemChecked(i, filtered.contains(mSources.get(i)));
        }
        mListView.setOnItemClickListener(this);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(mListView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Set<String> filtered = FilteredSourcePreference.sharedInstance().getFilteredSources(this);
        if (mListView.isItemChecked(position)) {
            filtered.add(mSources.get(position));
        } else {
            filtered.remove(mSources.get(position));
        }
        FilteredSourcePreference.sharedInstance().setFilteredSources(this, filtered);
    }
}
