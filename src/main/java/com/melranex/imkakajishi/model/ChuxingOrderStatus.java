/*
 * Carries one order's status snapshot: a numeric status with its display text, the driver's
 * coordinates, the unit prices, the itemized amounts, and the trip distance and duration. Every
 * field is private with a plain getter and setter pair, except shichang, which has only a getter.
 * Setters store values as given, and nothing derives one field from another, so totalamount or
 * amount is never recomputed from the parts here. Being Serializable, an instance can go through
 * Java serialization, which writes all of these non-transient fields.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class ChuxingOrderStatus implements Serializable {
    /**
     * status and status_format are independent, so setting one does not update the other, and a
     * caller that changes the code has to set the matching text as well.
     */
    private int status;
    private String status_format;
    private int jifeifangshi;
    /**
     * Latitude and longitude are doubles that default to 0.0, which is a real point, so an unset
     * position cannot be told apart from 0, 0 by its value alone.
     */
    private double driverlat;
    private double driverlng;

    /**
     * Unit prices are floats that default to 0.0f, and no range or sign check is made on any of
     * them.
     */
    private float distanceprice;
    private float startdistance;
    private float timeprice;
    private float startprice;
    private float nightdistanceprice;
    private float nighttimeprice;

    /**
     * Amounts are floats, which keep about seven significant decimal digits, so a value like
     * 123456.78 is held only approximately, and summing the parts may differ slightly from
     * totalamount.
     */
    private float distanceamount;
    private float timeamount;
    private float nightamount;
    private float longdistanceamount;
    private float peaktimeamount;
    private float xingchengamount;
    private float ewaiamount;
    private float totalamount;
    private float dispatchingamount;
    private float discount;
    private float amount;

    /**
     * distance and duration are floats kept apart from shichang, and nothing here keeps the three
     * consistent with one another.
     */
    private float distance;
    private float duration;
    // 行程时长（分钟），旧版订单页读取
    private int shichang;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_format() {
        return status_format;
    }

    public void setStatus_format(String status_format) {
        this.status_format = status_format;
    }

    public int getJifeifangshi() {
        return jifeifangshi;
    }

    public void setJifeifangshi(int jifeifangshi) {
        this.jifeifangshi = jifeifangshi;
    }

    public double getDriverlat() {
        return driverlat;
    }

    public void setDriverlat(double driverlat) {
        this.driverlat = driverlat;
    }

    public double getDriverlng() {
        return driverlng;
    }

    public void setDriverlng(double driverlng) {
        this.driverlng = driverlng;
    }

    public float getDistanceprice() {
        return distanceprice;
    }

    public void setDistanceprice(float distanceprice) {
        this.distanceprice = distanceprice;
    }

    public float getStartdistance() {
        return startdistance;
    }

    public void setStartdistance(float startdistance) {
        this.startdistance = startdistance;
    }

    public float getTimeprice() {
        return timeprice;
    }

    public void setTimeprice(float timeprice) {
        this.timeprice = timeprice;
    }

    public float getStartprice() {
        return startprice;
    }

    public void setStartprice(float startprice) {
        this.startprice = startprice;
    }

    public float getNightdistanceprice() {
        return nightdistanceprice;
    }

    public void setNightdistanceprice(float nightdistanceprice) {
        this.nightdistanceprice = nightdistanceprice;
    }

    public float getNighttimeprice() {
        return nighttimeprice;
    }

    public void setNighttimeprice(float nighttimeprice) {
        this.nighttimeprice = nighttimeprice;
    }

    public float getDistanceamount() {
        return distanceamount;
    }

    public void setDistanceamount(float distanceamount) {
        this.distanceamount = distanceamount;
    }

    public float getTimeamount() {
        return timeamount;
    }

    public void setTimeamount(float timeamount) {
        this.timeamount = timeamount;
    }

    public float getNightamount() {
        return nightamount;
    }

    public void setNightamount(float nightamount) {
        this.nightamount = nightamount;
    }

    public float getLongdistanceamount() {
        return longdistanceamount;
    }

    public void setLongdistanceamount(float longdistanceamount) {
        this.longdistanceamount = longdistanceamount;
    }

    public float getPeaktimeamount() {
        return peaktimeamount;
    }

    public void setPeaktimeamount(float peaktimeamount) {
        this.peaktimeamount = peaktimeamount;
    }

    public float getXingchengamount() {
        return xingchengamount;
    }

    public void setXingchengamount(float xingchengamount) {
        this.xingchengamount = xingchengamount;
    }

    public float getEwaiamount() {
        return ewaiamount;
    }

    public void setEwaiamount(float ewaiamount) {
        this.ewaiamount = ewaiamount;
    }

    public float getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(float totalamount) {
        this.totalamount = totalamount;
    }

    public float getDispatchingamount() {
        return dispatchingamount;
    }

    public void setDispatchingamount(float dispatchingamount) {
        this.dispatchingamount = dispatchingamount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * No setter is declared for shichang, so a value other than 0 can reach it only from outside
     * this class, for example through deserialization.
     */
    public int getShichang() {
        return shichang;
    }
}
