/*
 * Exercises the game-center SDK's dialogs after a sign-in. Each test starts an activity, calls
 * SdkAPI.init and waits for a token. It then drives the exchange-code AlertDialog,
 * CertificationDialog or PreventAddictionDialog by clicking views, found by id or by a tree
 * search, and idling the main looper. Results are read from the latest toast, from the callbacks
 * handed to the dialogs, from the messages in UnityPlayer.received and from shared preferences.
 * IDCardUtil's validator is also checked directly.
 */
package com.obtalor.gamecenter.sdk.offline;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CertificationDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.PreventAddictionDialog;
import com.obtalor.gamecenter.sdk.offline.utils.IDCardUtil;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCenterDialogTest {
    /**
     * An 18-character ID that passes every IDCardUtil check; the rejected IDs below each break one
     * part of such a number.
     */
    static final String VALID_ID = "110101199001011237";
    Activity activity;

    @Before
    public void signIn() throws Exception {
        activity = start(null, null);
        SdkAPI.init(activity, 7, "key");
        // init signs in without blocking, so the tests wait until the token is filled before
        // opening any dialog.
        waitFor(() -> !SdkAPI.getToken().isEmpty());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anExchangeCodeIsRedeemedOnceAndAnEmptyOneOnlyShowsAToast() throws Exception {
        // An empty code is refused locally with a toast and sends nothing to Unity, which is why
        // the count reaches only 1 after the first real redemption.
        redeem("");
        assertEquals("兑换码为空", ShadowToast.getTextOfLatestToast());
        redeem("GIFT1");
        waitFor(() -> UnityPlayer.received.size() == 1);
        redeem("GIFT1");
        waitFor(() -> UnityPlayer.received.size() == 2);
        // Each message is "GameCenterSDK.<callback>(<json>)" on its own line. The repeat answers
        // status 0 and carries no cdkey field.
        assertEquals("GameCenterSDK.OnCode({\"status\":1,\"msg\":\"兑换成功\",\"cdkey\":\"GIFT1\"})\n"
                + "GameCenterSDK.OnCode({\"status\":0,\"msg\":\"兑换码已使用\"})\n", unity());
    }

    @Test
    public void certificationRefusesAnEmptyNameOrABadIdThenUploadsAndReportsTrue() throws Exception {
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        CertificationDialog dialog = new CertificationDialog(activity, 2, "", heard::add);
        dialog.show();
        // 11 and 12 are the view ids the dialog gives its name and ID fields.
        EditText name = dialog.findViewById(11);
        EditText id = dialog.findViewById(12);

        // With both fields empty the name error shows, so the name is checked before the ID.
        click(confirmButton(dialog));
        assertEquals("姓名输入不合法", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        id.setText("110101199001011234");
        // This ID differs from VALID_ID only in its last character, so it fails the check
        // character.
        click(confirmButton(dialog));
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());

        id.setText(VALID_ID);
        click(confirmButton(dialog));
        // The upload runs off the test thread; the dialog closes and the success toast shows only
        // after its answer.
        waitFor(() -> !dialog.isShowing() && "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(true), heard);
        // An accepted name and ID are kept in the IDCardUtil_file preferences.
        assertEquals(VALID_ID, activity.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE).getString("IDString", null));
        assertEquals("张三", activity.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE).getString("xmString", null));

        CertificationDialog closed = new CertificationDialog(activity, 2, "", heard::add);
        closed.show();
        click(closeButton(closed));
        // Closing the dialog reports false after the earlier true; the list keeps the calls in
        // order.
        assertEquals(List.of(true, false), heard);
    }

    @Test
    public void preventAddictionShowsThePlayTimeAndReportsConfirmAsOneAndCloseAsTwo() throws Exception {
        List<Integer> heard = new CopyOnWriteArrayList<>();
        PreventAddictionDialog dialog = new PreventAddictionDialog(activity, 2, "3小时", heard::add);
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(10)).getText().toString().contains("游戏时间已经超过3小时,为了"));
        click(confirmButton(dialog));
        PreventAddictionDialog closed = new PreventAddictionDialog(activity, 2, "3小时", heard::add);
        closed.show();
        click(closeButton(closed));
        // Confirm reports 1 and close reports 2, in click order.
        assertEquals(List.of(1, 2), heard);
        assertFalse(dialog.isShowing() || closed.isShowing());
    }

    @Test
    public void idCardUtilChecksLengthBirthDateAreaAndCheckCharacter() {
        assertEquals("yes", IDCardUtil.IDCardValidate(VALID_ID));
        // The 15-digit form with a two-digit year is also accepted.
        assertEquals("yes", IDCardUtil.IDCardValidate("110101900101123"));
        assertEquals("身份证无效，不是合法的身份证号码", IDCardUtil.IDCardValidate("110101199001011234"));
        // The birth date in this ID is the 30th of February, which does not exist.
        assertEquals("身份证生日无效", IDCardUtil.IDCardValidate("110101199002301236"));
        // Only the first two digits are changed, to an area code the validator does not know.
        assertEquals("身份证地区编码错误", IDCardUtil.IDCardValidate("990101199001011230"));
        assertEquals("身份证号码长度应该为15位或18位", IDCardUtil.IDCardValidate("11010119900101123"));
    }

    /**
     * The main looper must run before the dialog exists, and the dialog's custom view is the
     * EditText where the code is typed.
     */
    private void redeem(String code) {
        SdkAPI.showExchangeCodeDialog("OnCode");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void click(View button) {
        button.performClick();
        // Runs the work the click posted, such as dismissing a dialog or showing a toast, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The close button sits first in the title, the layout with id 4119. */
    private static View closeButton(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(4119)).getChildAt(0);
    }

    /** The confirm button is the only ImageView inside a LinearLayout. */
    private static ImageView confirmButton(Dialog dialog) {
        // The search starts at the title's parent so that the content beside the title is searched
        // too.
        return find((View) dialog.findViewById(4119).getParent());
    }

    /**
     * Searches depth first, parent before children, and returns the first ImageView whose parent
     * is a LinearLayout, or null if there is none.
     */
    private static ImageView find(View view) {
        if (view instanceof ImageView && view.getParent() instanceof LinearLayout) {
            return (ImageView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop without a
        // cast and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
