/*
 * Gives fragments a shared frame: a base layout with a title bar and a content area that each
 * subclass fills through createContentView. onCreate captures the host activity, SDK core,
 * keyboard service and image loader, then calls the init hook. onCreateView inflates the frame and
 * styles the title bar for dialog or normal mode. It then applies the background style and places
 * the subclass content in the content frame. Subclasses tune this through the isDialogStyle,
 * isTitleVisible, getBackgroundStyle and shouldRebuildView hooks. When shouldRebuildView returns
 * true, a configuration change replaces the content without recreating the fragment. Navigation
 * calls are forwarded to the host activity.
 */
package com.dordenix.arc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.ui.view.TitleLayout;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    public static enum BackgroundStyle {
        NORMAL, TRANSLUCENT, TRANSPARENT;
    }

    /**
     * Both context and activity are set to getActivity() in onCreate and stay null before it runs.
     */
    protected Context context;
    public Activity activity;

    protected ImageLoader imageLoader;

    protected InputMethodManager inputMethodManager;
    /**
     * Set from resources in onCreate, then replaced by the new configuration's value on each
     * configuration change.
     */
    protected int orientation;

    protected View rootView;
    /**
     * Holds the view returned by createContentView, and is emptied and refilled whenever that view
     * is rebuilt.
     */
    protected FrameLayout contentLayout;
    
    protected TitleLayout titleLayout;

    protected SDKCore sdkCore;

    /**
     * Runs at the end of onCreate, after the fields above are set, but before any views exist.
     */
    protected void init() {
    }

    /**
     * Returning true switches the host to dialog style and gives the title bar the dialog header
     * background.
     */
    protected boolean isDialogStyle() {
        return false;
    }

    /**
     * Called once during onCreateView with the title bar, so an override may also adjust the bar
     * before its visibility is set from the result.
     */
    protected boolean isTitleVisible(TitleLayout layout) {
        return true;
    }

    protected BackgroundStyle getBackgroundStyle() {
        return BackgroundStyle.NORMAL;
    }

    protected final void setTransparentBackground() {
        rootView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Called in onCreateView and again on every configuration change when shouldRebuildView is
     * true. The container passed is rootView, and a null result leaves the content frame as it
     * was.
     */
    protected abstract View createContentView(LayoutInflater inflater,
            View container);

    /**
     * Runs after the keyboard is hidden and just before the content view is recreated.
     */
    protected void onPreRebuild() {
    }

    protected void onAfterActivityCreated() {
    }

    /**
     * With the default false, a configuration change only records the new orientation and keeps
     * the existing content.
     */
    protected boolean shouldRebuildView() {
        return false;
    }

    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Does nothing if the host is not a BaseActivity or is null, because instanceof is false for
     * null.
     */
    public final void navigateBack() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).goBack();
        }
    }

    /**
     * The host must be a BaseActivity, since the call casts it without checking first.
     */
    public final void showFragment(Class<? extends Fragment> fragmentClass,
            Bundle bundle) {
        ((BaseActivity) activity).showFragment(fragmentClass, bundle);
    }

    public final void addFragment(Class<? extends Fragment> fragmentClass,
            Bundle bundle) {
        ((BaseActivity) activity).addFragment(fragmentClass, bundle);
    }

    public final void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArcLog.d(TAG, "onActivityCreated");

        onAfterActivityCreated();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ArcLog.d(TAG, "onConfigurationChanged");

        // Recorded before any rebuild, so createContentView sees the new orientation.
        orientation = newConfig.orientation;

        if (shouldRebuildView()) {
            // hide keyboard first
            if (activity != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            onPreRebuild();

            LayoutInflater inflater = LayoutInflater.from(context);
            // The same inflate-and-swap steps as in onCreateView, so a rebuilt screen matches a
            // freshly created one.
            View view = createContentView(inflater, rootView);
            if (view != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArcLog.d(TAG, "onCreate");

        sdkCore = SDKCore.getInstance();
        context = getActivity();
        activity = getActivity();

        orientation = getResources().getConfiguration().orientation;
        // Relies on activity having just been set on the line above.
        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imageLoader = NetworkClient.getInstance(context).getImageLoader();

        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ArcLog.d(TAG, "onCreateView");
        // The layout is looked up by resource name through ResourceUtils rather than through a
        // generated constant.
        rootView = inflater.inflate(ResourceUtils.getId(context, "arc_fragment_base",
                        "layout"), container, false);

        // Returning true consumes every touch on the root, so taps on empty areas are not passed
        // through to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        contentLayout = (FrameLayout) rootView.findViewById(
                ResourceUtils.getId(context, "content_layout", "id"));
        titleLayout = (TitleLayout) rootView.findViewById(
                ResourceUtils.getId(context, "title_layout", "id"));

        // The title bar background is chosen by name, with a dialog header in dialog style and the
        // top bar otherwise.
        if (isDialogStyle()) {
            ((BaseActivity) activity).setDialogStyle();
            titleLayout.setBackgroundResource(ResourceUtils.getId(context,
                    "arc_dialog_header_bg", "drawable"));
        } else {
            ((BaseActivity) activity).setNormalStyle();
            titleLayout.setBackgroundResource(ResourceUtils.getId(context,
                    "arc_topbar_bg", "drawable"));
        }

        // The return button goes through onBackPressed rather than navigateBack, so subclass
        // overrides such as web history apply.
        titleLayout.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard first
                if (activity != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(activity
                            .getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                onBackPressed();
            }
        });
        titleLayout.setVisibility(
                isTitleVisible(titleLayout) ? View.VISIBLE : View.GONE);

        // NORMAL makes no change, so the layout keeps its own background.
        BackgroundStyle style = getBackgroundStyle();
        if (BackgroundStyle.TRANSPARENT == style) {
            setTransparentBackground();
        } else if (BackgroundStyle.TRANSLUCENT == style) {
            // In ARGB, AA is about 67% alpha, giving a dim black overlay.
            rootView.setBackgroundColor(Color.parseColor("#AA000000"));
        }

        View view = createContentView(inflater, rootView);
        if (view != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the instance itself, so separate instances can be told apart in the log.
        ArcLog.d(TAG, "onDestroy " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ArcLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        ArcLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        ArcLog.d(TAG, "onStart");
    }
}
