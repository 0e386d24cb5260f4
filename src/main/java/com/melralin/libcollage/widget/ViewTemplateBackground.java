/*
 * Shows background choices from a BackgroundSource in a horizontal list and reports picks to one
 * TemplateBackgroundListener. At construction the layout is inflated, every source item is copied
 * into an array for a BackgroundAdapter styled with fixed sizes, and the starting selection is
 * highlighted. A click looks up the same index in the source, notifies the listener, scrolls the
 * list and moves the highlight; release() disposes the adapter, after which clicks still notify
 * but no longer move the highlight.
 */
package com.melralin.libcollage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import unnamed.BackgroundAdapter;
import unnamed.BackgroundSource;
import unnamed.FilterParam;
import unnamed.R;
import unnamed.DensityUtil2;

public class ViewTemplateBackground extends FrameLayout {

    private Context context;

    private WBHorizontalListView listView;
    protected BackgroundAdapter adapter;
    private BackgroundSource provider;
    private int selectedIndex;

    /**
     * selectedIndex picks the item highlighted first; the AttributeSet constructor starts at 0.
     */
    public ViewTemplateBackground(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = 0;
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.inflateLayout(context);
    }

    public ViewTemplateBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedIndex = 0;
        this.context = context;
        this.inflateLayout(context);
    }

    private TemplateBackgroundListener listener;

    public void setOnTemplateBackgroundViewListener(TemplateBackgroundListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_bg, this, true);
        initViews();
    }

    private void initViews() {
        listView = (WBHorizontalListView) findViewById(R.id.hrzBackground);
        provider = new BackgroundSource(this.getContext());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Scrolling and highlighting sit inside the listener check, so with no listener
                // set a click changes nothing on screen.
                FilterParam filterParam = provider.getItem(index);
                if (listener != null) {
                    listener.onBackgroundSelected(filterParam, index);
                    if (listView != null) {
                        // Scroll so that the selected 75dp item is centred on screen
                        int width = DensityUtil2.dip2px(context, 75.0F) * index + (DensityUtil2.dip2px(context, 75.0F) - DensityUtil2.getScreenWidth(context)) / 2;
                        // For example, with 75dp equal to 150px and a 1080px screen, index 4 gives
                        // 150*4 + (150-1080)/2 = 600 - 465 = 135.
                        listView.scrollToOffset(width);
                    }
                    if (adapter != null) {
                        adapter.setSelectedPosition(index);
                    }
                }
            }
        });
        // Adapter positions match provider indices, so a click index can go straight to
        // provider.getItem.
        int bgListSize = provider.getCount();
        FilterParam[] filterParams = new FilterParam[bgListSize];
        for (int i = 0; i < bgListSize; i++) {
            FilterParam getFilter = provider.getItem(i);
            filterParams[i] = getFilter;
        }
        adapter = null;
        adapter = new BackgroundAdapter(this.getContext(), filterParams);
        // This width of 75 should stay in step with the 75dp item step used by the click scroll
        // calculation.
        adapter.setItemWidth(75);
        adapter.setImageBounds(90, 67, 67);
        adapter.setItemHeight(75);
        adapter.setTextSize(15);
        adapter.setTextColor(Color.WHITE);
        adapter.setBorderColor(Color.GRAY);
        adapter.setBorderEnabled(true);
        adapter.setBorderWidth(3);
        adapter.setSelectedPosition(this.selectedIndex);
        this.listView.setAdapter(adapter);

    }


    /**
     * Can be called more than once: on later calls the null check skips dispose().
     */
    public void release() {
        if (this.adapter != null) {
            adapter.dispose();
        }

        adapter = null;
    }

    public interface TemplateBackgroundListener {
        void onBackgroundSelected(FilterParam param, int index);
    }
}
