/*
 * Shows one article from the extras of the Intent that started it. The title, date, content and
 * link go into four TextViews, and the content is HTML rendered through Html.fromHtml. Picasso
 * loads the image URL into the header ImageView, and the toolbar's up arrow finishes the screen.
 */
package com.welrerio.newsnest.Test;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrerio.newsnest.R;

/**
 * Article screen. Extras: "LINK" (the title; the breaking headline sends its link there),
 * "txtdate" (may be absent), "image_url", "image_content" (the post's HTML) and "linkorg" (the
 * post's link).
 */
public class ParallaxImageToolbarActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parallax_image_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The article title has its own TextView, so the toolbar title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("LINK"));
        ((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("txtdate"));
        ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(getIntent().getStringExtra("image_content")));
        ((TextView) findViewById(R.id.link)).setText(getIntent().getStringExtra("linkorg"));
        // Picasso loads the image off the main thread and sets it into the view when it arrives.
        Picasso.with(this)
                .load(getIntent().getStringExtra("image_url"))
                .into((ImageView) findViewById(R.id.image));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; finishing returns to whichever screen
        // started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
