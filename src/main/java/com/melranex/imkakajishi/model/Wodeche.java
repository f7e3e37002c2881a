/*
 * Write-only record here: id, content, addtime, day and time have setters but no getters, so
 * nothing in this class reads them back.
 */
package com.melranex.imkakajishi.model;

public class Wodeche {
    private int id;
    private String content;
    private String addtime;
    private String day;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
