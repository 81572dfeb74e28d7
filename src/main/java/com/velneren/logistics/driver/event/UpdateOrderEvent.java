/*
 * Bundles a pushed order result with its order and an optional text to read aloud. readContent is
 * not part of the constructor and stays null until setReadContent is called. toString nests the
 * Order's own toString.
 */
package com.velneren.logistics.driver.event;

import com.velneren.logistics.driver.bean.Order;

import java.io.Serializable;

/**
 * 订单推送事件。resultCode：1 新订单，2 抢单成功，3 抢单失败。
 * 不在听单时作为 "start_from" 放进通知的 Intent，所以可序列化。
 */
public class UpdateOrderEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean successful;
	private int resultCode;
	private Order order;
	private String readContent;   //要播报的文字

	public UpdateOrderEvent(boolean successful, int resultCode, Order order) {
		super();
		this.successful = successful;
		this.resultCode = resultCode;
		this.order = order;
	}

	public void setReadContent(String readContent) {
		this.readContent = readContent;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Order getOrder() {
		return order;
	}

	@Override
	public String toString() {
		return "UpdateOrderEvent{" +
				"successful=" + successful +
				", resultCode=" + resultCode +
				", readContent='" + readContent + '\'' +
				", order=" + order +
				'}';
	}
}
