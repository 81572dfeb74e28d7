// Stand-in for iFlytek MSC's SpeechUtility: registers the app id with the speech service; the plain synthesizer stand-in needs no service.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/** params形如"appid=..."；替身没有要登录的语音服务 */
	public static void createUtility(Context context, String params) {
	}
}
