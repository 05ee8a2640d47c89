package com.dordenix.arc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.sdk.SDKCore;

/**
 * Hosts the SDK's fragments in one container. The configured orientation, full screen and back key
 * settings are applied before the intent extras are read, so a subclass may still override them.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity activity;
    protected Context context;
    protected Bundle arguments;
    protected Class<? extends Fragment> fragmentClass;
    /**
     * The SDK settings; getScreenOrientation gives the configured orientation.
     */
    protected SDKCore sdkCore;

    /**
     * The container that showFragment and addFragment fill, and whose fragment gets the back key.
     */
    int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        sdkCore = SDKCore.getInstance();

        setOrientation(sdkCore.getScreenOrientation(this));
        setFullScreen(sdkCore.isFullScreen(this));
        readIntentExtras(getIntent());

        setContentView(ResourceUtils.getIdentifier(this, "arc_activity_base", "layout"));
        containerId = ResourceUtils.getIdentifier(this, "content", "id");
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    protected void readIntentExtras(Intent intent) {
        arguments = new Bundle();
    }

    /**
     * Shows the first fragment.
     */
    protected abstract void initFragment();

    /**
     * Replaces the container's fragment. A fragment already shown goes on the back stack, so goBack
     * returns to it.
     */
    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, Fragment.instantiate(this, fragmentClass.getName(), bundle));
        if (manager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Adds a fragment over the container's current one.
     */
    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, Fragment.instantiate(this, fragmentClass.getName(), bundle))
                .addToBackStack(null).commit();
    }

    /**
     * Pops the last fragment shown; with an empty back stack the activity finishes.
     */
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * The back key reaches the shown fragment only when the config enables it
     * (ArcConfig.Builder.configBackPressed); otherwise the SDK screens ignore it.
     */
    @Override
    public void onBackPressed() {
        if (!sdkCore.getBackPressed(this)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            goBack();
        }
    }

    /**
     * Pages start activities for a result through the activity (camera, album, crop, Facebook
     * sign-in), so the result is handed on to the shown fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A window of four fifths of the screen, centred over a dimmed background.
     */
    public void setDialogStyle() {
        Window window = getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        window.setLayout(metrics.widthPixels * 4 / 5, metrics.heightPixels * 4 / 5);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setNormalStyle() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
