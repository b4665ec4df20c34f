/*
 * IOException subtype for failed http loads whose constructors build the message from text or from
 * a status code and always pass a null cause.
 */
package app.option;

import java.io.IOException;

/** Exception loading data from an http source. */
public final class HttpException extends IOException {

    public HttpException(String message) {
        super(message, null);
    }

    public HttpException(String message, int errorCode) {
        super(message, null);
    }

    public HttpException(int errorCode) {
        super("Http request failed with status code: " + errorCode, null);
    }
}
