/*
 * Describes one portal game as decoded from the server's JSON and passed between Android
 * components. Each field maps to a JSON key through SerializedName. The class implements
 * Parcelable so a Game can travel in an Intent or a Bundle. Values come only from the JSON decoder
 * or the parcel constructor, since the class offers getters and no setters.
 */
package com.dordenix.arc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One game of the portal, as the server lists it.
 */
public class Game implements Parcelable {
    /**
     * Expose matters only to a Gson built to skip unexposed fields. Every field here carries it,
     * so all of them are read and written either way.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("icon_url")
    @Expose
    private String iconUrl;

    @SerializedName("package_name")
    @Expose
    private String packageName;

    @SerializedName("video_url")
    @Expose
    private String videoUrl;

    @SerializedName("screenshots")
    @Expose
    private List<String> screenshots;

    @SerializedName("landscape_banner_small")
    @Expose
    private String landscapeBannerSmall;

    @SerializedName("landscape_banner_large")
    @Expose
    private String landscapeBannerLarge;

    @SerializedName("portrait_banner_small")
    @Expose
    private String portraitBannerSmall;

    @SerializedName("portrait_banner_large")
    @Expose
    private String portraitBannerLarge;

    /**
     * Android looks up this static CREATOR to rebuild a parcelled Game, and it hands the Parcel to
     * the private constructor.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /**
     * The public no-argument constructor gives the JSON decoder an empty instance whose fields it
     * then fills.
     */
    public Game() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method without the other shifts every later value.
     */
    private Game(Parcel source) {
        id = source.readString();
        name = source.readString();
        description = source.readString();
        iconUrl = source.readString();
        packageName = source.readString();
        videoUrl = source.readString();
        // The screenshots are read with createStringArrayList to match the writeStringList call in
        // writeToParcel.
        screenshots = source.createStringArrayList();
        landscapeBannerSmall = source.readString();
        landscapeBannerLarge = source.readString();
        portraitBannerSmall = source.readString();
        portraitBannerLarge = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeString(videoUrl);
        dest.writeStringList(screenshots);
        dest.writeString(landscapeBannerSmall);
        dest.writeString(landscapeBannerLarge);
        dest.writeString(portraitBannerSmall);
        dest.writeString(portraitBannerLarge);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public String getLandscapeBannerSmall() {
        return landscapeBannerSmall;
    }

    public String getLandscapeBannerLarge() {
        return landscapeBannerLarge;
    }

    public String getPortraitBannerSmall() {
        return portraitBannerSmall;
    }

    public String getPortraitBannerLarge() {
        return portraitBannerLarge;
    }
}
