/*
 * Read-only value that pairs a request id and a call type with the asking User. It is built once
 * and only read after that; the call type stays text.
 */
package com.velvavan.live.Modal;

/** A viewer's request to call the live host: the request id, the call type and who asks. */
public class CallRequest {
    private final String id;
    private final String calltype;
    private final User user;

    public CallRequest(String id, String calltype, User user) {
        this.id = id;
        this.calltype = calltype;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getCalltype() {
        return calltype;
    }

    public User getUser() {
        return user;
    }
}
