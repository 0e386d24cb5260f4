/*
 * Extends ListLabelView so that a click on the label-text button inside d_3 clicks d_3's back
 * button and then calls c_2.b() when c_2 is set; both constructors wire this after the superclass
 * constructor has run.
 */
package com.melralin.libcollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.instatextview.labelview.ListLabelView;

import unnamed.R;

public class ISListLabelView extends ListLabelView {


    public ISListLabelView(Context context) {
        super(context);

        bindButtonClick();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindButtonClick();
    }

    // The text button acts like the back button and then notifies the listener
    private void bindButtonClick(){

        // d_3 is dereferenced here without a check, so it must already be non-null once super()
        // returns.
        d_3.findViewById(R.id.btn_label_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(d_3 != null){
                    View back = d_3.findViewById(R.id.button_back);
                    if(back != null){
                        back.performClick();
                        if(c_2 != null){
                            c_2.b();
                        }
                    }

                }
            }
        });

    }
}
