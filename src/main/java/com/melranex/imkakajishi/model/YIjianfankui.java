/*
 * Read-only entry with id, content, addtime, zhuangtai and recontent; zhuangtai is a string, and
 * unset fields read as null or 0.
 */
package com.melranex.imkakajishi.model;

public class YIjianfankui {
    private int id;
    private String content;
    private String addtime;
    private String zhuangtai;
    private String recontent;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public String getRecontent() {
        return recontent;
    }
}
