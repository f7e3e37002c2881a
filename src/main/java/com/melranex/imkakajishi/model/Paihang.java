/*
 * Read-only ranking entry with chexing, gongzhong, beizhu, thumb, two time strings, a distance
 * string, a float price and comment and baojia counts.
 */
package com.melranex.imkakajishi.model;

public class Paihang {
    private int id;
    private String chexing;
    private String gongzhong;
    private String beizhu;
    private String thumb;
    private String addtime;
    private String yuyueriqi;
    /**
     * distance is text but price is a float, so only price can be compared or sorted numerically
     * without parsing; the counts read 0 when unset.
     */
    private String distance;
    private float price;
    private int comment_num;
    private int baojia_num;

    public int getId() {
        return id;
    }

    public String getChexing() {
        return chexing;
    }

    public String getGongzhong() {
        return gongzhong;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getYuyueriqi() {
        return yuyueriqi;
    }

    public String getDistance() {
        return distance;
    }

    public float getPrice() {
        return price;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getBaojia_num() {
        return baojia_num;
    }
}
