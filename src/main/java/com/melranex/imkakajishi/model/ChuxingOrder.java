/*
 * Read-only view of one ride order. It covers identifiers and status, how and where the order was
 * placed, reservation and notes, the passenger, the start and end points, distances, several
 * amounts, payment state and a nested Userinfo. Only ewaiamount and totalamount have setters, so
 * those two amounts are the only ones a caller can change in place. VerifyOrderListsAdapter reads
 * sn, format_status, biz_type_text, share_text, reservationtime, the passenger name and count,
 * saddress and eaddress from it.
 */
package com.melranex.imkakajishi.model;

public class ChuxingOrder {
    private int id;
    private String sn;
    private int user_id;
    private int status;
    private String format_status;
    private String leixing;
    private String order_from;
    private String biz_type_text;
    private String share_text;
    private int jifeifangshi;
    private int isreservation;
    private String reservationtime;
    private String addtime;
    private String beizhu;
    private String chepaihao;
    private String passenger_name;
    private int passenger_count;
    private String saddress;
    private double slat;
    private double slng;
    private String eaddress;
    private double elat;
    private double elng;
    /**
     * distance and expdistance are separate floats; the class neither compares nor combines them.
     */
    private float distance;
    private float expdistance;
    /**
     * setEwaiamount leaves totalamount as it was, and setTotalamount does no sum; each setter
     * writes only its own field.
     */
    private float xingchengamount;
    private float ewaiamount;
    private float totalamount;
    private float amount;
    private int pay_status;
    private boolean cash_pay;
    private int need_pay;
    /**
     * can_notify_pay defaults to false and pay_notify_content to null.
     */
    private boolean can_notify_pay;
    private String pay_notify_content;
    /**
     * pay_notify_time is a long and is 0 when not set.
     */
    private long pay_notify_time;
    /**
     * userinfo is null unless filled from outside, so a chain such as getUserinfo().getNickname()
     * must allow for null.
     */
    private Userinfo userinfo;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public String getFormat_status() {
        return format_status;
    }

    public String getLeixing() {
        return leixing;
    }

    public String getOrder_from() {
        return order_from;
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

    public int getIsreservation() {
        return isreservation;
    }

    public String getReservationtime() {
        return reservationtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getChepaihao() {
        return chepaihao;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public String getSaddress() {
        return saddress;
    }

    public double getSlat() {
        return slat;
    }

    public double getSlng() {
        return slng;
    }

    public String getEaddress() {
        return eaddress;
    }

    public double getElat() {
        return elat;
    }

    public double getElng() {
        return elng;
    }

    public float getDistance() {
        return distance;
    }

    public float getExpdistance() {
        return expdistance;
    }

    public float getXingchengamount() {
        return xingchengamount;
    }

    public float getEwaiamount() {
        return ewaiamount;
    }

    public void setEwaiamount(float ewaiamount) {
        this.ewaiamount = ewaiamount;
    }

    public float getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(float totalamount) {
        this.totalamount = totalamount;
    }

    public float getAmount() {
        return amount;
    }

    public int getPay_status() {
        return pay_status;
    }

    public boolean getCash_pay() {
        return cash_pay;
    }

    public int getNeed_pay() {
        return need_pay;
    }

    public boolean isCan_notify_pay() {
        return can_notify_pay;
    }

    public String getPay_notify_content() {
        return pay_notify_content;
    }

    public long getPay_notify_time() {
        return pay_notify_time;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    /**
     * Nested customer details; being static, it holds no link to an enclosing order.
     */
    public static class Userinfo {
        private String nickname;
        private String mobile;
        /**
         * smobile is held apart from mobile; the class does not derive one from the other.
         */
        private String smobile;

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSmobile() {
            return smobile;
        }
    }
}
