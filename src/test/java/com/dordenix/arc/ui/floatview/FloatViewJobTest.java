/*
 * Checks the floating button that startFloatView adds as the last child of the game's content
 * view. It covers its first position, its snap to a side after a drag, its kept position after a
 * stop and a restart, and that a tap opens Home. Touches are MotionEvents built from raw
 * coordinates and dispatched straight to the button.
 */
package com.dordenix.arc.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.ui.home.ActivityTab;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewJobTest {

    /**
     * Builds a one-pointer event whose down time and event time are equal; it is recycled after
     * dispatch because MotionEvent.obtain takes events from a pool.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Job 11: the button shows where asked, snaps to the nearer side after a drag, keeps its place
     * when shown again and opens Home on a tap. */
    @Test
    public void floatButtonShowsSnapsAndOpensHome() {
        AndroidHost.prepare();
        Activity game = AndroidHost.launch(ExampleActivity.class);
        ArcSDK.getInstance().startFloatView(game, 40, 60);
        AndroidHost.settle();
        ViewGroup content = game.findViewById(android.R.id.content);
        View button = content.getChildAt(content.getChildCount() - 1);
        assertEquals(40f, button.getX(), 0.5f);
        assertEquals(60f, button.getY(), 0.5f);
        // The content must be more than four buttons wide so that a drag of half its width surely
        // carries the button's centre past the middle. From x 40 the left edge reaches 40 plus
        // half the width, so the centre lies right of the middle.
        assertTrue(content.getWidth() > 4 * button.getWidth());

        // Snapping right puts the left edge at the content width minus the button width. The drag
        // also moves down 10, from y 80 to 90, so y goes from 60 to 70, while x snaps instead of
        // following the finger.
        float right = content.getWidth() - button.getWidth();
        touch(button, MotionEvent.ACTION_DOWN, 60, 80);
        touch(button, MotionEvent.ACTION_MOVE, 60 + content.getWidth() / 2f, 90);
        touch(button, MotionEvent.ACTION_UP, 60 + content.getWidth() / 2f, 90);
        assertEquals(right, button.getX(), 0.5f);
        assertEquals(70f, button.getY(), 0.5f);

        ArcSDK.getInstance().stopFloatView(game, false);
        assertEquals(-1, content.indexOfChild(button));
        ArcSDK.getInstance().startFloatView(game);
        button = content.getChildAt(content.getChildCount() - 1);
        assertEquals(right, button.getX(), 0.5f);

        touch(button, MotionEvent.ACTION_DOWN, right + 5, 75);
        touch(button, MotionEvent.ACTION_UP, right + 5, 75);
        AndroidHost.settle();
        assertTrue(AndroidHost.top() instanceof ActivityTab);
    }
}
