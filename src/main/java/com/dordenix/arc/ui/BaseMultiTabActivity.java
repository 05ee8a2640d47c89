package com.dordenix.arc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dordenix.arc.common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host: each tab has a view in the tab bar, a container in the content and a fragment class.
 * A tab's fragment is created the first time the tab is selected and kept while others show.
 */
public abstract class BaseMultiTabActivity extends BaseActivity {
    private static final String CURRENT_TAB = "currentTabIndex";

    public static class TabInfo {
        final int index;
        final int containerId;
        final View tabView;
        Class<? extends Fragment> fragmentClass;

        public TabInfo(int index, int containerId, View tabView) {
            this.index = index;
            this.containerId = containerId;
            this.tabView = tabView;
        }

        public TabInfo setFragmentClass(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private int currentTabIndex;

    /**
     * Sets the content view and adds the tabs.
     */
    protected abstract void setupContent();

    protected abstract boolean hasTabBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt(CURRENT_TAB);
        }
        super.onCreate(savedInstanceState);
        setupContent();
        View tabBar = findViewById(ResourceUtils.getIdentifier(this, "tab_layout", "id"));
        if (tabBar != null) {
            tabBar.setVisibility(hasTabBar() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Nothing to show yet: setupContent adds the tabs and selects one.
     */
    @Override
    protected final void initFragment() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB, currentTabIndex);
    }

    /**
     * The tabs share one back stack: on a tab's own page there is nothing of that tab to pop, so
     * the activity closes; a page stacked over it (a game's detail) is popped.
     */
    @Override
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentById(containerId) == manager.findFragmentByTag("tab" + currentTabIndex)) {
            finish();
        } else {
            super.goBack();
        }
    }

    public void addTab(TabInfo tab) {
        tabs.add(tab);
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Shows the tab's container with its fragment, hides the other containers and marks the tab's
     * view as selected. An index no tab has is ignored.
     */
    public void selectTab(int index) {
        TabInfo selected = null;
        for (TabInfo tab : tabs) {
            if (tab.index == index) {
                selected = tab;
            }
        }
        if (selected == null) {
            return;
        }
        for (TabInfo tab : tabs) {
            tab.tabView.setSelected(tab == selected);
            findViewById(tab.containerId).setVisibility(tab == selected ? View.VISIBLE : View.GONE);
        }

        FragmentManager manager = getSupportFragmentManager();
        String tag = "tab" + index;
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().add(selected.containerId,
                    Fragment.instantiate(this, selected.fragmentClass.getName()), tag).commit();
        }
        currentTabIndex = index;
        containerId = selected.containerId;
    }
}
