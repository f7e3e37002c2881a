/*
 * Serializable, read-only space entry of int codes and counts plus a float unit_price; every field
 * reads 0 until filled from outside.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class ParkSpace implements Serializable {
    private int type;
    private int guding;
    private int shuliang;
    private float unit_price;
    private int isopen;

    public int getType() {
        return type;
    }

    public int getGuding() {
        return guding;
    }

    public int getShuliang() {
        return shuliang;
    }

    public float getUnit_price() {
        return unit_price;
    }

    public int getIsopen() {
        return isopen;
    }
}
