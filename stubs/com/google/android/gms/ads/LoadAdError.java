/* Stand-in for Google Mobile Ads: no ad ever loads here (no ad service can be reached). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Tells the callback, on the main thread, that no ad came. */
    public static <T> void deliverNoFill(AdLoadCallback<T> callback) {
        // Only this stub has this helper; the real LoadAdError has no such method.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show.")));
    }
}
