/*
 * Serializable holder that can only be written: name, pinpai, numbers and per have setters but no
 * getters here, and numbers stays a string.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class PeiJian implements Serializable {
    private String name;
    private String pinpai;
    private String numbers;
    private String per;

    public void setName(String name) {
        this.name = name;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setPer(String per) {
        this.per = per;
    }
}
