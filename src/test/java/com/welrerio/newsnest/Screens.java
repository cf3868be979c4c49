package com.welrerio.newsnest;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.WordPressStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the WordPress stand-in of stubs/ on port 80 (the hosts file sends the site's names
 * here), the app's screens as MainActivity joins them, and what their lists show.
 */
public final class Screens {

    /**
     * The standin.dir property replaces the stubs folder.
     */
    public static final Path DATA = Paths.get(System.getProperty("standin.dir", "stubs"), "posts.json");
    private static WordPressStandIn standIn;

    private Screens() {
    }

    /** Starts the stand-in on the sample data, or points the running one back at it. */
    public static synchronized WordPressStandIn standIn() throws IOException {
        if (standIn == null) {
            standIn = new WordPressStandIn(80, DATA);
        }
        // Setting the data every time undoes any other file pointed to earlier, such as
        // StartApp's.
        standIn.setData(DATA);
        return standIn;
    }

    public static synchronized void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
            // It is cleared so that the next standIn() starts a new server.
            standIn = null;
        }
    }

    /** Runs the main looper, as the app's threads post to it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The wait gives up with an AssertionError after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs what background threads have posted. The sleep gives those threads time
            // to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab at position and returns its fragment once its list has rows. */
    public static Fragment openTab(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // With false the switch is immediate, with no scroll left to run.
        pager.setCurrentItem(position, false);
        // Idling lets the pager create and attach the tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter hands back the fragment it already holds for the shown tab.
        Object fragment = pager.getAdapter().instantiateItem(pager, position);
        final ListView list = list((Fragment) fragment);
        // A tab whose list stays empty times out here.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return (Fragment) fragment;
    }

    public static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listViewNightlifeC);
    }

    /** Builds row position as the list does. */
    public static View row(ListView list, int position) {
        // With no view to reuse, every call inflates a new row that is never attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The title each row shows: an article's, or a video's. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            TextView article = (TextView) row.findViewById(R.id.tv_continental);
            TextView video = (TextView) row.findViewById(R.id.webtitle);
            // A visible card_view marks an article row. Otherwise the row is a video row with its
            // title in webtitle.
            titles.add(row.findViewById(R.id.card_view).getVisibility() == View.VISIBLE
                    ? article.getText().toString() : video.getText().toString());
        }
        return titles;
    }

    /** Posts of the sample data whose categories pass the filter, newest first. */
    public static List<JsonObject> posts(Predicate<String> categories) throws IOException {
        List<JsonObject> posts = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject post = element.getAsJsonObject();
                // Categories are tested as their JSON text, such as "[44]" or "[3,44]".
                if (categories.test(post.get("categories").toString())) {
                    posts.add(post);
                }
            }
        }
        // Dates compare as strings, which sorts newest first only while every date uses one
        // fixed-width, year-first format.
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return posts;
    }

    public static List<String> titlesOf(List<JsonObject> posts) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : posts) {
            titles.add(post.getAsJsonObject("title").get("rendered").getAsString());
        }
        return titles;
    }
}
