/*
 * Mutable profile entry, the element type of NearbyResponse's list, holding ids, name, gender,
 * birthday, profile URL, last time, a follow flag, distance, address, signature and a chat name.
 */
package com.melranex.imkakajishi.model;

public class Pet {
    /**
     * pid, uid and jid have setters only, so values stored here cannot be read back through this
     * class.
     */
    private String pid;
    private String uid;
    private String jid;
    private String name;
    private String gender;
    private String birthday;
    private String profile_url;
    private String last_time;
    /**
     * isFollowing is an int, not a boolean, and like birthday, address and chatuseranme it has a
     * setter but no getter.
     */
    private int isFollowing;
    /**
     * distance and last_time are strings, so sorting by them compares text: "10" sorts before "9".
     */
    private String distance;
    private String address;
    private String signature;
    private String chatuseranme;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setChatuseranme(String chatuseranme) {
        this.chatuseranme = chatuseranme;
    }
}
