/*
 * Wraps a single data string, read through getData.
 */
package com.melranex.imkakajishi.model;

public class Wallet {
    private String data;

    public String getData() {
        return data;
    }
}
