/*
 * A horizontal row of round page dots on a white background, one dot per page, with the selected
 * dot drawn using a different background resource. setPageCount builds or rebuilds the dots and
 * highlights the first. setSelectedPage repaints every dot so that only the matching index shows
 * the selected background. The dot size and margin start as dp values and are turned into pixels
 * once in init.
 */
package com.belnotra.blurimage.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotra.blurimage.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil2;

public class StickerListPageIndicatorView extends LinearLayout {
    /**
     * Set only by the first init call and used as the guard that stops later calls.
     */
    private Context context = null;
    private int indicatorSize = 2;// dp
    private int indicatorMargin = 2;// dp
    private List<View> indicators = null;// 指示器集合

    public StickerListPageIndicatorView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        init(context, 3);

    }

    public StickerListPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, 2);
    }

    public StickerListPageIndicatorView(Context context) {
        this(context, null);
        init(context, 1);
    }

    /**
     * The constructors chain from one argument to two to three, so init runs up to three times per
     * view. Only the first call, from the three-argument constructor, gets past the guard. That
     * matters because the dp fields are passed through DensityUtil2.dip2px and written back into
     * themselves, so a second run would convert an already converted value.
     */
    private void init(Context context, int i) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundColor(0xffffffff);
        indicatorSize = DensityUtil2.dip2px(context, indicatorSize);
        indicatorMargin = DensityUtil2.dip2px(context, indicatorMargin);
    }

    /**
     * Rebuilds the dots from scratch, clearing both the list and the child views. It must run
     * before setSelectedPage, because indicators stays null until then. Every dot shares one
     * LayoutParams instance, which is fine here since its values never change after creation.
     */
    public void setPageCount(int count, boolean specialIpadStyle) {
        if (this.indicators == null) {
            this.indicators = new ArrayList<View>();
        } else {
            this.indicators.clear();
            this.removeAllViews();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                indicatorSize, indicatorSize);
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin,
                indicatorMargin);

        // 加小圆点
        for (int i = 0; i < count; ++i) {
            View indicator = new View(context);
            indicator.setBackgroundResource(R.drawable.sticker_list_indicator_bg_normal);
            addView(indicator, params);
            indicators.add(indicator);

        }

        if (indicators.size() > 0) {
            indicators.get(0).setBackgroundResource(
                    R.drawable.sticker_list_indicator_bg_select);
        }
    }

    /**
     * Repaints every dot on each call. A page outside 0..size-1 leaves all dots in the normal
     * state.
     */
    public void setSelectedPage(int page, boolean specialIpadStyle) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == page) {
                indicators.get(i).setBackgroundResource(
                        R.drawable.sticker_list_indicator_bg_select);
            } else {
                indicators.get(i).setBackgroundResource(
                        R.drawable.sticker_list_indicator_bg_normal);
            }
        }
    }
}
