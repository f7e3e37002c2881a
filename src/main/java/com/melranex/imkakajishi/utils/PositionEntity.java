/*
 * Holds one place as mutable public fields, latitue, longitude, address and city; the constructor
 * takes them in that order, or none.
 */
package com.melranex.imkakajishi.utils;

public class PositionEntity {
    public String city;
    public double latitue;
    public double longitude;
    public String address;
    public PositionEntity() {}
    public PositionEntity(double latitue,double longitude,String address,String city) {
        this.latitue = latitue;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }
}
