package com.melranex.imkakajishi.model;

public class Version {
    private String version;
    private String desc;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
