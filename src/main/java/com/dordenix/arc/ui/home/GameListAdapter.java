/*
 * Binds the game list to rows of the Games tab. Each new row is inflated once, and ViewInjector
 * fills a GameHolder for it. The holder is kept in the view's tag, so recycled rows reuse it.
 * setGames swaps the list and refreshes the list view.
 */
package com.dordenix.arc.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.bean.Game;
import com.dordenix.arc.common.InstallButtonHelper;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.net.NetworkClient;

import java.util.List;

/**
 * Rows of the Games tab: icon, name and install button. The list may be null until setGames.
 */
final class GameListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final: setGames replaces it, possibly with null.
     */
    private List<Game> games;

    GameListAdapter(Context context, List<Game> games) {
        this.context = context;
        this.games = games;
    }

    void setGames(List<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; a null list has none to ask for.
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GameHolder holder;
        if (view == null) {
            // The layout id is looked up by name at run time through ResourceUtils.
            view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getIdentifier(context, "arc_item_game", "layout"), parent, false);
            holder = new GameHolder();
            ViewInjector.inject(holder, view);
            // The holder travels with the view, so a recycled row gets its views back in the else
            // branch without another inject.
            view.setTag(holder);
        } else {
            holder = (GameHolder) view.getTag();
        }
        Game game = games.get(position);
        NetworkClient.getInstance(context).displayImage(game.getIconUrl(), holder.icon, null);
        holder.name.setText(game.getName());
        // Rebound on every call because a recycled row may last have shown another package's
        // install state.
        InstallButtonHelper.bind(context, holder.install, game.getPackageName());
        return view;
    }

    /**
     * ViewInjector fills these views from the ids named in each annotation.
     */
    static final class GameHolder {
        @ViewInject(type = "id", name = "image_view")
        ImageView icon;
        @ViewInject(type = "id", name = "game_name")
        TextView name;
        @ViewInject(type = "id", name = "install")
        TextView install;
    }
}
