/*
 * Read-only set of four int status codes; each reads 0 until filled from outside, so 0 also stands
 * for an unset value.
 */
package com.melranex.imkakajishi.model;

public class RenzhengStatus {
    private int shiming_status;
    private int mobile_status;
    private int zizhi_status;
    private int changdi_status;

    public int getShiming_status() {
        return shiming_status;
    }

    public int getMobile_status() {
        return mobile_status;
    }

    public int getZizhi_status() {
        return zizhi_status;
    }

    public int getChangdi_status() {
        return changdi_status;
    }
}
