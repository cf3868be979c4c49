/*
 * Robolectric tests of the breaking-news screen against the server from Screens. The list must
 * show the posts whose categories read exactly "[44]", newest first, and its row 0 must use the
 * headline layout. A row click must open its article. With the server stopped, the loading dialog
 * must close and the list gets no adapter. Back must finish the screen and also open MainActivity
 * when a "message" extra was given.
 */
package com.welrerio.newsnest;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.newsnest.Test.BreakingFragment;
import com.welrerio.newsnest.Test.ParallaxImageToolbarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BreakingNewsTest {

    @Before
    public void startSite() throws Exception {
        // Starts the server again if an earlier test stopped it, and points it back at the sample
        // data.
        Screens.standIn();
    }

    @Test
    public void listsBreakingNewsWithAHeadlineAndOpensItsRows() throws Exception {
        MainActivity main = Screens.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_breaking);
        // The menu click only records the Intent; building the activity from that Intent runs it
        // with the same extras.
        BreakingFragment breaking = Robolectric.buildActivity(BreakingFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) breaking.findViewById(R.id.listViewNightlifeC);
        // Rows arrive only after the network answer, so the main looper runs until the list has an
        // adapter.
        Screens.waitFor(() -> list.getAdapter() != null);

        List<JsonObject> expected = Screens.posts("[44]"::equals);
        List<String> shown = new ArrayList<>();
        // The headline row shows its sdsd part, hides sdsd2 and carries its title in tvin0 instead
        // of tv_continental.
        View headline = Screens.row(list, 0);
        assertEquals(View.VISIBLE, headline.findViewById(R.id.sdsd).getVisibility());
        assertEquals(View.GONE, headline.findViewById(R.id.sdsd2).getVisibility());
        shown.add(((TextView) headline.findViewById(R.id.tvin0)).getText().toString());
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) Screens.row(list, i).findViewById(R.id.tv_continental)).getText().toString());
        }
        assertEquals(Screens.titlesOf(expected), shown);

        // Index 1 in shown and in expected is the same post, because both are newest first; its
        // article must get the row title as "LINK" and the post link as "linkorg".
        Screens.row(list, 1).findViewById(R.id.sdsd2).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParallaxImageToolbarActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(shown.get(1), article.getStringExtra("LINK"));
        assertEquals(expected.get(1).get("link").getAsString(), article.getStringExtra("linkorg"));
    }

    @Test
    public void withTheSiteDownTheLoadingDialogClosesOnAnEmptyList() {
        // With the server stopped the request fails, yet the activity must stay open, with the
        // dialog closed and no adapter set.
        Screens.stopStandIn();

        BreakingFragment breaking = Robolectric.buildActivity(BreakingFragment.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !loading.isShowing());

        assertFalse(breaking.isFinishing());
        assertNull(((ListView) breaking.findViewById(R.id.listViewNightlifeC)).getAdapter());
    }

    @Test
    public void backFinishesOrOpensMainWhenStartedWithAMessage() {
        BreakingFragment plain = Robolectric.buildActivity(BreakingFragment.class).setup().get();
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        Intent withMessage = new Intent(RuntimeEnvironment.getApplication(), BreakingFragment.class)
                .putExtra("message", "Storm warning issued for the coast");
        BreakingFragment fromMessage = Robolectric.buildActivity(BreakingFragment.class, withMessage).setup().get();
        fromMessage.onBackPressed();
        assertTrue(fromMessage.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(fromMessage).getNextStartedActivity().getComponent().getClassName());
    }
}
