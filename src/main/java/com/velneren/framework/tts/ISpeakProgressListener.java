/*
 * Callbacks that an engine fires when speech begins and when it finishes.
 */
package com.velneren.framework.tts;

public interface ISpeakProgressListener {
	
	public void onStart();
	public void onFinish();	
	
}
