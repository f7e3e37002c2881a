/*
 * Read-only username, usertouxiang, content and addtime strings; nothing in the class assigns
 * them, so each getter returns null until the fields are filled from outside.
 */
package com.melranex.imkakajishi.model;

public class NewComment {
    private String username;
    private String usertouxiang;
    private String content;
    private String addtime;

    public String getUsername() {
        return username;
    }

    public String getUsertouxiang() {
        return usertouxiang;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
