// Stand-in for iFlytek MSC's SpeechSynthesizer: text-to-speech; the stand-in makes no sound and reports begin, then completion, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	private static final int SUCCESS = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 正在等待执行的回调（开始或结束） */
	private Runnable mPending;
	private boolean mSpeaking;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** 发音人、语速、音量等；替身不发声，无需设置 */
	public void setParameter(String key, String value) {
	}

	/** 打断正在说的，开始说text；返回0表示已受理 */
	public int startSpeaking(String text, final SynthesizerListener listener) {
		stopSpeaking();
		mSpeaking = true;
		final Runnable end = new Runnable() {
			@Override
			public void run() {
				mPending = null;
				mSpeaking = false;
				listener.onCompleted(null);
			}
		};
		mPending = new Runnable() {
			@Override
			public void run() {
				// Only onSpeakBegin and onCompleted are ever called here; the iFlytek synthesizer
				// also reports buffer and speaking progress while it plays.
				listener.onSpeakBegin();
				mPending = end;
				mHandler.post(end);
			}
		};
		mHandler.post(mPending);
		return SUCCESS;
	}

	public boolean isSpeaking() {
		return mSpeaking;
	}

	/** 停止后不再回调 */
	public void stopSpeaking() {
		if (mPending != null) {
			mHandler.removeCallbacks(mPending);
			mPending = null;
		}
		mSpeaking = false;
	}

	public void destroy() {
		stopSpeaking();
	}
}
