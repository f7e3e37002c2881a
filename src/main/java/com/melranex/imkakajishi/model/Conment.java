/*
 * Serializable data holder for one review record: ids for the record, the user and the jishi,
 * addtime and content strings, four int pingji values, the related order id and the reviewer's
 * avatar url. Each field has only a plain getter and setter, with no checks or conversion.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so the whole object can go into an Intent or Bundle extra
 * as Serializable.
 */
public class Conment implements Serializable {

    /**
     * Int fields default to 0, so an unset id reads as 0 rather than null.
     */
    private int id;

    private int userid;
    private int jishiid;

    private int pingji;

    /**
     * Kept as a String and returned exactly as stored, never parsed.
     */
    private String addtime;

    private String content;

    /**
     * Three int values beside pingji, each 0 until set.
     */
    private int pingji1;
    private int pingji2;
    private int pingji3;
    private int orderid;//该评论的订单号
    private String profile_image_url;//用户头像url

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getJishiid() {
        return jishiid;
    }

    public void setJishiid(int jishiid) {
        this.jishiid = jishiid;
    }

    public int getPingji() {
        return pingji;
    }

    public void setPingji(int pingji) {
        this.pingji = pingji;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPingji1() {
        return pingji1;
    }

    public void setPingji1(int pingji1) {
        this.pingji1 = pingji1;
    }

    public int getPingji2() {
        return pingji2;
    }

    public void setPingji2(int pingji2) {
        this.pingji2 = pingji2;
    }

    public int getPingji3() {
        return pingji3;
    }

    public void setPingji3(int pingji3) {
        this.pingji3 = pingji3;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
