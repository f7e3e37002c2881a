/*
 * Holds one qr_code string, read through its only getter.
 */
package com.melranex.imkakajishi.model;

public class DriverQrcode {
    private String qr_code;

    public String getQr_code() {
        return qr_code;
    }
}
