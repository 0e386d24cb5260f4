package org.cyvirix.instatextview.edit;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import unnamed.TextDrawer;

/**
 * The text field in which a label's text is written; finishEdit hands the label back.
 */
public class EditTextView extends FrameLayout {

    public interface OnEditFinishedListener {
        void onEditFinished(TextDrawer drawer, boolean added);
    }

    private final EditText editText;
    private TextDrawer drawer;
    private boolean addFlag;
    private final OnEditFinishedListener listener;

    public EditTextView(Context context, OnEditFinishedListener listener) {
        super(context);
        this.listener = listener;
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextDrawer(TextDrawer drawer) {
        this.drawer = drawer;
        editText.setText(drawer.getText());
    }

    /** true: the label is new and is added when the edit ends; false: an existing one is edited. */
    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    public void finishEdit() {
        if (drawer == null) {
            return;
        }
        drawer.setText(editText.getText().toString());
        listener.onEditFinished(drawer, addFlag);
        drawer = null;
    }
}
