/*
 * Extends the label list so its label-text button closes the panel the same way the back button
 * does and then ends text editing; both constructors wire this up right after the parent
 * constructor has run.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.instatextview.labelview.ListLabelView;

import unnamed.R;

public class ISListLabelView extends ListLabelView {
    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLabelClick();
    }

    public ISListLabelView(Context context) {
        super(context);
        setupLabelClick();
    }

    // The label text button acts like the back button and then finishes editing.
    private void setupLabelClick() {
        // This lookup runs during construction, so the parent constructor must already have set
        // rootLayout.
        rootLayout.findViewById(R.id.btn_label_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootLayout != null) {
                    View backView = rootLayout.findViewById(R.id.button_back);
                    if (backView != null) {
                        backView.performClick();

                        // finishEdit runs only when a back button was found; without one the click
                        // does nothing.
                        if (editTextView != null) {
                            editTextView.finishEdit();
                        }
                    }
                }
            }
        });
    }
}
