/*
 * Mutable, serializable address with name, province, city, district and free-form address, plus
 * numeric lat and lng; every field has a getter and a setter.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class OrderAddress implements Serializable {
    private String name;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * lat and lng are doubles that start at 0.0, so an address whose coordinates were never set
     * reads as 0.0, 0.0 and cannot be told apart from a real point there.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
