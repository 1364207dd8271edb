package com.jaldavel.newsreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.jaldavel.newsreader.data.objects.RSSItem;
import com.jaldavel.newsreader.data.sql.NGRDataBase;
import com.jaldavel.newsreader.fragments.NewsListFragment;

import newsfeed.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the stand-in feed server and points the app at it, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected FeedServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // The database helper is a process-wide singleton; each test has a new application.
        Field instance = NGRDataBase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((NGRDataBase) instance.get(null)).close();
        }
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        server = new FeedServer(Paths.get("stubs/newsfeed/feeds.tsv"), 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("feedBaseUrl", server.getBaseUrl()).putBoolean("popupDisplayed", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's fragment at that position. */
    protected static NewsListFragment fragment(Activity activity, int position) {
        return (NewsListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The view of the pager's page at that position, once its list or its error shows. */
    protected static View page(Activity activity, int position) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        View[] page = new View[1];
        waitFor(() -> {
            page[0] = fragment(activity, position).getView();
            return page[0].findViewById(R.id.pull_refresh_list).getVisibility() == View.VISIBLE
                    || page[0].findViewById(R.id.error_button).getVisibility() == View.VISIBLE;
        });
        return page[0];
    }

    /** The titles that a list shows, in order. */
    protected static List<String> titles(View page) {
        ListView list = page.findViewById(R.id.pull_refresh_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((RSSItem) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** Starts the launcher activity that the manifest names. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jaldavel.newsreader");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
