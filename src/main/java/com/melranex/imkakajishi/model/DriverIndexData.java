/*
 * Holds a driver's summary numbers (status, online time, order count, amount, turnover rate and an
 * online flag), each with a plain getter and setter.
 */
package com.melranex.imkakajishi.model;

public class DriverIndexData {
    private int status;
    private float onlinetime;
    private int ordercount;
    private float amount;
    /**
     * turnoverrate is a float with no range check, so both 0.5 and 50 are accepted, and the scale
     * depends on whoever fills it.
     */
    private float turnoverrate;
    private int online;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(float onlinetime) {
        this.onlinetime = onlinetime;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getTurnoverrate() {
        return turnoverrate;
    }

    public void setTurnoverrate(float turnoverrate) {
        this.turnoverrate = turnoverrate;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
