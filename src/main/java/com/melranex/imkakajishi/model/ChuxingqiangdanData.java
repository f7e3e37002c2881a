/*
 * Holds one order entry: an int id, an sn string, a price and a reservation time as strings, a
 * reservation flag, a numeric status with its text, and a nickname. The accessors only read and
 * write the fields, with no checks.
 */
package com.melranex.imkakajishi.model;

public class ChuxingqiangdanData {
    private int id;
    private String sn;
    /**
     * expectprice and reservationtime stay Strings, so no numeric or date parsing happens here,
     * and malformed text is kept as is.
     */
    private String expectprice;
    private String reservationtime;
    /**
     * isreservation is an int rather than a boolean, so any value can be stored, not only 0 or 1.
     */
    private int isreservation;
    private int status;
    private String format_status;
    private String user_nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getExpectprice() {
        return expectprice;
    }

    public void setExpectprice(String expectprice) {
        this.expectprice = expectprice;
    }

    public String getReservationtime() {
        return reservationtime;
    }

    public void setReservationtime(String reservationtime) {
        this.reservationtime = reservationtime;
    }

    public int getIsreservation() {
        return isreservation;
    }

    public void setIsreservation(int isreservation) {
        this.isreservation = isreservation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFormat_status() {
        return format_status;
    }

    public void setFormat_status(String format_status) {
        this.format_status = format_status;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
