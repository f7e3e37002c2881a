/*
 * Serializable record of one call: username, number and calltime as text, plus duration and
 * calltype as ints.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class CallLog implements Serializable {
    private String username;
    private String number;
    private String calltime;
    /**
     * duration and calltype are ints, so a call that never set them reads as 0.
     */
    private int duration;
    private int calltype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCalltime() {
        return calltime;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCalltype(int calltype) {
        this.calltype = calltype;
    }
}
