package com.xy.sdk.http.api;

/**
 * One XY server answer: code (200 = ok), msg and data (the JSON text of "data", "" when absent).
 */
public class ResponseData {
    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public String getData() { return data; }
}
