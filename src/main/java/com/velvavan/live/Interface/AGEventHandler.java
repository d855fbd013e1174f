/*
 * Gives one listener the voice engine's join, leave and volume events as typed methods. Every
 * other event arrives through a single method tagged by type, with untyped arguments.
 */
package com.velvavan.live.Interface;

import io.agora.rtc2.IRtcEngineEventHandler;

/** What the voice engine reports to the audio room, passed on by BaseActivity's event handler. */
public interface AGEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /**
     * speakers holds one entry for each user whose volume was reported; totalVolume is the mixed
     * level.
     */
    void onAudioChangeindicator(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * The other reports by type: 7 a user's mute (uid, muted), 8 the speakers' volumes
     * (AudioVolumeInfo[]), 9 an error (uid, message), 10 a user's quality (uid, quality, delay,
     * lost), 13 an event of the given sub-type.
     */
    void onExtraCallback(int type, Object... data);
}
