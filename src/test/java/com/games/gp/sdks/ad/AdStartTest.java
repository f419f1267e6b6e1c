/*
 * Checks how AdSDKApi.initAd takes the ad config from the server and starts the channel managers.
 * The tests cover readiness after start, caps and price read from CONFIG, VIP handling, and a
 * config that changes between starts. They also cover the fall back to a cached config and then a
 * shipped one when the server holds none. startAds is shared with AdShowTest as the usual way to
 * bring up all three channels CONFIG can load.
 */
package com.games.gp.sdks.ad;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.GDTManager;
import com.games.gp.sdks.ad.channel.MIManager;
import com.games.gp.sdks.ad.channel.TTManager;
import com.games.gp.sdks.ad.models.PushType;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    /** GDT and Xiaomi ads, a TouTiao video, and an ad source whose manager class is absent. */
    static final String CONFIG = "{status:1,coverParam:[{ext_site:'1,2',ext_type:0,ext_prop:1000,ext_limit:2},"
            + "{ext_site:'5',ext_type:0,ext_prop:0},{ext_site:'3',ext_type:0,ext_prop:1000,ext_plat:'mi'},"
            + "{ext_site:'-1',ext_type:1,ext_prop:1000}],"
            + "data:[{pop_type:1,price:'6',ad_detail:[{ad_source:'toutiao',ad_type:1,ad_unit:'t1',ad_app:'ta',ad_ext:[{ad_num:4,ad_probable:'1',ad_pos:'1,3'}]}]},"
            + "{pop_type:1,price:'9',ad_detail:["
            + "{ad_source:'gdt',ad_type:0,ad_unit:'g1',ad_app:'ga',ad_ext:[{ad_num:1,ad_probable:'1',ad_pos:'1'},{ad_num:5,ad_probable:'1',ad_pos:'2'}]},"
            + "{ad_source:'mi',ad_type:0,ad_unit:'m1',ad_app:'ma',ad_ext:[{ad_num:5,ad_probable:'2',ad_pos:'1,2,3'}]},"
            + "{ad_source:'vivo',ad_type:0,ad_unit:'v1',ad_ext:[{ad_num:5,ad_probable:'3',ad_pos:'1'}]}]}]}";

    @After
    public void stop() {
        // This stops only the last start's server, because each start replaces
        // SdkTestSupport.server.
        server.stop();
    }

    /** Starts the ads and waits until every channel has loaded and the start's own video show is over. */
    static void startAds(Activity activity) throws Exception {
        AdSDKApi.initAd(activity);
        // The 'vivo' entry never becomes ready, so only the three loadable channels are waited
        // for.
        waitFor(() -> GDTManager.getInstance().IsReady(2, PushType.AD) && MIManager.getInstance().IsReady(2, PushType.AD)
                && TTManager.getInstance().IsReady(-1, PushType.Video));
    }

    @Test
    public void initAdLoadsTheConfigAndStartsEveryChannel() throws Exception {
        startAds(start(CONFIG, null));
        assertTrue(AdSDKApi.isAdReady(2, 0) && AdSDKApi.isAdReady(-1, 1));
    }

    @Test
    public void anAppLabelGivenAsPlainTextStillStartsTouTiao() throws Exception {
        Activity activity = start(CONFIG, null);
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // With labelRes at 0 the label is only the plain nonLocalizedLabel text, and the test
        // passes when startAds still sees every channel ready.
        app.labelRes = 0;
        app.nonLocalizedLabel = "Game";
        startAds(activity);
    }

    @Test
    public void positionsCapsAndPriceComeFromTheConfig() throws Exception {
        startAds(start(CONFIG, null));
        AdController controller = AdController.getInstance();
        assertEquals(PushType.AD, controller.CheckTypeOfPosition(1).mPushType);
        // The value 2 comes from ext_limit on the coverParam entry for sites 1 and 2.
        assertEquals(2, controller.CheckTypeOfPosition(2).maxPlayTime);
        assertNull(controller.CheckTypeOfPosition(4));
        // gdt lists ad_num 1 at position 1. Position 4, named by no gdt entry, still gets 5, and
        // toutiao's only entry gives 4 even at -3.
        assertEquals(1, controller.getChannelPlacementMaxPlayTime(ChannelType.gdt, PushType.AD, 1));
        assertEquals(5, controller.getChannelPlacementMaxPlayTime(ChannelType.gdt, PushType.AD, 4));
        assertEquals(4, controller.getChannelPlacementMaxPlayTime(ChannelType.toutiao, PushType.Video, -3));
        assertTrue("the default cap lets gdt play where no placement names it", AdSDKApi.isAdReady(4, 0));
        // Both data entries carry a price, and the expected "6" is the video entry's price, not
        // the ad entry's "9".
        assertEquals("the price of the video entry", "6", AdSDKApi.getAdPrice());
    }

    @Test
    public void aPositionThatOnlyAnEarlierStartsConfigNamedIsServedWithTheLoadedAd() throws Exception {
        String config = "{status:1,coverParam:[{ext_site:'1,2',ext_type:0,ext_prop:1000}],data:[{pop_type:1,price:'9',ad_detail:["
                + "{ad_source:'gdt',ad_type:0,ad_unit:'g-old',ad_app:'ga',ad_ext:[{ad_num:5,ad_probable:'1',ad_pos:'1,2'}]}]}]}";
        AdSDKApi.initAd(start(config, null));
        waitFor(() -> AdSDKApi.isAdReady(2, 0));
        // This is stopped here because the next start replaces server, and @After would stop only
        // the new one.
        server.stop();
        // The new gdt unit names only position 1, while coverParam still lists 1 and 2, yet
        // position 2 must still succeed.
        AdSDKApi.initAd(start(config.replace("g-old", "g-new").replace("'1,2'}", "'1'}"), null));
        waitFor(() -> AdSDKApi.isAdReady(1, 0));
        AdSDKApi.ShowWithCallbackName(2, "P2");
        waitFor(() -> unity().contains("P2.OnSuccess(0)"));
    }

    @Test
    public void aVipUserGetsVideosButNoAdChannels() throws Exception {
        Activity activity = start(CONFIG, null);
        AdSDKApi.initAd(activity);
        // VIP is set right after initAd, before any load is waited for.
        AdSDKApi.SetIsVip(true);
        waitFor(() -> AdSDKApi.isAdReady(-1, 1));
        // Five more seconds of looper time let any delayed ad load run before the test checks that
        // the ad is not ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AdSDKApi.hasAdType(0));
        assertFalse(AdSDKApi.isAdReady(2, 0));
    }

    @Test
    public void withoutAnAnswerTheCachedConfigThenTheShippedDefaultIsUsed() throws Exception {
        startAds(start(CONFIG, null));
        server.stop();
        // The null configs give the server none to answer with, and startAds still succeeds on the
        // config the first start cached.
        startAds(start(null, null));
        assertTrue("the cached config's gdt", GDTManager.getInstance().IsReady(2, PushType.AD));
        server.stop();
        Activity activity = start(null, null);
        // Clearing "gp_ad_data" removes that cache, so this start falls back to the shipped
        // default. That default readies positions 1 and 0, but not gdt at position 1.
        activity.getSharedPreferences("gp_ad_data", 0).edit().clear().commit();
        AdSDKApi.initAd(activity);
        waitFor(() -> AdSDKApi.isAdReady(1, 0) && AdSDKApi.isAdReady(0, 1));
        assertFalse(GDTManager.getInstance().IsReady(1, PushType.AD));
    }
}
