/*
 * Holds one code string with a plain getter and setter.
 */
package com.melranex.imkakajishi.model;

public class WeixinCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
