/*
 * Holds an int userid that can be set but has no getter here.
 */
package com.melranex.imkakajishi.model;

public class USERID {
    private int userid;

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
