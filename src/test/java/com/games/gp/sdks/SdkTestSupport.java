/*
 * start resets every static the SDK keeps, by reflection for private fields and by direct
 * assignment for the rest. It then starts a ServerStandIn holding the given ad and parameter
 * configs, points HttpClientUtil at it through SERVER_BASE, and builds a fresh Activity. Tests
 * drive the SDK afterwards and use waitFor to advance Robolectric's main looper until a result
 * appears, reading the callbacks through unity(). start must come before any SDK call in a test,
 * because reset drops the channel managers and singletons an earlier test left behind.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.DefaultChannel;
import com.games.gp.sdks.ad.channel.GDTManager;
import com.games.gp.sdks.ad.channel.MIManager;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.channel.TTManager;
import com.games.gp.sdks.ad.util.DataCenter;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.obtalor.gamecenter.sdk.offline.biz.AllParamBiz;
import com.obtalor.gamecenter.sdk.offline.biz.CommonRankBiz;
import com.obtalor.gamecenter.sdk.offline.biz.GameAdBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MailBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CertificationDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.PreventAddictionDialog;
import com.obtalor.gamecenter.sdk.offline.utils.GameUpdateUtil;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.ServerStandIn;

/**
 * Each test starts the SDK as on a new start of the game: Robolectric keeps the SDK's statics
 * from one test to the next, so they are set back here; then a server stand-in and an activity.
 */
public final class SdkTestSupport {
    public static ServerStandIn server;

    public static Activity start(String adConfig, String allParam) throws Exception {
        reset();
        server = new ServerStandIn(adConfig, allParam).start();
        // The base is known only once the server runs, and it must be set before the SDK posts
        // anything, because HttpClientUtil reads the property on each request.
        System.setProperty(HttpClientUtil.SERVER_BASE, server.base());
        // setup() takes the Activity through create, start and resume, leaving it resumed and
        // visible.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void reset() throws Exception {
        set(AdSDKApi.class, "isInitialized", false);
        set(AdSDKApi.class, "mContext", null);
        set(AdSDKApi.class, "uid", "");
        set(AdSDKApi.class, "mHander", null);
        set(AdSDKApi.class, "innerPushDatas", new ArrayList<Object>());
        AdSDKApi.allPushDatas.clear();
        set(AdSDKApi.class, "curPushDataId", 0);
        AdSDKApi.price = "1";
        AdSDKApi.isSendLog = true;
        AdSDKApi.isDebugMode = false;
        set(AdController.class, "instance", null);
        set(AdController.class, "lastVideoToAdTime", 0L);
        set(ChannelManager.class, "maps", new HashMap<Object, Object>());
        ((Map<?, ?>) get(Redis.class, "values")).clear();
        // Each manager's Instance gets a new object from the declared no-argument constructor,
        // made accessible in case it is not public, so no loaded ad or count carries over between
        // tests.
        for (Class<?> channel : new Class<?>[] { GDTManager.class, MIManager.class, TTManager.class, DefaultChannel.class }) {
            Constructor<?> constructor = channel.getDeclaredConstructor();
            constructor.setAccessible(true);
            set(channel, "Instance", constructor.newInstance());
        }
        DataCenter.isAdPlaying = false;
        DataCenter.isVideoPlaying = false;
        Global.gameContext = null;
        Global.isShowFullPage = false;
        Global.appId = 0;
        set(SdkAPI.class, "mContext", null);
        set(SdkAPI.class, "uid", "");
        set(SdkAPI.class, "token", "");
        SdkAPI.Orderinfo = "";
        // With instance set to null, GameUpdateUtil and SDKDrawableUtil build a new object on
        // their next getInstance, taking the new test's Context.
        for (Class<?> single : new Class<?>[] { CommonRankBiz.class, AllParamBiz.class, GameAdBiz.class,
                ActivityCenterBiz.class, MailBiz.class, GameUpdateUtil.class, SDKDrawableUtil.class }) {
            set(single, "instance", null);
        }
        CertificationDialog.pre = null;
        PreventAddictionDialog.pre = null;
        Constants.logInitJson = "";
        Constants.arrLogInit = new int[0];
        UnityPlayer.received.clear();
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * This works only on static fields, since the target object is null. A primitive field takes
     * the matching boxed value, such as false, 0 or 0L above.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; an exception while a
     * worker thread is still filling what it reads counts as not yet.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round checks first, so a condition that already holds costs nothing. Otherwise the
        // looper's clock moves 100 ms and the thread sleeps 10 ms of real time so worker threads
        // can run, for at most 400 rounds, or 40 s of looper time.
        for (int i = 0; i < 400 && !holds(condition); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The last check calls the condition directly, so an exception still thrown at that point
        // fails the test with that exception rather than with "timed out".
        assertTrue("timed out", condition.call());
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** The messages Unity's stand-in received, as "object.method(message)". */
    public static String unity() {
        StringBuilder all = new StringBuilder();
        synchronized (UnityPlayer.received) {
            for (String[] message : UnityPlayer.received) {
                // The message {"Receiver", "OnSuccess", "1"} becomes the line
                // "Receiver.OnSuccess(1)".
                all.append(message[0]).append('.').append(message[1]).append('(').append(message[2]).append(")\n");
            }
        }
        return all.toString();
    }
}
