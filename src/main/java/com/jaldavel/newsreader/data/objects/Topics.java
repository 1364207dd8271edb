package com.jaldavel.newsreader.data.objects;

/** A news topic: the key its feed is asked for with, and the title its tab shows. */
public class Topics {

    private String mKey;
    private String mTitle;
    private boolean mSearch;

    public Topics() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isSearch() {
        return mSearch;
    }

    public void setSearch(boolean search) {
        mSearch = search;
    }

    public boolean isGeo() {
        return false;
    }
}
