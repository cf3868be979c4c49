/*
 * Sets up the launcher screen: the toolbar becomes the action bar, and a ViewPager gets a
 * ViewPagerAdapter built from the tab titles, their count and the category ids, read from two
 * string-array resources. The options menu's breaking-news entry starts BreakingFragment as an
 * activity, and other items get the default handling.
 */
package com.welrerio.newsnest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.welrerio.newsnest.Test.BreakingFragment;
import com.welrerio.newsnest.Test.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher: one tab per entry of the tab arrays, and a menu entry that opens Breaking News.
 */
public class MainActivity extends ActionBarActivity {
    ViewPager pager;
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String[] titles = getResources().getStringArray(R.array.tab_titles);
        // The titles and the category ids are passed as two lists that match by position, and the
        // count passed is titles.length, so the title array sets the number of tabs; a new tab
        // needs an entry in both arrays, in the same order.
        ArrayList<String> categoryIds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tab_category_ids)));
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, titles.length, categoryIds);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the click as handled, so it does not reach the superclass.
        if (item.getItemId() == R.id.action_breaking) {
            startActivity(new Intent(this, BreakingFragment.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
