/*
 * Values of PushMessage.postType that PushMessageReceiver switches on. The 1001 to 1006 range
 * covers driver and vehicle certification results, 2000 to 2003 covers order events, and 3001 is a
 * line invite.
 */
package com.velneren.logistics.driver.push;

/**
 * Codes 1001 and 1004 open MainActivity. The other four certification codes open RenZhengActivity
 * with a reason. Any value not declared here is ignored by the receiver.
 */
public interface PushType {

    /**
     * 实名认证成功
     */
    public static final int DRIVER_AUTH_PASS = 1001;

    /**
     * 实名认证不通过
     */
    public static final int DRIVER_AUTH_NO_PASS = 1002;

    /**
     * 实名认证待审核
     */
    public static final int DRIVER_AUTH_NEED_CHECKING = 1003;

    /**
     * 车辆认证通过
     */
    public static final int CAR_AUTH_PASS = 1004;

    /**
     * 车辆认证不通过
     */
    public static final int CAR_AUTH_NO_PASS = 1005;

    /**
     * 车辆认证待审核
     */
    public static final int CAR_AUTH_NEED_CHECKING = 1006;

    /**
     * 有新订单
     */
    public static final int ORDER_NEW = 2000;

    /**
     * 抢单成功
     */
    public static final int ORDER_ROB_SUCCESS = 2001;

    /**
     * 抢单失败
     */
    public static final int ORDER_ROB_FAILED = 2002;

    /**
     * 订单被回收
     */
    public static final int ORDER_TRASH = 2003;

    /**
     * 公司邀请
     */
    public static final int LINE_INVITE = 3001;

}
