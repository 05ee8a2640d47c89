/*
 * Stand-in for the Facebook Android SDK 3.x Response (sign-in service): what a stand-in Graph
 * request completes with; its error is null when the request succeeded.
 */
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
