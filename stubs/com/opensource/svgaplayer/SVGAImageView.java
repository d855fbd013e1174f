/* Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): plain, an image view that shows the drawable it is given; with no frames there is nothing to play. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays nothing; the real view starts its animation.
     */
    public void startAnimation() {
    }
}
