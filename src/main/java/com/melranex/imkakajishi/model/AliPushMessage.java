/*
 * Carries a pushed message. Its text fields start as "" rather than null and chat_to_userid starts
 * at 0, so a message built through the setters has no null fields unless null is passed in.
 */
package com.melranex.imkakajishi.model;

public class AliPushMessage {
    private String bizTpye = "";
    private String type = "";
    private String data = "";
    private String title = "";
    private String content = "";
    /**
     * An int, so an unset chat target reads as 0, not null.
     */
    private int chat_to_userid;
    /**
     * Starts as "", like the other text fields.
     */
    private String chat_to_username = "";

    public void setBizTpye(String bizTpye) {
        this.bizTpye = bizTpye;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChat_to_userid() {
        return chat_to_userid;
    }

    public void setChat_to_userid(int chat_to_userid) {
        this.chat_to_userid = chat_to_userid;
    }

    public String getChat_to_username() {
        return chat_to_username;
    }

    public void setChat_to_username(String chat_to_username) {
        this.chat_to_username = chat_to_username;
    }
}
