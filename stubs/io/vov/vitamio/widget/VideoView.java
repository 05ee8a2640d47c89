/*
 * Stand-in for Vitamio's VideoView (video renderer): a plain view that draws no video. Given a
 * path, it prepares a stand-in MediaPlayer on the main thread and reports, as a player that has
 * the whole stream at once would: onPrepared, then buffering start, 100 %, buffering end. start,
 * pause, seekTo and the position go to that player. The stream never ends, so no completion is
 * reported; the buffer size and media controller are taken and not used.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
    private MediaPlayer player;
    private boolean buffering;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final MediaPlayer preparing = new MediaPlayer(getContext());
        player = preparing;
        buffering = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player != preparing) {
                    return;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(preparing);
                }
                if (infoListener != null) {
                    infoListener.onInfo(preparing, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(preparing, 100);
                }
                buffering = false;
                if (infoListener != null) {
                    infoListener.onInfo(preparing, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public void setBufferSize(int bufferSize) {
    }

    public void setMediaController(MediaController controller) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void start() {
        if (player != null && !buffering) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }
}
