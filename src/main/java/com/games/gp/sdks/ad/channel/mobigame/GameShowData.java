/*
 * Holds one game's fields and copies them into a new JSONObject under the same names; if a put
 * throws, the error is logged and the object built so far is returned.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

/**
 * One game of the cross-promotion list.
 */
public class GameShowData {
    public int id;
    public String icon = "";
    public String packageName = "";
    public String downloadUrl = "";
    public boolean IsLogoReady = false;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("icon", icon);
            json.put("packageName", packageName);
            json.put("downloadUrl", downloadUrl);
            json.put("IsLogoReady", IsLogoReady);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json;
    }
}
