/*
 * Read-only record of realname, touxiang, gongzhong, good_at_car, jointime, mobile, chengshi and
 * storeaddress strings, each null until filled from outside.
 */
package com.melranex.imkakajishi.model;

public class JishiJianyaoxinxi {
    private String realname;
    private String touxiang;
    private String gongzhong;
    private String good_at_car;
    /**
     * jointime and mobile are plain strings, so any date or number format is whatever the source
     * supplied.
     */
    private String jointime;
    private String mobile;
    private String chengshi;
    private String storeaddress;

    public String getRealname() {
        return realname;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getGongzhong() {
        return gongzhong;
    }

    public String getGood_at_car() {
        return good_at_car;
    }

    public String getJointime() {
        return jointime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getChengshi() {
        return chengshi;
    }

    public String getStoreaddress() {
        return storeaddress;
    }
}
