/*
 * Bottom panel that lists filters from a FilterCatalog in a horizontal RecyclerView and reports
 * the chosen filter and its strength to a FilterViewListener. Tapping an item reports it at full
 * strength 1.0 and resets the seek bar. Releasing the seek bar later reports the same item with
 * its progress divided by 100. Thumbnails are cached on each FilterItem and, when missing, are
 * rendered asynchronously from the source bitmap set through setSrcBmp. The adapter keeps every
 * holder it creates, so releaseResources can detach thumbnails before the catalog items and the
 * source bitmap are recycled.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

import unnamed.FilterCatalog;
import unnamed.FilterItem;
import unnamed.ImageFilterProcessor;

public class FilterBottomRootView extends LinearLayout {


    /**
     * Called for both item taps and seek bar releases; curItem is null if the bar is released
     * before any item has been tapped.
     */
    public interface FilterViewListener {
        void onFilterSelected(FilterItem curItem, float scaleValue);
    }
    private FilterViewListener listener;
    public void setFilterViewListener(FilterViewListener listener)
    {
        this.listener=listener;
    }

    private Context context;

    RecyclerView recyclerView;
    FilterAdapter adapter;
    FilterCatalog filterManager;
    SeekBar seekBar;

    private float scale = 1.0f;

    /**
     * Item last tapped in the list; it stays null until the first tap, and it is the item that
     * seek bar releases report.
     */
    private FilterItem selectedItem;

    public FilterBottomRootView(Context context) {
        this(context, null);
        initFilterManager(context);
    }

    public FilterBottomRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initFilterManager(context);
    }

    /**
     * initView attaches the adapter before initFilterManager builds the catalog, so filterManager
     * can still be null when the adapter is queried; getItemCount returns 0 in that case.
     */
    public FilterBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initFilterManager(context);
    }


    private void initFilterManager(Context context) {
        filterManager = new FilterCatalog(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.filter_bottom_root, this);

        recyclerView = findViewById(R.id.filterRecyclerView);
        // Horizontal orientation turns the filters into a single scrolling row.
        LinearLayoutManager mgr = new LinearLayoutManager(context);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mgr);
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);

        seekBar = (SeekBar) findViewById(R.id.filterSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is turned into a strength factor, so 75 becomes 0.75f; it is reported
                // only on release, not while dragging.
                float scaleValue = (float)seekBar.getProgress() / 100.0f;
                if(listener != null)
                {
                    listener.onFilterSelected(selectedItem, scaleValue);
                }
            }
        });


    }

    /**
     * Source image for thumbnail rendering. bind passes it on whenever an item has no usable
     * thumbnail, so it should be set before the list first binds.
     */
    private Bitmap srcBitmap;

    public void setSrcBmp(Bitmap srcBmp)
    {
        srcBitmap = srcBmp;
    }

    public Bitmap getSrcBmp()
    {
        return srcBitmap;
    }


    /**
     * Order matters here: holders first drop their thumbnails from the ImageViews, then the
     * catalog recycles its items, then the source bitmap is recycled, so no view is left drawing a
     * recycled bitmap. Afterwards srcBitmap is null, and any later thumbnail render receives null
     * as its source.
     */
    public void releaseResources()
    {
        if(adapter != null)
        {
            adapter.clearHolders();
        }

        if(filterManager != null)
        {
            filterManager.recycleItems();
        }

        if(srcBitmap != null && !srcBitmap.isRecycled())
        {
            srcBitmap.recycle();
        }

        srcBitmap = null;
    }


    public class FilterAdapter extends RecyclerView.Adapter {
        /**
         * Holder whose mask was last made visible, kept so the next selection can hide that mask.
         */
        private ItemViewHolder selectedHolder;
        /**
         * Adapter position of the selected filter; it starts at 0, so the first item is shown as
         * selected before any tap.
         */
        private int selectedPosition = 0; // default selection
        /**
         * Every holder ever created, including ones scrolled off screen, kept so clearHolders can
         * reach all of their thumbnails.
         */
        List<ItemViewHolder> holders = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_recycler_item, parent, false);
            FilterAdapter.ItemViewHolder holder = new FilterAdapter.ItemViewHolder(view);
            holders.add(holder);
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null item from the catalog leaves the holder unbound, so it keeps whatever it
            // showed before.
            final FilterItem item = filterManager.getItem(position);
            if(item != null)
            {
                ((ItemViewHolder) holder).bind(item);
            }

        }

        @Override
        public int getItemCount() {
            if(filterManager != null)
            {
                return filterManager.getCount();
            }
            return 0;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            View maskView;
            TextView nameView;
            FilterItem boundItem;
            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.imgView);
                maskView = (View)itemView.findViewById(R.id.maskImgView);
                nameView = (TextView) itemView.findViewById(R.id.textView);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns the holder's current position, which also
                        // indexes the catalog below.
                        selectedPosition = getAdapterPosition();

                        if(filterManager != null)
                        {
                            FilterItem item = filterManager.getItem(selectedPosition);
                            selectedItem = item;
                            // Each new selection starts at full strength, matching the 1.0f
                            // reported just below.
                            seekBar.setProgress(100);
                            if(listener != null)
                            {
                                listener.onFilterSelected(item, 1.0f);

                                // Seek bar visibility changes only when a listener is set: a type
                                // for which isSupportedFilter returns true, such as NOFILTER or F1
                                // to F40, hides the bar, and any other type shows it.
                                GPUFilterType filterType = item.getFilterType();
                                if(isSupportedFilter(filterType))
                                {
                                    seekBar.setVisibility(View.GONE);
                                }
                                else
                                {
                                    seekBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // change mask view
                        if(selectedHolder != null)
                        {
                            selectedHolder.maskView.setVisibility(View.INVISIBLE);
                        }

                        // The previous holder's mask is hidden first and then this one's is shown,
                        // so only the tapped item looks selected.
                        selectedHolder = ItemViewHolder.this;
                        selectedHolder.maskView.setVisibility(View.VISIBLE);
                    }
                });

            }

            public void bind(final FilterItem item)
            {
                if(item != null)
                {
                    boundItem = item;
                    // A thumbnail already cached on the item is reused if it has not been
                    // recycled; otherwise a placeholder shows until the async render returns.
                    Bitmap bitmap = item.getThumbnail();
                    if(bitmap != null && !bitmap.isRecycled()) {
                        thumbView.setImageBitmap(bitmap);
                    }
                    else
                    {
                        thumbView.setImageResource(R.drawable.place_holder_img);
                        item.renderThumbnailAsync(getContext(), item, srcBitmap, new ImageFilterProcessor.ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                // Holders are reused while scrolling, so the result is drawn only
                                // if this holder still shows the item the render was requested
                                // for.
                                if(boundItem != item)
                                {
                                    // The holder now shows another item, so only the result is kept.
                                }
                                else if(bitmap != null && !bitmap.isRecycled()) {
                                    thumbView.setImageBitmap(bitmap);
                                }
                                else
                                {
                                    thumbView.setImageResource(R.drawable.place_holder_img);
                                }

                                // The result is cached on the item in every branch, so a later
                                // bind of the same item can show it without another render, unless
                                // it came back null or recycled.
                                item.setThumbnail(bitmap);
                            }
                        });
                    }

                    // name
                    nameView.setText(item.getLabel());

                    // selection
                    int curPos = this.getAdapterPosition();
                    // The mask follows selectedPosition rather than the holder, because a reused
                    // holder may now show a different item.
                    if(curPos == selectedPosition)
                    {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        maskView.setVisibility(View.INVISIBLE);
                    }

                    // When this bind shows the selected item, this holder takes over as
                    // selectedHolder after the old holder's mask is hidden, so the next tap hides
                    // the correct mask.
                    if(selectedPosition == curPos)
                    {
                        if(selectedHolder != null)
                        {
                            selectedHolder.maskView.setVisibility(View.INVISIBLE);
                        }
                        selectedHolder = this;
                        selectedHolder.maskView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Empty state: clears the image, mask and label so a reused holder shows
                    // nothing left over from its last item.
                    thumbView.setImageBitmap(null);
                    thumbView.setImageResource(R.drawable.place_holder_img);
                    maskView.setVisibility(View.INVISIBLE);
                    nameView.setText("");
                }
            }
        }

        /**
         * Setting each ImageView to null detaches thumbnails before releaseResources recycles
         * them; the list is then emptied, so holders created later start a fresh list.
         */
        public void clearHolders()
        {
            if(holders != null && holders.size() > 0)
            {
                for(int i=0; i< holders.size(); i++)
                {
                    holders.get(i).thumbView.setImageBitmap(null);
                }

                holders.clear();
            }
        }

    }



    // Filter types listed here hide the strength seek bar when selected.
    public boolean isSupportedFilter(GPUFilterType type) {

        // Any type outside NOFILTER and F1 to F40 falls to default and keeps the seek bar visible;
        // a null type throws a NullPointerException at the switch.
        switch(type){
            case NOFILTER:
                return true;
            case F1:
                return true;
            case F2:
                return true;
            case F3:
                return true;
            case F4:
                return true;
            case F5:
                return true;
            case F6:
                return true;
            case F7:
                return true;
            case F8:
                return true;
            case F9:
                return true;
            case F10:
                return true;
            case F11:
                return true;
            case F12:
                return true;
            case F13:
                return true;
            case F14:
                return true;
            case F15:
                return true;
            case F16:
                return true;
            case F17:
                return true;
            case F18:
                return true;
            case F19:
                return true;
            case F20:
                return true;
            case F21:
                return true;
            case F22:
                return true;
            case F23:
                return true;
            case F24:
                return true;
            case F25:
                return true;
            case F26:
                return true;
            case F27:
                return true;
            case F28:
                return true;
            case F29:
                return true;
            case F30:
                return true;
            case F31:
                return true;
            case F32:
                return true;
            case F33:
                return true;
            case F34:
                return true;
            case F35:
                return true;
            case F36:
                return true;
            case F37:
                return true;
            case F38:
                return true;
            case F39:
                return true;
            case F40:
                return true;
            default:
                return false;
        }
    }


}
