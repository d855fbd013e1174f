/* Stand-in for the AudioSensei audio player (com.rygelouv.audiosensei, not served): plays a voice note with MediaPlayer. */
package com.rygelouv.audiosensei.player;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the players of a list; when the screen stops, every one of them stops playing. */
public class AudioSenseiListObserver {
    private static final AudioSenseiListObserver INSTANCE = new AudioSenseiListObserver();
    private final List<WeakReference<AudioSenseiPlayerView>> players = new ArrayList<>();

    public static AudioSenseiListObserver getInstance() {
        return INSTANCE;
    }

    public void registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_STOP) stopAll();
                else if (event == Lifecycle.Event.ON_DESTROY) source.getLifecycle().removeObserver(this);
            }
        });
    }

    void add(AudioSenseiPlayerView player) {
        players.removeIf(p -> p.get() == null || p.get() == player);
        players.add(new WeakReference<>(player));
    }

    /** Only one voice note plays at a time. */
    void stopAllBut(AudioSenseiPlayerView keep) {
        for (WeakReference<AudioSenseiPlayerView> p : new ArrayList<>(players)) {
            AudioSenseiPlayerView player = p.get();
            if (player != null && player != keep) player.stop();
        }
    }

    void stopAll() {
        stopAllBut(null);
    }
}
