/*
 * Builds a horizontal strip of ratio choices. Every constructor calls initView, which inflates a
 * fixed layout and gets the ratio list from a RatioFactory. It then puts that list in a
 * RatioAdapter on the layout's RecyclerView. The adapter stays in a field, so callers can reach it
 * through getAdapter.
 */
package com.melralin.libcollage.widget.radioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melralin.libcollage.activity.TemplateCollageActivity;

import java.util.List;

import unnamed.R;
import unnamed.RatioAdapter;
import unnamed.RatioFactory;
import unnamed.CollageRatioItem;

public class ViewTemplateRatioStyle2 extends FrameLayout {

    private Context context;
    private RatioAdapter adapter;

    public RatioAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stays 0 unless the TemplateCollageActivity constructor sets it, since no other constructor
     * assigns it.
     */
    private int style;

    public ViewTemplateRatioStyle2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ViewTemplateRatioStyle2(TemplateCollageActivity context, int style) {
        super(context);
        // Must be set before initView, because initView builds the adapter and passes it this
        // value; assigning it afterwards would leave the adapter with 0.
        this.style = style;
        initView(context);
    }

    public ViewTemplateRatioStyle2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ViewTemplateRatioStyle2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_ratio_style_2, this, true);

        RatioFactory ratioFactory = new RatioFactory(this.context);
        // A new factory is made for each view, so every instance gets its own list from getRatios.
        List<CollageRatioItem> ratios = ratioFactory.getRatios();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        adapter = new RatioAdapter(this.context, ratios, style);
        recyclerView.setAdapter(adapter);
        // HORIZONTAL with reverseLayout false lays the items out in list order along one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context,LinearLayoutManager.HORIZONTAL, false));

    }

}
