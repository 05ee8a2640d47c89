/*
 * Stand-in for the Facebook Android SDK 3.x FacebookException (sign-in service): the base of the
 * errors the stand-in session, requests and dialogs report.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
