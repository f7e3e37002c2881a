/*
 * Serializable, read-only order summary with status, price, jishiname and profile image, contact
 * data and location; nothing in the class assigns its fields.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an Order pass through Java serialization; every field is a
 * primitive or a String, so the whole object serializes.
 */
public class Order implements Serializable {
    private int id;
    private String sn;
    private String title;
    private String type;
    private int status;
    private String statustext;
    private String addtime;
    private String price;
    private String jishiname;
    private String profile_image_url;
    private String mobile;
    private String address;
    /**
     * distance, lat and lng are strings, so a distance or map position must be parsed first, and a
     * null lat or lng has no numeric default.
     */
    private String distance;
    private String lat;
    private String lng;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatustext() {
        return statustext;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPrice() {
        return price;
    }

    public String getJishiname() {
        return jishiname;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
