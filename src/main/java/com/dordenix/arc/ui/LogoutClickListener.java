/*
 * Handles the logout click for a WebViewFragment: the first click flags the fragment, logs out of
 * Facebook and loads the server logout page; later clicks do nothing.
 */
package com.dordenix.arc.ui;

import android.view.View;

import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.common.ServerUrls;

final class LogoutClickListener implements View.OnClickListener {
	final WebViewFragment fragment;
	
	LogoutClickListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.loggingOut) {
			fragment.loggingOut = true;

			FaceBookHelper.facebookLogout();
			String url = ServerUrls.buildUrl(ServerUrls.logoutUrl,
					fragment.context);
			fragment.webViewClient.loadPage(url);
		}
	}
}
