/*
 * Shows a horizontal strip of background choices read from the shared background registry and
 * reports taps to a listener. A tap also scrolls the strip to center the tapped item and moves the
 * adapter's highlight. updateFromBitmap recolors four registry entries from a photo: three solid
 * colors from palette swatches and one gradient from two sampled pixels, then refreshes the strip.
 * The registry and adapter are shared by click handling and recoloring, and release disposes the
 * adapter.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.palette.graphics.Palette;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import unnamed.BackgroundRegistry;
import unnamed.BitmapUtil;
import unnamed.FilterParam;
import unnamed.R;
import unnamed.BackgroundAdapter;
import unnamed.DensityUtil2;

public class SquareUiBackgroundToolBarView extends FrameLayout {
    private Context context;
    private WBHorizontalListView horizontalList;
    protected BackgroundAdapter adapter;
    private OnBackgroundSelectedListener listener;
    private int selectedPosition = 0;
    private BackgroundRegistry bgManager;

    /**
     * selectedPosition and context must be stored before inflateView, because initList reads the
     * first for the adapter's initial highlight and the second to fetch the registry.
     */
    public SquareUiBackgroundToolBarView(Context context, int selectedIndex) {
        super(context);
        this.context = context;
        this.selectedPosition = selectedIndex;
        inflateView(context);
    }

    /**
     * This constructor leaves the initial highlight at position 0.
     */
    public SquareUiBackgroundToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView(context);
    }

    public void setOnSquareUiBackgroundToolBarViewListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_background_view, this, true);
        initList();
    }

    private void initList() {
        horizontalList = (WBHorizontalListView) findViewById(R.id.hrzBackground);
        bgManager = BackgroundRegistry.getInstance(context);
        horizontalList.setOnItemClickListener(new WBHorizontalListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterParam item = bgManager.getItem(position);
                // Without a listener the tap is ignored entirely, including the scroll and the
                // highlight change.
                if (listener != null) {
                    listener.onItemSelected(item, position);
                    if (horizontalList != null) {
                        // scroll so that the clicked item is centered on screen
                        int pos = DensityUtil2.dip2px(context, 75.0f) * position + (DensityUtil2.dip2px(context, 75.0f) - DensityUtil2.getScreenWidth(context)) / 2;
                        horizontalList.scrollToOffset(pos);
                    }
                    adapter.setSelectedPosition(position);
                }
            }
        });

        //添加背景
        int count1 = bgManager.getCount();
        // The adapter gets an array of every registry item in registry order, so a click position
        // maps straight back to bgManager.getItem(position).
        FilterParam[] items = new FilterParam[count1];

        for (int i = 0; i < count1; i++) {
            items[i] = bgManager.getItem(i);
        }

        adapter = null;
        adapter = new BackgroundAdapter(getContext(), items);
        adapter.setItemWidth(75);
        adapter.setImageBounds(90, 67, 67);
        adapter.setItemHeight(75);
        adapter.setTextSize(15);
        adapter.setTextColor(Color.WHITE);
        adapter.setBorderColor(Color.GRAY);
        adapter.setBorderEnabled(true);
        adapter.setBorderWidth(3);
        adapter.setSelectedPosition(selectedPosition);

        horizontalList.setAdapter(adapter);
    }

    public void updateFromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;

        Palette palette = Palette.from(bitmap).generate();

        Palette.Swatch dominantSwatch = palette.getDominantSwatch();
        if (dominantSwatch != null) {
            // A swatch is null when the palette finds no such color; then that entry keeps its
            // previous color.
            FilterParam item = bgManager.findItemByName("auto_bg1");
            setItemColor(item, dominantSwatch.getRgb());
        }


        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        if (vibrantSwatch != null) {
            FilterParam item = bgManager.findItemByName("auto_bg2");
            setItemColor(item, vibrantSwatch.getRgb());
        }


        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        if (darkVibrantSwatch != null) {
            FilterParam item = bgManager.findItemByName("auto_bg3");
            setItemColor(item, darkVibrantSwatch.getRgb());
        }

        FilterParam item = bgManager.findItemByName("auto_gradient");
        // Pixels (1,1) and (width-2,height-2) sit one pixel inside opposite corners of the
        // downscaled copy and become the gradient's two ends.
        Bitmap b16 = BitmapUtil.resizeBitmap(bitmap, 16);
        if (b16 != null && !b16.isRecycled()) {
            setItemGradient(item, b16.getPixel(1, 1), b16.getPixel(b16.getWidth() - 2, b16.getHeight() - 2));

            // The resized bitmap is recycled only when it is a distinct object, so the caller's
            // bitmap is never recycled here.
            if (b16 != bitmap && b16 != null && !b16.isRecycled())
                b16.recycle();
        }

        // Redraws the strip so the recolored entries show.
        adapter.notifyDataSetChanged();
    }


    public void setItemColor(FilterParam item, int color) {
        // skip colors that are almost black or almost white
        int lower = -16777196;
        int higher = -21;

        // Both bounds are exclusive; a color outside them leaves the item unchanged.
        if (color > lower && color < higher)
            bgManager.setItemAlpha(item, color);


    }

    public void setItemGradient(FilterParam item, int colorA, int colorB) {
        bgManager.setGradientColors(item, colorA, colorB);
    }

    public void release() {
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    public interface OnBackgroundSelectedListener {
        void onItemSelected(FilterParam bgItem, int positon);
    }
}
