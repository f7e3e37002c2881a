/*
 * Read-only settlement record with a string status, its status_format text and payable and paid
 * amounts.
 */
package com.melranex.imkakajishi.model;

public class OrderSettlement {
    private int id;
    private String title;
    private String status;
    private String status_format;
    /**
     * Amounts are floats with about seven significant digits, so large or many-decimal values are
     * rounded.
     */
    private float payable_amount;
    private float paid_amount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_format() {
        return status_format;
    }

    public float getPayable_amount() {
        return payable_amount;
    }

    public float getPaid_amount() {
        return paid_amount;
    }
}
