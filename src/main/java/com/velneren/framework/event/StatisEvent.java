/*
 * String keys naming statistics events such as app open, login, calls, and order rob, refuse and
 * resign outcomes, kept as constants so callers share one spelling.
 */
package com.velneren.framework.event;

public class StatisEvent {
	public static final String OpenEvent = "open";
	public static final String LoginSuccEvent = "login";
	public static final String CallService = "callService";
	public static final String CallUserEvent = "callUser";
	public static final String RobOrderSuccEvent = "robOrder";
	public static final String RefuseOrderSuccEvent = "refuseOrder";
	public static final String ResignSuccEvent = "resign";
}
