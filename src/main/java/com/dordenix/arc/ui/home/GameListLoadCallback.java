package com.dordenix.arc.ui.home;

import android.view.View;

import com.android.volley.VolleyError;
import com.dordenix.arc.bean.Game;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.net.NetworkClient;

import java.util.List;

/**
 * Hides GamesFragment's progress bar on every outcome; only success stores the result in gameList
 * and hands it to the adapter.
 */
final class GameListLoadCallback implements NetworkClient.Callback<List<Game>> {

	final GamesFragment fragment;
	
	GameListLoadCallback(GamesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onSuccess(Result<List<Game>> response) {
		fragment.progressBar.setVisibility(View.INVISIBLE);
		// A null result leaves gameList null, so the fragment requests the list again.
		fragment.gameList = response.getResult();
		fragment.gameListAdapter.setGames(fragment.gameList);
	}
	
	@Override
	public final void onFailure(Result<List<Game>> response) {
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onError(VolleyError error) {
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}
}
