package com.games.gp.sdks.ad;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.games.gp.sdks.ad.models.PushType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    static final String CONFIG = "{status:1,coverParam:[{ext_site:'1,2',ext_type:0,ext_prop:1000,ext_limit:3},{ext_site:'0',ext_type:1,ext_prop:1000}],"
            + "data:[{pop_type:1,price:'6',ad_detail:["
            + "{ad_source:'gdt',ad_type:0,ad_unit:'g1',ad_app:'ga',ad_ext:[{ad_num:5,ad_probable:'1',ad_pos:'1'}]},"
            + "{ad_source:'mi',ad_type:0,ad_unit:'m1',ad_app:'ma',ad_ext:[{ad_num:5,ad_probable:'2',ad_pos:'2'}]},"
            + "{ad_source:'vivo',ad_type:0,ad_unit:'v1',ad_ext:[{ad_num:5,ad_probable:'3',ad_pos:'1'}]},"
            + "{ad_source:'toutiao',ad_type:1,ad_unit:'t1',ad_app:'ta',ad_ext:[{ad_num:5,ad_probable:'1',ad_pos:'0'}]}]}]}";

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initAdLoadsTheConfigAndStartsEveryChannel() throws Exception {
        Activity activity = start(CONFIG, null);
        AdSDKApi.initAd(activity);
        waitFor(() -> AdSDKApi.isAdReady(1, 0) && AdSDKApi.isAdReady(2, 0) && AdSDKApi.isAdReady(0, 1));
        assertTrue(AdSDKApi.hasAdType(PushType.AD.value));
        assertEquals("6", AdSDKApi.getAdPrice());
    }
}
