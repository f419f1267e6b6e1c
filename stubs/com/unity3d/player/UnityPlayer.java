// Stand-in for the Unity engine's UnityPlayer: just what AdSDKApi calls; not the real Unity player.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as {obj, method, msg}; tests may read and clear it. */
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        received.add(new String[] {obj, method, msg});
    }
}
