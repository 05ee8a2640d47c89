package com.dordenix.arc.ui.home;

import android.view.View;

import com.android.volley.VolleyError;
import com.dordenix.arc.bean.Game;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.net.NetworkClient;

import java.util.List;

/**
 * Applies the banner result to GamesFragment. A non-empty list shows the pager, refreshes it,
 * jumps to the middle page and starts the timed scroll; a null or empty result hides the pager.
 * Failure and error leave everything unchanged.
 */
final class BannerListLoadCallback implements NetworkClient.Callback<List<Game>> {

	final GamesFragment fragment;
	
	BannerListLoadCallback(GamesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onSuccess(Result<List<Game>> response) {
		fragment.bannerGames = response.getResult();
		if (fragment.bannerGames != null && !fragment.bannerGames.isEmpty()) {
			fragment.bannerPager.setVisibility(View.VISIBLE);
			fragment.bannerAdapter.notifyDataSetChanged();
			// Starting mid-range lets the user swipe both ways. With 3 banners, 1073741823 % 3 =
			// 0, so the first banner shows. With one banner, getCount is 1 and ViewPager clamps
			// the page to 0.
			fragment.bannerPager.setCurrentItem(Integer.MAX_VALUE / 2);
			fragment.startAutoScroll();
		} else {
			fragment.bannerPager.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onFailure(Result<List<Game>> response) {
	}
	
	@Override
	public final void onError(VolleyError error) {
	}
}
