/*
 * Read-only catalog entry. frame must be a drawable resource id, which @DrawableRes checks at
 * build time, and coin is a whole-coin price.
 */
package com.velvavan.live.Modal;

import androidx.annotation.DrawableRes;

/** A gift on offer: its name, picture, price in coins and animation asset. */
public class GiftModal {
    private final String name;
    private final int frame;
    private final int coin;
    private final String gifturl;

    public GiftModal(String name, @DrawableRes int frame, int coin, String gifturl) {
        this.name = name;
        this.frame = frame;
        this.coin = coin;
        this.gifturl = gifturl;
    }

    public String getName() {
        return name;
    }

    public int getFrame() {
        return frame;
    }

    public int getCoin() {
        return coin;
    }

    public String getGifturl() {
        return gifturl;
    }
}
