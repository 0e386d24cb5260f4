package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One text label of an InstaTextView: its text, typeface, alignment and size, and its place on
 * the view; it draws itself.
 */
public class TextDrawer {
    private final Context context;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int textAlign;
    private int textSize = 24;
    private float x = -1, y = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
        paint.setColor(Color.WHITE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Draws the text; a label not yet placed goes to the middle of the canvas. */
    public void draw(Canvas canvas) {
        if (text == null || text.isEmpty()) {
            return;
        }
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(textAlign == 1 ? Paint.Align.CENTER : textAlign == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        if (x < 0) {
            x = textAlign == 1 ? canvas.getWidth() / 2f : textAlign == 2 ? canvas.getWidth() : 0;
            y = canvas.getHeight() / 2f;
        }
        canvas.drawText(text, x, y, paint);
    }

    public boolean contains(float px, float py) {
        float h = paint.getTextSize();
        float w = paint.measureText(text == null ? "" : text);
        float left = paint.getTextAlign() == Paint.Align.CENTER ? x - w / 2 : paint.getTextAlign() == Paint.Align.RIGHT ? x - w : x;
        return px >= left && px <= left + w && py >= y - h && py <= y + h / 4;
    }
}
