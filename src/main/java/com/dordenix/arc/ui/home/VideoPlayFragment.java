/*
 * Plays the video whose address arrives in the "videoUrl" argument, using a Vitamio VideoView
 * without a title bar. Buffering events pause playback and show a percent overlay, and the end of
 * buffering resumes playback only while the controller's switch leaves autoPlay on. The position
 * is saved before each view rebuild and sought back on the next resume. Playback completion
 * navigates back.
 */
package com.dordenix.arc.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.common.VitamioInitializer;
import com.dordenix.arc.ui.BaseFragment;
import com.dordenix.arc.ui.view.TitleLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener {

	@ViewInject(name = "video_view", type = "id")
	private VideoView videoView;

	@ViewInject(name = "media_controller", type = "id")
	private MediaController mediaController;

	@ViewInject(name = "progress_layout", type = "id")
	private View progressLayout;

	@ViewInject(name = "download_percent", type = "id")
	private TextView downloadPercent;

	private String videoUrl = "";
	private long savedPosition;
	private boolean autoPlay = true;

	/**
	 * 继续播放
	 */
	private void resumePlayback() {
		// Playback starts only when the network is connected and Vitamio initialises, autoPlay is
		// on, and the view is not buffering.
		if (NetworkUtil.getInstance(context).isConnected() && VitamioInitializer.ensureInitialized(context)) {
			if (autoPlay && !videoView.isBuffering()) {
				if (savedPosition > 0) {
					videoView.seekTo(savedPosition);
					// Cleared after one seek so later resumes continue from the current point;
					// zero means no position is saved.
					savedPosition = 0;
				}
				videoView.start();
			}
		}
	}

	/**
	 * 暂停播放
	 */
	private void pausePlayback() {
		if (videoView.isPlaying() || videoView.isBuffering()) {
			videoView.pause();
		}
	}

	/**
	 * 显示缓冲进度
	 */
	private void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		// The text is blank until onBufferingUpdate reports the first percent.
		downloadPercent.setText("");
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, View container) {
		View contentView = inflater.inflate(ResourceUtils.getIdentifier(context, "arc_fragment_play_video", "layout"), null);
		ViewInjector.inject(this, contentView);
		// videoUrl must already be set by init, since the path is applied while the view is built.
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		// 512 * 1024 gives a buffer size of 524288.
		videoView.setBufferSize(512 * 1024);
		mediaController.setOnSwitchUpdateListener(new MediaController.OnSwitchUpdateListener() {
			@Override
			public final void onSwitchUpdate(boolean switchState) {
				autoPlay = switchState;
			}
		});
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				if (player != null) {
					player.pause();
				}
				navigateBack();
			}

		});
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public final void onPrepared(MediaPlayer mp) {
				mp.setPlaybackSpeed(1.0f);
			}
		});
		showProgress();
		// The controller stays hidden at first, while the buffering overlay is shown.
		mediaController.setVisibility(View.INVISIBLE);
		return contentView;
	}

	@Override
	protected final void init() {
		super.init();
		if (getArguments() != null) {
			videoUrl = getArguments().getString("videoUrl");
		}
	}

	@Override
	protected final boolean isTitleVisible(TitleLayout title) {
		return false;
	}

	@Override
	protected final boolean shouldRebuildView() {
		// Returning true makes every rebuild pass through onPreRebuild, which saves the playback
		// position.
		return true;
	}

	@Override
	protected final void onPreRebuild() {
		super.onPreRebuild();
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		downloadPercent.setText(percent + "%");

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓存，暂停播放
			pausePlayback();
			showProgress();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓存完成，继续播放
			resumePlayback();
			progressLayout.setVisibility(View.INVISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			break;
		}
		// Returning true marks every info event as handled, including the ignored download-rate
		// changes.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		pausePlayback();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming also restores any position saved in onPreRebuild.
		resumePlayback();
	}

}
