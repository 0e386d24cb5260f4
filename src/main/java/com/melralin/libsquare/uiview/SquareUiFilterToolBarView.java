/*
 * Horizontal RecyclerView of filters whose list comes from a FilterManager, built with the given
 * OverlayItem only when that config is marked built-in. The constructor's selected index sets the
 * initial highlight, and item clicks are forwarded to the listener as a ColorParam together with
 * the position and the adapter's scrolled flag. The adapter is exposed so callers can drive it
 * directly.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ColorParam;
import unnamed.FilterAdapter;
import unnamed.FilterManager;
import unnamed.FilterParam;
import unnamed.OverlayItem;
import unnamed.R;

public class SquareUiFilterToolBarView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private FilterManager filterManager;
    private FilterAdapter adapter;
    private OnFilterSelectedListener listener;
    private int selectedIndex = 0;
    private OverlayItem config;

    /**
     * Fields must be set before initView, since initRecyclerView reads context, config and
     * selectedIndex.
     */
    public SquareUiFilterToolBarView(Context context, int selectedIndex, OverlayItem config) {
        super(context);
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.config = config;
        initView(context);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_filter_view, this, true);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A null config, or one not marked built-in, falls back to the default FilterManager.
        if (config != null && config.isBuiltIn()) {
            filterManager = new FilterManager(context, config);
        } else {
            filterManager = new FilterManager(context);
        }

        adapter = new FilterAdapter(context, filterManager.getFilterList());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        adapter.setSelectedPosition(selectedIndex);

        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FilterParam filter, boolean scrolled) {
                // With no listener the click is dropped.
                if (listener != null) {
                    // The cast assumes every entry in the manager's filter list is a ColorParam;
                    // any other FilterParam throws ClassCastException here.
                    listener.onFilterSelected((ColorParam) filter, position, scrolled);
                }
            }
        });
    }


    /**
     * Returns the same adapter the list shows, so changes made through it affect the displayed
     * strip.
     */
    public FilterAdapter getRecyclerViewAdapter() {
        return this.adapter;
    }

    public void reset() {

    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(ColorParam filterItem, int positon, boolean scrolled);
    }
}
