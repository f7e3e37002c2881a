/*
 * Describes one plan: start and end ChuxingLocation, through regions kept both as a location list
 * and as a string, a user id, start and end times, a day, a remark, a seat count and prices, a
 * share flag, and a numeric status with its text. Fields change only through setters that store
 * the value given, and no method checks one field against another.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class Plan {
    private int id;
    private ChuxingLocation start_location;
    private ChuxingLocation end_location;
    /**
     * The setter and getter pass the list reference itself, so adding to the list returned by
     * getThrough_region_lists changes this plan too.
     */
    private ArrayList<ChuxingLocation> through_region_lists;
    /**
     * through_regions is a separate string, and nothing here keeps it in step with
     * through_region_lists.
     */
    private String through_regions;
    private int user_id;
    /**
     * Times and day are Strings, so an order such as start before end is not checked here.
     */
    private String start_time;
    private String end_time;
    private String remark;
    private int seat_number;
    private int is_share;
    private String day;
    /**
     * seat_price and all_seat_price are stored independently: with 3 seats at 20.0 each,
     * all_seat_price is whatever was set, not a 60.0 computed here.
     */
    private float seat_price;
    private float all_seat_price;
    /**
     * status and status_format are not linked, and each setter changes only its own field.
     */
    private int status;
    private String status_format;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChuxingLocation getStart_location() {
        return start_location;
    }

    public void setStart_location(ChuxingLocation start_location) {
        this.start_location = start_location;
    }

    public ChuxingLocation getEnd_location() {
        return end_location;
    }

    public void setEnd_location(ChuxingLocation end_location) {
        this.end_location = end_location;
    }

    public ArrayList<ChuxingLocation> getThrough_region_lists() {
        return through_region_lists;
    }

    public void setThrough_region_lists(ArrayList<ChuxingLocation> through_region_lists) {
        this.through_region_lists = through_region_lists;
    }

    public String getThrough_regions() {
        return through_regions;
    }

    public void setThrough_regions(String through_regions) {
        this.through_regions = through_regions;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSeat_number() {
        return seat_number;
    }

    public void setSeat_number(int seat_number) {
        this.seat_number = seat_number;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(float seat_price) {
        this.seat_price = seat_price;
    }

    public float getAll_seat_price() {
        return all_seat_price;
    }

    public void setAll_seat_price(float all_seat_price) {
        this.all_seat_price = all_seat_price;
    }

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
}
