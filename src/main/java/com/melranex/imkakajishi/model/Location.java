/*
 * Public mutable location fields, with lat and lng stored as text rather than numbers.
 */
package com.melranex.imkakajishi.model;

public class Location {
    public String lat;
    public String lng;
    public String name;
    public String city;
    public String province;
}
