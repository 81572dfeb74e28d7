package com.external.loopj.android.http;

import java.io.IOException;

/**
 * Exception thrown for invalid Base64 data.
 */
public class Base64DataException extends IOException
{

    /**
     * Considers the argument message as a detailed message for the exception.
     *
     * @param detailMessage A {@link String} containing a detailed exception
     * message.
     */
    public Base64DataException(String detailMessage)
    {
        // Thrown as an IOException so stream readers can report bad Base64 input through their
        // usual error path.
        super(detailMessage);
    }
}
