/*
 * Wraps a private City list that starts null and has no accessors.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class CityItem {
    private ArrayList<City> cities;
}
