/*
 * Lists the saved search queries kept in preferences, opens a search for a tapped query and
 * deletes one when its delete button is tapped. The set read from preferences is copied into the
 * array searches, which is what the adapter counts and displays, so every change to the set must
 * rebuild that array and notify the adapter. An error layout replaces the list whenever no
 * searches remain.
 */
package com.jaldavel.newsreader.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.SearchActivity;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.data.sharedpref.SavedSearchPreference;

import java.util.HashSet;
import java.util.Set;

public class SavedSearchFragment  extends Fragment {



    /**
     * Snapshot of savedSearch in the set's iteration order; row positions index into this array.
     */
    private String []searches;
    private Set<String> savedSearch = new HashSet<String>();
    private ListView mListView;
    private TextView mErrorView;
    private RelativeLayout mErrorLayout;

    private SavedSearchAdapter mAdapter;

    public SavedSearchFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_search, container, false);
        mListView = view.findViewById(R.id.listview);
        mErrorLayout = view.findViewById(R.id.error_layout);
        // Built with no items and resource 0; getCount and getView are overridden to read searches
        // and inflate their own cell layout.
        mAdapter = new SavedSearchAdapter(getActivity(),0);

        savedSearch = SavedSearchPreference.sharedInstance().getSavedSearch(getActivity());
        searches = new String[savedSearch.size()];
        savedSearch.toArray(searches);

        // Empty set shows the error layout in place of the list.
        if(searches.length==0){
            mErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        else{
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }


        mListView.setAdapter(mAdapter);

        return view;
    }
    private class SavedSearchAdapter extends ArrayAdapter<String> implements View.OnClickListener{
        private LayoutInflater inflater;

        private SavedSearchAdapter(Context context,int resource) {
            super(context,resource);
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // Count comes from searches, not from the adapter's own list, which stays empty.
            if(searches != null)
                return searches.length;
            else
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent ) {
            if(convertView==null){
                convertView = inflater.inflate(R.layout.cell_search, parent,false);
            }
            TextView searchTitle = convertView.findViewById(R.id.search_title);
            searchTitle.setText(searches[position]);
            // Row position is stored as the tag on both the title and the delete button so onClick
            // can find the query without a list listener.
            searchTitle.setTag(position);


            ImageButton button = convertView.findViewById(R.id.search_button_delete);
            // Dark theme gets its own delete icon; otherwise the icon from the cell layout is left
            // as is.
            if (NGRSharedPreference.sharedInstance().getCurrentTheme() == NGRSharedPreference.ENUM_THEME.THEME_DARK)
                button.setImageResource(R.drawable.btn_delete_dark);
            button.setTag(position);
            button.setOnClickListener(this);

            searchTitle.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.search_title){
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                // Passes the tapped query to SearchActivity under the SEARCHED_STRING extra.
                intent.putExtra("SEARCHED_STRING",searches[(int) view.getTag()]);
                startActivity(intent);
            }
            else if(view.getId()==R.id.search_button_delete){
                deleteSearch((int) view.getTag());
            }
        }
    }

    /**
     * Removes the query shown at the given row, persists the set, rebuilds searches and refreshes
     * the empty view and list.
     */
    private void deleteSearch(int position){
        int id = 0;
        // Counts elements in the set's iteration order, the same order toArray used to fill
        // searches, so row N removes the Nth string; breaking right after remove stops the loop
        // before the iterator advances over the changed set.
        for(String searchQuery : savedSearch){
            if(id!=position){
                id ++;
            }
            else{
                savedSearch.remove(searchQuery);
                break;
            }
        }
        SavedSearchPreference.sharedInstance().saveSearch(getActivity(),savedSearch);
        searches = new String[savedSearch.size()];
        savedSearch.toArray(searches);

        if(searches.length==0){
            mErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        else{
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
