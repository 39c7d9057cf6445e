package com.pritevex.sdk;

/**
 * Outcome of a facade call: the SDK's result code as text ("0" is success) and its message.
 */
public class SdkResult {
    private final String code;
    private final String msg;

    public SdkResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
