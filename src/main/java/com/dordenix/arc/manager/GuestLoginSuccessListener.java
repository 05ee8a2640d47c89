package com.dordenix.arc.manager;

import com.android.volley.Response;

/**
 * Hands the server's guest login answer, {"loginstatus":"guest:uid:name:token:email:expire"}, to
 * the web view client that asked for it.
 */
final class GuestLoginSuccessListener implements Response.Listener<String> {
    private final ArcWebViewClient client;

    GuestLoginSuccessListener(ArcWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(String response) {
        ArcWebViewClient.handleGuestLoginResponse(client, response);
    }
}
