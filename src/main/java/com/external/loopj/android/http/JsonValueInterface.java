/*
 * Declares one method that yields a value as already-escaped JSON bytes.
 */
package com.external.loopj.android.http;

public interface JsonValueInterface {
    public byte[] getEscapedJsonValue();
}
