/* Stand-in for android-gif-drawable's GifImageView: the served library's native decoder (libpl_droidsonroids_gif.so) cannot load under Robolectric, so this plain image view shows the image it is given, without GIF animation. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
