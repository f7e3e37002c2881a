/*
 * Holds a single time string, read through getTime.
 */
package com.melranex.imkakajishi.model;

public class PlanTime {
    private String time;

    public String getTime() {
        return time;
    }
}
