/*
 * Contract for text-to-speech engines: configure with init, speak or stop, query whether speaking,
 * report progress through a listener, and destroy to release the engine.
 */
package com.velneren.framework.tts;

/**
 * 语音引擎接口
 */
public interface ITTSEngine {
	/**
	 * TTS引擎初始化
	 */
	public void init();

	/**
	 * 开始朗读
	 */
	public void speak(String textToSpeak);

	public boolean isSpeaking();
	
	/**
	 * 停止朗读
	 */
	public void stopSpeaking();
	
	/**
	 * 销毁TTS对象
	 */
	public void destroy();

	public void setSpeakProgressListener(ISpeakProgressListener speakProgressListener);

}
