// Stand-in for the Google I/O app's (iosched) SlidingTabLayout, not a published artifact: one tab
// per ViewPager page, showing the page title; tapping a tab shows its page, and the selected tab
// is marked (setSelected) and underlined in the indicator colour.
package com.google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.colors = colors;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Unlike the iosched class, which skips a null pager, this stub throws on one.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        OnClickListener tabClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mTabStrip.indexOfChild(v));
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (mTabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                title = (TextView) tab.findViewById(mTabViewTextViewId);
            } else {
                // The default tab here is a plain centred TextView; the iosched one is also bold,
                // 12sp, all caps and has a selectable background.
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(tabClick);
            if (mDistributeEvenly) {
                mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            } else {
                mTabStrip.addView(tab);
            }
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        mTabStrip.selected = position;
        mTabStrip.invalidate();
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        int[] colors = {0xFF33B5E5};
        int selected;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // This stub draws only the selected tab's underline, which jumps on selection. The
            // iosched strip slides it while pages scroll and adds a bottom border.
            View tab = getChildAt(selected);
            if (tab != null) {
                paint.setColor(colors[selected % colors.length]);
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
