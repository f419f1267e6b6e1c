// The example that does the Unity host's part on Robolectric: it starts an activity where Unity's
// player activity would be, starts the SDK as a Unity game does, and prints what Unity's stand-in received.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.obtalor.gamecenter.sdk.offline.api.RankAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

/**
 * Runs under Robolectric, so the activity and the main looper are simulated in the JVM, and work
 * the SDK posts to the main looper runs only when this test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /** Position 1 is an ad (GDT, Xiaomi, TouTiao), position 0 a video (TouTiao). */
    static final String AD_CONFIG = "{status:1,coverParam:[{ext_site:'1',ext_type:0,ext_prop:1000},{ext_site:'0',ext_type:1,ext_prop:1000}],"
            + "data:[{pop_type:1,price:'6',ad_detail:["
            + "{ad_source:'gdt',ad_type:0,ad_unit:'gdt-ad-1',ad_app:'gdt-app',ad_ext:[{ad_num:5,ad_probable:'1',ad_pos:'1'}]},"
            + "{ad_source:'mi',ad_type:0,ad_unit:'mi-ad-1',ad_app:'mi-app',ad_ext:[{ad_num:5,ad_probable:'2',ad_pos:'1'}]},"
            + "{ad_source:'toutiao',ad_type:0,ad_unit:'tt-ad-1',ad_app:'tt-app',ad_ext:[{ad_num:5,ad_probable:'3',ad_pos:'1'}]},"
            + "{ad_source:'toutiao',ad_type:1,ad_unit:'tt-video-1',ad_app:'tt-app',ad_ext:[{ad_num:5,ad_probable:'1',ad_pos:'0'}]}]}]}";
    static final String ALL_PARAM = "{status:1,data:{otherParam:0,getLogInit:'[1]'}}";

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the SDK is handed a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServerStandIn server = new ServerStandIn(AD_CONFIG, ALL_PARAM).start();
        // Set before SdkAPI.init, whose worker thread makes the first requests through
        // HttpClientUtil.
        System.setProperty(HttpClientUtil.SERVER_BASE, server.base());
        try {
            // Returns at once: login and the all-param request run on a new thread, so the uid is
            // still empty here.
            SdkAPI.init(activity, 1001, "example-app-key");
            AdSDKApi.initAd(activity);
            waitFor("the uid", () -> !SdkAPI.getUid().isEmpty());
            System.out.println("uid: " + SdkAPI.getUid());

            waitFor("the channels to start", () -> ready(ChannelType.toutiao, 0, PushType.Video));
            // Once loaded, the SDK shows a video itself, which counts as playing for 10 s; Xiaomi starts after 4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // All three ad channels must be ready at position 1 before the list is built, or a
            // channel still loading would be left out.
            waitFor("the channels", () -> ready(ChannelType.gdt, 1, PushType.AD) && ready(ChannelType.mi, 1, PushType.AD)
                    && ready(ChannelType.toutiao, 1, PushType.AD));
            StringBuilder channels = new StringBuilder();
            for (ChannelType channel : new ChannelType[] { ChannelType.gdt, ChannelType.mi, ChannelType.toutiao }) {
                for (PushType type : new PushType[] { PushType.AD, PushType.Video }) {
                    // Ads are checked at position 1 and videos at position 0, the ad_pos values in
                    // AD_CONFIG; a pair with no unit there is simply not listed.
                    if (ready(channel, type == PushType.AD ? 1 : 0, type)) {
                        channels.append(' ').append(channel).append('(').append(type).append(')');
                    }
                }
            }
            System.out.println("loaded channels:" + channels);

            // Success for position 0 is expected as AdCallback.OnSuccess with message 1, and for
            // position 1 with message 0.
            AdSDKApi.ShowWithCallbackName(0, "AdCallback");
            waitFor("the video", () -> unity().contains("AdCallback.OnSuccess(1)"));
            AdSDKApi.ShowWithCallbackName(1, "AdCallback");
            waitFor("the ad", () -> unity().contains("AdCallback.OnSuccess(0)"));

            RankAPI.addPvpScoreT(120, "OnAddPvpScore");
            // The name matches anywhere in any received line, so the message of the score answer
            // is not checked.
            waitFor("the score", () -> unity().contains("OnAddPvpScore"));
            RankAPI.getPvpRankT(10, "OnPvpRank");
            waitFor("the ranks", () -> unity().contains("OnPvpRank"));

            System.out.print("Unity received:\n" + unity());
        } finally {
            // Runs even when a wait times out, so the server is shut down after a failed run too.
            server.stop();
        }
    }

    static boolean ready(ChannelType channel, int position, PushType type) {
        return channel.Manager().IsReady(position, type);
    }

    /** Runs the main looper, its clock moving 100 ms a step, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit: each step sleeps at least 10 ms, so a full minute allows at most about
        // 6000 steps, or about 600 s of looper time.
        long deadline = System.currentTimeMillis() + 60_000;
        // The condition is checked first, so one that already holds returns without idling the
        // looper.
        while (!holds(condition)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; Unity received:\n" + unity());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep, so the SDK's worker threads get time to finish their requests between
            // looper steps.
            Thread.sleep(10);
        }
    }

    /** False also while a worker thread is still filling what the condition reads. */
    static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            // Only runtime exceptions count as "not yet"; an AssertionError or any other Error
            // still ends the wait.
            return false;
        }
    }

    /** What Unity's stand-in received, a line "object.method(message)" each. */
    static String unity() {
        StringBuilder lines = new StringBuilder();
        // The list's lock is held while iterating, so writers that lock it too can't change it in
        // the middle of the loop.
        synchronized (UnityPlayer.received) {
            for (String[] message : UnityPlayer.received) {
                // Each entry is object, method, message: for example
                // {"AdCallback","OnSuccess","1"} gives the line "  AdCallback.OnSuccess(1)".
                lines.append("  ").append(message[0]).append('.').append(message[1]).append('(').append(message[2]).append(")\n");
            }
        }
        return lines.toString();
    }
}
