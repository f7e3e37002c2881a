/*
 * Result flag plus message text; result reads false until filled.
 */
package com.melranex.imkakajishi.model;

public class NULLResult {
    private boolean result;
    private String msg;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
