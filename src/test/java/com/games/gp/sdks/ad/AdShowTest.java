/*
 * Starts the ads from AdStartTest.CONFIG or a variant of it and checks each route a show can take.
 * The tests read the callbacks recorded through unity() or by a proxy callback, the counters
 * AdController keeps, and the shows the server logged. Some tests call getNextShowChannel directly
 * to check the sequence and rate modes without showing anything.
 */
package com.games.gp.sdks.ad;

import static com.games.gp.sdks.SdkTestSupport.*;
import static com.games.gp.sdks.ad.AdStartTest.CONFIG;
import static com.games.gp.sdks.ad.AdStartTest.startAds;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {

    @After
    public void stop() {
        server.stop();
    }

    /** The channel named in the ad server's log of each show, in order. */
    static List<String> shownChannels() {
        // Logs whose type starts with "gp_" are skipped, and every other log becomes type@site,
        // such as "gdt@2".
        List<String> channels = new ArrayList<String>();
        synchronized (server.logs) {
            for (Map<String, String> log : server.logs) {
                if (!log.get("type").startsWith("gp_")) channels.add(log.get("type") + "@" + log.get("site"));
            }
        }
        return channels;
    }

    @Test
    public void showWithCallbackNameSendsOnSuccessToUnityAndCountsAndLogsThePlay() throws Exception {
        startAds(start(CONFIG, null));
        // coverParam makes position -1 a video (ext_type 1) and position 2 an ad, and the
        // callback's argument mirrors this: 1 for the video, 0 for the ad.
        AdSDKApi.ShowWithCallbackName(-1, "Receiver");
        waitFor(() -> unity().contains("Receiver.OnSuccess(1)"));
        AdSDKApi.ShowWithCallbackName(2, "Receiver");
        waitFor(() -> unity().contains("Receiver.OnSuccess(0)"));
        assertEquals(1, AdController.getInstance().getPositionTimes(2));
        assertEquals(1, AdController.getInstance().getChannelTodayPlayTimes(ChannelType.gdt, PushType.AD, 2));
        // The show logs are awaited separately from the callbacks before their order is compared.
        waitFor(() -> shownChannels().size() == 2);
        assertEquals("[toutiao@-1, gdt@2]", shownChannels().toString());
    }

    @Test
    public void aVideoClosedBeforeItsEndHearsOnFail() throws Exception {
        startAds(start(CONFIG, null));
        TTRewardVideoAd.closeBeforeEnd = true;
        AdSDKApi.ShowWithCallbackName(-1, "Receiver");
        waitFor(() -> unity().contains("Receiver.On"));
        assertEquals("Receiver.OnFail(1)\n", unity());
    }

    @Test
    public void vipUnconfiguredPositionRateAndLimitAnswerBeforeAnyChannelIsAsked() throws Exception {
        startAds(start(CONFIG, null));
        // Position 4 is in no coverParam entry and position 5 has ext_prop 0, so both fail. Two
        // counted plays reach position 1's ext_limit of 2, which gives OnLimit, and a VIP user
        // then skips position 2. All four are recorded with no waitFor and no looper time passing.
        AdSDKApi.ShowWithCallbackName(4, "Receiver");
        AdSDKApi.ShowWithCallbackName(5, "Receiver");
        AdController.getInstance().addPositionTimes(1);
        AdController.getInstance().addPositionTimes(1);
        AdSDKApi.ShowWithCallbackName(1, "Receiver");
        AdSDKApi.SetIsVip(true);
        assertTrue(AdSDKApi.IsVip());
        AdSDKApi.ShowWithCallbackName(2, "Receiver");
        assertEquals("Receiver.OnFail(0)\nReceiver.OnFail(0)\nReceiver.OnLimit(0)\nReceiver.OnVIPSkip(0)\n", unity());
    }

    @Test
    public void anAdShownWhileAnotherIsOnHearsOnPlaying() throws Exception {
        startAds(start(CONFIG, null));
        final List<String> heard = new ArrayList<String>();
        // A call without arguments gets the string "callback". Every other call records its method
        // name joined to its last argument, such as "OnSuccess0".
        AdResultCallback callback = (AdResultCallback) Proxy.newProxyInstance(AdResultCallback.class.getClassLoader(),
                new Class<?>[] { AdResultCallback.class }, (proxy, method, args) -> args == null ? "callback" : heard.add(method.getName() + args[args.length - 1]));
        AdSDKApi.Show(2, callback);
        // The second show begins while the first still plays, and heard ends with exactly one
        // OnPlaying and one OnSuccess.
        AdSDKApi.Show(2, callback);
        waitFor(() -> heard.contains("OnSuccess0"));
        assertEquals("[OnPlaying0, OnSuccess0]", heard.toString());
    }

    @Test
    public void aTypeThatNoChannelServesHearsOnNoData() throws Exception {
        // Cutting CONFIG before the second data entry and closing it with "]}" leaves only the
        // video entry, so no channel serves type 0.
        AdSDKApi.initAd(start(CONFIG.substring(0, CONFIG.indexOf(",{pop_type:1,price:'9'")) + "]}", null));
        waitFor(() -> AdSDKApi.isAdReady(-1, 1));
        assertFalse(AdSDKApi.hasAdType(0));
        AdSDKApi.ShowWithCallbackName(2, "Receiver");
        waitFor(() -> unity().contains("Receiver.OnNoData(0)"));
    }

    @Test
    public void aVideoWithNoReadyChannelFallsBackToAnAdChannel() throws Exception {
        // CONFIG names no manager for 'vivo', so renaming toutiao to it leaves no video channel to
        // load. startAds would wait for that channel forever, so the test waits for the ad channel
        // instead.
        Activity activity = start(CONFIG.replace("ad_source:'toutiao'", "ad_source:'vivo'"), null);
        AdSDKApi.initAd(activity);
        waitFor(() -> AdSDKApi.isAdReady(2, 0) && AdSDKApi.hasAdType(1));
        assertFalse(AdSDKApi.isAdReady(-1, 1));
        AdSDKApi.ShowWithCallbackName(-1, "Receiver");
        waitFor(() -> unity().contains("Receiver.OnSuccess(1)"));
        waitFor(() -> shownChannels().size() == 1);
        // The last log's ad_type is the ad type, which shows that an ad channel played the video
        // position.
        assertEquals(PushType.AD.value + "", server.logs.get(server.logs.size() - 1).get("ad_type"));
    }

    @Test
    public void aReadySignChannelWinsOverTheSequence() throws Exception {
        startAds(start(CONFIG, null));
        // Position 3's coverParam entry names ext_plat 'mi', and mi is picked over gdt.
        AdSDKApi.ShowWithCallbackName(3, "Receiver");
        waitFor(() -> shownChannels().size() == 1);
        assertEquals("[mi@3]", shownChannels().toString());
    }

    @Test
    public void sequenceModeTakesTheLeastPlayedChannel() throws Exception {
        startAds(start(CONFIG, null));
        AdController controller = AdController.getInstance();
        // Under pop_type 1, position 2 is served by gdt and mi, and three picks in a row with
        // nothing shown come out gdt, mi, gdt.
        assertEquals(ChannelType.gdt, controller.getNextShowChannel(2, PushType.AD, ChannelType.Null, false).channel);
        assertEquals(ChannelType.mi, controller.getNextShowChannel(2, PushType.AD, ChannelType.Null, false).channel);
        assertEquals(ChannelType.gdt, controller.getNextShowChannel(2, PushType.AD, ChannelType.Null, false).channel);
    }

    @Test
    public void rateModeDrawsByRate() throws Exception {
        // pop_type 0 turns the ad entry to rate mode, and gdt's ad_probable at position 2 drops to
        // 0, so all twenty draws land on mi.
        startAds(start(CONFIG.replace("pop_type:1,price:'9'", "pop_type:0,price:'9'").replace("ad_probable:'1',ad_pos:'2'", "ad_probable:'0',ad_pos:'2'"), null));
        for (int i = 0; i < 20; i++) {
            assertEquals(ChannelType.mi, AdController.getInstance().getNextShowChannel(2, PushType.AD, ChannelType.Null, false).channel);
        }
    }
}
