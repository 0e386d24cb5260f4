/*
 * Keeps a list of TextDrawer labels, draws them on a full-size child view and routes taps on them
 * to an edit overlay. addText and editText both open that overlay, which initEditTextView builds
 * on first use, and set a flag saying whether the label is new. The EditTextView reports back
 * through onEditFinished, which appends a new label to the list, hides the overlay and redraws.
 * Typefaces come from a static list shared by every instance and are read through getTypefaces,
 * which a subclass can override.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.edit.EditTextView;
import org.cyvirix.instatextview.labelview.ListLabelView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextDrawer;

/**
 * Text labels over a picture: shows its labels, opens a text edit to add one or to change a
 * tapped one, with a label panel beside the edit. The typefaces it offers are set once by the
 * application.
 */
public class InstaTextView extends FrameLayout implements EditTextView.OnEditFinishedListener {

    /**
     * Static, so one list set by setTfList serves every instance of this class; it may stay null,
     * which addText tolerates.
     */
    private static List<Typeface> tfList;

    /**
     * Labels in drawing order; a label enters only in onEditFinished, when its edit ends as an
     * addition, and the same instance is never added twice.
     */
    private final List<TextDrawer> drawers = new ArrayList<>();
    /** The view the labels are drawn on. */
    protected View showTextView;
    protected FrameLayout editLayout;
    protected EditTextView editTextView;

    public InstaTextView(Context context) {
        super(context);
        init();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        showTextView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (TextDrawer d : drawers) {
                    d.draw(canvas);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                for (TextDrawer d : drawers) {
                    // Only the release of a touch opens an edit, and the first label in list order
                    // that contains the point wins, so where labels overlap the one drawn
                    // underneath is edited.
                    if (e.getAction() == MotionEvent.ACTION_UP && d.contains(e.getX(), e.getY())) {
                        editText(d);
                        return true;
                    }
                }
                // Claiming ACTION_DOWN while any label exists is what lets this view receive the
                // later ACTION_UP; with no labels the touch goes on to the views below.
                return e.getAction() == MotionEvent.ACTION_DOWN && !drawers.isEmpty();
            }
        };
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /** The typefaces that this view's labels take: those set on its class. */
    protected List<Typeface> getTypefaces() {
        return tfList;
    }

    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    /** Opens the edit for a new label in the first typeface. */
    public void addText() {
        // The new label starts empty and takes the first typeface only when the list is non-null
        // and non-empty; otherwise it keeps TextDrawer's own default.
        TextDrawer drawer = new TextDrawer(getContext(), "");
        List<Typeface> typefaces = getTypefaces();
        if (typefaces != null && !typefaces.isEmpty()) {
            drawer.setTypeface(typefaces.get(0));
        }
        addTextDrawer(drawer);
    }

    public void editText(TextDrawer drawer) {
        // The overlay is built once and reused; it lands above showTextView because addView puts
        // later children on top.
        if (editLayout == null || editTextView == null) {
            initEditTextView();
        }
        editTextView.setTextDrawer(drawer);
        // The add flag is false here and true in addTextDrawer; onEditFinished appends a drawer
        // only when its added argument is true.
        editTextView.setAddFlag(false);
        editLayout.setVisibility(VISIBLE);
    }

    protected void addTextDrawer(TextDrawer drawer) {
        if (editLayout == null || editTextView == null) {
            initEditTextView();
        }
        editTextView.setTextDrawer(drawer);
        editTextView.setAddFlag(true);
        editLayout.setVisibility(VISIBLE);
    }

    protected void initEditTextView() {
        editLayout = new FrameLayout(getContext());
        // 0xCC000000 is black at alpha 0xCC (204 of 255, about 80% opaque), dimming the labels
        // under the edit.
        editLayout.setBackgroundColor(0xCC000000);
        editTextView = new EditTextView(getContext(), this);
        editLayout.addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ListLabelView labels = createListLabelView();
        labels.editTextView = editTextView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The label panel sits at the bottom of the overlay, while the edit view keeps
        // FrameLayout's default top placement.
        lp.gravity = android.view.Gravity.BOTTOM;
        editLayout.addView(labels, lp);
        addView(editLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onEditFinished(TextDrawer drawer, boolean added) {
        // The contains check keeps a duplicate out if the same drawer finishes as an addition more
        // than once.
        if (added && !drawers.contains(drawer)) {
            drawers.add(drawer);
        }
        // Relies on initEditTextView having run, as editLayout is dereferenced without a null
        // check.
        editLayout.setVisibility(GONE);
        showTextView.setVisibility(VISIBLE);
        showTextView.invalidate();
    }
}
