/*
 * Holds one sent gift. The empty constructor lets the database mapper create it, and the
 * three-argument one builds it in code. With no setters, the fields stay as built.
 */
package com.velvavan.live.Modal;

/** A gift sent in a live stream: its name, the sender's photo and the sender's name. */
public class Gift {
    private String gift;
    private String sender;
    private String sendername;

    public Gift() {
    }

    public Gift(String gift, String sender, String sendername) {
        this.gift = gift;
        this.sender = sender;
        this.sendername = sendername;
    }

    public String getGift() {
        return gift;
    }

    public String getSender() {
        return sender;
    }

    public String getSendername() {
        return sendername;
    }
}
