/*
 * Checks RankAPI's calls against the test server. After a sign-in, each call sends its request and
 * the answer comes back as a Unity message naming the given callback, which answer waits for and
 * returns. The second test changes ANDROID_ID before signing in again, so the same activity signs
 * in as a second user and both users' scores are ranked together.
 */
package com.obtalor.gamecenter.sdk.offline;

import static com.games.gp.sdks.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;

import com.obtalor.gamecenter.sdk.offline.api.RankAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.CommonRankBiz;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankAPITest {
    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anAddedScoreIsReadBackInThePvpRank() throws Exception {
        signIn(start(null, null), "u1");
        RankAPI.addPvpScoreT(5f, "OnAddScore");
        // The float score 5f comes back as the integer 5.
        assertEquals("{\"status\":1,\"data\":{\"uid\":\"u1\",\"score\":5}}", answer("OnAddScore"));
        RankAPI.getPvpRankT(10, "OnRank");
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"u1\",\"score\":5}]}", answer("OnRank"));
        RankAPI.getPvpRankT(-3, "OnNegativeLimitRank");
        assertEquals("a negative limit is sent as 0", "{\"status\":1,\"data\":[]}", answer("OnNegativeLimitRank"));
    }

    @Test
    public void eachCallCarriesTheSignedInUserAndANullCallbackSendsNothing() throws Exception {
        Activity activity = start(null, null);
        signIn(activity, "u1");
        // A null callback sends no Unity message, so the test polls the rank directly until the
        // score of 10 appears.
        RankAPI.addPvpScoreT(10f, null);
        waitFor(() -> CommonRankBiz.getInstance().getPvpRank(10).contains("\"score\":10"));
        RankAPI.setPvpArchiveT("{level:3}", "OnSetArchive");
        assertEquals("{\"status\":1}", answer("OnSetArchive"));
        RankAPI.getPvpArchiveT("OnGetArchive");
        assertEquals("{\"status\":1,\"data\":\"{level:3}\"}", answer("OnGetArchive"));
        RankAPI.setRanksT("level", 7f, 1f, "", "OnSetRanksOfU1");
        // The answer is awaited only so the set finishes before the second user signs in.
        answer("OnSetRanksOfU1");

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        signIn(activity, "u2");
        RankAPI.setRanksT("level", 9f, 2f, "", "OnSetRanksOfU2");
        answer("OnSetRanksOfU2");
        RankAPI.getRanksT("level", 10, "", "OnRanks");
        // Ranks are ordered by score, highest first, so u2's 9 comes before u1's 7.
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"u2\",\"score\":9,\"score_ext\":2},"
                + "{\"uid\":\"u1\",\"score\":7,\"score_ext\":1}]}", answer("OnRanks"));
        RankAPI.getPvpRivalT("", "OnRival");
        assertEquals("{\"status\":1,\"data\":{\"uid\":\"u1\",\"score\":10,\"archive\":\"{level:3}\"}}", answer("OnRival"));
        RankAPI.getPvpUserListT(3f, "OnUserList");
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"u1\",\"score\":10}]}", answer("OnUserList"));
        // Seven named callbacks were answered; the score added with a null callback sent none.
        assertEquals(7, UnityPlayer.received.size());
    }

    private static void signIn(Activity activity, String uid) throws Exception {
        SdkAPI.init(activity, 7, "key");
        // init signs in without blocking; waiting for this uid also covers a second sign-in, which
        // must replace the earlier uid.
        waitFor(() -> uid.equals(SdkAPI.getUid()));
    }

    /** Waits for Unity's stand-in to receive the callback and returns its message. */
    private static String answer(String callback) throws Exception {
        // answer returns the first message for the name, so each call uses its own callback name;
        // a reused name would return the older answer.
        waitFor(() -> unity().contains("." + callback + "("));
        synchronized (UnityPlayer.received) {
            for (String[] message : UnityPlayer.received) {
                if (callback.equals(message[1])) {
                    return message[2];
                }
            }
        }
        return null;
    }
}
