package com.lzy.base;

/**
 * A request's failure as the backend or the connection reports it: a code and a message.
 */
public class ResponseThrowable extends Exception {

    public int code;
    public String message;

    public ResponseThrowable(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
