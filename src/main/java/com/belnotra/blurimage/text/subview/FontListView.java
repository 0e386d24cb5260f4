/*
 * Shows a vertical RecyclerView in which every row displays the app name and row n is drawn in
 * TextDefaults typeface n-1, so row 0 asks for index -1. Tapping a row marks it selected, passes
 * its typeface to FontListListener, records the row and list heights, and schedules scrollRunnable
 * 100 ms later. The runnable centers the row with smoothScrollBy if the row is already on screen,
 * and otherwise scrolls it into view. A scroll listener cancels a pending runnable when the user
 * starts dragging. The selected position and the scroll measurements are static, so all
 * FontListView instances in the process share them.
 */
package com.belnotra.blurimage.text.subview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil2;
import unnamed.TextDefaults;

public class FontListView extends FrameLayout {
    FontAdapter adapter;
    RecyclerView recyclerView;
    String title = "Font Test";
    int viewHeight = 0;
    int itemHeight = 0;
    /**
     * Static, so shared by all instances; copied from the adapter's own selectedPosition on each
     * click and read by the scroll code.
     */
    private static int selectedPosition = 0;
    private Runnable scrollRunnable;
    /**
     * Set when scrollRunnable starts smoothScrollToPosition, and cleared by scrollToSelected or by
     * onScrolled while lastClickHeight is negative; while it is set, a drag does not remove
     * scrollRunnable.
     */
    private static boolean pendingScroll = false;
    Handler handler;
    private Context context;
    LinearLayoutManager layoutManager;
    TextDefaults fontProvider;

    private FontListListener listener;

    public void setFontListListener(FontListListener listener){
        this.listener = listener;
    }

    public interface FontListListener{
        void onTypefaceSelected(Typeface tf);
    }

    public FontListView(Context context){
        super(context);
        init(context);
    }

    public FontListView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public FontListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The layout has to be inflated first, because fontRecyclerView is looked up from it
        // below.
        inflate(context, R.layout.ly_text_font_view, this);

        //init views
        this.title = context.getString(R.string.app_name);
        handler = new Handler();
        fontProvider = TextDefaults.getInstance(context);
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.fontRecyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new FontAdapter();
        recyclerView.setAdapter(adapter);

        itemHeight = DensityUtil2.dip2px(context, 51);
        // Runs 100 ms after a click. A visible row is scrolled directly. Otherwise smoothScrollToPosition
        // is called and pendingScroll is set, which keeps a drag from cancelling this runnable.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if(isSelectedVisible()){
                    //直接滚动到指定位置
                    scrollToSelected();
                }
                else{
                    recyclerView.smoothScrollToPosition(selectedPosition);
                    pendingScroll = true;
                    userSelected = false;
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag cancels a queued centering scroll, so the user's
                // own scrolling wins over a click made less than 100 ms earlier.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    if(!pendingScroll){
                        handler.removeCallbacks(scrollRunnable);
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastClickHeight stays -1 until a row has been clicked, so pendingScroll is reset
                // here only in that state.
                if(pendingScroll){
                    if(lastClickHeight < 0){
                        pendingScroll = false;
                        return;
                    }
                }
            }
        });
    }

    //Inner AdapterClass
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>{
        /**
         * Shadows the outer static field; this copy decides which bound row shows as selected, and
         * the click handler copies it outward.
         */
        private int selectedPosition = 0;

        public class FontViewHolder extends RecyclerView.ViewHolder{
            TextView textView;

            public FontViewHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.textView);
                // Every row gets the same text; only the typeface applied in bindTypeface differs.
                textView.setText(title);

                //add onclick listener
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //将显示更改为选中发光
                        selectedPosition = getAdapterPosition();
                        if(fontProvider != null){
                            Typeface tf = fontProvider.getTypeface(selectedPosition - 1);
                            if(listener != null){
                                listener.onTypefaceSelected(tf);
                            }
                        }
                        //remove last selected state
                        if(selectedHolder != null){
                            selectedHolder.textView.setSelected(false);
                        }
                        selectedHolder = FontViewHolder.this;
                        selectedHolder.textView.setSelected(true);
                        FontListView.selectedPosition = FontAdapter.this.selectedPosition;
                        // The row height and the gap between the list's visible height and that
                        // row are saved for scrollToSelected, which uses half of that gap as the
                        // target top offset.
                        lastClickHeight = v.getHeight();

                        Rect rect = new Rect();
                        recyclerView.getGlobalVisibleRect(rect);
                        scrollAdjust = rect.bottom - rect.top - lastClickHeight;
                        //给个滚动，将其暂开至视图外滚动到制定位置
                        handler.removeCallbacks(scrollRunnable);
                        handler.postDelayed(scrollRunnable, 100);

                        userSelected = true;
                    }
                });
            }

            public void bindTypeface(Typeface tf){
                if (tf != null) {
                    textView.setTypeface(tf);
                } else {
                    textView.setTypeface(null);

                }
                // Recycled holders are re-marked here, so a holder rebound to the selected
                // position becomes selectedHolder again and any other position is shown
                // unselected.
                if(selectedPosition == getAdapterPosition()){
                    textView.setSelected(true);
                    selectedHolder = this;
                }
                else{
                    textView.setSelected(false);
                }
            }
        };

        List<FontViewHolder> holders = new ArrayList<>();
        private FontViewHolder selectedHolder = null;

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ly_text_font_recycler_item, parent, false);
            FontViewHolder viewHolder = new FontViewHolder(itemView);

            holders.add(viewHolder);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            Typeface tf = fontProvider.getTypeface(position - 1);

            holder.bindTypeface(tf);
        }

        @Override
        public int getItemCount() {
            // One more row than the count TextDefaults reports; with no provider only row 0
            // exists.
            return fontProvider != null ? fontProvider.getCount() + 1 : 1;

        }
    }

    private static int scrollAdjust = -1;
    private static int lastClickHeight = -1;
    private boolean userSelected = false;

    /**
     * Centers the selected row: with a 600 px visible list and 100 px rows, scrollAdjust is 500
     * and dy is 250, so a row whose top is at 400 is scrolled by 150 to span 250..350. The row has
     * to be laid out, since its child index is its position minus the first visible position.
     */
    public void scrollToSelected(){
        int fp = layoutManager.findFirstVisibleItemPosition();
        int pos = selectedPosition - fp;
        View child = recyclerView.getChildAt(pos);
        int childTop = child.getTop();
        int dy = scrollAdjust/2;
        recyclerView.smoothScrollBy(0, childTop - dy);

        pendingScroll = false;

    }

    /**
     * Inclusive range check of the shared selectedPosition against the first and last positions
     * the layout manager reports as visible.
     */
    public boolean isSelectedVisible(){
        int fp = layoutManager.findFirstVisibleItemPosition();
        int lp = layoutManager.findLastVisibleItemPosition();
        if(selectedPosition> lp || selectedPosition < fp) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }


}
