/*
 * A profile holding ids, names, avatar, gender, mobile, id card, join time, shenfen, the services
 * and cars the person is good at, chexing, an address with lat/lng and an amount. Many fields can
 * be both read and written. userid, uid, username, shenfen, chexing, address, lat and lng are
 * read-only here, and photovisition is write-only.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class DUserInfo {
    private int userid;
    private String uid;
    private String username;
    private String nickname;
    private String avatar;
    private String photovisition;
    /**
     * gender is an int, 0 when not set.
     */
    private int gender;
    private String mobile;
    private String idcard;
    private String jointime;
    private String shenfen;
    private String good_at_service;
    /**
     * good_at_cars holds CarType entries whose isselect flag can be changed in place; the list is
     * stored by reference, so changes made through it are seen by every holder.
     */
    private ArrayList<CarType> good_at_cars;
    private String chexing;
    private String address;
    /**
     * lat and lng are text here, unlike the double coordinates of ChuxingLocation, so they must be
     * parsed before use as numbers.
     */
    private String lat;
    private String lng;
    private float amount;

    public int getUserid() {
        return userid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhotovisition(String photovisition) {
        this.photovisition = photovisition;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getJointime() {
        return jointime;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
    }

    public String getShenfen() {
        return shenfen;
    }

    public String getGood_at_service() {
        return good_at_service;
    }

    public void setGood_at_service(String good_at_service) {
        this.good_at_service = good_at_service;
    }

    public ArrayList<CarType> getGood_at_cars() {
        return good_at_cars;
    }

    public void setGood_at_cars(ArrayList<CarType> good_at_cars) {
        this.good_at_cars = good_at_cars;
    }

    public String getChexing() {
        return chexing;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
