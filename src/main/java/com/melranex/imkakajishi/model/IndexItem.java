/*
 * Holds one index entry's six string fields; nothing in the class assigns them, so each getter
 * returns null until the fields are filled from outside.
 */
package com.melranex.imkakajishi.model;

public class IndexItem {
    private String title;
    private String content;
    private String color;
    private String thumb;
    private String url;
    private String target;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }
}
