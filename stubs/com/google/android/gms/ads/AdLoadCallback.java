/* Stand-in for Google Mobile Ads: no ad ever loads here (no ad service can be reached). */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
