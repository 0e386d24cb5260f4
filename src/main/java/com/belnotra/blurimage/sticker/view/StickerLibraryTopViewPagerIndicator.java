/*
 * Draws a row of small indicator bars inside an inflated layout, one per page, with at most one
 * shown as selected. setViewCount rebuilds the row and marks the first bar. setSelected then moves
 * the mark by toggling each child's selected state. The drawable sticker_lib_top_bg_indicator is
 * expected to react to that state, since this code never swaps backgrounds.
 */
package com.belnotra.blurimage.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnotra.blurimage.R;

import unnamed.DensityUtil2;

/**
 * viewpager 顶部的小原点
 *
 */
public class StickerLibraryTopViewPagerIndicator extends FrameLayout {

    private ViewGroup indicatorContainer;

    public StickerLibraryTopViewPagerIndicator(Context context) {
        super(context);
        initView(true);

    }

    public StickerLibraryTopViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(false);

    }

    private void initView(boolean immersiveStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.ly_sticker_lib_top_indicator, this, true);

        // setViewCount and setSelected both work through this container, so it must be found right
        // after inflation.
        indicatorContainer = (ViewGroup) findViewById(R.id.indicator_container);

    }

    /**
     * Removes any earlier bars before adding ct new ones, so calling it again replaces the row
     * instead of growing it. A count of zero or less leaves the row empty.
     */
    public void setViewCount(int ct) {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < ct; ++i) {

            View indicator = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getContext(), 6), DensityUtil2.dip2px(getContext(), 2));
            lp.leftMargin = DensityUtil2.dip2px(getContext(), 5);
            lp.rightMargin = DensityUtil2.dip2px(getContext(), 5);
            lp.gravity = Gravity.CENTER;
            indicator.setBackgroundResource(R.drawable.sticker_lib_top_bg_indicator);
            indicatorContainer.addView(indicator, lp);
            // This runs on every pass, so the row ends with the first bar selected once the loop
            // finishes.
            setSelected(0);
        }
    }

    /**
     * Clears every bar first, so a position outside 0..childCount-1 leaves no bar selected rather
     * than keeping the old one.
     */
    public void setSelected(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); ++i) {
            View indicator = indicatorContainer.getChildAt(i);
            indicator.setSelected(false);
        }

        if (position < 0 || position >= indicatorContainer.getChildCount()) {
            return;
        }
        View select = indicatorContainer.getChildAt(position);
        select.setSelected(true);
    }

}
