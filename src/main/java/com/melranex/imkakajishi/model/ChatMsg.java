/*
 * Describes one chat message: its business type, the sender and receiver accounts, a single flag,
 * a timestamp-display flag and the Msg body.
 */
package com.melranex.imkakajishi.model;

public class ChatMsg {
    private String bizType;
    private String fromAccount;
    private String toAccount;
    private boolean single;
    /**
     * is_show_timestamp has a getter but no setter, so within this class it stays false unless it
     * is filled from outside.
     */
    private boolean is_show_timestamp;
    /**
     * The Msg is stored by reference, not copied.
     */
    private Msg msg;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public boolean isIs_show_timestamp() {
        return is_show_timestamp;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
