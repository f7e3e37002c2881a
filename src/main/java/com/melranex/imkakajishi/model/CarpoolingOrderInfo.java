/*
 * Wraps the orders list; getOrders returns that same list, or null if it was never set.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class CarpoolingOrderInfo {
    private ArrayList<CarpoolingOrder> orders;

    public ArrayList<CarpoolingOrder> getOrders() {
        return orders;
    }
}
