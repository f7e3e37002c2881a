/*
 * Serializable, read-only line with start and end region, a remark and through_regions kept as one
 * string rather than a list.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class PlanLine implements Serializable {
    /**
     * id reads 0 until filled from outside.
     */
    private int id;
    private String start_region;
    private String end_region;
    private String through_regions;
    private String remark;

    public int getId() {
        return id;
    }

    public String getStart_region() {
        return start_region;
    }

    public String getEnd_region() {
        return end_region;
    }

    public String getThrough_regions() {
        return through_regions;
    }

    public String getRemark() {
        return remark;
    }
}
