/*
 * Read-only parking order with id, sn, int status, chexing and time fields; hours and price are
 * strings, so any sum or rate needs them parsed first.
 */
package com.melranex.imkakajishi.model;

public class ParkOrder {
    private int id;
    private String sn;
    private int status;
    private String chexing;
    private String addtime;
    private String begin_time;
    private String hours;
    private String price;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public String getChexing() {
        return chexing;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getHours() {
        return hours;
    }

    public String getPrice() {
        return price;
    }
}
