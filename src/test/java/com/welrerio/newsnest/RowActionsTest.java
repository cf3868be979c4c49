/*
 * Robolectric tests of the controls on a list row in each of MainActivity's four tabs, all run
 * against the server from Screens. The row image opens ParallaxImageToolbarActivity with the row's
 * title and date and the post's link. The share icon starts a chooser around an ACTION_SEND with
 * the title and link. A video row's play button opens VideoPlayWeb on its embed URL. Rows are
 * matched to posts of the sample data by rendered title.
 */
package com.welrerio.newsnest;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.newsnest.Test.ParallaxImageToolbarActivity;
import com.welrerio.newsnest.Test.VideoPlayWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a row's controls do, in every tab's list. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Each test gets a fresh MainActivity, with the server set back to the sample data.
        Screens.standIn();
        activity = Screens.launchMain();
    }

    @Test
    public void tappingARowImageOpensItsArticle() throws Exception {
        // Positions 0 to 3 cover all four tabs; each is opened in turn and its row 0 is used.
        for (int tab = 0; tab <= 3; tab++) {
            ListView list = Screens.list(Screens.openTab(activity, tab));
            String title = Screens.titles(list).get(0);
            Screens.row(list, 0).findViewById(R.id.iv_rest_category).performClick();

            Intent intent = nextStarted();
            assertEquals(ParallaxImageToolbarActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(title, intent.getStringExtra("LINK"));
            assertEquals(post(title).get("link").getAsString(), intent.getStringExtra("linkorg"));
            assertEquals(((TextView) Screens.row(list, 0).findViewById(R.id.tvdate)).getText().toString(),
                    intent.getStringExtra("txtdate"));

            // Only tab 0's article is actually built, to check that the extras reach the screen.
            if (tab == 0) {
                ParallaxImageToolbarActivity article = Robolectric.buildActivity(ParallaxImageToolbarActivity.class, intent).setup().get();
                assertEquals(title, ((TextView) article.findViewById(R.id.title)).getText().toString());
                // The content is the post's HTML rendered to text and trimmed; this expects that
                // text to be the title followed by this sentence.
                assertEquals(title + ". Our reporters follow the story as it develops.",
                        ((TextView) article.findViewById(R.id.content)).getText().toString().trim());
                assertEquals(post(title).get("link").getAsString(), ((TextView) article.findViewById(R.id.link)).getText().toString());
                // Clicking home must finish the article, through its onOptionsItemSelected.
                shadowOf(article).clickMenuItem(android.R.id.home);
                assertTrue(article.isFinishing());
            }
        }
    }

    @Test
    public void theShareIconSendsTheTitleAndLink() throws Exception {
        for (int tab = 0; tab <= 3; tab++) {
            ListView list = Screens.list(Screens.openTab(activity, tab));
            String title = Screens.titles(list).get(0);
            Screens.row(list, 0).findViewById(R.id.shreimg).performClick();

            // The click starts a chooser, and the send Intent it wraps is read from EXTRA_INTENT.
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(post(title).get("link").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aVideoRowPlaysItsPost() throws Exception {
        ListView list = Screens.list(Screens.openTab(activity, 0));
        List<String> titles = Screens.titles(list);
        // The video row is found by title rather than a fixed position, because rows come newest
        // first; if the title is missing, indexOf gives -1 and building the row fails.
        int video = titles.indexOf("Highlights: the derby in two minutes");
        Screens.row(list, video).findViewById(R.id.My_btn).performClick();

        Intent intent = nextStarted();
        assertEquals(VideoPlayWeb.class.getName(), intent.getComponent().getClassName());
        VideoPlayWeb player = Robolectric.buildActivity(VideoPlayWeb.class, intent).setup().get();
        WebView webView = (WebView) player.findViewById(R.id.webview);
        // The WebView must have loaded exactly this embed URL, and JavaScript must have been
        // turned on before loading.
        assertEquals("https://www.youtube.com/embed/dQ4kX7vNnEc", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches every category; posts come newest first, so the newest post with a matching title
     * wins, and an unknown title fails the test.
     */
    private static JsonObject post(String title) throws Exception {
        for (JsonObject post : Screens.posts(categories -> true)) {
            if (post.getAsJsonObject("title").get("rendered").getAsString().equals(title)) {
                return post;
            }
        }
        throw new AssertionError("no post " + title);
    }
}
