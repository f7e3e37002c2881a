/*
 * Read-only entry with shijian and jindu strings and an isok flag read through isIsok.
 */
package com.melranex.imkakajishi.model;

public class OrderJindu {
    private String shijian;
    private String jindu;
    private boolean isok;

    public String getShijian() {
        return shijian;
    }

    public String getJindu() {
        return jindu;
    }

    public boolean isIsok() {
        return isok;
    }
}
