/*
 * Stand-in for the Facebook Android SDK 3.x FacebookRequestError (sign-in service): the error a
 * stand-in Graph request completes with.
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + errorMessage;
    }
}
