/*
 * Implements ITTSEngine over the speech SDK's SpeechSynthesizer. The constructor registers the SDK
 * with an app id read from the IFLYTECH_CODE manifest metadata and creates the synthesizer, init()
 * sets voice, speed and volume, and speak() forwards only the begin and completed callbacks to the
 * registered ISpeakProgressListener.
 */
package com.velneren.framework.tts;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.velneren.framework.utils.EnvironmentUtils;
import com.velneren.framework.utils.LogUtil;

/**
 * 科大讯飞TTS引擎
 */
public class FlyTechTTSEngine implements ITTSEngine{
	private Context mContext;
	private SpeechSynthesizer mTts;
	private  ISpeakProgressListener mSpeakProgressListener;
	
	public FlyTechTTSEngine(Context context) {
		// Keeps the application Context, so the engine does not hold on to an Activity.
		this.mContext = context.getApplicationContext();
		String iflytechCode = EnvironmentUtils.getMetadata(mContext, "IFLYTECH_CODE");
		LogUtil.d("iflytech_code:" + iflytechCode);
		// Runs before createSynthesizer, so the synthesizer is created after the SDK has the app
		// id.
		SpeechUtility.createUtility(mContext, "appid=" + iflytechCode);
		
		mTts =SpeechSynthesizer.createSynthesizer(mContext, null);
	}
	
	public void init() { 
		mTts.setParameter("voice_name", "xiaoyan"); //设置发音人
		mTts.setParameter("speed", "50");//设置语速
		mTts.setParameter("volume", "80");//设置音量，范围0~100
	}
	
	public void speak(String textToSpeak) {
		mTts.startSpeaking(textToSpeak, new SynthesizerListener() {
			
			@Override
			public void onSpeakResumed() {
				
			}
			
			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
				
			}
			
			@Override
			public void onSpeakPaused() {
				
			}
			
			@Override
			public void onSpeakBegin() {
				// The listener may be unset or replaced at any time, so the field is read when the
				// callback fires.
				if (mSpeakProgressListener != null) {
					mSpeakProgressListener.onStart();
				}
			}
			
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
				
			}
			
			@Override
			public void onCompleted(SpeechError speechError) {
				// speechError is not checked, so onFinish fires whether synthesis ended normally
				// or with an error.
				if (mSpeakProgressListener != null ) {
					mSpeakProgressListener.onFinish();
				}
			}
			
			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
				
			}
		});
	}
	
	
	
	public boolean isSpeaking() {
		return mTts.isSpeaking();
	}
	
	
	public void stopSpeaking() {
		mTts.stopSpeaking();
	}
	
	@Override
	public void destroy() {
		mTts.destroy();
	}

	public void setSpeakProgressListener(ISpeakProgressListener speakProgressListener) {
		this.mSpeakProgressListener = speakProgressListener;
	}
}
