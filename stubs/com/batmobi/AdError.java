// Stand-in for the Batmobi SDK (com.batmobi)'s AdError: the code and message of a failed load.
package com.batmobi;

public class AdError {
    private final int errorCode;
    private final String msg;

    public AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
