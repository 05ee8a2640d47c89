/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog (sign-in service): native share dialogs
 * need the Facebook app, which this device does not have, so canPresentShareDialog answers false
 * (callers fall back to WebDialog) and present() fails.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.io.File;
import java.util.ArrayList;

/**
 * The builders ignore the activity passed in and only gather their values in a Bundle, whose keys
 * serve no purpose except the message of the exception that present throws.
 */
public class FacebookDialog {
    public static final String COMPLETION_GESTURE_CANCEL = "cancel";
    private final Bundle params;

    public enum ShareDialogFeature {
        SHARE_DIALOG, PHOTOS, VIDEO
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
    }

    private FacebookDialog(Bundle params) {
        this.params = params;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    /** How the user left a native dialog, as its result carries it: "post" or "cancel". */
    public static String getNativeDialogCompletionGesture(Bundle result) {
        return result.getString("completion_gesture");
    }

    public PendingCall present() {
        throw new FacebookException("The Facebook app is not installed, cannot share " + params.keySet());
    }

    public static class ShareDialogBuilder {
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setFriends(ArrayList<String> friends) {
            params.putStringArrayList("friends", friends);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            params.putString("picture", picture);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            params.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            params.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setPlace(String place) {
            params.putString("place", place);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(params);
        }
    }

    public static class PhotoShareDialogBuilder {
        private final Bundle params = new Bundle();

        public PhotoShareDialogBuilder(Activity activity) {
        }

        public PhotoShareDialogBuilder addPhotos(ArrayList<Bitmap> photos) {
            params.putParcelableArrayList("photos", photos);
            return this;
        }

        public PhotoShareDialogBuilder addPhotoFiles(ArrayList<File> files) {
            ArrayList<String> paths = new ArrayList<String>();
            for (File file : files) {
                paths.add(file.getPath());
            }
            params.putStringArrayList("photo_files", paths);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(params);
        }
    }

    public static class VideoShareDialogBuilder {
        private final Bundle params = new Bundle();

        public VideoShareDialogBuilder(Activity activity) {
        }

        public VideoShareDialogBuilder addVideoFile(File file) {
            params.putString("video_file", file.getPath());
            return this;
        }

        public VideoShareDialogBuilder setVideoUrl(String url) {
            params.putString("video_url", url);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(params);
        }
    }
}
