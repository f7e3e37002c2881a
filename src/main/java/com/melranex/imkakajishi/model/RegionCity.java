/*
 * Groups City lists into one hot list and a HashMap from a String key to a list per key, and both
 * start null.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionCity {
    private ArrayList<City> hot;
    /**
     * A HashMap keeps no key order, so iterating regions may not follow insertion or alphabetical
     * order.
     */
    private HashMap<String, ArrayList<City>> regions;

    public ArrayList<City> getHot() {
        return hot;
    }

    public void setHot(ArrayList<City> hot) {
        this.hot = hot;
    }

    public HashMap<String, ArrayList<City>> getRegions() {
        return regions;
    }

    public void setRegions(HashMap<String, ArrayList<City>> regions) {
        this.regions = regions;
    }
}
