/*
 * Read-only amount, money and freeze_money values kept as strings, so any sum needs parsing.
 */
package com.melranex.imkakajishi.model;

public class Usermoney {
    private String amount;
    private String money;
    private String freeze_money;

    public String getAmount() {
        return amount;
    }

    public String getMoney() {
        return money;
    }

    public String getFreeze_money() {
        return freeze_money;
    }
}
