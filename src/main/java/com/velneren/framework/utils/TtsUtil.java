/*
 * Wraps the iFlytek speech synthesizer in one shared instance: init registers the app id, creates
 * the synthesizer and sets voice, speed, volume and stream type, and startSpeaking then plays text
 * and reports the end through the caller's TtsSpeechInterface. init must run before startSpeaking,
 * which otherwise does nothing.
 */
package com.velneren.framework.utils;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TtsUtil
{
	
	private Context mContext;
	private SpeechSynthesizer mTts;
	/**
	 * Set true as soon as init runs, before and regardless of the result code later sent to
	 * mTtsInitListener, which only logs a failure.
	 */
	private boolean bInit = false;
	private String TAG = "TtsUtil";
	private static	 TtsUtil	 instance;
	/**
	 * Replaced on each startSpeaking call, so only the most recent listener hears a completion.
	 */
	private TtsSpeechInterface responseHandler;//回调接口，供外接的activity回调
	private  InitListener mTtsInitListener = new InitListener()
	{//监听初始化结果
		@Override
		public void onInit(int code)
		{
			LogUtil.d(TAG,"InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS)
			{
				LogUtil.e("初始化失败,错误码："+ code);
			}
		}		
	};

	/**
	 * get instance
	 * @return this
	 */
	public static  TtsUtil getInstance(){
		if(null==	instance){
			instance=new TtsUtil();
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param context
	 * @param appid
	 */
	public void init(Context context, String appid){
		LogUtil.d(TAG,"init");
		
		bInit = true;
		mContext = context;
		//设置你申请的应用appid
		SpeechUtility.createUtility(context, "appid=" + appid);
		//1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
		//2.合成参数设置，详见《MSC Reference Manual》SpeechSynthesizer 类 
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan"); //设置发音人
		mTts.setParameter(SpeechConstant.SPEED, "40");//设置语速
		mTts.setParameter(SpeechConstant.VOLUME, "80");//设置音量，范围0~100
		//播放器的播放流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "1");
	}

	/**
	 * 获取初始化状态
	 * @return 是否初始化
	 */
	public boolean isInit(){
		// Both branches yield bInit, so this simply returns it.
		return !bInit ?bInit:bInit;
	}

	/**
	 * 语音播放事件
	 * @param speechContent
	 * @param listener
	 */
	public void startSpeaking(String speechContent, TtsSpeechInterface listener){
		if(isInit()){
			responseHandler = listener;
			mTts.startSpeaking(speechContent, mTtsListener);
		}

	}

	/**
	 * 停止语音
	 */
	public void stopSpeaking(){
		// Before init there is no synthesizer, so the call does nothing.
		if(mTts != null){
			mTts.stopSpeaking();
		}
	}

	/**
	 * TTS播放监听
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			
			
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {
		}
		
		  @Override 
		  public void onSpeakProgress(int percent, int beginPos, int
		  endPos) {
		  }
		  


		@Override
		public void onCompleted(SpeechError error) {		//完成回调
			// The listener gets the literal "success" or the text from getPlainDescription(true),
			// so callers can tell the two outcomes apart only by the string.
			if (error == null) {
				responseHandler.onCompleted("success");
			} else if (error != null) {
				responseHandler.onCompleted(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

}
