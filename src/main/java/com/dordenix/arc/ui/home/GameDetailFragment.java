/*
 * Shows the single game passed in the arguments under "game": its icon, its name, a description
 * capped at four lines, an install button and a pager of media items. init turns the game's
 * screenshot URLs and optional video URL into MediaItem entries and builds the adapter, which
 * createContentView then attaches to the pager and indicator. Items of type 0 load an image and
 * open ImagePreviewFragment on click. Type 1, the video, shows a play icon and starts
 * VideoPlayFragment in an ActivityContainer. After the activity is created, a notice request may
 * update the badge of a hosting ActivityTab.
 */
package com.dordenix.arc.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.Game;
import com.dordenix.arc.bean.NoticeInfo;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.DimenUtils;
import com.dordenix.arc.common.InstallButtonHelper;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.net.request.GameNoticeRequest;
import com.dordenix.arc.ui.ActivityContainer;
import com.dordenix.arc.ui.BaseFragment;
import com.dordenix.arc.ui.indicator.IconPageIndicator;
import com.dordenix.arc.ui.indicator.IconPagerAdapter;
import com.dordenix.arc.ui.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class GameDetailFragment extends BaseFragment {
	private static final String TAG = GameDetailFragment.class.getSimpleName();

	@ViewInject(type = "id", name = "image_view")
	private ImageView gameImage;
	@ViewInject(type = "id", name = "game_name")
	private TextView gameName;
	@ViewInject(type = "id", name = "install")
	private TextView installButton;

	/**
	 * Package-visible so ViewMoreListener can lift the line cap and hide the link.
	 */
	@ViewInject(type = "id", name = "game_desc")
	TextView gameDesc;
	@ViewInject(type = "id", name = "view_more")
	TextView viewMore;
	
	@ViewInject(type = "id", name = "view_pager_layout")
	private View viewPagerLayout;
	@ViewInject(type = "id", name = "view_pager")
	private ViewPager viewPager;
	@ViewInject(type = "id", name = "indicator")
	private IconPageIndicator indicator;

	private Game game;

	/**
	 * Filled only in init; a video, when present, sits at index 0 ahead of the screenshots.
	 */
	private List<MediaItem> screenshots = new ArrayList<MediaItem>();

	private ScreenshotAdapter screenshotAdapter;

	@Override
	protected final View createContentView(LayoutInflater inflater,
			View container) {
		final View view = inflater.inflate(
				ResourceUtils.getIdentifier(context,
						"arc_fragment_game_detail", "layout"), null);
		ViewInjector.inject(this, view);

		// screenshotAdapter and screenshots are built in init, so init must have run before this.
		viewPager.setAdapter(screenshotAdapter);
		indicator.setViewPager(viewPager);
		// Keeps every page alive off screen, so 4 items keep all 4 pages built. With no items the
		// limit is 0, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(screenshots.size());
		viewPager.setPageMargin(DimenUtils.dpToPx(context, 10));
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// Without a game, the header views keep their layout defaults.
		if (game != null) {
			NetworkClient.getInstance(context).displayImage(game.getIconUrl(), gameImage, null);
			gameName.setText(game.getName());
			gameDesc.setMaxLines(4);
			gameDesc.setText(game.getDescription());
		}
		
		viewMore.setOnClickListener(new ViewMoreListener(this));

		return view;
	}

	@Override
	protected final void init() {
		super.init();
		// With no arguments or no "game" entry, game stays null and the media list stays empty.
		if (getArguments() != null) {
			game = (Game) getArguments().getParcelable("game");
		}
		if (game != null) {
			if (game.getScreenshots() != null && !game.getScreenshots().isEmpty()) {
				for (String url : game.getScreenshots()) {
					final MediaItem screenshot = new MediaItem();
					screenshot.url = url;
					screenshots.add(screenshot);
				}
			}
			if (!TextUtils.isEmpty(game.getVideoUrl())) {
				final MediaItem screenshot = new MediaItem();
				screenshot.url = game.getVideoUrl();
				// type 1 marks the video entry
				screenshot.type = 1;
				// Inserting at 0 makes the video the first page. For example, 3 screenshots plus a
				// video give the pages video, s1, s2, s3.
				screenshots.add(0, screenshot);
			}
		}

		// The adapter is built even when the list is empty; getCount then returns 0.
		screenshotAdapter = new ScreenshotAdapter();
	}

	@Override
	protected final boolean isTitleVisible(TitleLayout titleLayout) {
		titleLayout.setTitle(ResourceUtils.getString(
				context, "games"));
		return true;
	}

	@Override
	protected final void onAfterActivityCreated() {
		super.onAfterActivityCreated();
		Account account = AccountManager.getInstance().getAccount(context);
		// The notice count is requested only for a given game and an account whose user type is
		// not -1. Failure and error are ignored, so the badge keeps its last value.
		if (account != null && account.getUserType() != -1 && game != null) {
			GameNoticeRequest request = new GameNoticeRequest(activity, account, game.getId());
			request.setCallback(new NetworkClient.Callback<NoticeInfo>() {
				@Override
				public void onSuccess(Result<NoticeInfo> response) {
					NoticeInfo notice = response.getResult();
					if (notice != null) {
						// The badge is updated only when the hosting activity is ActivityTab; in
						// any other host the count is dropped.
						if (activity instanceof ActivityTab) {
							((ActivityTab) activity).setMessageCount(notice.getNewGamesCount());
						}
					}
				}

				@Override
				public void onFailure(Result<NoticeInfo> response) {
				}

				@Override
				public void onError(VolleyError error) {
				}
			}).prepare().execute();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// When the game is this app's own package, the button is hidden with INVISIBLE and keeps
		// its space. Any other package gets the button bound through InstallButtonHelper on every
		// resume.
		if (game != null) {
			if (context.getPackageName().equals(game.getPackageName())) {
				installButton.setVisibility(View.INVISIBLE);
			} else {
				installButton.setVisibility(View.VISIBLE);
				InstallButtonHelper.bind(context, installButton, game.getPackageName());
			}
		}
	}

	/**
	 * Builds one page for each MediaItem and gives the indicator the same drawable for every
	 * index.
	 */
	private final class ScreenshotAdapter extends PagerAdapter implements
			IconPagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			if (screenshots == null || screenshots.isEmpty())
				return 0;

			return screenshots.size();
		}

		@Override
		public int getIconResId(int index) {
			return ResourceUtils.getIdentifier(context,
					"arc_game_indicator_selector", "drawable");
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh; no view is reused between positions.
			final View view = LayoutInflater.from(context).inflate(
					ResourceUtils.getIdentifier(context,
							"arc_item_screenshots_video", "layout"), null);
			final ScreenshotHolder holder = new ScreenshotHolder();
			ViewInjector.inject(holder, view);

			ArcLog.d(TAG, "position:" + position);

			final MediaItem item = screenshots.get(position);

			SimpleImageLoadingListener loadingListener;
			// A type other than 0 or 1 gets no image and no click handler, but its page is still
			// added.
			switch (item.type) {
			case 0:
				// The logo serves as a placeholder behind the image and is hidden once loading
				// completes.
				holder.defaultIcon.setBackgroundResource(ResourceUtils.getIdentifier(context, "arc_icon_logo", "drawable"));
				loadingListener = new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						holder.defaultIcon.setVisibility(View.INVISIBLE);
					}
				};
				NetworkClient.getInstance(context).displayImage(item.url,
						holder.image, loadingListener);
				holder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("imageUrl", item.url);
						// The preview fragment receives the image URL under "imageUrl".
						showFragment(ImagePreviewFragment.class, bundle);
					}
				});
				break;
			case 1:
				// Clears any bitmap so that only the play icon shows; on a click the video URL is
				// passed under "videoUrl".
				holder.image.setImageBitmap(null);
				holder.defaultIcon.setBackgroundResource(ResourceUtils.getIdentifier(context, "arc_icon_play", "drawable"));
				holder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = ActivityContainer.createIntent(
								context, VideoPlayFragment.class);
						intent.putExtra("videoUrl", item.url);
						activity.startActivity(intent);
					}
				});
				break;
			}

			// The returned view is the key object that isViewFromObject compares and destroyItem
			// removes.
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		final class ScreenshotHolder {
			@ViewInject(type = "id", name = "image_view")
			ImageView image;
			@ViewInject(type = "id", name = "default_icon")
			TextView defaultIcon;
		}
	}

	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Redraws the enclosing layout on every scroll step, not only the pager.
			viewPagerLayout.invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator's highlight on the selected page.
			indicator.setCurrentItem(position);
		}

	}
}
