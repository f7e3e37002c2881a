/*
 * Serializable car type with read-only id, cap, imgurl, logo and u, plus an isselect flag that is
 * the only field with a setter.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class CarType implements Serializable {
    private int id;
    private String cap;
    private String imgurl;
    private String logo;
    private String u;
    /**
     * isselect is false until setIsselect is called.
     */
    private boolean isselect;

    public int getId() {
        return id;
    }

    public String getCap() {
        return cap;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLogo() {
        return logo;
    }

    public String getU() {
        return u;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
