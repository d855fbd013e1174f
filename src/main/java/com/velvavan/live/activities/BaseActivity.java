/*
 * Gives each audio-room screen its own RtcEngine, created in onCreate with Constants.liveappid and
 * the screen's EngineEventHandler. That handler fans every engine callback out to the
 * AGEventHandler listeners registered through event(). The Worker wraps the usual order of
 * configEngine, joinChannel and leaveChannel, and keeps EngineConfig.mChannel in step with it.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.Interface.AGEventHandler;
import com.velvavan.live.Modal.Constants;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A screen on the voice engine (the audio room): the engine is set up before the subclass builds
 * itself, and the subclass gets its worker, configuration, event handler and engine.
 * initUIandEvent() is called once the screen is created, deInitUIandEvent() when it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One config, handler and worker per screen instance; the handler must exist before the
     * engine, because RtcEngine.create takes it.
     */
    private final EngineConfig config = new EngineConfig();
    private final EngineEventHandler event = new EngineEventHandler();
    private final Worker worker = new Worker();
    private RtcEngine rtcEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // liveappid must be set by the sign-in lookup first; if create throws, the error is
            // only logged and rtcEngine stays null, which rtcEngine() then returns.
            rtcEngine = RtcEngine.create(getBaseContext(), Constants.liveappid, event);
        } catch (Exception e) {
            Log.e("agora error", Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has returned, so its layout is already set when
        // initUIandEvent runs.
        initUIandEvent();
    }

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    protected RtcEngine rtcEngine() {
        return rtcEngine;
    }

    protected Worker worker() {
        return worker;
    }

    protected EngineConfig config() {
        return config;
    }

    protected EngineEventHandler event() {
        return event;
    }

    /** The channel joined, and the voice uid this screen speaks under, chosen before it joins. */
    public static class EngineConfig {
        public String mChannel;
        /**
         * nextInt gives 0 to 2147483645, so adding 1 yields 1 to 2147483646 and the uid is never
         * 0; each screen instance draws its own.
         */
        public int mUid = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /** Sets the engine up for a role, joins and leaves the channel. */
    public class Worker {
        public void configEngine(int cRole) {
            rtcEngine.setChannelProfile(io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(cRole);
            // Volume reports arrive every 200 ms, and listeners receive them as extra callback 8.
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
        }

        public void joinChannel(String token, String channel, int uid) {
            rtcEngine.joinChannel(token, channel, "", uid);
            // Recorded when the join is requested, not when onJoinChannelSuccess arrives.
            config.mChannel = channel;
        }

        public void leaveChannel(String channel) {
            // The argument only gates the call, since the engine leaves whatever channel it is in;
            // mChannel is cleared either way.
            if (channel != null) {
                rtcEngine.leaveChannel();
            }
            config.mChannel = null;
        }
    }

    /** Passes the engine's callbacks on to every handler added; the speakers' volumes as extra callback 8. */
    public static class EngineEventHandler extends IRtcEngineEventHandler {
        /**
         * Dispatch iterates a snapshot, so a listener may add or remove listeners mid-callback; a
         * listener added twice is called twice.
         */
        private final List<AGEventHandler> handlers = new CopyOnWriteArrayList<>();

        public void addEventHandler(AGEventHandler handler) {
            handlers.add(handler);
        }

        public void removeEventHandler(AGEventHandler handler) {
            handlers.remove(handler);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : handlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : handlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (AGEventHandler handler : handlers) {
                // totalVolume is dropped; listeners get only the speakers array.
                handler.onExtraCallback(8, (Object) speakers);
            }
        }
    }
}
