/*
 * Read-only summary holding xingmingbianhao, avatar, star, kaohefen, score, ordercount, xingji,
 * iswalletenable and unreadmessagecount, all with getters only.
 */
package com.melranex.imkakajishi.model;

public class DriverInfo {
    private String xingmingbianhao;
    private String avatar;
    /**
     * star is a float while xingji is text; the class keeps both without relating them.
     */
    private float star;
    private int kaohefen;
    private int score;
    private int ordercount;
    private String xingji;
    /**
     * iswalletenable is an int, not a boolean.
     */
    private int iswalletenable;
    private int unreadmessagecount;

    public String getXingmingbianhao() {
        return xingmingbianhao;
    }

    public String getAvatar() {
        return avatar;
    }

    public float getStar() {
        return star;
    }

    public int getKaohefen() {
        return kaohefen;
    }

    public int getScore() {
        return score;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public String getXingji() {
        return xingji;
    }

    public int getIswalletenable() {
        return iswalletenable;
    }

    public int getUnreadmessagecount() {
        return unreadmessagecount;
    }
}
