/* Stand-in for the AudioSensei audio player (com.rygelouv.audiosensei, not served): plays a voice note with MediaPlayer. */
package com.rygelouv.audiosensei.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavan.live.R;

/**
 * A play/pause button, a stop button and the time played. Its audio target (a URL or path) is
 * played with MediaPlayer; a listener registered for one of its views (R.id.play, R.id.stop)
 * takes that view's clicks instead of the built-in action.
 */
public class AudioSenseiPlayerView extends LinearLayout {
    private final ImageView play;
    private final TextView time;
    private final SparseArray<OnPlayerViewClickListener> listeners = new SparseArray<>();
    private String target;
    private MediaPlayer player;
    private boolean prepared;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                int s = player.getCurrentPosition() / 1000;
                time.setText(String.format("%d:%02d", s / 60, s % 60));
                postDelayed(this, 500);
            }
        }
    };

    public AudioSenseiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.audiosensei_player, this, true);
        play = findViewById(R.id.play);
        time = findViewById(R.id.time);
        play.setOnClickListener(v -> click(v, this::toggle));
        findViewById(R.id.stop).setOnClickListener(v -> click(v, this::stop));
    }

    private void click(View v, Runnable builtIn) {
        OnPlayerViewClickListener l = listeners.get(v.getId());
        if (l != null) l.onPlayerViewClick(v);
        else builtIn.run();
    }

    public void setAudioTarget(String url) {
        if (url != null && url.equals(target)) return;
        stop();
        target = url;
    }

    public void registerViewClickListener(int viewId, OnPlayerViewClickListener listener) {
        listeners.put(viewId, listener);
    }

    private void toggle() {
        if (player == null) {
            start();
        } else if (prepared && player.isPlaying()) {
            player.pause();
            play.setImageResource(android.R.drawable.ic_media_play);
        } else if (prepared) {
            player.start();
            play.setImageResource(android.R.drawable.ic_media_pause);
            post(tick);
        }
    }

    private void start() {
        if (target == null) return;
        AudioSenseiListObserver.getInstance().stopAllBut(this);
        AudioSenseiListObserver.getInstance().add(this);
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(target);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                p.start();
                post(tick);
            });
            mp.setOnCompletionListener(p -> stop());
            mp.setOnErrorListener((p, what, extra) -> {
                stop();
                return true;
            });
            mp.prepareAsync();
            play.setImageResource(android.R.drawable.ic_media_pause);
        } catch (Exception e) {
            stop();
        }
    }

    /** Stops playing and rewinds; the next play starts from the beginning. */
    public void stop() {
        removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        play.setImageResource(android.R.drawable.ic_media_play);
        time.setText("0:00");
    }
}
