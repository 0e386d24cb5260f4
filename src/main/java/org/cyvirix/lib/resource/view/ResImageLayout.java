/*
 * Each child added, from a layout or in code, gets a click listener that reports the child, its
 * index at click time and its content description as a string (null when it has none) to the
 * public itemClickListener field.
 */
package org.cyvirix.lib.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of items (its child views); a tap on one reports the item's place and its content
 * description.
 */
public class ResImageLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String content);
    }

    public OnItemClickListener itemClickListener;

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    CharSequence content = v.getContentDescription();
                    // The index is read at click time, so it stays right after children are added
                    // or removed; the listener is also checked at click time, so it may be set
                    // after the children exist. Any click listener the child had before is
                    // replaced.
                    itemClickListener.onItemClick(v, indexOfChild(v), content == null ? null : content.toString());
                }
            }
        });
    }
}
