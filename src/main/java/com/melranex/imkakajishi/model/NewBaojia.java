/*
 * Read-only record with the jishi's realname and touxiang, an address, a time, a price, content
 * and an image count.
 */
package com.melranex.imkakajishi.model;

public class NewBaojia {
    private int id;
    private String jishirealname;
    private String jishitouxiang;
    private String address;
    private String addtime;
    /**
     * price stays a string, so arithmetic needs parsing first; imagescounts is a separate int and
     * is not derived from any list.
     */
    private String price;
    private String content;
    private int imagescounts;

    public int getId() {
        return id;
    }

    public String getJishirealname() {
        return jishirealname;
    }

    public String getJishitouxiang() {
        return jishitouxiang;
    }

    public String getAddress() {
        return address;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public int getImagescounts() {
        return imagescounts;
    }
}
