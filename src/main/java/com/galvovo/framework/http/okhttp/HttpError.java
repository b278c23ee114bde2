package com.galvovo.framework.http.okhttp;

/**
 * A failed call: the server's code and message, and its data as JSON text. A transport failure has
 * a negative code.
 */
public class HttpError {
    private int code;
    private String message;
    private String detail;

    public HttpError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getErrCode() {
        return code;
    }

    public String getErrMessage() {
        return message;
    }

    public String getDetailMessage() {
        return detail;
    }
}
