/*
 * Expands the game description on a click: the view-more link is hidden and the four-line cap from
 * createContentView is raised to Integer.MAX_VALUE.
 */
package com.dordenix.arc.ui.home;

import android.view.View;

final class ViewMoreListener implements View.OnClickListener {

	final GameDetailFragment fragment;
	
	ViewMoreListener(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.viewMore.setVisibility(View.GONE);
		fragment.gameDesc.setMaxLines(Integer.MAX_VALUE);
	}
}
