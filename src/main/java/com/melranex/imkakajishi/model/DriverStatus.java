/*
 * Gathers a driver's current state in one object: status and online flags, the face-sign result, a
 * business type, a refresh timer, three order push settings, seat counts, and summary strings for
 * duration, orders, income and company. Each field has a getter and setter that pass the value
 * straight through, so no field is validated or derived from another.
 */
package com.melranex.imkakajishi.model;

public class DriverStatus {
    private int status;
    private int isonline;
    /**
     * facesigned and facelivenessactiontype are set separately, so a false facesigned can sit
     * beside a null or a filled action type.
     */
    private boolean facesigned;
    private String facelivenessactiontype;

    /**
     * biz_type is an int code with no range check here.
     */
    private int biz_type;

    /**
     * This class fixes no unit for order_refresh_timer, and the setter stores any int, including
     * zero or a negative value.
     */
    private int order_refresh_timer;
    /**
     * The three push-status fields are independent ints, so changing one does not touch the other
     * two.
     */
    private int receive_order_push_status;
    private int receive_order_push_status_1;
    private int receive_order_push_status_2;

    /**
     * Nothing checks free_seats_number against seats_number_max, so setting 5 free seats with a
     * maximum of 4 is accepted as given.
     */
    private int free_seats_mode_auto;
    private int free_seats_number;
    private int seats_number_max;
    /**
     * online_duration and its unit are separate strings, so a value such as "3.5" only means
     * something together with online_duration_unit.
     */
    private String online_duration;
    private String online_duration_unit;
    /**
     * order_count and income_amount are Strings, not numbers, so arithmetic needs parsing first,
     * and non-numeric text is stored unchanged.
     */
    private String order_count;
    private String income_amount;
    private String company_name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public boolean isFacesigned() {
        return facesigned;
    }

    public void setFacesigned(boolean facesigned) {
        this.facesigned = facesigned;
    }

    public String getFacelivenessactiontype() {
        return facelivenessactiontype;
    }

    public void setFacelivenessactiontype(String facelivenessactiontype) {
        this.facelivenessactiontype = facelivenessactiontype;
    }

    public int getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public int getOrder_refresh_timer() {
        return order_refresh_timer;
    }

    public void setOrder_refresh_timer(int order_refresh_timer) {
        this.order_refresh_timer = order_refresh_timer;
    }

    public int getReceive_order_push_status() {
        return receive_order_push_status;
    }

    public void setReceive_order_push_status(int receive_order_push_status) {
        this.receive_order_push_status = receive_order_push_status;
    }

    public int getReceive_order_push_status_1() {
        return receive_order_push_status_1;
    }

    public void setReceive_order_push_status_1(int receive_order_push_status_1) {
        this.receive_order_push_status_1 = receive_order_push_status_1;
    }

    public int getReceive_order_push_status_2() {
        return receive_order_push_status_2;
    }

    public void setReceive_order_push_status_2(int receive_order_push_status_2) {
        this.receive_order_push_status_2 = receive_order_push_status_2;
    }

    public int getFree_seats_mode_auto() {
        return free_seats_mode_auto;
    }

    public void setFree_seats_mode_auto(int free_seats_mode_auto) {
        this.free_seats_mode_auto = free_seats_mode_auto;
    }

    public int getFree_seats_number() {
        return free_seats_number;
    }

    public void setFree_seats_number(int free_seats_number) {
        this.free_seats_number = free_seats_number;
    }

    public int getSeats_number_max() {
        return seats_number_max;
    }

    public void setSeats_number_max(int seats_number_max) {
        this.seats_number_max = seats_number_max;
    }

    public String getOnline_duration() {
        return online_duration;
    }

    public void setOnline_duration(String online_duration) {
        this.online_duration = online_duration;
    }

    public String getOnline_duration_unit() {
        return online_duration_unit;
    }

    public void setOnline_duration_unit(String online_duration_unit) {
        this.online_duration_unit = online_duration_unit;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getIncome_amount() {
        return income_amount;
    }

    public void setIncome_amount(String income_amount) {
        this.income_amount = income_amount;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
