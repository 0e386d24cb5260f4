/*
 * Builds in code a white panel holding a horizontal list of background items and, on its left, a
 * "back" label as wide as the list's left margin. setBgImageManager fills the list from the given
 * manager. A tap on an item reports that manager's item at the tapped position, and a tap on the
 * label reports onClose, both to the listener set with setOnSquareImageBgSeletorListener. With no
 * listener set, taps are ignored. release detaches the adapter and disposes of it.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import unnamed.BackgroundAdapter;
import unnamed.BuiltinBackgroundList;
import unnamed.FilterParam;
import unnamed.R;

/**
 * A group of image backgrounds in a row, with a button that closes it.
 */
public class SquareUiImageBgToolBarView extends FrameLayout {
    private final WBHorizontalListView list;
    private BackgroundAdapter adapter;
    private OnImageBgSelectorListener listener;

    public SquareUiImageBgToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        list = new WBHorizontalListView(context, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 48dp margin leaves room on the left; the back label reuses this width so it fills the
        // gap exactly.
        lp.leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(list, lp);
        TextView close = new TextView(context);
        close.setText(R.string.collage_back);
        close.setGravity(android.view.Gravity.CENTER);
        addView(close, new LayoutParams(lp.leftMargin, LayoutParams.MATCH_PARENT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setBgImageManager(final BuiltinBackgroundList manager) {
        // The manager's items are copied into an array for the adapter, in the manager's order.
        FilterParam[] items = new FilterParam[manager.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = manager.getItem(i);
        }
        adapter = new BackgroundAdapter(getContext(), items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The item is read again from the manager at the tapped position, so the
                    // list's order must match the manager's.
                    listener.onImageBgSelected(manager.getItem(position));
                }
            }
        });
    }

    public void setOnSquareImageBgSeletorListener(OnImageBgSelectorListener listener) {
        this.listener = listener;
    }

    public void release() {
        // The adapter is detached from the list before it is disposed. Because the field is set to
        // null afterwards, a second release does nothing.
        list.setAdapter(null);
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    public interface OnImageBgSelectorListener {
        void onImageBgSelected(FilterParam item);

        void onClose();
    }
}
