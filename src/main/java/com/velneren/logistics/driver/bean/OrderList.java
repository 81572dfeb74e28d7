/*
 * Binds ListResult to Order so each list entry becomes an Order, or returns null on failure.
 */
package com.velneren.logistics.driver.bean;

import org.json.JSONObject;

/**
 * 订单列表的返回，列表在 values.list 里。
 */
public class OrderList extends ListResult<Order> {

    public static OrderList parseFrom(JSONObject json) {
        return parse(json, OrderList.class);
    }
}
