/*
 * Forwards each touch on the game list to the fragment's GestureDetector; a true result consumes
 * the event, so the list does not handle it as well.
 */
package com.dordenix.arc.ui.home;

import android.view.MotionEvent;
import android.view.View;

final class GameTouchListener implements View.OnTouchListener {
	
	final GamesFragment fragment;
	
	GameTouchListener(GamesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
