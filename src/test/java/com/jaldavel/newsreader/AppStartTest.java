/*
 * Checks that the launcher intent opens MainActivity with a toolbar and a pager whose first tab is
 * titled "World", the title NGRDataBase seeds for topic 0.
 */
package com.jaldavel.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherStartsMainActivityWithItsLayout() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertNotNull(((BaseActivity) activity).getToolbar());
        assertEquals("World", pager.getAdapter().getPageTitle(0));
    }
}
