/*
 * One location point, made of address parts (province through street number, plus address and
 * name) and a fix (lat, lng, speed, bearing, accuracy, altitude, time and trace flags). Text
 * fields start as "" and numbers as 0. Most fields have setters, so callers build a location step
 * by step. citycode, street and streetnumber can be written but not read back through this class,
 * and gpsaccuracystatus can be read but not set.
 */
package com.melranex.imkakajishi.model;

public class ChuxingLocation {
    // A fix from navigation has no address: the requests send "" for what is not known.
    private String province = "";
    private String city = "";
    private String citycode = "";
    private String district = "";
    private String street = "";
    private String streetnumber = "";
    private String address = "";
    /**
     * name starts as "", which PlanListAdapter treats as empty and replaces with the address.
     */
    private String name = "";
    /**
     * lat and lng default to 0.0, so a location whose setters were never called sits at 0,0.
     */
    private double lat;
    private double lng;
    /**
     * speed, bearing and accuracy are floats and altitude is a double; all are 0 until set.
     */
    private float speed;
    private float bearing;
    private float accuracy;
    private double altitude;
    private int gpsaccuracystatus;
    private int istrace;
    /**
     * time is a long; its unit is whatever the caller passes to setTime.
     */
    private long time;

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

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetnumber(String streetnumber) {
        this.streetnumber = streetnumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getGpsaccuracystatus() {
        return gpsaccuracystatus;
    }

    public int getIstrace() {
        return istrace;
    }

    public void setIstrace(int istrace) {
        this.istrace = istrace;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
