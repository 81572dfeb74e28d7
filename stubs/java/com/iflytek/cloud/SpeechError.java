// Stand-in for iFlytek MSC's SpeechError: the error passed to SynthesizerListener.onCompleted (null when speaking ended normally).
package com.iflytek.cloud;

/**
 * Empty here, while the MSC SpeechError carries an error code and description.
 */
public class SpeechError {
}
