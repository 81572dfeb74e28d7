/*
 * Carries the result of refusing an order to its subscribers. Only successful has a getter;
 * handleType and order are stored as given.
 */
package com.velneren.logistics.driver.event;

import com.velneren.logistics.driver.bean.Order;

/**
 * 拒单结果事件，拒单成功后由 NewOrderPopLayout 发出，ListenOrderActivity 提示订单已取消。
 * handleType 是处理类型（2 拒单），order 可为 null。
 */
public class RefuseOrderEvent {
	private boolean successful;
	private int handleType;
	private Order order;

	public RefuseOrderEvent(boolean successful, int handleType, Order order) {
		super();
		this.successful = successful;
		this.handleType = handleType;
		this.order = order;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
