package com.dordenix.arc.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's count of new games for the user.
 */
public class NoticeInfo {
    @SerializedName("game_new_num")
    @Expose
    private int gameNewNum;

    public int getGameNewNum() {
        return gameNewNum;
    }

    public int getNewGamesCount() {
        return getGameNewNum();
    }
}
