package com.dordenix.arc.bean;

/**
 * Marker for the SDK's public types, which code shrinking must keep as they are.
 */
public interface Proguard {
}
