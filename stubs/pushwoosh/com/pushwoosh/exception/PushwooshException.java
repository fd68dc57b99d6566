// Stand-in for Pushwoosh 5: the SDK's exception type.
package com.pushwoosh.exception;

public class PushwooshException extends Exception {
    public PushwooshException(String message) {
        super(message);
    }
}
