/*
 * Serializable, read-only parking record with contact, address and lat/lng strings, plus a list of
 * ParkSpace entries.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Park implements Serializable {
    private int id;
    private String parking_name;
    /**
     * type is an int code whose meaning is not defined in this class.
     */
    private int type;
    private String telephone;
    private String province;
    private String city;
    private String district;
    private String address;
    private String lat;
    private String lng;
    /**
     * ParkSpace is itself Serializable, so a Park with its park_space list serializes whole;
     * getPark_space returns the stored list itself, which is null when never filled.
     */
    private ArrayList<ParkSpace> park_space;

    public int getId() {
        return id;
    }

    public String getParking_name() {
        return parking_name;
    }

    public int getType() {
        return type;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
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

    public ArrayList<ParkSpace> getPark_space() {
        return park_space;
    }
}
