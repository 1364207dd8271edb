package com.jaldavel.newsreader.data.objects;

import java.util.ArrayList;

/** A loaded feed: its HTTP status (999 when the network failed) and its items in feed order. */
public class RSSChannel {

    private final int mErrorCode;
    private final ArrayList<RSSItem> mItems;

    public RSSChannel(int errorCode, ArrayList<RSSItem> items) {
        mErrorCode = errorCode;
        mItems = items;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public ArrayList<RSSItem> getItems() {
        return mItems;
    }
}
