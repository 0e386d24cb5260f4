/*
 * Hosts a horizontal list of colour filter entries taken from a ColorSource and forwards user
 * actions to one SingleTemplateFilterListener. Each constructor inflates the layout into this
 * frame and wires the list adapter and back button at once, so the source is read only at
 * construction time. Item clicks and back clicks are dropped while no listener is set.
 */
package com.melralin.libcollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorParam;
import unnamed.ColorSource;
import unnamed.FilterAdapter;
import unnamed.FilterParam;
import unnamed.R;

public class ViewSingleTemplateFilter extends FrameLayout {

    /**
     * Kept for building the source and adapter; inflation itself goes through getContext().
     */
    private Context context;

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private ColorSource templateSource;

    /**
     * The adapter exists once a constructor has run, so callers can use it to change selection or
     * items directly.
     */
    public FilterAdapter getRecyclerViewAdapter() {
        return adapter;
    }

    public ViewSingleTemplateFilter(Context context) {
        super(context);
        this.context = context;
        this.inflateLayout(context);
    }

    public ViewSingleTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflateLayout(context);
    }

    private SingleTemplateFilterListener listener;

    public void setOnSingleTemplateFilterViewListener(SingleTemplateFilterListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_single_filter, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        templateSource = new ColorSource(context);

        // Copies each ColorParam into a FilterParam list for the adapter; onItemClick later casts
        // back to ColorParam, which holds as long as every entry comes from this source.
        List<FilterParam> list = new ArrayList<>();
        for (ColorParam getFilter : this.templateSource.getParams()) {
            list.add(getFilter);
        }
        adapter = new FilterAdapter(context, list);
        recyclerView.setAdapter(adapter);
        // HORIZONTAL with reverseLayout false lays the items out left to right in source order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, FilterParam filterParam, boolean isSelectedLocalTemplate) {
                if (listener != null)
                    listener.onTemplateSelected((ColorParam) filterParam, position, isSelectedLocalTemplate);
            }
        });

        findViewById(R.id.ly_single_filter_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBack();
            }
        });
    }

    public void onBack() {
    }


    /**
     * onTemplateSelected receives the adapter's position, the cast ColorParam and the adapter's
     * local-template flag unchanged.
     */
    public interface SingleTemplateFilterListener {
        void onBack();

        void onTemplateSelected(ColorParam param, int index, boolean isSelectedLocalTemplate);
    }
}
