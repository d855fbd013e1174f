/* Stand-in for Google Mobile Ads: no ad ever loads here (no ad service can be reached). */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
