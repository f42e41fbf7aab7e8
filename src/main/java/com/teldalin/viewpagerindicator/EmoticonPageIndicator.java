package com.teldalin.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.Gatalk_market.Chat_WALL;

/**
 * The tab strip above the emoticon pages: one tab per page, drawn from the drawable its adapter
 * names. A tab turns the pager to its page; the page shown marks its tab and fills the grid with
 * that tab's emoticons.
 */
public class EmoticonPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabs;

    public EmoticonPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(final ViewPager pager, int initialPosition) {
        // The pager's adapter must implement IconPagerAdapter, or this cast throws.
        IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
        // Calling again rebuilds the tabs, but each call adds one more page listener.
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            // The tab icon is looked up by drawable name in this package; a name that isn't found
            // gives id 0.
            tab.setImageResource(getResources().getIdentifier(adapter.getIconResId(i), "drawable", getContext().getPackageName()));
            final int page = i;
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Chat_WALL.mContext must be a Chat_WALL when a page is selected, or this cast
                // throws.
                select(position);
                ((Chat_WALL) Chat_WALL.mContext).setTabSelect(position);
            }
        });
        pager.setCurrentItem(initialPosition);
        // This is called directly too, because setting the page already shown fires no
        // onPageSelected.
        select(initialPosition);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The selected tab is fully opaque and the others are at 0.4.
            tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
