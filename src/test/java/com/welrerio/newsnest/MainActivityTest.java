/*
 * Robolectric tests of the launcher. They check the toolbar title, the four tab titles in order,
 * the PagerTabStrip as the pager's first child, that tab 0 is a ScrollingActivity fragment, and
 * that the breaking-news menu entry starts BreakingFragment.
 */
package com.welrerio.newsnest;

import android.content.Intent;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.welrerio.newsnest.Test.BreakingFragment;
import com.welrerio.newsnest.Test.ScrollingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startSite() throws Exception {
        // The tabs load their lists over the network, so the server from Screens must be running
        // before launch.
        Screens.standIn();
    }

    @Test
    public void launchShowsToolbarTabsAndTheHomeTab() {
        MainActivity activity = Screens.launchMain();

        assertEquals("NewsNest", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The count of four comes from the tab_titles array, because MainActivity passes that
        // array's length as the count.
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"Home", "Entertainment", "Sports", "Business"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        assertTrue(pager.getChildAt(0) instanceof PagerTabStrip);
        // openTab also waits until the tab's list has rows, so this assertion also fails if tab 0
        // loads nothing.
        assertTrue(Screens.openTab(activity, 0) instanceof ScrollingActivity);
    }

    @Test
    public void breakingNewsMenuEntryOpensBreakingNews() {
        MainActivity activity = Screens.launchMain();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_breaking));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BreakingFragment.class.getName(), started.getComponent().getClassName());
    }
}
