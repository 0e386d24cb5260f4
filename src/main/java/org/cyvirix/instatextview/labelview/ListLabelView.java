/*
 * Inflates its panel layout into itself and wires the panel's back button to hide the whole view;
 * the public editTextView field is filled in by whoever creates the panel and is not read within
 * this class.
 */
package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.edit.EditTextView;

import unnamed.R;

/**
 * The label panel over a text edit: its back button closes the panel.
 */
public class ListLabelView extends FrameLayout {
    protected View rootLayout;
    public EditTextView editTextView;

    public ListLabelView(Context context) {
        super(context);
        init();
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true adds the layout's views as children of this FrameLayout
        // and returns this FrameLayout itself, so the button lookup searches the inflated content.
        rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.insta_list_label_view, this, true);
        rootLayout.findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }
}
