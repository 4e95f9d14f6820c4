/*
 * Keeps the code and the detail alongside the standard message, and toString prints all three for
 * logs.
 */
package com.ixrenix.jiyansdk.utils;

/**
 * A failed request: the operator's or the helper's code, a message, and the raw answer as detail.
 */
public class JiYanException extends Exception {

    private final String code;
    private final String detail;

    /**
     * message becomes Exception's message, so getMessage returns it. code and detail are stored as
     * given, nulls included.
     */
    public JiYanException(String code, String message, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "JiYanException{code=" + code + ", message=" + getMessage() + ", detail=" + detail + "}";
    }
}
