/*
 * Read-only holder of an id, bankname and xingming; nothing in the class assigns them.
 */
package com.melranex.imkakajishi.model;

public class BankAccount {
    private int id;
    private String bankname;
    private String xingming;

    public int getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getXingming() {
        return xingming;
    }
}
