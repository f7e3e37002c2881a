package com.melranex.imkakajishi.model;

import java.util.List;

/**
 * The ride settings the hub loads with getChuxingConfig: the service phone, the reasons a driver
 * may give for cancelling an order and the tiles of the hub's list.
 */
public class ChuxingConfig {
    private String servicephone;
    private List<String> ordercancelreason;
    // 首页的功能列表
    private List<IndexItem> index_items;

    public String getServicephone() {
        return servicephone;
    }

    public List<String> getOrdercancelreason() {
        return ordercancelreason;
    }

    public List<IndexItem> getIndex_items() {
        return index_items;
    }
}
