// Stand-in for iFlytek MSC's InitListener: told the result code once a SpeechSynthesizer is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
