/*
 * Edit text that draws an outline behind its glyphs by keeping a private TextView in step with it:
 * text, hint, size, typeface, padding, alignment, alpha, layout params and shadow set on this view
 * are copied onto that TextView, whose paint is switched to STROKE. onDraw paints the stroked copy
 * first and this view's normal text on top, so only the outline ring shows around each glyph, and
 * then an optional border rectangle. The shadow is routed so that it is drawn once: by the stroked
 * copy while a stroke is on, by this view otherwise. setShowStroke and setShadowLayer re-apply
 * each other's state when the stroke toggles on or off.
 */
package com.belnotra.blurimage.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DensityUtil2;

// Edit text that draws a stroked copy of its text (outlineView) underneath itself.
public class StrokeTextView extends AppCompatEditText {
    /**
     * View size at the latest onDraw (a phone's hardware canvas has this size; a software canvas
     * may be the whole window's). TextEditView reads it after commitText to size the bitmap it
     * draws this view into.
     */
    public int viewWidth, viewHeight;
    /**
     * Never added to a view hierarchy; it is measured, laid out and drawn only by the callbacks
     * below. It stays null while the superclass constructor runs, which is why every mirror method
     * checks it.
     */
    private TextView outlineView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        setupPaints();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineView = new TextView(context, attrs);
        setupPaints();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineView = new TextView(context, attrs, defStyle);
        setupPaints();
    }

    private TextPaint textPaint;

    /**
     * Runs from the constructor body, after field initializers, so strokeColor is already red
     * here. The 3dp width is only a starting value, because setShowStroke replaces it with its raw
     * pixel size and no outline is drawn while strokeSize is 0.
     */
    public void setupPaints() {
        textPaint = outlineView.getPaint();
        int strokeWidth = DensityUtil2.dp2px(getContext(), 3.0F);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(Style.STROKE);

        outlineView.setTextColor(strokeColor);
        outlineView.setHintTextColor(strokeColor);
        outlineView.setGravity(getGravity());

        borderPaint = new Paint();
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Overrides can run from the superclass constructor, when outlineView is still null, so the
     * copy is skipped then.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        if (outlineView != null) outlineView.setTypeface(typeface);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (outlineView != null) outlineView.setTextSize(size);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (outlineView != null) outlineView.setLayoutParams(params);
    }

    /**
     * Copies text and hint only when they differ, so a steady measure pass does not reset the
     * outline's text or post a redraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (outlineView != null) {
            CharSequence outlineText = outlineView.getText();
            if (outlineText == null || !outlineText.equals(this.getText())) {
                outlineView.setText(this.getText());
                postInvalidate();
            }
            outlineView.measure(widthMeasureSpec, heightMeasureSpec);

            CharSequence outlineHint = outlineView.getHint();
            if (outlineHint == null || !outlineHint.equals(this.getHint())) {
                outlineView.setHint(this.getHint());
                postInvalidate();
            }
            // Measured again because changing the hint can change the outline's measured size.
            outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (outlineView != null) outlineView.setText(text);
    }

    /**
     * View.draw does not translate by the view's left/top, so giving the outline the same bounds
     * makes it paint at this view's own origin and line up with its text.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (outlineView != null) outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The stroked copy must be drawn before super.onDraw so the filled glyphs cover the inside
        // of the stroke.
        if (strokeSize > 0 && outlineView != null) {
            Log.i("Test", "outlineTextView left:" + outlineView.getPaddingLeft() + " Top:" + outlineView.getPaddingTop()
                    + " right:" + outlineView.getPaddingRight() + " bottom:" + outlineView.getPaddingBottom() + " strokeSize:" + strokeSize);
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
        // Drawn last so the border sits over the text and background; half the stroke falls
        // outside the view and is clipped.
        if (borderWidth > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    public boolean hasStroke() {
        return strokeSize > 0 && outlineView != null;
    }

    // Pads the last line with spaces until it is at least as wide as the widest other line.
    public String padLines(String[] lines) {
        // Widths come from the outline's stroke paint. With one line the loop is skipped, maxWidth
        // equals lastWidth and the line comes back unpadded; an empty array fails at the first
        // index.
        String ln = lines[lines.length - 1];
        float maxWidth = 0;
        float lastWidth = textPaint.measureText(ln);
        float nw;
        maxWidth = lastWidth;
        String id = "";

        for (int i = 0; i < lines.length - 1; i++) {
            // Each earlier line is wrapped in one space per side and ends with a newline; only the
            // widest such width is kept.
            ln = " " + lines[i] + " \n";
            nw = textPaint.measureText(ln);
            if (nw >= maxWidth) {
                maxWidth = nw;
            }
            id = id + ln;
        }

        ln = lines[lines.length - 1];
        // Grows the last line by a space on each side per pass, e.g. "hi" becomes " hi ", then "
        // hi  ", until its measured width reaches maxWidth.
        while (lastWidth < maxWidth) {
            ln = " " + ln + " ";
            lastWidth = textPaint.measureText(ln);
        }
        id = id + ln;
        return id;
    }

    private int strokeSize = 0;
    private int strokeColor = Color.RED;
    private Paint borderPaint;
    private int borderWidth = 0;

    /**
     * size is used directly as the paint's stroke width in pixels; 0 turns the outline off in
     * onDraw and hasStroke.
     */
    public void setShowStroke(int size) {
        if (size != strokeSize) {
            // Only a change between zero and non-zero moves the shadow between the outline and
            // this view, so the stored shadow is re-applied just then.
            boolean toggled = strokeSize == 0 || size == 0;
            strokeSize = size;
            if (toggled) {
                setShadowLayer(shadowDx, shadowDy, shadowRadius, shadowColor);
            }
            textPaint.setStrokeWidth(size);
            invalidate();
        }
    }

    public void setStrokeColor(int color) {
        if (strokeColor != color) {
            strokeColor = color;
            if (outlineView != null) {
                outlineView.setTextColor(color);
                outlineView.setHintTextColor(color);
            }
            invalidate();
        }
    }

    float shadowDx = 0, shadowDy = 0, shadowRadius = 0;
    int shadowColor = Color.BLACK;

    /**
     * Stores the values so setShowStroke can re-apply them. The outline always takes the shadow;
     * this view drops its own while a stroke is on, so it is not drawn twice.
     */
    @Override
    public void setShadowLayer(float dx, float dy, float radius, int color) {
        shadowDx = dx;
        shadowDy = dy;
        shadowRadius = radius;
        shadowColor = color;

        if (outlineView != null) outlineView.setShadowLayer(dx, dy, radius, color);
        if (strokeSize == 0) {
            super.setShadowLayer(dx, dy, radius, color);
        } else {
            super.setShadowLayer(0, 0, 0, Color.BLACK);
        }
    }

    @Override
    public void setAlpha(float opacity) {
        super.setAlpha(opacity);
        if (outlineView != null) outlineView.setAlpha(opacity);
    }

    @Override
    public void setTextAlignment(int alignment) {
        super.setTextAlignment(alignment);
        if (outlineView != null) outlineView.setTextAlignment(alignment);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (outlineView != null) outlineView.setPadding(left, top, right, bottom);
    }

    /**
     * A width of 0 stops onDraw from drawing the rectangle but keeps the paint and color.
     */
    public void setBorder(int strokeWidth, int color) {
        borderWidth = strokeWidth;
        if (borderPaint == null) {
            borderPaint = new Paint();
        }
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(color);
    }

    public void setNewText(String text) {
        super.setText(text);
        if (outlineView != null) outlineView.setText(text);
    }
}
