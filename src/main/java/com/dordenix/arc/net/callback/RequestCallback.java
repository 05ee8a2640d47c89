package com.dordenix.arc.net.callback;

import com.dordenix.arc.net.NetworkClient;

/**
 * The request callback under the name ArcLoginRequest's callers use.
 */
public interface RequestCallback<T> extends NetworkClient.Callback<T> {
}
