/* Stand-in for the Agora RTC engine: its native engine cannot load here. Joins succeed and report back through the handler; no media flows. */
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.VideoCanvas;

/** Keeps the state the app sets, so a screen's calls can be seen to reach the engine. */
public class RtcEngine {
    public final IRtcEngineEventHandler handler; // a test calls it back as the engine's thread would
    private final Handler main = new Handler(Looper.getMainLooper());
    public String channel;
    public int clientRole;
    public boolean videoEnabled;
    public boolean audioEnabled = true;
    public boolean localAudioEnabled = true;
    public boolean localAudioMuted;
    public boolean remoteAudioMuted;
    public int cameraSwitches;
    public BeautyOptions beautyOptions;
    public VideoCanvas localVideo;
    public VideoCanvas remoteVideo;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        int joined = uid != 0 ? uid : Math.abs(channelName.hashCode() % 100000) + 1;
        main.post(() -> handler.onJoinChannelSuccess(channelName, joined, 0));
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localVideo = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteVideo = canvas;
        return 0;
    }

    public int switchCamera() {
        cameraSwitches++;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyOptions = enabled ? options : null;
        return 0;
    }

    public static synchronized void destroy() {
    }
}
