/*
 * Read-only chat identity with im_username, nickname and avatar strings, null until filled from
 * outside.
 */
package com.melranex.imkakajishi.model;

public class UserChat {
    private String im_username;
    private String nickname;
    private String avatar;

    public String getIm_username() {
        return im_username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
