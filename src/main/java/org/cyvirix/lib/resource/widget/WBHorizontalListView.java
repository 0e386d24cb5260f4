/*
 * Builds one child per adapter item, rebuilding them all whenever the adapter is set or reports a
 * change, and lays them out left to right at their measured widths and the list's height. Dragging
 * moves the view's scroll position through scrollToOffset, which keeps offset within the content;
 * a tap is mapped to a child by adding offset to its x and reported with performItemClick. Views
 * are never recycled: getView always receives null as its old view.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's views side by side, scrolled by dragging; a tap reports the
 * item through the AdapterView item-click listener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int offset;
    private final GestureDetector gestures;
    /**
     * Registered only with the current adapter; setAdapter unregisters it from the old one, so a
     * replaced adapter no longer triggers fill.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, so adding it scrolls the content
                // along with the finger.
                scrollToOffset(offset + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Touch x is in view coordinates while child bounds are in content
                    // coordinates, hence the offset: with offset 120, a tap at x 30 hits the child
                    // spanning 100 to 200.
                    if (e.getX() + offset >= child.getLeft() && e.getX() + offset < child.getRight()) {
                        // The child index equals the adapter position because fill adds exactly
                        // one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // Every child is dropped and rebuilt from the adapter, with no old view passed back for
        // reuse.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // A child without layout params gets its content's width and the list's full height.
            addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Puts the child's left edge at the list's left edge, as far as the end limit allows;
            // positions outside the children are ignored.
            scrollToOffset(getChildAt(position).getLeft());
        }
    }

    /** Scrolls so that x (pixels from the list's start) is at the left edge, within the list's ends. */
    public void scrollToOffset(int x) {
        // end is how far the content can scroll: the last child's right edge minus the view width.
        // Children ending at 900 in a 300-wide view give end 600, so x 700 becomes 600 and -50
        // becomes 0; when the content is narrower than the view, end is negative and offset stays
        // 0.
        int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
        offset = Math.max(0, Math.min(x, end));
        scrollTo(offset, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly the list's height; a fixed width is used exactly,
        // while wrap or match parent (negative values) are left unconstrained and take their
        // natural width.
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed from x 0 in content coordinates, with no padding; scrollTo
            // shifts them on screen.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes to the detector, whose onDown returns true, so every gesture
        // that starts here is kept.
        return gestures.onTouchEvent(event);
    }
}
