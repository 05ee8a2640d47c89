/*
 * Hosts the four home tabs and a new-games badge. setupContent inflates the layout named by this
 * class's own ViewInject annotation, injects the annotated views, registers one tab for each index
 * from 0 to 3 and wires each tab button to select its index. The badge number reaches
 * setMessageCount from BadgeManager during setup, from the com.dordenix.messagenum broadcast and
 * from GameDetailFragment. The broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dordenix.arc.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.manager.BadgeManager;
import com.dordenix.arc.net.request.LoginReportRequest;
import com.dordenix.arc.ui.BaseMultiTabActivity;

@ViewInject(type="layout", name="arc_main")
public class ActivityTab extends BaseMultiTabActivity {
	@ViewInject(type="id", name="home_layout")
	private View homeLayout;
	@ViewInject(type="id", name="game_layout")
	private View gameLayout;
	@ViewInject(type="id", name="forum_layout")
	private View forumLayout;
	@ViewInject(type="id", name="support_layout")
	private View supportLayout;

	@ViewInject(type="id", name="new_games_text")
	private TextView newGamesText;
	private UpdateMessageBroadcastReceiver messageReceiver;

	@Override
	protected final void setupContent() {
		// The layout name and type are read from the annotation on this class at runtime;
		// getIdentifier yields 0 when no resource matches.
		final ViewInject viewInject = getClass().getAnnotation(ViewInject.class);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int layoutId = getResources().getIdentifier(viewInject.name(), viewInject.type(), getPackageName());
		View view = inflater.inflate(layoutId, null);
		setContentView(view);
		// Injection has to follow setContentView and come before the tab setup below, which reads
		// the injected tab views.
		ViewInjector.inject(this, view);

		// Each TabInfo pairs the index that selectTab takes, the id of the container that shows
		// the fragment, and the view that acts as the tab's button.
		super.addTab(new TabInfo(0, ResourceUtils.getIdentifier(context, "content_layout_home", "id"), homeLayout).setFragmentClass(HomeWebPage.class));
		super.addTab(new TabInfo(1, ResourceUtils.getIdentifier(context, "content_layout_games", "id"), gameLayout).setFragmentClass(GamesFragment.class));
		super.addTab(new TabInfo(2, ResourceUtils.getIdentifier(context, "content_layout_forum", "id"), forumLayout).setFragmentClass(ForumFragment.class));
		super.addTab(new TabInfo(3, ResourceUtils.getIdentifier(context, "content_layout_support", "id"), supportLayout).setFragmentClass(SupportFragment.class));

		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ActivityTab.super calls the base class's selectTab from inside the anonymous
				// listener.
				ActivityTab.super.selectTab(0);
			}
		});
		gameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityTab.super.selectTab(1);
			}
		});
		forumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityTab.super.selectTab(2);
			}
		});
		supportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityTab.super.selectTab(3);
			}
		});
		// Selects the index the base class reports as current rather than always tab 0.
		selectTab(getCurrentTabIndex());
		
		int messageCount = BadgeManager.getNewGamesCount(getApplication());
		setMessageCount(messageCount);
	}

    @Override
    protected final boolean hasTabBar() {
        return true;
    }
	/**
	 * A positive count shows the number, so 3 shows "3", and is also passed to BadgeManager. Zero
	 * or a negative count clears the text and hides the view with INVISIBLE, which keeps its
	 * layout space, and does not call BadgeManager.
	 */
	public final void setMessageCount(int count) {
		if (count > 0) {
			newGamesText.setVisibility(View.VISIBLE);
			newGamesText.setText(count + "");
			BadgeManager.setBadgeCount(this, count);
		} else {
			newGamesText.setText("");
			newGamesText.setVisibility(View.INVISIBLE);
		}
	}

	public class UpdateMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int gameNewNum;
			// A missing gameNewNum extra reads as 0, which hides the badge.
			if (action.equals("com.dordenix.messagenum")) {
				gameNewNum = intent.getIntExtra(
						"gameNewNum", 0);
				setMessageCount(gameNewNum);
			}
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		messageReceiver = new UpdateMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dordenix.messagenum");
		// Must stay paired with unregisterReceiver in onDestroy, because the receiver calls
		// setMessageCount on this activity's views.
		registerReceiver(messageReceiver, intentFilter);
		// A visit report is sent each time this activity is created.
		new LoginReportRequest(this, "arcmobile_visit").send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}
}
