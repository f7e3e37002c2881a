/*
 * Read-only system message with content, addtime, an int isread flag and a url; unset fields read
 * as null or 0.
 */
package com.melranex.imkakajishi.model;

public class SystemMessage {
    private String content;
    private String addtime;
    private int isread;
    private String url;

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getIsread() {
        return isread;
    }

    public String getUrl() {
        return url;
    }
}
