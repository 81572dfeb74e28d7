/*
 * Carries one integer flag for a new-order popup layout; the constants supply the flag values 1, 2
 * and 3.
 */
package com.velneren.logistics.driver.event;

public class NewOrderLayoutPopupEvent {
	public static int HIDE = 0x01;
	public static int NEWORDERSHOW = 0x01 << 1;
	public static int ROBSUCCESSHIDE = 3;

	private int showFlag;

	public NewOrderLayoutPopupEvent(int showFlag) {
		super();
		this.setShowFlag(showFlag);
	}

	public int getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(int showFlag) {
		this.showFlag = showFlag;
	}

}
