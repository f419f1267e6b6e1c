/*
 * Checks MobiAdGamePage, a dialog showing one MobiGameAdItem's picture fetched from the test
 * server. show builds the item from a picture path and a link. It wires a MobiAdListener that
 * appends "close " or "click " to heard, then shows the page. root returns the page's own layout:
 * child 0 is the picture and child 1 the close area. Tests click those views, idle the main looper
 * so posted work runs, and check the started intent, heard and whether the page still shows.
 */
package com.games.gp.sdks.ad;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameAdItem;
import com.obtalor.gamecenter.sdk.offline.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen image ad. */
@RunWith(RobolectricTestRunner.class)
public class MobiAdGamePageTest {
    private Activity activity;
    /**
     * Records the listener calls in order, so "click close " proves the click is reported before
     * the close.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void startGame() throws Exception {
        activity = start(null, null);
        Global.gameContext = activity;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pageShowsThePictureAndAClickOpensTheLinkThenCloses() throws Exception {
        MobiAdGamePage page = show("/assets/certification/draw_mail_bg.png", "http://games.example/b");
        assertTrue(page.isShowing());
        ImageView picture = (ImageView) root(page).getChildAt(0);
        // The bitmap keeps the file's 630-pixel width; fitting to the screen is done by the view's
        // layout params, not by rescaling the bitmap.
        assertEquals(630, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        // The click's effects are only visible after the looper runs the work they posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://games.example/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("click close ", heard.toString());
        assertFalse(page.isShowing());
    }

    @Test
    public void pictureFitsTheScreenAndTheCloseAreaClosesThePage() throws Exception {
        MobiAdGamePage page = show("/assets/certification/draw_mail_bg.png", "com.b");
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams picture = root(page).getChildAt(0).getLayoutParams();
        assertEquals(screenWidth, picture.width);
        // The height keeps the picture's 630:396 ratio with integer division. For example, a
        // 480-pixel screen gives 480 * 396 / 630 = 301.
        assertEquals(screenWidth * 396 / 630, picture.height);
        ViewGroup closeArea = (ViewGroup) root(page).getChildAt(1);
        // One eighth of the screen width, for example 60 pixels on a 480-pixel screen.
        assertEquals(screenWidth / 8, closeArea.getLayoutParams().width);
        assertTrue(closeArea.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertTrue(page.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        closeArea.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("close ", heard.toString());
        assertFalse(page.isShowing());
        // Closing reports only OnAdClose and opens no link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clickOpensWwwLinksInTheBrowserAndOtherValuesInTheMarket() throws Exception {
        String[][] links = { { "www.games.example", "http://www.games.example" }, { "com.b", "market://details?id=com.b" } };
        for (String[] link : links) {
            // Each pass shows a fresh page, and getNextStartedActivity consumes the intent, so
            // every pass checks only its own click.
            root(show("/assets/certification/draw_mail_bg.png", link[0])).getChildAt(0).performClick();
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void pageWhosePictureCannotBeLoadedClosesAndSaysSo() throws Exception {
        // This is checked straight after show with no looper idle, so the failed load has already
        // closed the page and reported a close without any click.
        assertFalse(show("/assets/none.png", "com.b").isShowing());
        assertEquals("close ", heard.toString());
    }

    private MobiAdGamePage show(String picturePath, String link) {
        MobiGameAdItem item = new MobiGameAdItem();
        item.imageUrl = server.base() + picturePath;
        item.value = link;
        MobiAdGamePage page = new MobiAdGamePage(activity, item, new MobiGame.MobiAdListener() {
            @Override
            public void OnAdClose() {
                heard.append("close ");
            }

            @Override
            public void OnAdClick() {
                heard.append("click ");
            }
        });
        page.show();
        return page;
    }

    private static ViewGroup root(MobiAdGamePage page) {
        // android.R.id.content is the frame that holds a dialog's content view; its first child is
        // the layout the page set.
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
