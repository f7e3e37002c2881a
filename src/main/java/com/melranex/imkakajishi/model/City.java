/*
 * Holds one city name, read through its only getter.
 */
package com.melranex.imkakajishi.model;

public class City {
    private String name;

    public String getName() {
        return name;
    }
}
