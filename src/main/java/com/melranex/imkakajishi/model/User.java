/*
 * Read-only user record with id, names, avatar, mobile, sharecode and token; nothing in the class
 * assigns the fields.
 */
package com.melranex.imkakajishi.model;

public class User {
    private int userid;
    private String username;
    private String nickname;
    private String avatar;
    private String mobile;
    private String sharecode;
    /**
     * token is held as a plain String and returned as-is by getToken.
     */
    private String token;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSharecode() {
        return sharecode;
    }

    public String getToken() {
        return token;
    }
}
