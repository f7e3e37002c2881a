/*
 * Read-only message tied to an order by its orderid string; isread is an int, and nothing in the
 * class assigns the fields.
 */
package com.melranex.imkakajishi.model;

public class OrderMessage {
    private int id;
    private String orderid;
    private String content;
    private String sendtime;
    private int isread;

    public int getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getContent() {
        return content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public int getIsread() {
        return isread;
    }
}
