/*
 * Shows the game list under an optional banner pager, and both open GameDetailFragment. onResume
 * requests the banners and the list, and the load callbacks write into the package-visible fields
 * and adapters. One Handler drives the banner's auto scroll: each start removes the pending task
 * and posts it again 3000 ms later, while pausing or dragging removes it and settling to idle
 * restarts it. Vertical flings and drags on the list, read through a GestureDetector, hide or show
 * the banner.
 */
package com.dordenix.arc.ui.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.bean.Game;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.DimenUtils;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.net.request.BannerListRequest;
import com.dordenix.arc.net.request.GameListRequest;
import com.dordenix.arc.net.request.LoginReportRequest;
import com.dordenix.arc.ui.BaseFragment;
import com.dordenix.arc.ui.view.TitleLayout;

import java.util.List;

public class GamesFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	@ViewInject(type = "id", name = "progressbar")
	protected ProgressBar progressBar;
	@ViewInject(type = "id", name = "list_view")
	private ListView listView;
	/**
	 * BannerListLoadCallback reads and changes this pager's visibility and current page.
	 */
	@ViewInject(type = "id", name = "view_pager")
	ViewPager bannerPager;

	/**
	 * Null until a banner request succeeds; BannerAdapter and AutoScrollTask both read it.
	 */
	List<Game> bannerGames;
	BannerAdapter bannerAdapter;
	GameListAdapter gameListAdapter;
	/**
	 * Null until a list request succeeds, and that null is what makes onResume request the list.
	 */
	List<Game> gameList;
	
	GestureDetector gestureDetector;

	@Override
	protected final View createContentView(LayoutInflater inflater,
			View container) {
        View view = inflater.inflate(
                ResourceUtils.getIdentifier(
                        context, "arc_fragment_games", "layout"), null);
        ViewInjector.inject(this, view);
        // The banner height is a sixth of the screen width in portrait, so a 1080 px wide screen
        // gives 180 px. In landscape it is a sixth of the screen height less 50 dp, so 1080 px
        // high at 3x density gives (1080 - 150) / 6 = 155 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	layoutParams.height = (int) ((DimenUtils.getScreenHeight(context) - DimenUtils.dpToPx(context, 50)) / 6.f);
        } else {
        	layoutParams.height = (int) (DimenUtils.getScreenWidth(context) / 6.f);
        }
        bannerPager.setLayoutParams(layoutParams);
        
        // This only hides the pager; when banners are already loaded, the visibility from the
        // layout is kept.
        if (bannerGames == null || bannerGames.isEmpty()) {
            bannerPager.setVisibility(View.GONE);
        }
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new BannerPageListener());

        listView.setAdapter(gameListAdapter);

        listView.setOnItemClickListener(new GameItemClickListener(this));
        listView.setOnTouchListener(new GameTouchListener(this));
        // The bar starts hidden; onResume shows it while a list request is pending.
        progressBar.setVisibility(View.INVISIBLE);

        return view;
	}

	@Override
	protected final void init() {
		super.init();
		// The adapters and the detector are created once here; gameList may still be null when it
		// is passed to GameListAdapter.
		bannerAdapter = new BannerAdapter();
		gameListAdapter = new GameListAdapter(context, gameList);
		gestureDetector = new GestureDetector(context, new GestureListener());
		
		// Sends a games report each time init runs.
		LoginReportRequest request = new LoginReportRequest(activity,
				"arcmobile_games_click");
		request.send();
	}

	@Override
	protected final boolean isTitleVisible(TitleLayout titleLayout) {
		titleLayout.setTitle(ResourceUtils.getString(
				context, "games"));
		titleLayout.setReturnListener(null);
		titleLayout.setRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTitleRightClick();
			}
		});
		return true;
	}

	/**
	 * The close button leaves Home as the web tabs' right button does.
	 */
	final void onTitleRightClick() {
		navigateBack();
		activity.overridePendingTransition(ResourceUtils.getIdentifier(context, "arc_fade", "anim"), ResourceUtils.getIdentifier(context, "arc_hold", "anim"));
	}

    @Override
    protected final boolean shouldRebuildView() {
        return true;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending scroll task so the banner does not advance while the fragment is
		// paused.
		stopAutoScroll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each request is repeated on every resume until a success stores a non-null result.
		if (bannerGames == null) {
			BannerListRequest request = new BannerListRequest(activity);
			request.setCallback(new BannerListLoadCallback(this)).execute();
		}

		if (gameList != null) {
			// When a list is already held, the adapter is only refreshed and no request is made.
			gameListAdapter.notifyDataSetChanged();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			GameListRequest request = new GameListRequest(activity);
			request.setCallback(new GameListLoadCallback(this)).execute();
		}
		// Starts the timer even when there are no banners; AutoScrollTask checks for them when it
		// runs.
		startAutoScroll();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Package-visible so BannerListLoadCallback can call notifyDataSetChanged.
	 */
	final class BannerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count is 0 with no banners and 1 for a single banner, so it cannot page. With
			// more, Integer.MAX_VALUE pages repeat the list through the modulo in instantiateItem.
			if (bannerGames == null || bannerGames.isEmpty()) {
				return 0;
			}
			
			if (bannerGames.size() == 1) {
				return 1;
			}
			
			// endless paging for more than one banner
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the endless position onto the list. With 3 banners, position 1073741824 gives
			// 1073741824 % 3 = 1, the second banner. The sign correction keeps i in range for a
			// negative position.
			int i = position % bannerGames.size();
			if (i < 0) {
				i += bannerGames.size();
			}

			final Game game = bannerGames.get(i);

			final View view = LayoutInflater.from(context).inflate(
					ResourceUtils.getIdentifier(context,
							"arc_item_games_banner", "layout"), null);
			final BannerHolder holder = new BannerHolder();
			ViewInjector.inject(holder, view);
			String imgUrl = null;
			// Landscape uses the small image when the screen height is 960 or less, and portrait
			// when the width is 640 or less; otherwise the large image is used.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (DimenUtils.getScreenHeight(context) <= 960) {
					imgUrl = game.getLandscapeBannerSmall();
				} else {
					imgUrl = game.getLandscapeBannerLarge();
				}
			} else {
				if (DimenUtils.getScreenWidth(context) <= 640) {
					imgUrl = game.getPortraitBannerSmall();
				} else {
					imgUrl = game.getPortraitBannerLarge();
				}
			}
			
			// The placeholder shows until the image finishes loading; with an empty URL nothing is
			// loaded and the placeholder stays.
			holder.defaultIcon.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						holder.defaultIcon.setVisibility(View.INVISIBLE);
					}
				};
				NetworkClient.getInstance(context).displayImage(imgUrl,
						holder.image, listener);
			}
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("game", game);
					// Passes the banner's game under the "game" key that GameDetailFragment.init
					// reads.
					showFragment(GameDetailFragment.class, bundle);
				}
			});

			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		final class BannerHolder {
			@ViewInject(type = "id", name = "image_view")
			ImageView image;
			@ViewInject(type = "id", name = "default_icon")
			TextView defaultIcon;
		}
	}
	
	private final class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch(state) {
			
			// A drag cancels the pending step so the user's swipe is not interrupted. Reaching
			// idle, including the end of an automatic step, schedules the next step 3000 ms later.
			case ViewPager.SCROLL_STATE_DRAGGING:
				stopAutoScroll();
				break;
				
			case ViewPager.SCROLL_STATE_IDLE:
				startAutoScroll();
				break;
				
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
		}
	}
	
	
	private final class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			if (bannerGames != null && !bannerGames.isEmpty()) {
				// Moves one page forward; with a single banner getCount is 1, so ViewPager keeps
				// page 0. The task does not repost itself: the next run is scheduled when the
				// pager reports idle.
				bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
			}
		}
	}
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				final float velocityX, final float velocityY) {
			boolean ret = false;
			ArcLog.d("gesture", "onFling");
			ArcLog.d("gesture", "e2.getY = " + e2.getY() + ", e1.getY = " + e1.getY());
			// An upward fling hides a shown banner. A downward fling shows it again only when the
			// list is at its first row. Returning true consumes the event.
			if (e2.getRawY() < e1.getRawY()) {
				if (bannerGames != null && !bannerGames.isEmpty() && bannerPager.getVisibility() == View.VISIBLE) {
					bannerPager.setVisibility(View.GONE);
					ret = true;
				}
			} else if (e2.getRawY() > e1.getRawY()) {
				if (listView.getFirstVisiblePosition() == 0) {
					if (bannerGames != null && !bannerGames.isEmpty()) {
						bannerPager.setVisibility(View.VISIBLE);
						bannerAdapter.notifyDataSetChanged();
						ret = true;
					}
				}
			} else {
				ret = false;
			}
			
			return ret;
		}
		
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			boolean ret = false;
			
			ArcLog.d("gesture", "onScroll");
			
			// Unlike onFling, an upward drag hides a shown banner only while the first row is
			// visible. e1 is checked because it can be null here.
			if (e2 != null && e1 != null && e2.getY() < e1.getY()) {
				if (listView.getFirstVisiblePosition() == 0) {
					if (bannerGames != null && !bannerGames.isEmpty() && bannerPager.getVisibility() == View.VISIBLE) {
						bannerPager.setVisibility(View.GONE);
						ret = true;
					}
				}
			}
			
			return ret;
		}
	}
	
	/**
	 * Kept in one field so that removeCallbacks targets the same instance that was posted.
	 */
	private Runnable autoScrollTask = new AutoScrollTask();
	final void startAutoScroll() {
		// Removing first means repeated starts from onResume, the load callback and the idle state
		// leave at most one pending task, due 3000 ms after the latest call.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 3000);
	}
	private void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}
	/**
	 * Used only to post and remove the scroll task, and handleMessage ignores messages. The
	 * no-argument Handler binds to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
		}
	};
}
