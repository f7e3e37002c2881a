/*
 * Mutable store location with province, city, address and lat/lng strings.
 */
package com.melranex.imkakajishi.model;

public class StorePosition {
    /**
     * storeprovince and storecity have setters only, so they can be stored here but not read back;
     * address, lat and lng have both accessors.
     */
    private String storeprovince;
    private String storecity;
    private String storeaddress;
    /**
     * storelat and storelng are strings, so coordinates need parsing.
     */
    private String storelat;
    private String storelng;

    public void setStoreprovince(String storeprovince) {
        this.storeprovince = storeprovince;
    }

    public void setStorecity(String storecity) {
        this.storecity = storecity;
    }

    public String getStoreaddress() {
        return storeaddress;
    }

    public void setStoreaddress(String storeaddress) {
        this.storeaddress = storeaddress;
    }

    public String getStorelat() {
        return storelat;
    }

    public void setStorelat(String storelat) {
        this.storelat = storelat;
    }

    public String getStorelng() {
        return storelng;
    }

    public void setStorelng(String storelng) {
        this.storelng = storelng;
    }
}
