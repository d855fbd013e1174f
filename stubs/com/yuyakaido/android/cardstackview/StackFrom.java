/* Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served): which side the cards behind the top one peek out from. */
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom
}
