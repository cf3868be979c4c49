/*
 * Works entirely through Screens: it optionally points the running server at another data file,
 * then builds MainActivity and waits on tab 0's rows. From the live views it reads the tab strip
 * labels and, for each row, the title and date of whichever layout is shown. The window is drawn
 * into a bitmap for the PNG.
 */
package com.welrerio.newsnest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * The README's start command, not a test: starts the WordPress stand-in on its sample data (or
 * the file given as -Dstandin.data), launches MainActivity under Robolectric, prints what the
 * screen shows and writes a PNG of the window to target/newsnest.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String data = System.getProperty("standin.data");
        // The first call starts the server on the sample data; the second call only swaps its data
        // file, resolved against the working directory.
        Screens.standIn();
        if (data != null && !data.isEmpty()) {
            Screens.standIn().setData(Paths.get(data).toAbsolutePath());
        }
        MainActivity activity = Screens.launchMain();
        ListView list = Screens.list(Screens.openTab(activity, 0));

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        StringBuilder tabs = new StringBuilder();
        // Each child of the strip is cast to TextView, and children with empty text are skipped,
        // so only labels that show text are printed.
        PagerTabStrip strip = (PagerTabStrip) ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            CharSequence title = ((TextView) strip.getChildAt(i)).getText();
            if (title.length() > 0) {
                tabs.append(" [").append(title).append(']');
            }
        }
        System.out.println("Tabs:" + tabs);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Screens.row(list, i);
            // A row counts as a video when its card_view is not visible; its title and date then
            // come from webtitle and tvdateweb, and its line ends in " | video: Play".
            boolean video = row.findViewById(R.id.card_view).getVisibility() != View.VISIBLE;
            TextView title = (TextView) row.findViewById(video ? R.id.webtitle : R.id.tv_continental);
            TextView date = (TextView) row.findViewById(video ? R.id.tvdateweb : R.id.tvdate);
            System.out.println((i + 1) + ". " + title.getText() + " | " + date.getText() + (video ? " | video: Play" : ""));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; drawing real pixels depends on the
        // NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (OutputStream out = new FileOutputStream("target/newsnest.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/newsnest.png");
        Screens.stopStandIn();
    }
}
