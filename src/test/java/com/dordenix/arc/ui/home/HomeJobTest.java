/*
 * Tests ActivityTab, the Home screen that startHome opens over the game. It covers the first tab
 * and its page, the Games tab's list and detail, the banner hiding on a drag, rotation and tab
 * switching. openHome launches the game, opens Home and keeps the resulting ActivityTab in tabs.
 * gamesTab clicks the Games tab and waits until its list has rows, then returns that list to the
 * tests that need it. Views are found through Heard.view by id name, optionally inside a tab's
 * content container.
 */
package com.dordenix.arc.ui.home;

import static com.dordenix.arc.ui.Heard.child;
import static com.dordenix.arc.ui.Heard.loaded;
import static com.dordenix.arc.ui.Heard.text;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.sdk.ArcSDK;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private Activity game;
    private ActivityTab tabs;

    @Before
    public void openHome() {
        AndroidHost.prepare();
        game = AndroidHost.launch(ExampleActivity.class);
        ArcSDK.getInstance().startHome(game);
        AndroidHost.settle();
        tabs = (ActivityTab) AndroidHost.top();
    }

    /**
     * Waiting on getCount covers a list that is filled after the click, so callers always get a
     * list with rows.
     */
    private ListView gamesTab() {
        view(tabs, null, "game_layout").performClick();
        AndroidHost.settle();
        final ListView list = view(tabs, "content_layout_games", "list_view");
        AndroidHost.settleUntil(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Job 10: Home opens on the Home tab's page (signed out: the game-check page, one flag per game
     * the server names, only this game installed); the Games tab lists the server's games.
     */
    @Test
    public void homeOpensOnHomeAndTheGamesTabListsTheServersGames() {
        assertEquals(0, tabs.getCurrentTabIndex());
        assertTrue(view(tabs, null, "home_layout").isSelected());
        final WebView home = view(tabs, "content_layout_home", "webview");
        AndroidHost.settleUntil(() -> loaded(home) != null);
        // The page loads after the tab shows, hence the wait for a loaded URL; its query must
        // begin with the game-check flags right after the base URL.
        assertTrue(loaded(home).startsWith(ServerUrls.baseUrlWithSlash + "?gamecheckresult=1:0:0:0&"));

        ListView list = gamesTab();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each name is read from a freshly built adapter view rather than from the rows on
            // screen, so the result does not depend on how much of the list has been laid out.
            names.add(text(list.getAdapter().getView(i, null, list), "game_name"));
        }
        assertEquals(List.of("Pocket Gothic", "Iron Harbor", "Sky Rail", "Moon Farm"), names);
        // Switching to Games leaves the Home container hidden.
        assertEquals(View.GONE, view(tabs, null, "content_layout_home").getVisibility());
    }

    /** A row opens its game; return pops back to the list; close on the list leaves Home. */
    @Test
    public void goBackPopsTheDetailThenFinishesHome() {
        ListView list = gamesTab();
        // Position 1 is the second game the server names, so the detail must show that game's
        // name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AndroidHost.settle();
        View games = view(tabs, null, "content_layout_games");
        assertEquals("Iron Harbor", text(games, "game_name"));

        child(games, "back_button").performClick();
        AndroidHost.settle();
        // After back, the detail's description view is gone and the list is back, while Home
        // itself stays open.
        assertNull(child(games, "game_desc"));
        assertNotNull(child(games, "list_view"));
        assertFalse(tabs.isFinishing());

        child(games, "close_button").performClick();
        AndroidHost.settle();
        // Close on the list finishes Home, leaving the game on top.
        assertSame(game, AndroidHost.top());
    }

    /** An upward drag at the first row hides the banner, and the rest of the drag goes to the list. */
    @Test
    public void dragUpHidesTheBannerThenScrollsTheList() {
        ListView list = gamesTab();
        View banner = view(tabs, "content_layout_games", "view_pager");
        AndroidHost.settleUntil(() -> banner.getVisibility() == View.VISIBLE);
        // The touch listener is called directly with a pointer moving up 100 px per step from y
        // 500. The first move returns true, consuming the event while the banner is hidden; the
        // second returns false, leaving the event to the list.
        View.OnTouchListener touch = shadowOf(list).getOnTouchListener();
        long start = SystemClock.uptimeMillis();
        touch.onTouch(list, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 500, 0));
        assertTrue(touch.onTouch(list, MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 100, 400, 0)));
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(touch.onTouch(list, MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, 100, 300, 0)));
    }

    /** A rotation keeps the Home screen and the Games tab rebuilds its view, showing the same games. */
    @Test
    public void rotationKeepsHomeAndRebuildsTheGamesView() {
        ListView list = gamesTab();
        Configuration landscape = new Configuration(tabs.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange returns the same activity, so Home is kept; the games list view is
        // still a new instance with the same row count.
        assertSame(tabs, AndroidHost.configurationChange(landscape));
        ListView rebuilt = view(tabs, "content_layout_games", "list_view");
        assertNotSame(list, rebuilt);
        assertEquals(list.getCount(), rebuilt.getCount());
    }

    /** selectTab shows only the tab's container, marks its tab and creates its fragment once. */
    @Test
    public void selectTabShowsItsContainerAndKeepsEachTabsFragment() {
        gamesTab();
        view(tabs, null, "forum_layout").performClick();
        AndroidHost.settle();
        assertTrue(view(tabs, null, "forum_layout").isSelected());
        assertFalse(view(tabs, null, "game_layout").isSelected());
        assertEquals(View.GONE, view(tabs, null, "content_layout_games").getVisibility());
        WebView forum = view(tabs, "content_layout_forum", "webview");
        // Only the part of the forum URL before '?' is compared, so its query parameters are not
        // checked.
        assertTrue(loaded(forum).startsWith(ServerUrls.forumUrl.substring(0, ServerUrls.forumUrl.indexOf('?'))));

        view(tabs, null, "game_layout").performClick();
        AndroidHost.settle();
        assertEquals(View.VISIBLE, view(tabs, null, "content_layout_games").getVisibility());
        // A single child in the Games container after returning shows that the tab's fragment was
        // kept and not added a second time.
        assertEquals(1, ((ViewGroup) view(tabs, null, "content_layout_games")).getChildCount());
        // Index 7 leaves the selection on the Games tab at index 1.
        tabs.selectTab(7);
        assertEquals(1, tabs.getCurrentTabIndex());
    }
}
