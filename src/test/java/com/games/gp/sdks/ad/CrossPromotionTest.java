/*
 * Drives the ad SDK's cross-promotion list and its ad-server calls under Robolectric. Each test
 * starts an activity and makes it Global.gameContext. It then feeds GameShowData entries through
 * AdSDKApi.SetInnerPushDatas and checks three things: what GetPushData and GetPushDataJson return,
 * which intents CallPushEvent starts from the activity, and which rows the test server stored.
 * Stored rows are matched as "type result site" strings by logged, and waitFor polls for the rows
 * that are checked right after a call.
 */
package com.games.gp.sdks.ad;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cross-promotion and the other ad-server calls. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        activity = start(null, null);
        // Points the SDK's static game context at this test's activity, which is the one whose
        // started intents the tests inspect.
        Global.gameContext = activity;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pushDataJsonAnswersOneGameAndLogsTheRequest() throws Exception {
        AdSDKApi.SetInnerPushDatas(Arrays.asList(game(1, "com.a", "http://games.example/a", true)));
        JSONArray games = new JSONArray(AdSDKApi.GetPushDataJson(true, 7));
        assertEquals(1, games.length());
        assertEquals("com.a", games.getJSONObject(0).getString("packageName"));
        // The double space is an empty result field: logged joins type "gp_promote_request",
        // result "" and site "7" with single spaces.
        waitFor(() -> logged("gp_promote_request  7"));
    }

    @Test
    public void pushDataLeavesOutInstalledAndLogolessGamesAndTakesTurns() throws Exception {
        GameShowData a = game(1, "com.a", "", true);
        GameShowData d = game(4, "com.d", "", true);
        AdSDKApi.SetInnerPushDatas(Arrays.asList(a, game(2, "com.b", "", true), game(3, "com.c", "", false), d));
        install("com.b");
        // com.b is installed and com.c's logo is not ready, so only a and d qualify. With false
        // both come back; with true one game comes back per call, cycling a, d, a.
        assertEquals(Arrays.asList(a, d), AdSDKApi.GetPushData(false, 0));
        assertEquals(Arrays.asList(a), AdSDKApi.GetPushData(true, 0));
        assertEquals(Arrays.asList(d), AdSDKApi.GetPushData(true, 0));
        assertEquals(Arrays.asList(a), AdSDKApi.GetPushData(true, 0));
        install("com.a");
        install("com.d");
        // Once every logo-ready game is installed, nothing qualifies and the JSON form is an empty
        // array.
        assertEquals("[]", AdSDKApi.GetPushDataJson(true, 0));
    }

    @Test
    public void promotionShowAndClicksAreLoggedAndClicksOpenTheBrowserOrTheMarket() throws Exception {
        AdSDKApi.SetInnerPushDatas(Arrays.asList(game(1, "com.a", "http://games.example/a", true),
                game(2, "com.b", "com.b", true)));
        AdSDKApi.SendGamePromotionLog(2, "{x:1}");
        // Game 1's download URL is an http link, so it opens in the browser and is logged as
        // "web". Game 2's value "com.b" is not a link, so it becomes a market intent logged as
        // "gp". Id 9 matches no game and starts nothing.
        AdSDKApi.CallPushEvent(1, 3);
        assertEquals("http://games.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        AdSDKApi.CallPushEvent(2, 4);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.b", market.getDataString());
        AdSDKApi.CallPushEvent(9, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> logged("gp_promote_show {x:1} 2") && logged("gp_promote_click web 3") && logged("gp_promote_click gp 4"));
    }

    @Test
    public void adServerCallsReturnTheServerAnswer() throws Exception {
        ADNet net = new ADNet(activity);
        // The value of the screen field in each answer's data object is fixed by the test server
        // for each call.
        assertEquals("1", screen(net.GetGMGInfo(true)));
        assertEquals("2", screen(net.LoadGMGAd(false)));
        assertEquals("1", screen(net.GetExitData()));
        assertEquals(1, new JSONObject(net.SendAdResult("shell_show", PushType.Other, 5, "m")).getInt("status"));
        // SendAdResult's last argument lands in the result column and the number in the site
        // column, hence "shell_show m 5".
        assertTrue(logged("shell_show m 5"));
    }

    @Test
    public void adServerCallsAnswerEmptyWhenTheLogIsOffOrTheServerCannotBeReached() throws Exception {
        ADNet net = new ADNet(activity);
        AdSDKApi.isSendLog = false;
        assertEquals("", net.SendAdResult("shell_show", PushType.Other, 5, "m"));
        AdSDKApi.isSendLog = true;
        AdSDKApi.isDebugMode = true;
        assertEquals("", net.SendAdResult("shell_show", PushType.Other, 5, "m"));
        // Neither refused call reached the server, so no log row exists.
        assertTrue(server.logs.isEmpty());
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails
        // and GetGMGInfo answers "".
        System.setProperty(HttpClientUtil.SERVER_BASE, "http://127.0.0.1:1");
        assertEquals("", net.GetGMGInfo(true));
    }

    private static GameShowData game(int id, String packageName, String downloadUrl, boolean logoReady) {
        GameShowData game = new GameShowData();
        game.id = id;
        game.packageName = packageName;
        game.downloadUrl = downloadUrl;
        game.IsLogoReady = logoReady;
        return game;
    }

    /**
     * Registers the package with Robolectric's package manager, so the SDK's installed check
     * treats the game as present.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String screen(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data").getString("screen");
    }

    /** Whether the ad server stored a log "type result site". */
    private static boolean logged(String line) {
        // The whole stream runs under the list's lock so that a row the server appends meanwhile
        // cannot disturb the iteration.
        synchronized (server.logs) {
            return server.logs.stream().anyMatch(p -> line.equals(p.get("type") + " " + p.get("result") + " " + p.get("site")));
        }
    }
}
