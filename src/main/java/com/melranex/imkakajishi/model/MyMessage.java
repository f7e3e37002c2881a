/*
 * Read-only id, title and content triple; nothing in the class assigns the fields.
 */
package com.melranex.imkakajishi.model;

public class MyMessage {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
