/*
 * Serializable, read-only start point with region, name and address strings, numeric coordinates
 * and s-prefixed province, city and district.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class PlanStartRegion implements Serializable {
    private String start_region;
    private String start_name;
    private String start_address;
    /**
     * start_lat and start_lng are doubles reading 0.0 when unset, unlike the string coordinates in
     * other models here, so no parsing is needed.
     */
    private double start_lat;
    private double start_lng;
    private String sprovince;
    private String scity;
    private String sdistrict;

    public String getStart_region() {
        return start_region;
    }

    public String getStart_name() {
        return start_name;
    }

    public String getStart_address() {
        return start_address;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public double getStart_lng() {
        return start_lng;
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
}
