/*
 * Subclass with its own static typeface list, separate from InstaTextView's: getTypefaces is
 * overridden to read this class's field, so a list set on one class never reaches the other
 * class's labels.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.List;

/**
 * Second variant of the text label view; it keeps its own typeface list.
 */
public class InstaTextView3 extends InstaTextView {

    private static List<Typeface> tfList;

    public InstaTextView3(Context context) {
        super(context);
    }

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    /**
     * Hides InstaTextView's static setTfList, so the call must name this class to set this list.
     */
    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    @Override
    protected List<Typeface> getTypefaces() {
        return tfList;
    }
}
