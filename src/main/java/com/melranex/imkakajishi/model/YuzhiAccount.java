/*
 * Holds four float amounts and two strings for one account, each reached through a plain getter
 * and setter that store the value unchanged.
 */
package com.melranex.imkakajishi.model;

public class YuzhiAccount {
    /**
     * The four amounts are floats holding about seven significant digits, and nothing here checks
     * that they agree with each other or are non-negative.
     */
    private float keyuzhijine;
    private float leijiyuzhijine;
    private float dingdanzongjine;
    private float xianjinjiesuanjine;
    /**
     * xingjidengji and xingjijianglibili are Strings, so any number in them must be parsed before
     * arithmetic, and non-numeric text is stored as is.
     */
    private String xingjidengji;
    private String xingjijianglibili;

    public float getKeyuzhijine() {
        return keyuzhijine;
    }

    public void setKeyuzhijine(float keyuzhijine) {
        this.keyuzhijine = keyuzhijine;
    }

    public float getLeijiyuzhijine() {
        return leijiyuzhijine;
    }

    public void setLeijiyuzhijine(float leijiyuzhijine) {
        this.leijiyuzhijine = leijiyuzhijine;
    }

    public float getDingdanzongjine() {
        return dingdanzongjine;
    }

    public void setDingdanzongjine(float dingdanzongjine) {
        this.dingdanzongjine = dingdanzongjine;
    }

    public float getXianjinjiesuanjine() {
        return xianjinjiesuanjine;
    }

    public void setXianjinjiesuanjine(float xianjinjiesuanjine) {
        this.xianjinjiesuanjine = xianjinjiesuanjine;
    }

    public String getXingjidengji() {
        return xingjidengji;
    }

    public void setXingjidengji(String xingjidengji) {
        this.xingjidengji = xingjidengji;
    }

    public String getXingjijianglibili() {
        return xingjijianglibili;
    }

    public void setXingjijianglibili(String xingjijianglibili) {
        this.xingjijianglibili = xingjijianglibili;
    }
}
