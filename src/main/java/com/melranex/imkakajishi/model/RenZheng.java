/*
 * Read-only set of ten string fields: changdi1 to changdi4, zhengshu1 to zhengshu4, and
 * shenfenzheng1 and shenfenzheng2.
 */
package com.melranex.imkakajishi.model;

public class RenZheng {
    /**
     * Each numbered group is separate fields, not a list, so a fifth entry needs a new field and
     * getter; unset fields read as null.
     */
    private String changdi1;
    private String changdi2;
    private String changdi3;
    private String changdi4;
    private String zhengshu1;
    private String zhengshu2;
    private String zhengshu3;
    private String zhengshu4;
    private String shenfenzheng1;
    private String shenfenzheng2;

    public String getChangdi1() {
        return changdi1;
    }

    public String getChangdi2() {
        return changdi2;
    }

    public String getChangdi3() {
        return changdi3;
    }

    public String getChangdi4() {
        return changdi4;
    }

    public String getZhengshu1() {
        return zhengshu1;
    }

    public String getZhengshu2() {
        return zhengshu2;
    }

    public String getZhengshu3() {
        return zhengshu3;
    }

    public String getZhengshu4() {
        return zhengshu4;
    }

    public String getShenfenzheng1() {
        return shenfenzheng1;
    }

    public String getShenfenzheng2() {
        return shenfenzheng2;
    }
}
