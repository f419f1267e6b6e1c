/*
 * Provides one shared channel for ChannelType.Null whose SDK check fails, so BaseChannel's Init
 * hands false to the listener and never runs the three init methods, which only log. Every type,
 * play and readiness query answers false.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.models.PushType;

/**
 * DefaultChannel
 * 渠道类不存在时使用: its SDK is never present, it has no ad type and nothing is playable or ready
 */
public class DefaultChannel extends BaseChannel {

    private static DefaultChannel Instance = new DefaultChannel();

    /**
     * Private, so the Instance returned by GetInstance is the only object.
     */
    private DefaultChannel() {}

    public static DefaultChannel GetInstance() {
        return Instance;
    }

    @Override
    public boolean ishascode() {
        return false;
    }

    @Override
    protected void DoInitAdLogic() {
        logI("no AD");
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {
        logI("no " + type);
    }

    @Override
    protected void DoInitVideoLogic() {
        logI("no Video");
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean HasAdType(PushType type) {
        return false;
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        return false;
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        return false;
    }
}
