/*
 * Defines int codes in three groups plus two lookup tables keyed by status. getStatusResId maps a
 * status to a string resource id. getNextStatusId maps a status to the next one along the chain
 * 2→3→5→6→7, where 7 maps to itself. Both return 0 for any status not in the tables.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.logistics.driver.R;

import java.util.HashMap;
import java.util.Map;

public class OrderStatuses {
    public static int PRE = 1;                    //预约发货(司机还未确认)
    public static int WAIT_DRIVER = 2;
    public static int SELECTED = 3;               //接货已指派（司机已确认）
    public static int DRIVER_REFUSED = 4;         //已拒绝（司机拒绝）
    public static int ARRIVED_PICKUP_ADDRESS = 5; //发货已指派（司机已确认）
    public static int ALREADY_DEPART = 6;         //已发货 / 运输中
    public static int COMPLETE = 7;                 //已收货 / 已交接（收货人已签收）
    public static int REAL_ORDER_NO_ANSWER = 9;
    public static int SUBSCRIBE_ORDER_TRASH = 10;      //垃圾订单
    public static int SERVICE_FINDING_CAR = 11;      //系统找车

    /**
     * This group reuses values from the status codes above; for example, CAN_COMMIT and PRE are
     * both 1. Only context tells the two sets apart.
     */
    public static int CAN_COMMIT = 1;
    public static int ALREADY_COMMIT = 2;
    public static int REFUSED = 3;
    public static int EXPIRE = 4;

    public static int ORDER_TYPE_SIGN = 1; //已标记订单
    public static int ORDER_TYPE_REALTIME = 2; //实时订单

    private static final Map<Integer, Integer> STATUS_DICT = new HashMap<>();

    private static final Map<Integer, Integer> NEXT_STATUS_DICT = new HashMap<>();

    static {
        STATUS_DICT.put(WAIT_DRIVER, R.string.order_action_new);
        STATUS_DICT.put(SELECTED, R.string.order_action_arrived_pickup);
        STATUS_DICT.put(ARRIVED_PICKUP_ADDRESS, R.string.order_action_send);
        STATUS_DICT.put(ALREADY_DEPART, R.string.order_action_arrived);
        STATUS_DICT.put(COMPLETE, R.string.order_action_pre);
        NEXT_STATUS_DICT.put(WAIT_DRIVER, SELECTED);
        NEXT_STATUS_DICT.put(SELECTED, ARRIVED_PICKUP_ADDRESS);
        NEXT_STATUS_DICT.put(ARRIVED_PICKUP_ADDRESS, ALREADY_DEPART);
        NEXT_STATUS_DICT.put(ALREADY_DEPART, COMPLETE);
        NEXT_STATUS_DICT.put(COMPLETE, COMPLETE);
    }


    /**
     * Example: status 5 gives R.string.order_action_send, while status 1, 4 or 9 gives 0.
     */
    public static int getStatusResId(int status) {
        return STATUS_DICT.containsKey(status) ? STATUS_DICT.get(status) : 0;
    }

    /**
     * Relies on both tables holding the same five keys. If STATUS_DICT gained a key that
     * NEXT_STATUS_DICT lacks, get would return null and unboxing it would throw. Examples: 3 gives
     * 5, 7 gives 7, and 10 gives 0.
     */
    public static int getNextStatusId(int status) {
        return STATUS_DICT.containsKey(status) ? NEXT_STATUS_DICT.get(status) : 0;
    }

}
