/*
 * Shows the RSS items of one topic in a pull-to-refresh list, with an error panel and retry button
 * standing in for it when loading fails. The topic comes from the database by category number, or
 * is built from a search query. Each load runs `RSSThread.getChannel` on a background
 * `AsyncChannel`, and its result reaches `displayData`, which fills the adapter or picks an error
 * message. `mAsyncChannel` marks the newest load so older results are dropped. `mRSSChannel` keeps
 * the items in their original order, while `mSortedItems` is a sorted copy that the sort menu
 * switches between.
 */
package com.jaldavel.newsreader.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldavel.newsreader.MainActivity;
import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.adapter.TabsAdapter;
import com.jaldavel.newsreader.data.ItemAdapter;
import com.jaldavel.newsreader.data.RSSThread;
import com.jaldavel.newsreader.data.objects.CityTopic;
import com.jaldavel.newsreader.data.objects.RSSChannel;
import com.jaldavel.newsreader.data.objects.RSSItem;
import com.jaldavel.newsreader.data.objects.Topics;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.data.sql.NGRDataBase;

import java.util.ArrayList;
import java.util.Collections;

public class NewsListFragment extends GeoFragment implements TabsAdapter.onSortListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_CATEGORY_NUMBER = "category_number";
    public static final String ARG_TOPIC_KEY = "topic_key";
    public static final String ARG_SEARCH_MODE = "search_mode";
    public static final String ARG_SEARCH_QUERY = "search_query";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private ItemAdapter mAdapter;
    private RSSChannel mRSSChannel;

    private ArrayList<RSSItem> mSortedItems;
    private RelativeLayout mErrorLayout;
    private TextView mErrorView;
    private Button mRetryButton;

    private AsyncChannel mAsyncChannel;
    private Topics mTopic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        this.setHasOptionsMenu(true);
        // The arguments bundle must be present. The category lookup runs even in search mode,
        // where its result is then replaced.
        int categoryNumber = getArguments().getInt(ARG_CATEGORY_NUMBER);
        mTopic = NGRDataBase.sharedInstance(getActivity()).getTopic(categoryNumber);
        if (getArguments().getBoolean(ARG_SEARCH_MODE)){
            // A search builds an unsaved topic whose key and title are both the query, and
            // `isSearch` tells `RSSThread` to treat the key as a query.
            mTopic = new Topics();
            mTopic.setSearch(true);
            mTopic.setKey(getArguments().getString(ARG_SEARCH_QUERY));
            mTopic.setTitle(getArguments().getString(ARG_SEARCH_QUERY));
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // Implement ListView
        mListView = view.findViewById(R.id.pull_refresh_list);
        mAdapter = new ItemAdapter(getActivity(),0);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mRetryButton = view.findViewById(R.id.error_button);
        mErrorView = view.findViewById(R.id.error_textview);
        mProgressBar = view.findViewById(R.id.progress);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button serves three roles, checked in order: ask for location
                // permission, open the app's settings page after a denial, or force a reload with
                // the loader shown.
                if (mRequestPermission) {
                    //if permission not granted and not even asked
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_PERMISSION_LOCATION);
                } else if (mPermissionDenied) {
                    GeoFragment.startInstalledAppDetailsActivity(getActivity());
                } else {
                    launchThread(true, true);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is not forced, so `RSSThread` decides whether to refetch. The list starts
        // out hidden, so `showLoader` shows the spinner.
        launchThread(false, false);
    }


    private void launchThread(boolean force, boolean alwaysShowLoader){
        // Nothing loads while the fragment is detached or the topic lookup returned null.
        if (getActivity() == null || getActivity().getApplicationContext() == null || mTopic == null){
            return;
        }

        //GEO ONLY : check permission
        if (mTopic.getKey().equalsIgnoreCase("geo")){
            //Check if permission Granted for topic targeting
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                // A geo topic needs fine location before any request, so the retry button is
                // turned into a permission prompt instead.
                mErrorView.setText(R.string.location_permission_explain);
                mRetryButton.setText(R.string.grant_location_permission);
                mRequestPermission = true;
                showError();
                return;
            }
        }

        // Only geo topics pass their `CityTopic`; all others pass null. The application context is
        // handed over because the task may outlive the activity.
        mAsyncChannel = new AsyncChannel(mTopic.getKey(),getActivity().getApplicationContext(), force, mTopic.isGeo() ? ((CityTopic)mTopic) : null);
        mAsyncChannel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // This is called after the task starts, but the result is still handled later on the UI
        // thread, so the loader never hides data that has already arrived.
        showLoader(force, alwaysShowLoader);
    }

    private void showLoader(boolean force, boolean showLoader){
        // The full-screen spinner shows on a first load, when the list is still hidden, or when
        // asked for. A swipe refresh passes force true and alwaysShowLoader false, so the list
        // stays visible under the swipe indicator.
        if ((!force && mListView.getVisibility() == View.GONE) || showLoader) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mRetryButton.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void showError(int responseCode){
        showError();
        mErrorView.setText(R.string.error_occured);
        String errorcode =  String.valueOf(responseCode);
        // The message is chosen by the code's leading digit. For example, 503 keeps the generic
        // text, 404 or 200 (a 200 with no items) gives the topic-unavailable text, 999 gives the
        // network text, and 0 has one digit and keeps the generic text.
        if (errorcode.length() > 1) {
            if (!errorcode.startsWith("5")) {
                if (errorcode.startsWith("4") || errorcode.startsWith("2")) {
                    mErrorView.setText(R.string.error_topic_available);
                } else {
                    if (errorcode.equalsIgnoreCase("999")){
                        mErrorView.setText(R.string.error_network);
                    }
                }
            }
        }
    }

    private void showData(){
        mSwipeRefreshLayout.setRefreshing(false);
        mListView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void displayData(RSSChannel channel) {
        // Success needs code 200 and at least one item. A null channel is shown as code 0.
        if (channel != null && channel.getErrorCode() == 200 && channel.getItems() != null && channel.getItems().size() > 0) {
            mRSSChannel = channel;
            // The sorted list is a separate copy so that `mRSSChannel` keeps the feed order for
            // `unsort`.
            mSortedItems = new ArrayList<>(channel.getItems());
            if (!NGRSharedPreference.sharedInstance().isOrderedByDate(getActivity())) {
                // Geo topics are always sorted
                if (mTopic != null && mTopic.getKey() != null && mTopic.getKey().equalsIgnoreCase("geo")) {
                    // Sorting uses `RSSItem`'s natural ordering. Geo topics are sorted even when
                    // the preference is off.
                    Collections.sort(mSortedItems);
                }
            } else {
                Collections.sort(mSortedItems);
            }
            mAdapter.setItems(mSortedItems);
            showData();
        } else if (channel != null) {
            showError(channel.getErrorCode());
        } else {
            showError(0);
        }
    }

    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            // A swipe forces a refetch without covering the list.
            launchThread(true, false);
        }
    }

    private class AsyncChannel extends AsyncTask<Void,Void,RSSChannel> {

        private String mCat;
        private Context mContext;
        private boolean mForce;
        private CityTopic mCityTopic;

        AsyncChannel(String category, Context context, boolean force, CityTopic cityTopic){
            mCat = category;
            mContext = context;
            mForce = force;
            mCityTopic = cityTopic;
        }

        @Override
        protected RSSChannel doInBackground(Void... voids) {
            // `mTopic` is read from the fragment when the task runs, not when it was created.
            return RSSThread.getChannel(mCat, mContext, mForce, mTopic.isSearch(), mCityTopic);
        }

        @Override
        protected void onPostExecute(RSSChannel rssChannel) {
            // Runs on the UI thread, so views can be updated directly. A result is dropped once a
            // newer load has started or the fragment is no longer added.
            if (mAsyncChannel == this && isAdded()) {
                displayData(rssChannel);
            }
            super.onPostExecute(rssChannel);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // An empty result array means the request was cancelled, so nothing changes.
        if (grantResults.length>0 && getActivity() != null) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).updateLocation(getActivity(), true);
                }
                // `updateLocation` is called only when the host is `MainActivity`; the reload
                // happens either way.
                mRequestPermission = false;
                launchThread(true, true);

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mRequestPermission = false;
                // After a denial, the next retry tap opens the app's settings page instead of
                // asking again. Both branches set the same texts.
                mPermissionDenied = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)){
                    // permission still not granted
                    mErrorView.setText(R.string.location_permission_explain);
                    mRetryButton.setText(R.string.grant_location_permission);
                } else {
                    // permission denied
                    mErrorView.setText(R.string.location_permission_explain);
                    mRetryButton.setText(R.string.grant_location_permission);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.menu_sort){
            sortByDate();
            // The list is reordered before the preference is saved. The menu is then invalidated
            // so it is rebuilt for the new state.
            NGRSharedPreference.sharedInstance().setOrderedByDate(getActivity(), true);
        } else if (item != null && item.getItemId() == R.id.menu_sorted){
            unsort();
            NGRSharedPreference.sharedInstance().setOrderedByDate(getActivity(), false);
        }
        getActivity().supportInvalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSortRequested() {

    }

    private void sortByDate(){
        if (mSortedItems != null) {
            // This sorts `mSortedItems` in place, so it stays sorted after `unsort` and is reused
            // by the next sort.
            Collections.sort(mSortedItems);
            mAdapter.setItems(mSortedItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void unsort(){
        if (mRSSChannel != null && mRSSChannel.getItems() != null){
            // This puts back the channel's own list in feed order. Nothing happens before a
            // successful load.
            mAdapter.setItems(mRSSChannel.getItems());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showError(){
        // This stops the swipe indicator, otherwise it would keep spinning over the error panel.
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }


    /**
     * This reapplies the saved order preference, but only once data has loaded. Unlike
     * `displayData`, it does not force sorting for geo topics.
     */
    public void sortIfNeeded(){
        if (mRSSChannel != null && mSortedItems != null && mAdapter != null) {
            if (NGRSharedPreference.sharedInstance().isOrderedByDate(getActivity())){
                sortByDate();
            } else {
                unsort();
            }
        }
    }
}
