package com.jaldavel.newsreader.data.objects;

/** The local topic: its feed is the one of the city that MainActivity.updateLocation stored. */
public class CityTopic extends Topics {

    @Override
    public boolean isGeo() {
        return true;
    }
}
