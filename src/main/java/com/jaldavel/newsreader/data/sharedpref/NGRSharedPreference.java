package com.jaldavel.newsreader.data.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences under keys of their own, apart from
 * the keys of R.xml.settings.
 */
public class NGRSharedPreference {

    public enum ENUM_THEME { THEME_LIGHT, THEME_DARK }

    private static NGRSharedPreference sInstance;
    private ENUM_THEME mCurrentTheme = ENUM_THEME.THEME_LIGHT;

    public static NGRSharedPreference sharedInstance() {
        if (sInstance == null) {
            sInstance = new NGRSharedPreference();
        }
        return sInstance;
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Called when the app starts, so that getCurrentTheme() needs no Context. */
    public void loadCurrentTheme(Context context) {
        mCurrentTheme = ENUM_THEME.values()[getInt(context, "theme", 0)];
    }

    public ENUM_THEME getCurrentTheme() {
        return mCurrentTheme;
    }

    public void setCurrentTheme(Context context, ENUM_THEME theme) {
        mCurrentTheme = theme;
        putInt(context, "theme", theme.ordinal());
    }

    public boolean isOrderedByDate(Context context) { return getBoolean(context, "orderedByDate", false); }
    public void setOrderedByDate(Context context, boolean value) { putBoolean(context, "orderedByDate", value); }

    public boolean isPopupDisplayed(Context context) { return getBoolean(context, "popupDisplayed", false); }
    public void setPopupDisplayed(Context context) { putBoolean(context, "popupDisplayed", true); }

    public int getTempUnit(Context context) { return getInt(context, "tempUnit", 0); }
    public void setTempUnit(Context context, int value) { putInt(context, "tempUnit", value); }

    public int getWindUnit(Context context) { return getInt(context, "windUnit", 0); }
    public void setWindUnit(Context context, int value) { putInt(context, "windUnit", value); }

    public boolean isMeteoEnable(Context context) { return getBoolean(context, "meteo", true); }
    public void enableMeteo(Context context, boolean value) { putBoolean(context, "meteo", value); }

    public int getImageSize(Context context) { return getInt(context, "imageSize", 1); }
    public void setImageSize(Context context, int value) { putInt(context, "imageSize", value); }

    public int getMaxArticles(Context context) { return getInt(context, "maxArticles", 50); }
    public void setMaxArticles(Context context, int value) { putInt(context, "maxArticles", value); }

    public boolean needDisplayDesc(Context context) { return getBoolean(context, "displayDesc", true); }
    public void setDisplayDesc(Context context, boolean value) { putBoolean(context, "displayDesc", value); }

    public boolean isWithImageOnly(Context context) { return getBoolean(context, "imageOnly", false); }
    public void setArticleWithImageOnly(Context context, boolean value) { putBoolean(context, "imageOnly", value); }

    public boolean isIncognitoMode(Context context) { return getBoolean(context, "incognito", false); }
    public void setIncognitoMode(Context context, boolean value) { putBoolean(context, "incognito", value); }

    public boolean clearWebviewCacheEnabled(Context context) { return getBoolean(context, "clearCache", false); }
    public void setClearWebviewCache(Context context, boolean value) { putBoolean(context, "clearCache", value); }

    public int getTextSize(Context context) { return getInt(context, "textSize", 1); }
    public void setTextSize(Context context, int value) { putInt(context, "textSize", value); }

    public boolean applyTextSizeToArticle(Context context) { return getBoolean(context, "textSizeArticle", false); }
    public void setApplyTextSizeToArticle(Context context, boolean value) { putBoolean(context, "textSizeArticle", value); }

    public boolean needDisplayBrowser(Context context) { return getBoolean(context, "displayBrowser", false); }
    public void setDisplayBrowser(Context context, boolean value) { putBoolean(context, "displayBrowser", value); }

    public String getEditionName(Context context) { return prefs(context).getString("editionName", "United States"); }
    public void setEditionName(Context context, String value) { putString(context, "editionName", value); }

    public String getEditionCode(Context context) { return prefs(context).getString("editionCode", "us"); }
    public void setEditionCode(Context context, String value) { putString(context, "editionCode", value); }

    /** The city of the device's last known location, for the geo topic. */
    public String getCity(Context context) { return prefs(context).getString("city", null); }
    public void setCity(Context context, String value) { putString(context, "city", value); }

    /** The feed service's base address. */
    public String getFeedBaseUrl(Context context) { return prefs(context).getString("feedBaseUrl", "https://news.google.com/rss"); }
}
