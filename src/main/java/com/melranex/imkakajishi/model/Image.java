/*
 * Serializable pair of image URLs, one large and one small.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class Image implements Serializable {

    // 大图片url
    private String largeurl;
    //	小图片url
    private String smallurl;

    /**
     * Accessor names differ from the fields: the BigImg pair reads and writes largeurl, and the
     * SmallImg pair uses smallurl.
     */
    public String getBigImg() {
        return largeurl;
    }

    public void setBigImg(String imgBig) {
        this.largeurl = imgBig;
    }

    public String getSmallImg() {
        return smallurl;
    }

    public void setSmallImg(String imgSmall) {
        this.smallurl = imgSmall;
    }
}
