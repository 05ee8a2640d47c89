package com.dordenix.arc.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.SDKCore;

/**
 * The floating SDK button over the game's activity. It can be dragged; when it may adsorb it snaps
 * to the nearer side on release. Its place is kept for the next show. A tap opens Home.
 */
public final class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    private View floatView;
    private float x;
    private float y = -1;
    private boolean canAdsorbMove = true;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the button at its last place, first at the left side a quarter down the screen.
     */
    public void show(Context context) {
        if (y < 0) {
            y = context.getResources().getDisplayMetrics().heightPixels / 4;
        }
        show(context, x, y, SDKCore.getInstance().getFloatViewCanAdsorbMove(context));
    }

    /**
     * Shows the button with its top left corner at (x, y) pixels of the activity's content. Only
     * an activity has a window to show it in.
     */
    public void show(Context context, float x, float y, boolean canAdsorbMove) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.x = x;
        this.y = y;
        this.canAdsorbMove = canAdsorbMove;

        if (floatView == null || floatView.getParent() != parent) {
            removeFloatView();
            floatView = LayoutInflater.from(activity).inflate(
                    ResourceUtils.getIdentifier(activity, "arc_float_view", "layout"), parent, false);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArcSDK.getInstance().startHome(activity);
                }
            });
            floatView.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
            parent.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
        moveTo(this.x, this.y);
    }

    /**
     * Removes the button, fading it out when animation is true.
     */
    public void hide(Context context, boolean animation) {
        if (floatView != null && animation) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            // a removed view that is animating stays drawn until its animation ends
            floatView.startAnimation(fade);
        }
        removeFloatView();
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * Keeps the button inside its parent once the parent has a size.
     */
    private void moveTo(float newX, float newY) {
        View parent = (View) floatView.getParent();
        if (parent.getWidth() > 0) {
            newX = Math.max(0, Math.min(newX, parent.getWidth() - floatView.getWidth()));
            newY = Math.max(0, Math.min(newY, parent.getHeight() - floatView.getHeight()));
        }
        x = newX;
        y = newY;
        floatView.setX(x);
        floatView.setY(y);
    }

    private final class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private float downX;
        private float downY;
        private boolean dragging;

        DragListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    moveTo(downX + dx, downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                } else if (canAdsorbMove) {
                    View parent = (View) v.getParent();
                    boolean left = x + v.getWidth() / 2f < parent.getWidth() / 2f;
                    moveTo(left ? 0 : parent.getWidth() - v.getWidth(), y);
                }
                break;
            default:
                break;
            }
            return true;
        }
    }
}
