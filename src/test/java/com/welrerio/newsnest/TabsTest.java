/*
 * Robolectric tests that launch MainActivity, switch its ViewPager to a tab through the Screens
 * helpers and compare the titles the tab's ListView shows with posts filtered from the data
 * Screens.posts reads. Tab 0 expects every post whose categories, read as text, are not exactly
 * [44]; tabs 1 to 3 expect posts whose categories equal one id, in the order Screens.posts returns
 * them. Other tests page by selecting the last row and idling the main looper, stop and restart
 * the site between scrolls, recreate the activity, fire the swipe listener by reflection, remove
 * the network, and call the API directly through ApiFactory. The helpers at the end search
 * ShadowDialog's shown dialogs for progress and "Error" dialogs, which the waits poll.
 */
package com.welrerio.newsnest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.newsnest.Test.EntertainmentFragment;
import com.welrerio.newsnest.Test.HomeFragment;
import com.welrerio.newsnest.Test.ThirdFragment;
import com.welrerio.newsnest.api.ApiFactory;
import com.welrerio.newsnest.api.ApiRequest;
import com.welrerio.newsnest.api.ErrorCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The list tabs: home feed, category tabs, load more, refresh, offline and server errors. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** Tab positions 1..3 and the category ids the tab arrays give them. */
    private static final Class<?>[] CATEGORY_TABS = {EntertainmentFragment.class, HomeFragment.class, ThirdFragment.class};
    /**
     * Indexed in step with CATEGORY_TABS, with tab t using index t - 1: tab 2 must be a
     * HomeFragment and list the posts whose categories read "[23]".
     */
    private static final String[] CATEGORY_IDS = {"12", "23", "31"};

    @Before
    public void startSite() throws Exception {
        // Runs before every test; tests that stop the site with Screens.stopStandIn call this
        // again when they need it answering.
        Screens.standIn();
    }

    @Test
    public void homeTabListsPostsOutsideBreakingNewsNewestFirst() throws Exception {
        ListView list = Screens.list(Screens.openTab(Screens.launchMain(), 0));

        // The filter compares the whole categories array as text, so a post in [44,12] still
        // counts for the home tab and only exactly [44] is left out; subList(0, 15) is the home
        // tab's first page and throws if the data has fewer than 15 such posts.
        List<JsonObject> expected = Screens.posts(categories -> !categories.equals("[44]")).subList(0, 15);
        assertEquals(Screens.titlesOf(expected), Screens.titles(list));
        // Row 0 is the newest post, and its date is shown as day, month name and year.
        assertEquals("10 December 2026", ((TextView) Screens.row(list, 0).findViewById(R.id.tvdate)).getText().toString());
        // The video post is found by its title; its row shows relativeLayout instead of card_view
        // and puts the date in tvdateweb rather than tvdate.
        int video = Screens.titlesOf(expected).indexOf("Highlights: the derby in two minutes");
        View videoRow = Screens.row(list, video);
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(View.GONE, videoRow.findViewById(R.id.card_view).getVisibility());
        assertEquals("9 December 2026", ((TextView) videoRow.findViewById(R.id.tvdateweb)).getText().toString());
    }

    @Test
    public void eachCategoryTabListsOnlyItsCategory() throws Exception {
        MainActivity activity = Screens.launchMain();
        for (int tab = 1; tab <= 3; tab++) {
            Fragment fragment = Screens.openTab(activity, tab);
            assertEquals(CATEGORY_TABS[tab - 1], fragment.getClass());
            String category = "[" + CATEGORY_IDS[tab - 1] + "]";
            // A category tab's first page holds 10 posts, against 15 on the home tab.
            List<JsonObject> expected = Screens.posts(category::equals).subList(0, 10);
            assertEquals(Screens.titlesOf(expected), Screens.titles(Screens.list(fragment)));
        }
    }

    @Test
    public void scrollingToTheEndAppendsEachPostOnceUntilTheLastPage() throws Exception {
        MainActivity activity = Screens.launchMain();
        for (int tab = 0; tab <= 3; tab++) {
            Fragment fragment = Screens.openTab(activity, tab);
            ListView list = Screens.list(fragment);
            List<String> expected = allTitles(tab);

            // Scroll until a scroll brings no new page: the short last page stops the paging.
            View footer = fragment.getView().findViewById(R.id.linearprogress);
            for (int scrolls = 0; ; scrolls++) {
                assertTrue("paging does not stop", scrolls < 5);
                ListAdapter before = list.getAdapter();
                scrollToEnd(list);
                Screens.waitFor(() -> footer.getVisibility() == View.GONE);
                if (list.getAdapter() == before) {
                    break;
                }
            }
            // Equality with the full ordered list fails on any duplicated, skipped or reordered
            // post.
            assertEquals(expected, Screens.titles(list));
        }
    }

    @Test
    public void aPageThatFailsComesWithTheNextScroll() throws Exception {
        MainActivity activity = Screens.launchMain();
        for (int tab = 0; tab <= 3; tab++) {
            Fragment fragment = Screens.openTab(activity, tab);
            ListView list = Screens.list(fragment);
            // The row count before the failing scroll, which the later wait must see exceeded.
            int shown = list.getAdapter().getCount();
            List<String> expected = allTitles(tab);

            // With the site stopped the next page request fails; the still-showing dialog is
            // dismissed because the next tab's wait would otherwise be met at once by it.
            Screens.stopStandIn();
            scrollToEnd(list);
            View footer = fragment.getView().findViewById(R.id.linearprogress);
            Screens.waitFor(() -> footer.getVisibility() == View.GONE && errorDialog() != null);
            errorDialog().dismiss();

            Screens.standIn();
            scrollToEnd(list);
            // The scroll after the restart must fetch the page that failed: the shown rows have to
            // equal a prefix of all titles, so a skipped page shows up as a gap.
            Screens.waitFor(() -> list.getAdapter().getCount() > shown);
            assertEquals(expected.subList(0, list.getAdapter().getCount()), Screens.titles(list));
        }
    }

    @Test
    public void leavingWhileTheTabsLoadDropsTheirAnswersAndClosesTheDialogs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab 2 builds tabs 1 to 3 and lets tab 0 go, each with a load running.
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2, false);
        // The activity is destroyed while the tabs' requests are still in flight.
        controller.pause().stop().destroy();

        // The site answers in turn, so the tabs' answers come before this one.
        boolean[] answered = new boolean[1];
        // This request goes out after the tabs' requests; its answer sets the flag through a
        // one-element array, which the anonymous callback can write.
        ApiFactory.createService(RuntimeEnvironment.getApplication(), ApiRequest.class).CATEURL("12", 10, "")
                .enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
                    @Override
                    public void success(Response<ResponseBody> response) {
                        answered[0] = true;
                    }

                    @Override
                    public void error(String message) {
                        fail(message);
                    }
                }, RuntimeEnvironment.getApplication(), false);
        Screens.waitFor(() -> answered[0]);

        // By the time this answer arrives the tabs' answers have been handled, and none may leave
        // a progress dialog showing.
        assertFalse(loading());
    }

    @Test
    public void aTabRestoredAfterARestartKeepsItsCategory() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back from tab 3 to tab 1, so tabs 1 and 2 have loaded and stay.
        for (int tab = 3; tab >= 1; tab--) {
            Screens.openTab(controller.get(), tab);
        }
        // recreate rebuilds the activity and its fragments from saved state; each restored tab
        // must still list only its own category.
        controller.recreate();

        for (int tab = 1; tab <= 3; tab++) {
            Fragment fragment = Screens.openTab(controller.get(), tab);
            List<JsonObject> expected = Screens.posts(("[" + CATEGORY_IDS[tab - 1] + "]")::equals).subList(0, 10);
            assertEquals(Screens.titlesOf(expected), Screens.titles(Screens.list(fragment)));
        }
    }

    @Test
    public void pullingDownShowsTheSiteAsItIsNow() throws Exception {
        Fragment home = Screens.openTab(Screens.launchMain(), 0);
        ListView list = Screens.list(home);
        Path changed = Files.createTempFile("posts", ".json");
        // Two posts dated 11 December, at 08:00 and 09:00, in categories 12 and 31, so neither is
        // excluded from the home tab; newest first puts the 09:00 post first.
        Files.write(changed, ("[{\"id\":1,\"date\":\"2026-12-11T08:00:00\",\"link\":\"http://www.sample-site.example/a/\","
                + "\"title\":{\"rendered\":\"Morning briefing\"},\"content\":{\"rendered\":\"<p>A</p>\"},\"categories\":[12],\"author\":\"Desk\"},"
                + "{\"id\":2,\"date\":\"2026-12-11T09:00:00\",\"link\":\"http://www.sample-site.example/b/\","
                + "\"title\":{\"rendered\":\"Council votes on the budget\"},\"content\":{\"rendered\":\"<p>B</p>\"},\"categories\":[31],\"author\":\"Desk\"}]")
                .getBytes(StandardCharsets.UTF_8));
        Screens.standIn().setData(changed);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.getView().findViewById(R.id.swipeToRefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly runs the app's refresh without a touch gesture, and breaks if the support
        // library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The old list had 15 rows and the new data has 2, so a count below 15 shows the refreshed
        // list arrived.
        Screens.waitFor(() -> list.getAdapter().getCount() < 15);

        assertEquals(Arrays.asList("Council votes on the budget", "Morning briefing"), Screens.titles(list));
        Files.delete(changed);
    }

    @Test
    public void withoutNetworkATabShowsTheNoticeAndAsksNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app's connectivity check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = Screens.launchMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // No dialog and no adapter together show that no load was started.
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        // Every load opens its progress dialog before it sends the request.
        assertNull(ShadowDialog.getLatestDialog());
        ListView home = (ListView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listViewNightlifeC);
        assertNull(home.getAdapter());
    }

    @Test
    public void withTheSiteDownTheErrorDialogShowsAndTheLoadingDialogsClose() {
        // Stopped before launch, so the tabs' first loads fail; the wait needs both the Error
        // dialog and every progress dialog closed.
        Screens.stopStandIn();

        Screens.launchMain();
        Screens.waitFor(() -> errorDialog() != null && !loading());

        TextView message = (TextView) errorDialog().findViewById(android.R.id.message);
        // The assertion message carries the actual text when the expected phrase is missing.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Failed to connect"));
    }

    @Test
    public void anErrorAnswerGoesToErrorAndShowsNoDialogUnlessAsked() {
        // A plain Activity, not MainActivity, so no tab loads open dialogs that would disturb the
        // dialog check.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] reported = new String[1];

        // The test expects the site to reject the non-numeric category with status 400, which the
        // callback must report through error.
        ApiFactory.createService(activity, ApiRequest.class).CATEURL("sports", 10, "")
                .enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
                    @Override
                    public void success(Response<ResponseBody> response) {
                        fail("a 400 answer is no success");
                    }

                    @Override
                    public void error(String message) {
                        reported[0] = message;
                    }
                }, activity, false);
        Screens.waitFor(() -> reported[0] != null);

        assertTrue(reported[0], reported[0].contains("400"));
        // With false as the last argument of enqueue, no dialog may be shown for the failure.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Every post that tab lists once paged to the end: Home all but breaking news, else its category. */
    private static List<String> allTitles(int tab) throws Exception {
        // A null category selects the home tab's filter in the lambda below.
        String category = tab == 0 ? null : "[" + CATEGORY_IDS[tab - 1] + "]";
        return Screens.titlesOf(Screens.posts(
                categories -> category == null ? !categories.equals("[44]") : categories.equals(category)));
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row drives the scroll to the end; the adapter must be set, and an
        // empty list would select -1.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Whether a "Loading..." dialog is still up. */
    private static boolean loading() {
        // getShownDialogs also keeps dialogs that were dismissed, so each one is checked with
        // isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The "Error" dialog, once App has shown it. */
    private static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                // The appcompat alertTitle view holds the dialog title; only a title reading
                // exactly "Error" marks the dialog.
                TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                if (title != null && "Error".equals(title.getText().toString())) {
                    return dialog;
                }
            }
        }
        return null;
    }
}
