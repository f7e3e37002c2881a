/*
 * Read-only order detail built from scalar order fields, a list of Image entries, a list of
 * NewBaojia entries and a nested Userinfo for the order's user. Nothing in the class assigns the
 * fields, so getters return null or 0 until the object is filled from outside.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class NewOrderInfo {
    private String sn;
    /**
     * status is an int and zh_status is a separate string; neither is computed from the other.
     */
    private int status;
    private String zh_status;
    private String gongzhong;
    private String chexing;
    private String beizhu;
    private String addtime;
    private String address;
    private String yuyueriqi;
    /**
     * baojia_count and comment_count are stored counts, not derived from baojialist.size(), so
     * they can differ from the list length.
     */
    private int baojia_count;
    private int comment_count;
    private ArrayList<Image> pics;
    private ArrayList<NewBaojia> baojialist;
    private Userinfo userinfo;

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public String getZh_status() {
        return zh_status;
    }

    public String getGongzhong() {
        return gongzhong;
    }

    public String getChexing() {
        return chexing;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getAddress() {
        return address;
    }

    public String getYuyueriqi() {
        return yuyueriqi;
    }

    public int getBaojia_count() {
        return baojia_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public ArrayList<Image> getPics() {
        return pics;
    }

    public ArrayList<NewBaojia> getBaojialist() {
        return baojialist;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    /**
     * Static nested class, so it exists without an enclosing NewOrderInfo; lat and lng are strings
     * and need parsing before use as coordinates.
     */
    public static class Userinfo {
        private String username;
        private String touxiang;
        private String mobile;
        private String address;
        private String lat;
        private String lng;

        public String getUsername() {
            return username;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
