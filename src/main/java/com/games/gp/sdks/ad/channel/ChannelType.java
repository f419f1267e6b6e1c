/*
 * Lists the ad channels, each pairing a short name with the class name of its BaseChannel
 * implementation. Manager loads that class by reflection and calls its static getInstance, so a
 * channel whose class is absent from the build quietly resolves to DefaultChannel. ParesType turns
 * a configured name into a constant.
 */
package com.games.gp.sdks.ad.channel;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * ChannelType
 * 渠道类型
 */
public enum ChannelType {
    /**
     * Null has an empty class name, so Manager returns DefaultChannel for it directly;
     * ChannelManager also uses it as the "no channel" sentinel.
     */
    Null("", ""),
    gmg("gmg", "com.games.gp.sdks.ad.channel.mobigame.MobiGameManager"),
    vivo("vivo", "com.games.gp.sdks.ad.channel.VIVOManager"),
    gdt("gdt", "com.games.gp.sdks.ad.channel.GDTManager"),
    ledou("ledou", "com.games.gp.sdks.ad.channel.MOBGIManager"),
    uc("uc", "com.games.gp.sdks.ad.channel.UCManager"),
    jinli("jinli", "com.games.gp.sdks.ad.channel.JINLIManager"),
    lenovo("lenovo", "com.games.gp.sdks.ad.channel.LENOVOManager"),
    mi("mi", "com.games.gp.sdks.ad.channel.MIManager"),
    anzhi("anzhi", "com.games.gp.sdks.ad.channel.ANZHIManager"),
    baidu("baidu", "com.games.gp.sdks.ad.channel.BAIDUManager"),
    oppo("oppo", "com.games.gp.sdks.ad.channel.OPPOManager"),
    toutiao("toutiao", "com.games.gp.sdks.ad.channel.TTManager"),
    ;

    private String _name = "";
    private String _clsName = "";

    ChannelType(String name, String clsName) {
        this._name = name;
        this._clsName = clsName;
    }

    /**
     * Looks up the class on every call with no caching here; any failure falls back to
     * DefaultChannel. That covers a missing class, a missing public static no-arg getInstance, or
     * a result that is not a BaseChannel.
     */
    public BaseChannel Manager() {
        BaseChannel channel;
        if (TextUtils.isEmpty(_clsName)) {
            channel = DefaultChannel.GetInstance();
        } else {
            try {
                Class<?> cls = Class.forName(this._clsName);
                Method m = cls.getMethod("getInstance");
                // The receiver is null because getInstance is static.
                channel = (BaseChannel) m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                channel = DefaultChannel.GetInstance();
            }
        }
        return channel;
    }

    public String GetName() {
        return this._name;
    }

    /**
     * ParesType
     * 返回对应的ChannelType类型
     */
    public static ChannelType ParesType(String _type_name) {
        // Null is the result whenever valueOf below throws.
        ChannelType _type = Null;
        try {
            // Matches the lowercased constant name whatever the device's locale, so "GDT" gives gdt.
            // A null or unknown name throws here and yields Null.
            _type = valueOf(_type_name.toLowerCase(Locale.ENGLISH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _type;
    }
}
