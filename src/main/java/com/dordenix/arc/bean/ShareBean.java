/*
 * Carries the content of one share request. A Builder collects fields, and build copies each one
 * into a new ShareBean, which exposes them only through getters. Each shortcut method on Builder
 * sets a FaceBookHelper.PendingAction together with the fields that action uses. The intended
 * order is to pick one shortcut, optionally add extras with the plain setters, then call build.
 */
package com.dordenix.arc.bean;

import android.graphics.Bitmap;

import com.dordenix.arc.business.FaceBookHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Has no setters and only the implicit constructor, so its fields are filled only by
 * Builder.build, which writes the private fields directly from inside the outer class.
 */
public class ShareBean implements Proguard{
    private ArrayList<Bitmap> bitmaps;
    private String caption;
    private String description;
    private ArrayList<String> friends;
    private ArrayList<File> imageFiles;
    private String linkName;
    /**
     * Selects the kind of share the bean describes. It stays null unless a Builder shortcut set
     * it, because the plain setters never touch it.
     */
    private FaceBookHelper.PendingAction pendingAction;
    private String picture;
    private String place;
    private String urlLink;
    private File videoFile;

    /**
     * Returns the list the Builder was given, not a copy, so changes made through either reference
     * are seen by both.
     */
    public ArrayList<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList<String> getFriends() {
        return this.friends;
    }

    public ArrayList<File> getImageFiles() {
        return this.imageFiles;
    }

    public String getLinkName() {
        return this.linkName;
    }

    public FaceBookHelper.PendingAction getPendingAction() {
        return this.pendingAction;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getPlace() {
        return this.place;
    }

    public String getUrlLink() {
        return this.urlLink;
    }

    public File getVideoFile() {
        return this.videoFile;
    }

    public static class Builder implements Proguard{
        private ArrayList<Bitmap> bitmaps;
        private String caption;
        private String description;
        private ArrayList<String> friends;
        private ArrayList<File> imageFiles;
        private String linkName;
        private FaceBookHelper.PendingAction pendingAction;
        private String picture;
        private String place;
        private String urlLink;
        private File videoFile;

        /**
         * Copies references field by field. Lists and files are shared between the builder and
         * every bean it builds. A later setter call replaces the builder's reference rather than
         * mutating it, so beans that are already built keep the old value.
         */
        public ShareBean build() {
            ShareBean shareBean = new ShareBean();
            shareBean.bitmaps = this.bitmaps;
            shareBean.imageFiles = this.imageFiles;
            shareBean.pendingAction = this.pendingAction;
            shareBean.videoFile = this.videoFile;
            shareBean.urlLink = this.urlLink;
            shareBean.picture = this.picture;
            shareBean.linkName = this.linkName;
            shareBean.caption = this.caption;
            shareBean.description = this.description;
            shareBean.place = this.place;
            shareBean.friends = this.friends;
            return shareBean;
        }

        /**
         * The shortcut called last wins pendingAction, but fields set by earlier shortcuts remain.
         * For example, postMessageBilder("hi") followed by photoFileShareDialogBuilder(files)
         * gives POST_PHOTO_FILE with description still "hi".
         */
        public Builder photoFileShareDialogBuilder(ArrayList<File> imgFile) {
            this.pendingAction = FaceBookHelper.PendingAction.POST_PHOTO_FILE;
            this.imageFiles = imgFile;
            return this;
        }

        public Builder photoShareDialogBuilder(ArrayList<Bitmap> imgs) {
            this.pendingAction = FaceBookHelper.PendingAction.POST_PHOTO_BITMAP;
            this.bitmaps = imgs;
            return this;
        }

        /**
         * Writes description, the same field that setDescription and shareDialogBuilder write, so
         * whichever of these runs last decides the text.
         */
        public Builder postMessageBilder(String msg) {
            this.pendingAction = FaceBookHelper.PendingAction.POST_MESSAGE;
            this.description = msg;
            return this;
        }

        public Builder setBitmaps(ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setFriends(ArrayList<String> friends) {
            this.friends = friends;
            return this;
        }

        public Builder setImageFiles(ArrayList<File> imageFiles) {
            this.imageFiles = imageFiles;
            return this;
        }

        public Builder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setPlace(String place) {
            this.place = place;
            return this;
        }

        public Builder setUrlLink(String urlLink) {
            this.urlLink = urlLink;
            return this;
        }

        public Builder setVideoFile(File videoFile) {
            this.videoFile = videoFile;
            return this;
        }

        /**
         * Sets linkName, urlLink and description together. urlLink is also the field that
         * videoShareDialogBuilder(String) uses for a video URL, so the two overwrite each other.
         */
        public Builder shareDialogBuilder(String shareLinkName, String shareLinkUrl, String shareDescribe) {
            this.pendingAction = FaceBookHelper.PendingAction.SHARE_DIALOG;
            this.linkName = shareLinkName;
            this.urlLink = shareLinkUrl;
            this.description = shareDescribe;
            return this;
        }

        /**
         * The overload is chosen by argument type: a File selects POST_VIDEO_FILE and fills
         * videoFile. A bare null argument does not compile because both overloads match, so it
         * must be cast.
         */
        public Builder videoShareDialogBuilder(File videoFile) {
            this.pendingAction = FaceBookHelper.PendingAction.POST_VIDEO_FILE;
            this.videoFile = videoFile;
            return this;
        }

        /**
         * A String selects POST_VIDEO_URL and reuses urlLink instead of a field of its own.
         */
        public Builder videoShareDialogBuilder(String videoUrl) {
            this.pendingAction = FaceBookHelper.PendingAction.POST_VIDEO_URL;
            this.urlLink = videoUrl;
            return this;
        }
    }
}
