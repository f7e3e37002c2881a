/*
 * Read-only summary of an order, with getters only. It holds ids and status, order and business
 * type with share text, pricing fields, reservation, distance, passenger count, both addresses,
 * the user's note and two voice fields. Unset numbers read as 0 and unset texts as null.
 */
package com.melranex.imkakajishi.model;

public class ChuxingOrderIndex {
    private int id;
    private int duser_id;
    private int status;
    private String ordertype;
    private int biz_type;
    private String biz_type_text;
    private String share_text;
    private int jifeifangshi;
    private String jiageleixing;
    /**
     * amount is a float, while expectprice and jiangli are held as text, so any arithmetic on them
     * needs parsing first.
     */
    private float amount;
    private String expectprice;
    private String jiangli;
    /**
     * isreservation is an int, not a boolean; reservationtime is text.
     */
    private int isreservation;
    private String reservationtime;
    private float distance;
    private int passenger_count;
    private String saddress;
    private String eaddress;
    private String user_beizhu;
    /**
     * voice and order_confirm_voice are two separate strings, held as given.
     */
    private String voice;
    private String order_confirm_voice;

    public int getId() {
        return id;
    }

    public int getDuser_id() {
        return duser_id;
    }

    public int getStatus() {
        return status;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public int getBiz_type() {
        return biz_type;
    }

    public String getBiz_type_text() {
        return biz_type_text;
    }

    public String getShare_text() {
        return share_text;
    }

    public int getJifeifangshi() {
        return jifeifangshi;
    }

    public String getJiageleixing() {
        return jiageleixing;
    }

    public float getAmount() {
        return amount;
    }

    public String getExpectprice() {
        return expectprice;
    }

    public String getJiangli() {
        return jiangli;
    }

    public int getIsreservation() {
        return isreservation;
    }

    public String getReservationtime() {
        return reservationtime;
    }

    public float getDistance() {
        return distance;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public String getSaddress() {
        return saddress;
    }

    public String getEaddress() {
        return eaddress;
    }

    public String getUser_beizhu() {
        return user_beizhu;
    }

    public String getVoice() {
        return voice;
    }

    public String getOrder_confirm_voice() {
        return order_confirm_voice;
    }
}
