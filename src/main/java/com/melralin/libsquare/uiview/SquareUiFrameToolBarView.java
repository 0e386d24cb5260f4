/*
 * Horizontal RecyclerView of frames listed by a FrameManager; the chosen index sets the initial
 * highlight, and item clicks go to the listener with their position and the adapter's scrolled
 * flag. The listener takes the item as a FilterParam, so each FrameParam is passed on through that
 * type.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.FilterParam;
import unnamed.FrameAdapter;
import unnamed.FrameManager;
import unnamed.FrameParam;
import unnamed.R;

public class SquareUiFrameToolBarView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private FrameManager frameManager;
    private FrameAdapter adapter;
    private OnFrameSelectedListener listener;
    private int selectedIndex = 0;

    /**
     * context and selectedIndex are stored before initView because initRecyclerView reads both.
     */
    public SquareUiFrameToolBarView(Context context, int selectedIndex) {
        super(context);
        this.context = context;
        this.selectedIndex = selectedIndex;
        initView(context);
    }

    /**
     * The XML constructor keeps selectedIndex at 0, so position 0 starts highlighted.
     */
    public SquareUiFrameToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void setOnSquareUiFrameToolBarViewListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_frame_view, this, true);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        frameManager = new FrameManager(context);
        adapter = new FrameAdapter(context, frameManager.getFrameList());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter.setSelectedPosition(selectedIndex);
        adapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FrameParam item, boolean scrolled) {
                // Clicks that arrive before a listener is set are dropped.
                if (listener != null) {
                    listener.onFrameSelected(item, position, scrolled);
                }
            }
        });
    }


    /**
     * Gives callers the same adapter the list shows, so they can act on the displayed strip.
     */
    public FrameAdapter getSquareFrameBarViewAdapter() {
        return this.adapter;
    }

    public void reset() {
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(FilterParam frameItem, int positon, boolean scrolled);
    }
}
