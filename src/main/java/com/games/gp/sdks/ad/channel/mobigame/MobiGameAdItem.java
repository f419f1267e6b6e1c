package com.games.gp.sdks.ad.channel.mobigame;

/**
 * A full-screen image ad: the picture's URL and the link (a URL or a package name) it opens.
 */
public class MobiGameAdItem {
    public String imageUrl = "";
    public String value = "";
}
