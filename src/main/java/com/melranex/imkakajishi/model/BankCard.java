/*
 * Serializable, read-only card record holding an id, bank name, card number, logo and real name,
 * with getters only, so the class itself never changes them.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class BankCard implements Serializable {
    private int id;
    private String bankname;
    private String cardnumber;
    private String logo;
    private String realname;

    public int getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public String getLogo() {
        return logo;
    }

    public String getRealname() {
        return realname;
    }
}
