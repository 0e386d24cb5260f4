/*
 * Customizes InstaTextView so that new text starts as an empty drawer with a preset typeface,
 * alignment and size, editing lazily builds the edit views before loading the chosen drawer, and
 * the label list is the subclass whose label button also ends editing.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;

import unnamed.TextDrawer;

public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ISInstaTextView(Context context) {
        super(context);
    }

    @Override
    public ListLabelView createListLabelView() {
        // Returning the subclass here is what gives the label panel its finish-editing click.
        return new ISListLabelView(getContext());
    }

    @Override
    public void addText() {
        TextDrawer imageOverlayItem = new TextDrawer(getContext(), "");
        // Index 1 means the typeface list needs at least two entries.
        imageOverlayItem.setTypeface(getTfList().get(1));
        imageOverlayItem.setTextAlign(1);
        imageOverlayItem.setTextSize(33);
        showTextView.setVisibility(INVISIBLE);
        addTextDrawer(imageOverlayItem);
    }

    @Override
    public void editText(TextDrawer item) {
        if(editLayout == null || editTextView == null) initEditTextView();

        editTextView.setTextDrawer(item);
        editTextView.setAddFlag(false);
    }
}
