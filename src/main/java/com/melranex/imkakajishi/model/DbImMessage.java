/*
 * A stored message holding the sender and receiver accounts, the business type, the sender's
 * nickname, a payload string and two longs, timestamp and version. Every field has both a getter
 * and a setter, so a record can be built field by field or read back whole.
 */
package com.melranex.imkakajishi.model;

public class DbImMessage {
    private String fromAccount;
    private String toAccount;
    private String bizType;
    private String fromNickname;
    /**
     * The payload is kept as one string; this class does not parse it.
     */
    private String payload;
    private long timestamp;
    /**
     * version is a long and 0 until set.
     */
    private long version;

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getVersion() {
        return version;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
