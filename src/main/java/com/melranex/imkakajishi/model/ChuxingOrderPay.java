/*
 * Read-only payment data. Every field, amount and timestamp included, is a String, so it reaches
 * the caller exactly as given.
 */
package com.melranex.imkakajishi.model;

/**
 * What a settlement statement costs, and for WeChat Pay the request the WeChat app signs.
 */
public class ChuxingOrderPay {
    private String title;
    private String amount;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * sign is held as one string alongside appid, partnerid, prepayid, noncestr and timestamp;
     * none of them is checked here.
     */
    private String sign;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
