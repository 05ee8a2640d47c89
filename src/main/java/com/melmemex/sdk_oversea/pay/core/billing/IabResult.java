package com.melmemex.sdk_oversea.pay.core.billing;

/**
 * Outcome of a billing call: Google Play's response code (0 OK, 1 cancelled by the user,
 * 3 billing unavailable, 4 item unavailable, 6 error, 7 item already owned, 8 item not owned)
 * and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
