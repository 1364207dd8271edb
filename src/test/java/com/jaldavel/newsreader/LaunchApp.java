/*
 * Launches the app, waits for the first page, prints each pager title and each row's headline with
 * its source, then draws the window's decor view into a bitmap saved as target/screenshot.png. It
 * asserts nothing; native graphics mode lets drawing produce real pixels.
 */
package com.jaldavel.newsreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test): launches the app against the stand-in feed server,
 * prints the topics and the first list's headlines, and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Waiting for page 0 first means the list's adapter is filled before its rows are read.
        ListView list = page(activity, 0).findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Topic: " + pager.getAdapter().getPageTitle(i));
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter inflate a fresh row bound to item i, without
            // adding it to the list.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Headline: " + ((TextView) row.findViewById(R.id.item_title)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.item_source)).getText() + ")");
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size only after setup laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
