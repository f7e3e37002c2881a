/*
 * Read-only record of one carpooling order. It holds ids, the type and the status (each as an int
 * code with a formatted text beside it), payment and amount, times, notes, passenger details, and
 * the start and end points. Each point has a province, city, district, address text and a lat/lng
 * pair. The class has only getters, so its values come from outside it, and unset fields read as
 * 0, 0.0, false or null.
 */
package com.melranex.imkakajishi.model;

public class CarpoolingOrder {
    private int id;
    private int index;
    private int order_type;
    /**
     * Text kept beside the int code order_type; the class does not derive one from the other.
     */
    private String format_order_type;
    private int status;
    private String format_status;
    private int pay_status;
    private int jifeifangshi;
    /**
     * amount is a float, so sums of many amounts can pick up rounding error.
     */
    private float amount;
    private String addtime;
    private String reservationtime;
    private String beizhu;
    private String chepaihao;
    private String share_text;
    private String order_qrcode;
    private String passenger_name;
    private String passenger_mobile;
    private int passenger_count;
    private String sprovince;
    private String scity;
    private String sdistrict;
    /**
     * Two start texts are held, saddress and startaddress; the class keeps them apart and never
     * fills one from the other.
     */
    private String saddress;
    private String startaddress;
    /**
     * Coordinates are doubles and 0.0 when unset, so a missing point cannot be told apart from lat
     * 0, lng 0.
     */
    private double slat;
    private double slng;
    private String eprovince;
    private String ecity;
    private String edistrict;
    private String eaddress;
    /**
     * The end point mirrors the start: eaddress and endaddress are held separately.
     */
    private String endaddress;
    private double elat;
    private double elng;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getFormat_order_type() {
        return format_order_type;
    }

    public int getStatus() {
        return status;
    }

    public String getFormat_status() {
        return format_status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getJifeifangshi() {
        return jifeifangshi;
    }

    public float getAmount() {
        return amount;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getReservationtime() {
        return reservationtime;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getChepaihao() {
        return chepaihao;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getOrder_qrcode() {
        return order_qrcode;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public String getPassenger_mobile() {
        return passenger_mobile;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public String getSprovince() {
        return sprovince;
    }

    public String getScity() {
        return scity;
    }

    public String getSdistrict() {
        return sdistrict;
    }

    public String getSaddress() {
        return saddress;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public double getSlat() {
        return slat;
    }

    public double getSlng() {
        return slng;
    }

    public String getEprovince() {
        return eprovince;
    }

    public String getEcity() {
        return ecity;
    }

    public String getEdistrict() {
        return edistrict;
    }

    public String getEaddress() {
        return eaddress;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public double getElat() {
        return elat;
    }

    public double getElng() {
        return elng;
    }
}
