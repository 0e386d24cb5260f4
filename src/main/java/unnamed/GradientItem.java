/*
 * Holds a gradient's colours, direction and level, and builds a new GradientDrawable from them on
 * each getDrawable call.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A gradient background of the square bar.
 */
public class GradientItem extends FilterParam {
    private int[] colors;
    /**
     * Used unless setOrientation is called: the colours run from top to bottom.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int level;
    private boolean enabled;
    private String code;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    /** The drawable's level (0..10000). */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Drawable getDrawable() {
        // A new drawable is made on every call, so setter changes apply to the next call and not
        // to drawables already returned.
        GradientDrawable d = new GradientDrawable(orientation, colors);
        d.setLevel(level);
        return d;
    }
}
