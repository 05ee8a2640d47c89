package com.dordenix.arc.ui.home;

/**
 * One page of the screenshot pager: type 0 is an image, type 1 the video.
 */
final class MediaItem {
    int type;
    String url;
}
