package com.dordenix.arc.ui.indicator;

/**
 * A pager adapter that gives IconPageIndicator the drawable of each page's icon.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
}
