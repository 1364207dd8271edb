package com.jaldavel.newsreader.data.objects;

import java.util.Date;

/** One item of a feed; items order newest first. */
public class RSSItem implements Comparable<RSSItem> {

    public String title;
    public String link;
    public String description;
    public String source;
    public Date date;

    @Override
    public int compareTo(RSSItem other) {
        long mine = date == null ? 0 : date.getTime();
        long theirs = other.date == null ? 0 : other.date.getTime();
        return Long.compare(theirs, mine);
    }
}
