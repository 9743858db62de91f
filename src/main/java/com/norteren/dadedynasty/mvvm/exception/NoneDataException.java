/*
 * Checked exception for an API response whose data field is null; NoneDataInterceptor creates it
 * and claims it.
 */
package com.norteren.dadedynasty.mvvm.exception;

/**
 * API  response  data is null
 */
public class NoneDataException extends Exception{
    public NoneDataException() {
        super();
    }

    public NoneDataException(String message) {
        super(message);
    }

    public NoneDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoneDataException(Throwable cause) {
        super(cause);
    }
}
