/*
 * Turns a click on a game row into a GameDetailFragment, opened through the owning GamesFragment
 * with the row's Game as the "game" argument.
 */
package com.dordenix.arc.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordenix.arc.bean.Game;

/**
 * Opens the clicked row's game in GameDetailFragment, as a banner click does.
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {

    final GamesFragment fragment;

    GameItemClickListener(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The cast needs the list's adapter to hand out Game items; GameListAdapter.getItem does.
        bundle.putParcelable("game", (Game) parent.getItemAtPosition(position));
        fragment.showFragment(GameDetailFragment.class, bundle);
    }
}
