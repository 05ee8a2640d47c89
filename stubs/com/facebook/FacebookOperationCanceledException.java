/*
 * Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (sign-in service):
 * reported when the user cancels a dialog or a login.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
