// Stand-in for the IMA SDK's AdError (not served): the error an ad request or ad play ends in.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.number;
    }

    public enum AdErrorType {
        LOAD, PLAY
    }

    public enum AdErrorCode {
        VAST_EMPTY_RESPONSE(1009);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }
}
