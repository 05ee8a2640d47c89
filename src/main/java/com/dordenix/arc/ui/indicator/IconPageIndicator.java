/*
 * Builds one ImageView per pager page and marks the current page's icon selected. setViewPager
 * rebuilds the row from the pager's adapter and syncs the selection. setCurrentItem moves the
 * selection, for example on a page change.
 */
package com.dordenix.arc.ui.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordenix.arc.common.DimenUtils;

/**
 * A row of page icons under a ViewPager whose adapter is an IconPagerAdapter; the current page's
 * icon is selected.
 */
public class IconPageIndicator extends LinearLayout {

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old icons go first, so a second call does not add a second row.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 4 dp on each side gives 8 dp between neighbouring icons.
        int margin = DimenUtils.dpToPx(getContext(), 4);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            // The pager's adapter must implement IconPagerAdapter, or this cast throws
            // ClassCastException.
            icon.setImageResource(((IconPagerAdapter) adapter).getIconResId(i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            // An item outside 0 to childCount - 1 leaves every icon unselected.
            getChildAt(i).setSelected(i == item);
        }
    }
}
