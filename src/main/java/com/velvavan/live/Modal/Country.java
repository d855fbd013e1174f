/*
 * Read-only spinner row whose values are fixed at construction, so a changed price needs a new
 * Country object.
 */
package com.velvavan.live.Modal;

/** A row of the lobby's country spinner: name, ISO code (for the flag) and its coin price. */
public class Country {
    private final String name;
    private final String code;
    private final int coins;

    public Country(String name, String code, int coins) {
        this.name = name;
        this.code = code;
        this.coins = coins;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCoins() {
        return coins;
    }
}
