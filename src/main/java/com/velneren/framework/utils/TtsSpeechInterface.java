/*
 * Callback that TtsUtil invokes when speaking ends, with "success" or the error's plain
 * description.
 */
package com.velneren.framework.utils;

public interface TtsSpeechInterface
{
	public void onCompleted(String errDesc);
}
