/*
 * Serializable, read-only record with title, thumb, a list of pics strings, address, tel, fax,
 * shanghumiaoshu, a float xing, distance and latitude and longitude strings.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Shanghu implements Serializable {
    private String title;
    private String thumb;
    /**
     * pics is an ArrayList of Strings, which is Serializable, so the whole object serializes;
     * getPics returns the stored list, not a copy.
     */
    private ArrayList<String> pics;
    private String address;
    private String tel;
    private String fax;
    private String shanghumiaoshu;
    private float xing;
    private String distance;
    /**
     * latitude and longitude are strings and must be parsed before use as numbers.
     */
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getShanghumiaoshu() {
        return shanghumiaoshu;
    }

    public float getXing() {
        return xing;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
