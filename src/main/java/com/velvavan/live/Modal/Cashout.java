/*
 * Read-only record of one cash-out request. The diamond amount and the status stay text; only the
 * time is numeric.
 */
package com.velvavan.live.Modal;

/** One cash-out request of the user: its id, the diamonds asked for, when (epoch seconds) and its status. */
public class Cashout {
    private String id;
    private String dimonds;
    private long time;
    private String status;

    public Cashout(String id, String dimonds, long time, String status) {
        this.id = id;
        this.dimonds = dimonds;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getDimonds() {
        return dimonds;
    }

    public long getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
