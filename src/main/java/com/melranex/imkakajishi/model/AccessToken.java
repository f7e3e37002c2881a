/*
 * Holds only an openid, read through its single getter.
 */
package com.melranex.imkakajishi.model;

public class AccessToken {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
