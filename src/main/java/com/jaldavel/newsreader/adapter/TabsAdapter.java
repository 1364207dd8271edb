package com.jaldavel.newsreader.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldavel.newsreader.data.sql.NGRDataBase;
import com.jaldavel.newsreader.fragments.NewsListFragment;

/** One NewsListFragment a stored topic, titled with the topic's title. */
public class TabsAdapter extends FragmentPagerAdapter {

    public interface onSortListener {
        void onSortRequested();
    }

    private final NGRDataBase mDataBase;

    public TabsAdapter(FragmentManager fm, Context context) {
        super(fm);
        mDataBase = NGRDataBase.sharedInstance(context);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt(NewsListFragment.ARG_CATEGORY_NUMBER, position);
        args.putString(NewsListFragment.ARG_TOPIC_KEY, mDataBase.getTopic(position).getKey());
        Fragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mDataBase.getTopicsCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataBase.getTopic(position).getTitle();
    }
}
