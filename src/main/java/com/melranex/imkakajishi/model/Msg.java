/*
 * Mutable chat message holder with sender nickname, raw payload bytes, a timestamp and a version;
 * msgId can be set but has no getter.
 */
package com.melranex.imkakajishi.model;

public class Msg {
    private String msgId;
    private String fromNickname;
    private byte[] payload;
    private long timestamp;
    private long version;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    /**
     * The getter and setter share the array reference, so changing the returned bytes changes this
     * message's payload.
     */
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
