/*
 * Read-only holder for a push message's title, key and value; with no setters or constructor, only
 * reflection can fill its fields.
 */
package com.melranex.imkakajishi.receiver.json;

public class PushJson {
    private String title;
    private String key;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
