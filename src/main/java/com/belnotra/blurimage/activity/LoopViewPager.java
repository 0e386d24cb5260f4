/*
 * Wraps a ViewPager in a FrameLayout and gives it an adapter with LOOP_COUNT pages whenever the
 * list is non-empty, so page p shows item p % size and the user can swipe a long way in either
 * direction. setData must be called first: it stores the list and the creator, installs a fresh
 * adapter and jumps to a middle page that shows item 0. showNext then moves one page on, with
 * animation.
 */
package com.belnotra.blurimage.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播的ViewPager：页面由ViewHolderCreator创建，第pos页显示data.get(pos % size)
 */
public class LoopViewPager extends FrameLayout {

    /** 页数足够大，从中间开始，左右都能一直滑动 */
    private static final int LOOP_COUNT = 10000;

    public ViewPager pager;
    private List<?> data = new ArrayList<>();
    private ViewHolderCreator creator;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T> void setData(List<T> data, ViewHolderCreator creator) {
        this.data = data;
        this.creator = creator;
        pager.setAdapter(new LoopAdapter());
        if (data.size() > 0) {
            // Rounds the middle down to a multiple of the size so that position % size is 0. With
            // 3 items, 5000 - 5000 % 3 = 4998, which shows item 0. An empty list leaves the pager
            // on its default item.
            pager.setCurrentItem(LOOP_COUNT / 2 - (LOOP_COUNT / 2) % data.size(), false);
        }
    }

    /** 平滑滚动到下一页，到末尾后回到第一页 */
    public void showNext() {
        if (data.size() == 0) {
            return;
        }
        int next = pager.getCurrentItem() + 1;
        if (next >= LOOP_COUNT) {
            // Past the last page, it jumps back without animation to the same middle start page
            // that setData used.
            pager.setCurrentItem(LOOP_COUNT / 2 - (LOOP_COUNT / 2) % data.size(), false);
        } else {
            pager.setCurrentItem(next, true);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An empty list gives zero pages, so instantiateItem is never asked to take a position
            // modulo a zero size.
            return data.size() == 0 ? 0 : LOOP_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh holder from the creator, and the holder's view itself is the
            // page key: isViewFromObject compares against it and destroyItem removes it.
            ViewHolder holder = creator.createView();
            holder.bind(holder, data.get(position % data.size()));
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ViewHolderCreator {
        ViewHolder createView();
    }

    public static abstract class ViewHolder<V extends View, T> {
        public final V itemView;

        public ViewHolder(V itemView) {
            this.itemView = itemView;
        }

        public abstract void bind(ViewHolder<V, T> root, T data);
    }
}
