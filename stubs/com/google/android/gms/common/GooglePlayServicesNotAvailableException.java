/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (ad service): thrown
 * when Play services are missing.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
