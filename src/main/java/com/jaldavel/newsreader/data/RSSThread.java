package com.jaldavel.newsreader.data;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.jaldavel.newsreader.data.objects.CityTopic;
import com.jaldavel.newsreader.data.objects.RSSChannel;
import com.jaldavel.newsreader.data.objects.RSSItem;
import com.jaldavel.newsreader.data.sharedpref.FilteredSourcePreference;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Loads the RSS 2.0 feed of a topic, a search or a city from the feed service. */
public class RSSThread {

    /** The channels loaded in this process, by key, as the feed gave them. */
    private static final Map<String, RSSChannel> sChannels = new HashMap<>();

    public static RSSChannel getChannel(String key, Context context, boolean force, boolean isSearch, CityTopic cityTopic) {
        NGRSharedPreference pref = NGRSharedPreference.sharedInstance();
        Uri.Builder uri = Uri.parse(pref.getFeedBaseUrl(context)).buildUpon();
        if (isSearch) {
            uri.appendPath("search").appendQueryParameter("q", key);
        } else if (cityTopic != null) {
            uri.appendEncodedPath("headlines/section/geo").appendPath(String.valueOf(pref.getCity(context)));
        } else {
            uri.appendEncodedPath("headlines/section/topic").appendPath(key);
        }
        String url = uri.appendQueryParameter("ned", pref.getEditionCode(context)).build().toString();
        RSSChannel channel;
        synchronized (sChannels) {
            channel = force ? null : sChannels.get(url);
        }
        if (channel == null) {
            channel = load(url);
            if (channel.getErrorCode() == 200) {
                synchronized (sChannels) {
                    sChannels.put(url, channel);
                }
            }
        }
        // Filtered sources and the maximum count apply to each call, so that a change shows at once.
        Set<String> filtered = FilteredSourcePreference.sharedInstance().getFilteredSources(context);
        int max = pref.getMaxArticles(context);
        ArrayList<RSSItem> items = new ArrayList<>();
        for (RSSItem item : channel.getItems()) {
            if (items.size() < max && !filtered.contains(item.source)) {
                items.add(item);
            }
        }
        return new RSSChannel(channel.getErrorCode(), items);
    }

    /** The sources of the items loaded so far in this process. */
    public static Set<String> getLoadedSources() {
        Set<String> sources = new TreeSet<>();
        synchronized (sChannels) {
            for (RSSChannel channel : sChannels.values()) {
                for (RSSItem item : channel.getItems()) {
                    if (item.source != null) {
                        sources.add(item.source);
                    }
                }
            }
        }
        return sources;
    }

    private static RSSChannel load(String url) {
        ArrayList<RSSItem> items = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code == 200) {
                try (InputStream in = connection.getInputStream()) {
                    parse(in, items);
                }
            }
            connection.disconnect();
            return new RSSChannel(code, items);
        } catch (IOException | XmlPullParserException e) {
            return new RSSChannel(999, items);
        }
    }

    private static void parse(InputStream in, ArrayList<RSSItem> items) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        RSSItem item = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                item = new RSSItem();
                items.add(item);
            } else if (event == XmlPullParser.START_TAG && item != null) {
                String name = parser.getName();
                String text = parser.nextText().trim();
                if (name.equals("title")) {
                    item.title = text;
                } else if (name.equals("link")) {
                    item.link = text;
                } else if (name.equals("description")) {
                    item.description = text;
                } else if (name.equals("source")) {
                    item.source = text;
                } else if (name.equals("pubDate")) {
                    item.date = format.parse(text, new ParsePosition(0));
                }
            }
        }
    }
}
