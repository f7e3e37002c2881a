/*
 * Read-only view of one message record; nothing in the class assigns its fields, so each getter
 * returns null or 0 until the fields are filled from outside.
 */
package com.melranex.imkakajishi.model;

public class Message {
    private int id;
    private String title;
    private String typename;
    private String content;
    private String addtime;
    private String create_time;
    /**
     * is_read and isread are separate fields with separate getters, and nothing keeps them in
     * step.
     */
    private int is_read;
    private String isread;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypename() {
        return typename;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getIsread() {
        return isread;
    }

    public String getUrl() {
        return url;
    }
}
