/*
 * Response type whose data field carries a list of BankCard entries alongside the inherited
 * BaseResponse fields.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class BankCardResponse extends BaseResponse {

    private ArrayList<BankCard> data;

    public ArrayList<BankCard> getData() {
        return data;
    }

    public void setData(ArrayList<BankCard> data) {
        this.data = data;
    }
}
