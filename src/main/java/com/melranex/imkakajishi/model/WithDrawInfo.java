/*
 * Holds withdrawal data: a float amount, a bank account flag, a BankAccount reference and a
 * description string, with plain accessors.
 */
package com.melranex.imkakajishi.model;

public class WithDrawInfo {
    private float amount;
    /**
     * hasbankaccount is not tied to bankaccount, so the flag can be true while the reference is
     * null, or the reverse.
     */
    private boolean hasbankaccount;
    private BankAccount bankaccount;
    private String desc;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isHasbankaccount() {
        return hasbankaccount;
    }

    public void setHasbankaccount(boolean hasbankaccount) {
        this.hasbankaccount = hasbankaccount;
    }

    public BankAccount getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(BankAccount bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
