/*
 * Customises InstaTextView through three overridden hooks: a() returns a new ISListLabelView on
 * each call, b() builds a default TextParam with empty text, sets a to INVISIBLE and hands the
 * param to b(TextParam), and a(TextParam) passes the param to c.a() and then calls
 * c.setAddFlag(false).
 */
package com.melralin.libcollage.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;

import unnamed.TextParam;

public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListLabelView a() {

        ISListLabelView listLabelView = new ISListLabelView(getContext());

        return listLabelView;
    }

    @Override
    public void b() {
        TextParam textParam = new TextParam(getContext(), "");
        // Takes the second entry of the shared typeface list, so that list must hold at least two
        // entries.
        textParam.setTypeface((Typeface) InstaTextView.getTfList().get(1));
        textParam.setTextStyle(1);
        textParam.setTextGravity(33);
        a.setVisibility(View.INVISIBLE);
        b(textParam);
    }

    @Override
    public void a(TextParam textParam) {
        // c is used unguarded right after this check, so f() must leave it set.
        if (b == null || c == null) {
            f();
        }
        c.a(textParam);
        c.setAddFlag(false);
    }
}
