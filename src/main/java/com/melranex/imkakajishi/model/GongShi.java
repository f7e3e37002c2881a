/*
 * Serializable pair of number and single_price, both held as text with getters and setters, so any
 * total needs parsing first.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class GongShi implements Serializable {
    private String number;
    private String single_price;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSingle_price() {
        return single_price;
    }

    public void setSingle_price(String single_price) {
        this.single_price = single_price;
    }
}
