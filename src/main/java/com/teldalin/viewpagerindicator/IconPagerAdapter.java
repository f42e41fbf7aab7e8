package com.teldalin.viewpagerindicator;

/** A pager adapter whose pages each have a tab icon, named as a drawable. */
public interface IconPagerAdapter {
    /**
     * A drawable's name, which EmoticonPageIndicator resolves with getIdentifier.
     */
    String getIconResId(int index);

    /**
     * The number of pages; each one gets a tab.
     */
    int getCount();
}
