/*
 * Holds build-wide switches: environment() returns one of three environment codes, and
 * serviceUrl() maps that code to a base address that a service.url system property overrides when
 * set.
 */
package com.velneren.framework;

/** 框架配置类 */
public class FrameConfig {
	public static final int ENVIRONMENT_PRODUCTION = 1; // 生产环境
	public static final int ENVIRONMENT_PRE_SERVER = 2; // 预上线环境
	public static final int ENVIRONMENT_DEVELOPMENT = 3; // 开发环境

	public static int environment() {
		// 当前环境配置
		return ENVIRONMENT_PRODUCTION;
	}

	/** 是否是调试模式: true-调试模式，false-非调试模式 */
	public static boolean isDebugMode() {
		return true;
	}

	/** 是否是调试环境 */
	public static boolean IsDebugEnvironment() {
		// Any environment other than production counts as debug, so with environment() returning
		// production this gives false.
		return ENVIRONMENT_PRODUCTION != environment();
	}

	/** 服务器地址 */
	public static String serviceUrl() {
		String serviceUrl = ENVIRONMENT_PRODUCTION == environment() ? "https://api.logistics.example"
				: ENVIRONMENT_PRE_SERVER == environment() ? "http://203.0.113.10:9980"
						: ENVIRONMENT_DEVELOPMENT == environment() ? "http://10.200.12.40:8081/app"
								: "http://10.200.12.40:8081/app";

		return System.getProperty("service.url", serviceUrl);
	}
}
