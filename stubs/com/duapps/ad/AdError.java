// Stand-in for the DU ad SDK (com.duapps.ad)'s AdError: the error code of a failed load.
package com.duapps.ad;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
