/*
 * Only holds the listener for an ad's close and click.
 */
package com.games.gp.sdks.ad.channel.mobigame;

public class MobiGame {

    public interface MobiAdListener {
        void OnAdClose();

        void OnAdClick();
    }
}
