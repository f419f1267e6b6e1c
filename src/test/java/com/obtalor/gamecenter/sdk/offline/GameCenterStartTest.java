/*
 * Checks what SdkAPI.init and the biz classes do with the server's all-param answer. Each test
 * starts an activity with a given answer, or null, and runs init or a biz call. It reads the
 * effects back from the update AlertDialog, started intents, shared preference files, static
 * fields of Constants and Global, MailBiz's private mails field and the messages sent to Unity.
 * PlaneBiz is also checked for the login type it derives from the saved version and channel, and
 * for returning the server's answer to a request.
 */
package com.obtalor.gamecenter.sdk.offline;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.AllParamBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MailBiz;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterStartTest {
    /**
     * Lenient JSON with unquoted keys and single quotes, which org.json parses. Each key under
     * data is one section; getLogInit is a string that itself holds a JSON array.
     */
    static final String ALL_PARAM = "{status:1,data:{checkVersion:{download:'http://game.example/new.apk',is_update:1},"
            + "getAdList:[{img:'a.png'}],getRecharge:[{id:5}],getMailList:[{title:'m'}],getActData:[{id:8}],"
            + "getActData_icon:{show:1},getLogInit:'[2,5]',otherParam:1,getOmissionOrders:{order:'o1'}}}";

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initSignsInAndAppliesEverySectionOfTheAllParamAnswer() throws Exception {
        Activity activity = start(null, ALL_PARAM);
        SdkAPI.init(activity, 7, "key");
        // init applies the answer without blocking, so the test waits for both the last section's
        // Unity message and the update dialog.
        waitFor(() -> unity().contains("MissionOrders") && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("u1", SdkAPI.getUid());
        assertTrue(SdkAPI.getToken().matches("[0-9a-f]{32}"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // is_update 1 makes the update dialog uncancelable, and after the download click it stays
        // open.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://game.example/new.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(update.isShowing());
        assertEquals("[{\"img\":\"a.png\"}]", prefs(activity, "init_ad_file").getString("init_ad", null));
        assertEquals("[{\"id\":5}]", prefs(activity, "activity_ad_file").getString("activity_ad", null));
        // mails is private, so it is read by reflection.
        Field mails = MailBiz.class.getDeclaredField("mails");
        mails.setAccessible(true);
        assertEquals("[{\"title\":\"m\"}]", mails.get(MailBiz.getInstance()).toString());
        assertEquals("[{\"id\":8}]", prefs(activity, "activity_center_file").getString("act_data", null));
        assertEquals("{\"show\":1}", prefs(activity, "activity_center_file").getString("act_icon", null));
        // The string "[2,5]" is parsed into an int array and also wrapped with status 1 into
        // logInitJson.
        assertArrayEquals(new int[] { 2, 5 }, Constants.arrLogInit);
        assertEquals("{\"status\":1,\"data\":[2,5]}", Constants.logInitJson);
        // otherParam 1 turns the full page on; the next test shows that 0 turns it off.
        assertTrue(Global.isShowFullPage);
        assertEquals("GameCenterSDK.MissionOrders({\"order\":\"o1\"})\n", unity());
    }

    @Test
    public void sectionsUseTheRedirectUrlAndClearTheirListsWhenEmptyOrAbsent() throws Exception {
        // download is empty, so the button opens redirect_url. is_update 0 leaves the dialog
        // cancelable and lets the click close it.
        Activity activity = start(null, "{status:1,data:{checkVersion:{download:'',redirect_url:'http://game.example/page',"
                + "is_update:0},getAdList:[],otherParam:0}}");
        // Both lists are pre-filled so that clearing them to "" is observable: getAdList arrives
        // empty and getRecharge is absent.
        prefs(activity, "init_ad_file").edit().putString("init_ad", "[1]").commit();
        prefs(activity, "activity_ad_file").edit().putString("activity_ad", "[1]").commit();
        Global.isShowFullPage = true;
        SdkAPI.init(activity, 7, "key");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://game.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing());
        waitFor(() -> !Global.isShowFullPage);
        assertEquals("", prefs(activity, "init_ad_file").getString("init_ad", null));
        assertEquals("", prefs(activity, "activity_ad_file").getString("activity_ad", null));
    }

    @Test
    public void aFailedOrNonOneAnswerWritesTheLogDefaultOnceAndClearsTheRechargeList() throws Exception {
        Activity activity = start(null, "{status:0,data:{getRecharge:[{id:5}],getLogInit:'[2]'}}");
        SharedPreferences recharge = prefs(activity, "activity_ad_file");
        recharge.edit().putString("activity_ad", "[1]").commit();
        // The call is made directly and checked without waiting, so the answer is applied before
        // getAllParam returns.
        AllParamBiz.getInstance(activity).getAllParam("key");
        // Status 0 writes a status-0 default with empty data and ignores getLogInit. The recharge
        // list is cleared even though getRecharge is present.
        assertEquals("{\"status\":0,\"data\":[]}", Constants.logInitJson);
        assertEquals("", recharge.getString("activity_ad", null));

        Constants.logInitJson = "{\"status\":1,\"data\":[4]}";
        recharge.edit().putString("activity_ad", "[1]").commit();
        server.setAllParam(null);
        AllParamBiz.getInstance(activity).getAllParam("key");
        // With no answer at all, a logInitJson that already holds a value is kept, but the
        // recharge list is still cleared.
        assertEquals("{\"status\":1,\"data\":[4]}", Constants.logInitJson);
        assertEquals("", recharge.getString("activity_ad", null));
    }

    @Test
    public void getLoginTypeTellsFirstStartUnchangedNewVersionAndOtherChannel() throws Exception {
        Activity activity = start(null, null);
        Global.appId = 7;
        PlaneBiz biz = new PlaneBiz(activity);
        SharedPreferences saved = prefs(activity, "login_type_file");

        // With nothing saved the first call gives 3 and saves the current version and channel; the
        // next call finds them unchanged and gives 0.
        assertEquals(3, biz.getLoginType());
        assertEquals(0, biz.getLoginType());
        saved.edit().putInt("login_versioncode_key", 5).commit();
        // A saved version of 5 differs from the app's own version, giving 1.
        assertEquals(1, biz.getLoginType());
        saved.edit().putString("login_channelid_key", "9").commit();
        // A saved channel "9" differs from the current one, giving 2. Afterwards both keys hold
        // the current channel "0" and version 1.
        assertEquals(2, biz.getLoginType());
        assertEquals("0", saved.getString("login_channelid_key", null));
        assertEquals(1, saved.getInt("login_versioncode_key", 0));
    }

    @Test
    public void aPlaneBizCallReturnsTheServerAnswerToItsRequest() throws Exception {
        Activity activity = start(null, null);
        JSONObject answer = new JSONObject(new PlaneBiz(activity).getRate("k1", "d1"));
        assertEquals(1, answer.getInt("status"));
        // The server echoes the key and data arguments of the rate request inside its data object.
        assertEquals("k1", answer.getJSONObject("data").getString("key"));
        assertEquals("d1", answer.getJSONObject("data").getString("data"));
    }

    private static SharedPreferences prefs(Activity activity, String file) {
        return activity.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
