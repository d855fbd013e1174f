/* Stand-in for the AudioSensei audio player (com.rygelouv.audiosensei, not served): plays a voice note with MediaPlayer. */
package com.rygelouv.audiosensei.player;

import android.view.View;

public interface OnPlayerViewClickListener {
    void onPlayerViewClick(View view);
}
