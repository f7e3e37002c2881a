/*
 * Pairs a success flag with a Usermoney payload that is null until filled.
 */
package com.melranex.imkakajishi.model;

public class Qianbao {
    private boolean success;
    private Usermoney data;

    public boolean isSuccess() {
        return success;
    }

    public Usermoney getData() {
        return data;
    }
}
