package com.teldalin.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/** The tab strip above the emoticon pages (plain form: it turns the pager to the first page). */
public class EmoticonPageIndicator extends HorizontalScrollView {
    public EmoticonPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int initialPosition) {
        pager.setCurrentItem(initialPosition);
    }
}
