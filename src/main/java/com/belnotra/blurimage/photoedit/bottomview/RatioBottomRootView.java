/*
 * Bottom panel that shows aspect-ratio choices as a single row of a GridView and reports each
 * newly selected choice to an ItemClickListener. The twelve RatioItems are built once in a fixed
 * order. The grid gets one column per item and a width that fits them exactly. Selection is
 * tracked by selectedIndex together with each item's selected flag, and the two are updated
 * together on every change.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.photoedit.adapter.RatioBottomAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.RatioItem;
import unnamed.DensityUtil2;

public class RatioBottomRootView extends LinearLayout {

    private Context context;
    private GridView gridView;
    private RatioBottomAdapter adapter;
    private ItemClickListener<RatioItem> itemListener;
    private List<RatioItem> ratioItems;

    /**
     * Both are pixel sizes, converted from 60dp and 16dp in initView.
     */
    private int spacing, itemWidth;
    /**
     * Starts at 1 to match the 1:1 item, the only item built with its selected flag set to true.
     */
    private int selectedIndex = 1;

    public void setItemListener(ItemClickListener<RatioItem> itemListener) {
        this.itemListener = itemListener;
    }

    public RatioBottomRootView(Context context) {
        this(context, null);
    }

    public RatioBottomRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ratio_bottom_root, this);
        gridView = (GridView) findViewById(R.id.ratio_grid);

        itemWidth = DensityUtil2.dip2px(this.context, 60f);
        spacing = DensityUtil2.dip2px(this.context, 16f);

        adapter = new RatioBottomAdapter(this.context);
        gridView.setAdapter(adapter);

        // Items must exist before updateGridColumns runs, because it sizes the grid from their
        // count.
        loadRatioItems();
        updateGridColumns();

        adapter.replaceItems(ratioItems);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the ratio that is already selected does nothing and sends no callback;
                // otherwise the old flag is cleared, the new one is set, and the whole list is
                // passed on with the new position.
                if (position != selectedIndex) {
                    ratioItems.get(selectedIndex).setSelected(false);
                    ratioItems.get(position).setSelected(true);
                    selectedIndex = position;
                    adapter.refresh();

                    if (itemListener != null) {
                        itemListener.onMyItemClick(position, ratioItems);
                    }
                }
            }
        });
    }


    private void loadRatioItems() {

        // The order of additions here is the order shown in the grid and the order of the
        // positions reported to the listener.
        ratioItems = new ArrayList<>();

        ratioItems.add(new RatioItem(R.drawable.ratio_0, R.drawable.ratio_0_p, 0, 0));

        ratioItems.add(new RatioItem(R.drawable.ratio_1_1, R.drawable.ratio_1_1_p, true, 1, 1));
        ratioItems.add(new RatioItem(R.drawable.ratio_1_2, R.drawable.ratio_1_2_p, 1, 2));

        ratioItems.add(new RatioItem(R.drawable.ratio_2_1, R.drawable.ratio_2_1_p, 2, 1));
        ratioItems.add(new RatioItem(R.drawable.ratio_2_3, R.drawable.ratio_2_3_p, 2, 3));

        ratioItems.add(new RatioItem(R.drawable.ratio_3_2, R.drawable.ratio_3_2_p, 3, 2));
        ratioItems.add(new RatioItem(R.drawable.ratio_3_4, R.drawable.ratio_3_4_p, 3, 4));

        ratioItems.add(new RatioItem(R.drawable.ratio_4_3, R.drawable.ratio_4_3_p, 4, 3));
        ratioItems.add(new RatioItem(R.drawable.ratio_4_5, R.drawable.ratio_4_5_p, 4, 5));

        ratioItems.add(new RatioItem(R.drawable.ratio_5_4, R.drawable.ratio_5_4_p, 5, 4));
        ratioItems.add(new RatioItem(R.drawable.ratio_9_16, R.drawable.ratio_9_16_p, 9, 16));
        ratioItems.add(new RatioItem(R.drawable.ratio_16_9, R.drawable.ratio_16_9_p, 16, 9));

    }

    private void updateGridColumns() {
        gridView.setNumColumns(ratioItems.size());
        // The width holds every item plus a 16dp gap between neighbours but none after the last:
        // with 12 items, 12 × (60dp + 16dp) − 16dp = 896dp, expressed in pixels.
        gridView.getLayoutParams().width = ratioItems.size() * (itemWidth + spacing) - spacing;

    }
}
